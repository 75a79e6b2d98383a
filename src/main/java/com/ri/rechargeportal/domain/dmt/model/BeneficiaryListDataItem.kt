/*
 * A money-transfer beneficiary, made Parcelable as nine strings so it can be passed between
 * components.
 */
package com.ri.rechargeportal.domain.dmt.model

import android.os.Parcel
import android.os.Parcelable

/**
 * encryptedData is the beneficiary's reference for a transfer; verified is "Yes" or "No".
 */
data class BeneficiaryListDataItem(
    val beneficiaryID: String?,
    val beneficiaryName: String?,
    val accountNo: String?,
    val bankID: String?,
    val bankName: String?,
    val ifscCode: String?,
    val txnType: String?,
    val encryptedData: String?,
    val verified: String?
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The list order is the parcel order; createFromParcel reads nine strings back by index,
        // so adding a field means changing this list, the count of 9 and the indexes together.
        listOf(beneficiaryID, beneficiaryName, accountNo, bankID, bankName, ifscCode, txnType, encryptedData, verified)
            .forEach(dest::writeString)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BeneficiaryListDataItem> {
            override fun createFromParcel(parcel: Parcel): BeneficiaryListDataItem {
                // The strings are read in sequence, so f[0] is beneficiaryID and f[8] is verified.
                val f = List(9) { parcel.readString() }
                return BeneficiaryListDataItem(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8])
            }

            override fun newArray(size: Int): Array<BeneficiaryListDataItem?> = arrayOfNulls(size)
        }
    }
}
