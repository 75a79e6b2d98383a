/*
 * Holds eighteen nullable String values and lets them travel through an Android Parcel, for
 * example inside an Intent or Bundle. writeToParcel flattens them one after another, and the
 * nested Creator rebuilds an instance by reading them back in that same sequence. The CREATOR
 * companion field is how the platform finds that Creator.
 */
package com.ri.rechargeportal.domain.addfund.model

import android.os.Parcel
import android.os.Parcelable

data class GenerateGatewayTransactionItem(

    val url: String?,
    val upiString: String?,
    val paymentId: String?,
    val gatewayName: String?,
    val orderID: String?,
    val gatewayPaymentId: String?,
    val gatewayMID: String?,
    val email: String?,
    val mobileNo: String?,
    val payToken: String?,
    val merchantId: String?,
    val checksum: String?,

    val clientCode: String?,
    val orderAmount: String?,
    val personName: String?,
    val paisaKey: String?,
    val upiQRImage: String?,
    val paytmUrl: String?
) : Parcelable {

    /**
     * The write order is the whole format: any field added, removed or moved must be changed
     * identically in createFromParcel, or values land in the wrong properties. Null strings are
     * written and read back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(upiString)
        dest.writeString(paymentId)
        dest.writeString(gatewayName)
        dest.writeString(orderID)
        dest.writeString(gatewayPaymentId)
        dest.writeString(gatewayMID)
        dest.writeString(email)
        dest.writeString(mobileNo)
        dest.writeString(payToken)
        dest.writeString(merchantId)
        dest.writeString(checksum)
        dest.writeString(clientCode)
        dest.writeString(orderAmount)
        dest.writeString(personName)
        dest.writeString(paisaKey)
        dest.writeString(upiQRImage)
        dest.writeString(paytmUrl)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<GenerateGatewayTransactionItem> {
        // Fields are read in the same order writeToParcel writes them
        override fun createFromParcel(parcel: Parcel): GenerateGatewayTransactionItem {
            // Arguments are positional, so each readString fills the constructor parameter
            // declared in that slot.
            return GenerateGatewayTransactionItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of the requested size with every element null.
         */
        override fun newArray(size: Int): Array<GenerateGatewayTransactionItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GenerateGatewayTransactionItem> = Creator()
    }

}
