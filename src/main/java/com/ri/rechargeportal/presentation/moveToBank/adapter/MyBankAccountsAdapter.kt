/*
 * Shows the user's bank accounts and tracks one selected account by userBankId. Each row shows the
 * account details and a status badge tinted by status. Tapping a row or its checkbox passes the
 * item to a callback. For a "Verified" item it then stores the id in selectedId and redraws every
 * row, so only rows with that id show checked. A delete tap only calls onDeleteClick.
 */
package com.ri.rechargeportal.presentation.moveToBank.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.PayoutBankItemLayoutBinding
import com.ri.rechargeportal.domain.moveToBank.model.UserBankAccountsDataItem

class MyBankAccountsAdapter(
    private val onItemClick: (UserBankAccountsDataItem) -> Unit,
    private val onDeleteClick: (UserBankAccountsDataItem) -> Unit,
    private val onCheckBoxClick: (UserBankAccountsDataItem) -> Unit
) : ListAdapter<UserBankAccountsDataItem, MyBankAccountsAdapter.BankAccountViewHolder>(DiffCallback) {

    /**
     * A null value means no row is checked. The value is kept in the adapter rather than in the
     * items, so DiffUtil does not see it, and only notifyDataSetChanged brings the checkboxes up
     * to date.
     */
    private var selectedId: String? = null
    inner class BankAccountViewHolder(private val binding: PayoutBankItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: UserBankAccountsDataItem) {
            binding.tvBankName.text = item.bankName
            binding.tvStatus.text = item.status
            binding.tvAccountName.text = item.accountName
            binding.tvAccountNumber.text = item.accountNumber
            binding.tvAccountType.text = item.accountType
            binding.tvIFSCCode.text = item.ifscCode
            binding.tvOwnerShip.text = item.ownershipType

            val context = itemView.context

            // Status is matched exactly and is case-sensitive. For example, "pending" or
            // "Rejected" both fall through to science_blue.
            val statusBgColor = when (item.status) {
                "Pending" -> R.color.yellow
                "Verified" -> R.color.green_
                else -> R.color.science_blue
            }

            // Apply status color to the badge and side line backgrounds
            binding.tvStatus.backgroundTintList =
                ContextCompat.getColorStateList(context, statusBgColor)

            binding.tvSideLineBg.backgroundTintList =
                ContextCompat.getColorStateList(context, statusBgColor)


            // checkbox: only the selected, verified account is checked
            binding.checkbox.isChecked = item.userBankId == selectedId && item.status == "Verified"

            binding.root.setOnClickListener {
                onItemClick(item)
                // Only verified accounts can become the selection. Tapping an unverified row
                // leaves selectedId unchanged, so any earlier selection stays checked.
                if (item.status == "Verified") {
                    binding.checkbox.isChecked = true
                    selectedId = item.userBankId
                    // A full redraw is needed so that the row selected before is bound again and
                    // unticks, because its checkbox is only set inside bind.
                    notifyDataSetChanged()
                }else {
                    binding.checkbox.isChecked = false
                }
            }

            binding.ivDelete.setOnClickListener {
                onDeleteClick(item)
            }

            binding.checkbox.setOnClickListener {
                onCheckBoxClick(item)
                // The CheckBox has already toggled itself by the time this listener runs. For a
                // verified item the redraw forces it back to checked even if the tap unticked it.
                if (item.status == "Verified") {
                    selectedId = item.userBankId
                    notifyDataSetChanged()
                }else {
                    // This undoes the tick the tap just made on an unverified account.
                    binding.checkbox.isChecked = false
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankAccountViewHolder {
        val binding = PayoutBankItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BankAccountViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BankAccountViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
    companion object DiffCallback : DiffUtil.ItemCallback<UserBankAccountsDataItem>() {

        // Items-ne uniquely identify karva mate
        override fun areItemsTheSame(oldItem: UserBankAccountsDataItem, newItem: UserBankAccountsDataItem): Boolean {
            return oldItem.userBankId == newItem.userBankId
        }

        // Data change thayo che ke nai e check karva mate
        override fun areContentsTheSame(oldItem: UserBankAccountsDataItem, newItem: UserBankAccountsDataItem): Boolean {
            return oldItem == newItem
        }
    }
}
