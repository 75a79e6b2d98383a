/*
 * A gateway's name and code, made Parcelable so GatewaySettingsData can carry it as a typed
 * object.
 */
package com.ri.rechargeportal.domain.addfund.model

import android.os.Parcel
import android.os.Parcelable

/**
 * value is the gateway code the add-fund form sends.
 */
data class DetailsData(
    val name: String?,
    val value: String?
) : Parcelable {
    /**
     * Writes name then value; createFromParcel reads in this order, so swapping either side swaps
     * the fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DetailsData> {
            override fun createFromParcel(parcel: Parcel) =
                DetailsData(parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<DetailsData?> = arrayOfNulls(size)
        }
    }
}
