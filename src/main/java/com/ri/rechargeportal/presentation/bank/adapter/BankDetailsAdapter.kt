/*
 * Shows bank account rows through ListAdapter. Each submitted list is diffed against the previous
 * one off the main thread, and only the rows that changed are rebound.
 */
package com.ri.rechargeportal.presentation.bank.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.BankDetailsItemLayoutBinding
import com.ri.rechargeportal.domain.fundRequest.model.BankItems

/** The company's bank accounts, for a retailer to pay into. */
class BankDetailsAdapter : ListAdapter<BankItems, BankDetailsAdapter.BankViewHolder>(object : DiffUtil.ItemCallback<BankItems>() {
    /**
     * Rows are matched by id. A changed field under the same id rebinds that row instead of
     * replacing it.
     */
    override fun areItemsTheSame(oldItem: BankItems, newItem: BankItems) = oldItem.id == newItem.id
    /**
     * Uses the equals of BankItems to decide whether a matched row needs rebinding.
     */
    override fun areContentsTheSame(oldItem: BankItems, newItem: BankItems) = oldItem == newItem
}) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BankViewHolder(BankDetailsItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: BankViewHolder, position: Int) = holder.bind(getItem(position))

    inner class BankViewHolder(private val binding: BankDetailsItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        // Every bind sets all four fields, so a recycled row keeps nothing from its previous item.
        fun bind(item: BankItems) {
            binding.tvBankName.text = item.bankName
            binding.tvAccountName.text = item.accountName
            binding.tvAccountNumber.text = item.accountNumber
            binding.tvIfscCode.text = item.ifscCode
        }
    }
}
