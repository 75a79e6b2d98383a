/*
 * Binds each MyUserItem to a row with the firm name, a details line and the balances, and passes
 * taps on the call, WhatsApp and add-fund views to the screen's callbacks. DiffUtil matches rows
 * by id and redraws a row when any field of its item differs.
 */
package com.ri.rechargeportal.presentation.users.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.MyUsersItemLayoutBinding
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.users.model.MyUserItem

/** A user's firm, contact, package and balances; the utility balance shows only where the portal enables it. */
class MyUsersAdapter(
    private val onCallClick: (MyUserItem) -> Unit,
    private val onWhatsappClick: (MyUserItem) -> Unit,
    private val onAddFundClick: (MyUserItem) -> Unit,
    private val preferenceHelper: PreferenceHelper
) : ListAdapter<MyUserItem, MyUsersAdapter.ViewHolder>(object : DiffUtil.ItemCallback<MyUserItem>() {
    /**
     * The same id means the same user, so a reload with changed balances updates the row in place
     * rather than removing and inserting it.
     */
    override fun areItemsTheSame(oldItem: MyUserItem, newItem: MyUserItem) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: MyUserItem, newItem: MyUserItem) = oldItem == newItem
}) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(MyUsersItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            tvFirmName.text = item.firmName
            tvDetails.text = "${item.userType} · ${item.mobileNo} · ${item.slabName}"
            // Read on every bind, so a change to the stored setting shows as rows are rebound;
            // only the exact "Yes" adds the utility part, such as " · Utility ₹250".
            val utility = if (preferenceHelper.storedShowUtilityBal == "Yes") " · Utility ₹${item.balanceUtility}" else ""
            tvBalances.text = "Main ₹${item.balanceRecharge}$utility"
            // Listeners are set on every bind, so a recycled row reports the item it now shows.
            ivCall.setOnClickListener { onCallClick(item) }
            ivWhatsapp.setOnClickListener { onWhatsappClick(item) }
            btnAddFund.setOnClickListener { onAddFundClick(item) }
        }
    }

    class ViewHolder(val binding: MyUsersItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)
}
