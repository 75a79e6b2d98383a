package com.ri.rechargeportal.presentation.dashboard

import androidx.annotation.DrawableRes
import com.ri.rechargeportal.databinding.BalanceItemLayoutBinding

/** Fills one balance of the dashboard's balance summary. */
fun BalanceItemLayoutBinding.setBalanceData(@DrawableRes imageRes: Int, label: String, balance: String?) {
    ivBalanceIcon.setImageResource(imageRes)
    tvBalanceLabel.text = label
    tvBalance.text = balance
}
