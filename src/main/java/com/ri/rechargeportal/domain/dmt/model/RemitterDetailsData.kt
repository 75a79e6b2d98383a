package com.ri.rechargeportal.domain.dmt.model

import android.os.Parcel
import android.os.Parcelable

/**
 * limit is the amount the remitter may still send this month; kycWadhValue goes to the fingerprint
 * capture of a KYC registration.
 */
data class RemitterDetailsData(
    val mobile: String?,
    val name: String?,
    val limit: String?,
    val kycWadhValue: String?
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        listOf(mobile, name, limit, kycWadhValue).forEach(dest::writeString)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RemitterDetailsData> {
            override fun createFromParcel(parcel: Parcel) =
                RemitterDetailsData(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<RemitterDetailsData?> = arrayOfNulls(size)
        }
    }
}
