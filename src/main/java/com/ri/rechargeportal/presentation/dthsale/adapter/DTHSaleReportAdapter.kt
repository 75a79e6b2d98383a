/*
 * Shows DTH sale report rows in a RecyclerView, plus one ProgressBar row after the last item while
 * another page loads. submitList swaps in the whole list, and showLoadingFooter adds or removes
 * the footer. The view type is chosen by position, so anything past the list is the footer. Each
 * row's margin button hands its item and row view to the listener.
 */
package com.ri.rechargeportal.presentation.dthsale.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ItemDthSaleReportBinding
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.dthsale.model.DTHSaleReportDataItem

/**
 * The DTH sale requests, with a loading row at the end while the next page loads. The margin
 * button shows only when the portal lets the user see margins (SM = Yes).
 */
class DTHSaleReportAdapter(
    private val listener: OnTransactionClickListener,
    private val preferenceHelper: PreferenceHelper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnTransactionClickListener {
        fun onMarginClick(item: DTHSaleReportDataItem, view: View)
    }

    /**
     * The rows on screen, replaced whole by submitList.
     */
    private var list: List<DTHSaleReportDataItem> = emptyList()
    /**
     * Whether the footer row is counted in getItemCount.
     */
    private var showFooter = false

    class ItemViewHolder(val binding: ItemDthSaleReportBinding) : RecyclerView.ViewHolder(binding.root)
    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun submitList(items: List<DTHSaleReportDataItem>) {
        list = items
        /**
         * Redraws every row, because the new list is not compared with the old one.
         */
        notifyDataSetChanged()
    }

    fun showLoadingFooter(show: Boolean) {
        // Ignoring repeated calls keeps the insert and remove notifications matched to real
        // changes in the count.
        if (show == showFooter) return
        showFooter = show
        // The footer sits at index list.size. Example: with 20 items, showing it inserts position
        // 20 and hiding it removes position 20.
        if (show) notifyItemInserted(list.size) else notifyItemRemoved(list.size)
    }

    /**
     * Example: 20 items plus a showing footer give a count of 21.
     */
    override fun getItemCount() = list.size + if (showFooter) 1 else 0

    /**
     * Positions 0 to list.size - 1 are items, and the only position past them is the footer.
     */
    override fun getItemViewType(position: Int) = if (position < list.size) VIEW_TYPE_ITEM else VIEW_TYPE_LOADING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The footer needs no layout, so a ProgressBar built in code serves as its view.
        return if (viewType == VIEW_TYPE_ITEM) ItemViewHolder(ItemDthSaleReportBinding.inflate(inflater, parent, false))
        else FooterViewHolder(ProgressBar(parent.context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer has nothing to bind.
        if (holder !is ItemViewHolder) return
        val item = list[position]
        with(holder.binding) {
            val context = root.context
            tvRequestId.text = context.getString(R.string.request_id_value, item.id)
            tvOperatorName.text = item.operatorName
            tvStatus.text = item.status
            tvName.text = item.name
            tvMobileNumber.text = item.mobileNo
            // Address and pincode are joined by " - ".
            tvAddress.text = "${item.address} - ${item.pincode}"
            tvAmount.text = "\u20B9${item.amount}"
            tvCreatedDate.text = item.date
            // The listener receives the row view and may change it, so each bind collapses the
            // margin panel and resets the button label for the recycled view.
            clMargins.isVisible = false
            btnMargin.text = context.getString(R.string.dth_sale_see_more)
            // The stored flag is read on every bind, so a change to it shows on the next rebind.
            btnMargin.isVisible = preferenceHelper.getStoredShowMarginRefSM() == "Yes"
            // The lambda captures this position's item, so a click reports the row that was bound.
            btnMargin.setOnClickListener { listener.onMarginClick(item, root) }
        }
    }

    private companion object {
        const val VIEW_TYPE_ITEM = 1
        const val VIEW_TYPE_LOADING = 2
    }
}
