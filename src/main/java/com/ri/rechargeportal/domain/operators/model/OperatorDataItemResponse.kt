/*
 * Describes one operator with its input fields and makes it Parcelable by hand. writeToParcel
 * writes seven values and CREATOR reads them back in the same sequence, so the two lists must stay
 * aligned field for field.
 */
package com.ri.rechargeportal.domain.operators.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Passed between screens in an ArrayList extra and stored by PreferenceHelper as JSON. isFetchBill
 * is "Yes" or "No".
 */
data class OperatorDataItemResponse(
    val id: String?,
    val name: String,
    val type: String?,
    val logo: String?,
    val planSheetFileLink: String?,
    val isFetchBill: String?,
    val inputFields: List<InputFieldDataResponse> = emptyList()
) : Parcelable {
    // Written and read in constructor order.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Nullable strings are written as they are; only name gets a default when it is read back.
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(type)
        dest.writeString(logo)
        dest.writeString(planSheetFileLink)
        dest.writeString(isFetchBill)
        // The nested list relies on InputFieldDataResponse's own writeToParcel and CREATOR, so a
        // change there also changes this parcel layout.
        dest.writeTypedList(inputFields)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OperatorDataItemResponse> {
            override fun createFromParcel(parcel: Parcel) = OperatorDataItemResponse(
                parcel.readString(),
                parcel.readString().orEmpty(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createTypedArrayList(InputFieldDataResponse.CREATOR).orEmpty()
            )

            override fun newArray(size: Int): Array<OperatorDataItemResponse?> = arrayOfNulls(size)
        }
    }
}
