/*
 * One payment method and its charge, made Parcelable so GatewaySettingsData can carry a list of
 * them.
 */
package com.ri.rechargeportal.domain.addfund.model

import android.os.Parcel
import android.os.Parcelable

/**
 * charge is text; callers parse it with toDoubleOrNull.
 */
data class AllowedMethodData(
    val charge: String?,
    val name: String?,
    val value: String?
) : Parcelable {
    /**
     * Writes the three strings in field order; createFromParcel must read them back in that same
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(charge)
        dest.writeString(name)
        dest.writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AllowedMethodData> {
            override fun createFromParcel(parcel: Parcel) =
                AllowedMethodData(parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<AllowedMethodData?> = arrayOfNulls(size)
        }
    }
}
