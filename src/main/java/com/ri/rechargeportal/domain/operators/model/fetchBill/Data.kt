/*
 * A fetched bill with five nullable string fields, made Parcelable by writing and reading them in
 * one fixed order.
 */
package com.ri.rechargeportal.domain.operators.model.fetchBill

import android.os.Parcel
import android.os.Parcelable

/**
 * A fetched bill, passed to the details screen as an extra.
 */
data class Data(
    val name: String?,
    val billDate: String?,
    val billNo: String?,
    val dueDate: String?,
    val amount: String?
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Fields are written in constructor order, and createFromParcel reads five strings back in
        // that same order, so reordering either side swaps values between fields.
        listOf(name, billDate, billNo, dueDate, amount).forEach(dest::writeString)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel) = Data(
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
            )

            override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
        }
    }
}
