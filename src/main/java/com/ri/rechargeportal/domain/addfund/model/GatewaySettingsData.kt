/*
 * Bundles a gateway's payment methods, bonus, details and button flags into one Parcelable, so the
 * whole set can be handed to the add-fund form. writeToParcel and CREATOR mirror each other field
 * by field, and the nested types go through their own CREATORs.
 */
package com.ri.rechargeportal.domain.addfund.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Handed to the add-fund form as the "gateway_data" extra. The show flags are "Yes" or "No".
 */
data class GatewaySettingsData(
    val allowedMethods: List<AllowedMethodData>?,
    val bonus: BonusData?,
    val details: DetailsData?,
    val showGPayButton: String?,
    val showQRButton: String?,
    val showPaytmButton: String?,
    val showPhonePeButton: String?,
    val showSubmitButton: String?
) : Parcelable {
    // Read back in the same order by CREATOR.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeTypedList also records a null list, so createTypedArrayList gives back null rather
        // than an empty list.
        dest.writeTypedList(allowedMethods)
        // writeTypedObject writes a presence flag ahead of the object, which lets readTypedObject
        // restore a null bonus or details.
        dest.writeTypedObject(bonus, flags)
        dest.writeTypedObject(details, flags)
        dest.writeString(showGPayButton)
        dest.writeString(showQRButton)
        dest.writeString(showPaytmButton)
        dest.writeString(showPhonePeButton)
        dest.writeString(showSubmitButton)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GatewaySettingsData> {
            // Reads must follow the write order exactly: the list, bonus and details, then the
            // five flags in GPay, QR, Paytm, PhonePe and Submit order.
            override fun createFromParcel(parcel: Parcel) = GatewaySettingsData(
                parcel.createTypedArrayList(AllowedMethodData.CREATOR),
                parcel.readTypedObject(BonusData.CREATOR),
                parcel.readTypedObject(DetailsData.CREATOR),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<GatewaySettingsData?> = arrayOfNulls(size)
        }
    }
}
