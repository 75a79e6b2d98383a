/*
 * Lets the bank list adapter match rows by id, so a bank whose fields change is updated in place,
 * and counts a row as unchanged only when equals says so.
 */
package com.ri.rechargeportal.presentation.moveToBank.adapter

import androidx.recyclerview.widget.DiffUtil
import com.ri.rechargeportal.domain.moveToBank.model.PayoutAllBanksDataItem

class PayoutBankDiffCallback : DiffUtil.ItemCallback<PayoutAllBanksDataItem>() {
    override fun areItemsTheSame(oldItem: PayoutAllBanksDataItem, newItem: PayoutAllBanksDataItem) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: PayoutAllBanksDataItem, newItem: PayoutAllBanksDataItem) = oldItem == newItem
}
