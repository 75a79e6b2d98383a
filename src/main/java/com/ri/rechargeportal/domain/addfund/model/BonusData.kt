/*
 * Carries optional recharge and utility bonus values as a Parcelable so they can travel in an
 * Intent or Bundle. writeToParcel and CREATOR must keep the same order: the recharge flag and
 * value first, then the utility flag and value.
 */
package com.ri.rechargeportal.domain.addfund.model

import android.os.Parcel
import android.os.Parcelable

data class BonusData(
    val recharge: Int?,
    val utility: Int?
) : Parcelable {
    // Each nullable value is written as a presence flag followed by the value
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (recharge == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(recharge)
        }

        if (utility == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(utility)

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {


        @JvmField
        val CREATOR = object : Parcelable.Creator<BonusData> {
            override fun createFromParcel(parcel: Parcel): BonusData {
                return BonusData(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<BonusData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
