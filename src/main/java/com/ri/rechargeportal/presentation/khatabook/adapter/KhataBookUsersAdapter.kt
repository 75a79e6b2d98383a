/*
 * Binds KhataBook users to rows with five actions, each handing the row's user to the matching
 * callback from the screen. Apart from the list itself, the adapter keeps no state.
 */
package com.ri.rechargeportal.presentation.khatabook.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.KhataBookUsersItemLayoutBinding
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.khatabook.model.KhataBookUsersItem

/**
 * A KhataBook user with outstanding and limit, and its actions; repayment shows only while
 * something is outstanding. [preferenceHelper] is taken as the screen passes it; no row reads it.
 */
class KhataBookUsersAdapter(
    private val onGiveCreditClick: (KhataBookUsersItem) -> Unit,
    private val onRepaymentClick: (KhataBookUsersItem) -> Unit,
    private val onChangeLimitClick: (KhataBookUsersItem) -> Unit,
    private val onCallClick: (KhataBookUsersItem) -> Unit,
    private val onWhatsappClick: (KhataBookUsersItem) -> Unit,
    @Suppress("unused") preferenceHelper: PreferenceHelper
) : ListAdapter<KhataBookUsersItem, KhataBookUsersAdapter.ViewHolder>(object : DiffUtil.ItemCallback<KhataBookUsersItem>() {
    /**
     * Matched by id, so an updated balance rebinds the existing row.
     */
    override fun areItemsTheSame(oldItem: KhataBookUsersItem, newItem: KhataBookUsersItem) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: KhataBookUsersItem, newItem: KhataBookUsersItem) = oldItem == newItem
}) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(KhataBookUsersItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            tvFirmName.text = item.firmName
            // The user type "Reseller" is shown as "Distributor"; any other type appears as it is.
            tvMobile.text = "${if (item.userType == "Reseller") "Distributor" else item.userType} · ${item.mobileNo}"
            // Outstanding, limit and margin are shown as given, without formatting.
            tvOutstanding.text = "Outstanding ₹${item.balanceOutstanding} of ₹${item.balanceOutstandingLimit} · UpFront ${item.upfrontMargin}%"
            // Text that doesn't parse counts as 0: "150" shows the button, while "0.00", "" and
            // "abc" hide it.
            btnRepayment.isVisible = (item.balanceOutstanding.toDoubleOrNull() ?: 0.0) > 0
            // Listeners are reset on each bind, so a recycled row acts on the user it now shows.
            btnGiveCredit.setOnClickListener { onGiveCreditClick(item) }
            btnRepayment.setOnClickListener { onRepaymentClick(item) }
            btnChangeLimit.setOnClickListener { onChangeLimitClick(item) }
            ivCall.setOnClickListener { onCallClick(item) }
            ivWhatsapp.setOnClickListener { onWhatsappClick(item) }
        }
    }

    class ViewHolder(val binding: KhataBookUsersItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)
}
