/*
 * Holds one input name and its value, made Parcelable by writing the two strings in order.
 */
package com.ri.rechargeportal.domain.operators.model.fetchBill

import android.os.Parcel
import android.os.Parcelable

/**
 * An input field's name and the value typed for it.
 */
data class KeyValueModel(
    val key: String,
    val value: String
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<KeyValueModel> {
            // readString can return null; orEmpty turns that into an empty string, so the non-null
            // key and value always hold a string after a round trip.
            override fun createFromParcel(parcel: Parcel) =
                KeyValueModel(parcel.readString().orEmpty(), parcel.readString().orEmpty())

            override fun newArray(size: Int): Array<KeyValueModel?> = arrayOfNulls(size)
        }
    }
}
