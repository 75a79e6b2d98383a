/*
 * Shows recent recharge transactions in a RecyclerView, one card per RecentTransactionsData. Lists
 * are handed to ListAdapter, which uses DiffCallback to match rows by recharge ID and rebinds only
 * the rows that changed. Each bind fills the card's labels and shows or hides optional controls,
 * based on the item and on a stored preference. Clicks on the card's buttons and copy icons go
 * back to the OnTransactionClickListener given at construction, and the item list itself lives in
 * ListAdapter.
 */
package com.ri.rechargeportal.presentation.transactions.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.R
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.transactions.model.RecentTransactionsData
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible

/**
 * The preference is read during each bind, so a changed margin setting reaches only rows bound
 * after the change; rows already on screen keep their state.
 */
class RecentTransactionsAdapter(
    private val listener: OnTransactionClickListener,
    private val preference: PreferenceHelper
) :
    ListAdapter<RecentTransactionsData, RecentTransactionsAdapter.TransactionViewHolder>(DiffCallback) {

    /**
     * Every callback receives the bound item itself. onMarginClick also receives the whole card
     * view, not the margin button.
     */
    interface OnTransactionClickListener {
        fun onComplainClick(item: RecentTransactionsData)
        fun onMobileNumberCopy(item: RecentTransactionsData)
        fun onOperatorIdCopy(item: RecentTransactionsData)
        fun onMarginClick(item: RecentTransactionsData, view: View)
        fun onReceiptClick(item: RecentTransactionsData)
        fun onRepeatClick(item: RecentTransactionsData)
    }

    companion object {
        /**
         * Identity is the recharge ID and content is equals(). For example, an item whose ID stays
         * the same but whose status moves from Pending to Success counts as the same row with
         * changed contents, so that row is rebound in place.
         */
        val DiffCallback = object : DiffUtil.ItemCallback<RecentTransactionsData>() {
            override fun areItemsTheSame(
                oldItem: RecentTransactionsData,
                newItem: RecentTransactionsData
            ) = oldItem.recentTransactionId == newItem.recentTransactionId

            override fun areContentsTheSame(
                oldItem: RecentTransactionsData,
                newItem: RecentTransactionsData
            ) = oldItem == newItem
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.recent_transactions_item_layout, parent, false)
        return TransactionViewHolder(view)
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        // getItem reads from the list most recently submitted to ListAdapter.
        holder.bind(getItem(position))
    }

    /**
     * Inner, so it can reach the adapter's listener and preference. Views are looked up once per
     * holder and then reused for every item the holder is recycled onto.
     */
    inner class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val btnComplain: AppCompatTextView = itemView.findViewById(R.id.btnComplain)
        private val btnMargin: AppCompatTextView = itemView.findViewById(R.id.btnMargin)
        private val btnReceipt: AppCompatTextView = itemView.findViewById(R.id.btnReceipt)
        private val btnRepeat: AppCompatTextView = itemView.findViewById(R.id.btnRepeat)
        private val tvCashBack: AppCompatTextView = itemView.findViewById(R.id.tvCashBack)
        private val ivMobileNoCopy: AppCompatImageView = itemView.findViewById(R.id.ivMobileNoCopy)
        private val ivOperatorIdCopy: AppCompatImageView =
            itemView.findViewById(R.id.ivOperatorIdCopy)
        private val tvRechargeId: AppCompatTextView = itemView.findViewById(R.id.tvRechargeId)
        private val tvOperatorName: AppCompatTextView = itemView.findViewById(R.id.tvOperatorName)
        private val tvStatus: AppCompatTextView = itemView.findViewById(R.id.tvStatus)
        private val tvMobileNumber: AppCompatTextView = itemView.findViewById(R.id.tvMobileNumber)
        private val tvCreatedDate: AppCompatTextView = itemView.findViewById(R.id.tvCreatedDate)
        private val tvUpdatedDate: AppCompatTextView = itemView.findViewById(R.id.tvUpdatedDate)
        private val tvAmount: AppCompatTextView = itemView.findViewById(R.id.tvAmount)
        private val tvBalance: AppCompatTextView = itemView.findViewById(R.id.tvBalance)
        private val tvOperatorId: AppCompatTextView = itemView.findViewById(R.id.tvOperatorId)

        /**
         * Holders are recycled, so every optional view is set on both branches; a view hidden for
         * one item would otherwise stay hidden for the next.
         */
        fun bind(item: RecentTransactionsData) {
            tvRechargeId.text = "Recharge ID : #${item.recentTransactionId}"
            tvOperatorName.text = "Operator : ${item.operatorName}"
            // An empty rechargeNumber is shown as N/A rather than as a bare label.
            if (item.rechargeNumber.isEmpty()) {
                tvMobileNumber.text = "Mobile : N/A"
            } else {
                tvMobileNumber.text = "Mobile : ${item.rechargeNumber}"
            }
            // Long operator IDs are shortened to their first 12 characters
            tvOperatorId.text =
                if (item.operatorId.isNullOrEmpty()) "Opt. ID : N/A" else if (item.operatorId!!.length > 15) "Opt. ID : " + item.operatorId.take(
                    12
                ) + "..." else "Opt. ID : " + item.operatorId

            // Cashback is shown only when it parses to a positive number. "0.00" gives 0.0 and is
            // hidden, and "abc" parses to null, falls back to 0.0 and is hidden. "5" is shown as
            // the text "5".
            if (item.cashback.isNullOrEmpty() || !((item.cashback.toDoubleOrNull() ?: 0.0) > 0.0)) {
                hide(tvCashBack)
            } else {
                visible(tvCashBack)
                tvCashBack.text = item.cashback
            }
            // The copy icon appears only when there is an operator ID to copy.
            if (!item.operatorId.isNullOrEmpty()) {
                visible(ivOperatorIdCopy)
            } else {
                hide(ivOperatorIdCopy)
            }
            tvCreatedDate.text = "Created : ${item.createdDateTime}"
            visible(tvUpdatedDate)
            tvUpdatedDate.text = "Updated : ${item.updatedDateTime}"
            tvBalance.text = "Balance : \u20b9${item.userBalance}"
            tvAmount.text = item.amount
            tvStatus.text = item.status

            // Matching is exact and case-sensitive. For example, "success" or an empty status
            // falls through to the science_blue tint.
            when (item.status) {
                "Failure" -> tvStatus.backgroundTintList =
                    ContextCompat.getColorStateList(itemView.context, R.color.red)

                "Success" -> tvStatus.backgroundTintList =
                    ContextCompat.getColorStateList(itemView.context, R.color.green)

                "Pending" -> tvStatus.backgroundTintList =
                    ContextCompat.getColorStateList(itemView.context, R.color.yellow)

                else -> tvStatus.backgroundTintList = ContextCompat.getColorStateList(
                    itemView.context,
                    R.color.science_blue
                )
            }

            // Only the exact stored string "Yes" shows the margin button; any other value hides
            // it.
            if (preference.getStoredShowMarginRefSM() == "Yes") {
                visible(btnMargin)
            } else {
                hide(btnMargin)
            }
            // Likewise, the complain button shows only when makeComplain is exactly "Yes".
            if (item.makeComplain == "Yes") {
                visible(btnComplain)
            } else {
                hide(btnComplain)
            }

            // Listeners are set again on each bind so that the lambdas capture the current item,
            // not the item a recycled holder last showed.
            btnComplain.setOnClickListener { listener.onComplainClick(item) }
            btnMargin.setOnClickListener { listener.onMarginClick(item, itemView) }
            btnReceipt.setOnClickListener { listener.onReceiptClick(item) }
            btnRepeat.setOnClickListener { listener.onRepeatClick(item) }
            ivMobileNoCopy.setOnClickListener { listener.onMobileNumberCopy(item) }
            ivOperatorIdCopy.setOnClickListener { listener.onOperatorIdCopy(item) }
        }
    }
}
