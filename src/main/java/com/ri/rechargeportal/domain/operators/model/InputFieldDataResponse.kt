package com.ri.rechargeportal.domain.operators.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One input a bill operator asks for (consumer number, cycle, ...). type "Numeric" takes digits
 * only; isOptional "Yes" may be left empty.
 */
data class InputFieldDataResponse(
    val name: String,
    val type: String?,
    val isOptional: String?
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(type)
        dest.writeString(isOptional)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InputFieldDataResponse> {
            override fun createFromParcel(parcel: Parcel) =
                InputFieldDataResponse(parcel.readString().orEmpty(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<InputFieldDataResponse?> = arrayOfNulls(size)
        }
    }
}
