/*
 * Feeds a RecyclerView with recharge report rows, plus an optional loading row after the last row.
 * submitList replaces the rows. showLoadingFooter sets a flag that adds one extra position at
 * index list.size, and getItemViewType, getItemCount and onBindViewHolder all read that flag. Each
 * row's bind formats the labels and colours the status. It shows or hides buttons based on the
 * item and on the stored SM preference, and passes taps to the listener.
 */
package com.ri.rechargeportal.presentation.report.adapter.rechargeReport

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.R
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.report.model.rechargeReport.RechargeReportData
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible

class RechargeReportAdapter(
    private val listener: OnTransactionClickListener,
    private val preference: PreferenceHelper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val list = mutableListOf<RechargeReportData>()
    /**
     * When true, one footer position exists at index list.size and the item count is list.size +
     * 1.
     */
    private var isLoadingAdded = false

    companion object {
        private const val VIEW_TYPE_ITEM = 1
        private const val VIEW_TYPE_LOADING = 2
    }

    // ---------- ViewHolder Classes ----------
    inner class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val btnComplain: AppCompatTextView = itemView.findViewById(R.id.btnComplain)
        private val btnMargin: AppCompatTextView = itemView.findViewById(R.id.btnMargin)
        private val btnReceipt: AppCompatTextView = itemView.findViewById(R.id.btnReceipt)
        private val tvCashBack: AppCompatTextView = itemView.findViewById(R.id.tvCashBack)
        private val btnRepeat: AppCompatTextView = itemView.findViewById(R.id.btnRepeat)
        private val ivMobileNoCopy: AppCompatImageView = itemView.findViewById(R.id.ivMobileNoCopy)
        private val ivOperatorIdCopy: AppCompatImageView = itemView.findViewById(R.id.ivOperatorIdCopy)
        private val tvRechargeId: AppCompatTextView = itemView.findViewById(R.id.tvRechargeId)
        private val tvOperatorName: AppCompatTextView = itemView.findViewById(R.id.tvOperatorName)
        private val tvStatus: AppCompatTextView = itemView.findViewById(R.id.tvStatus)
        private val tvMobileNumber: AppCompatTextView = itemView.findViewById(R.id.tvMobileNumber)
        private val tvCreatedDate: AppCompatTextView = itemView.findViewById(R.id.tvCreatedDate)
        private val tvUpdatedDate: AppCompatTextView = itemView.findViewById(R.id.tvUpdatedDate)
        private val tvAmount: AppCompatTextView = itemView.findViewById(R.id.tvAmount)
        private val tvBalance: AppCompatTextView = itemView.findViewById(R.id.tvBalance)
        private val tvErrorMessage: AppCompatTextView = itemView.findViewById(R.id.tvErrorMessage)
        private val tvOperatorId: AppCompatTextView = itemView.findViewById(R.id.tvOperatorId)

        /**
         * Holders are recycled across rows, so this method rewrites the texts and sets new click
         * listeners on every call. The visibility toggles below set both states so that a row does
         * not keep the last item's visibility.
         */
        fun bind(item: RechargeReportData) {
            // ---------- Basic Detail ----------
            tvRechargeId.text = "Recharge ID : #${item.recentTransactionId}"
            tvOperatorName.text = "Operator : ${item.operatorName}"
            // An empty rechargeNumber shows N/A instead of a bare label.
            if (item.rechargeNumber.isEmpty()) {
                tvMobileNumber.text = "Mobile : N/A"
            } else {
                tvMobileNumber.text = "Mobile : ${item.rechargeNumber}"
            }

            // Handle operator ID display
            val operatorId = item.operatorId
            // A null or empty ID shows N/A, and the same test decides the copy icon further down.
            if (!operatorId.isNullOrEmpty()) {
                // If operator ID is long (more than 15 characters), show first 12 + ...
                if (operatorId.length > 15) {
                    // A 15-character ID is shown whole. A 16-character ID shows its first 12
                    // characters and then three dots.
                    tvOperatorId.text = "Opt. ID : ${operatorId.take(12)}..."
                } else {
                    tvOperatorId.text = "Opt. ID : $operatorId"
                }
            } else {
                tvOperatorId.text = "Opt. ID : N/A"
            }

            val cashback = item.cashback
            if (!cashback.isNullOrEmpty()) {
                // A string that does not parse counts as 0.0 and hides the view, so "5.50" shows
                // and "0" or "abc" hides. The original string is displayed, not the parsed number.
                val cashbackValue = cashback.toDoubleOrNull() ?: 0.0
                if (cashbackValue > 0.0) {
                    tvCashBack.visible()
                    tvCashBack.text = item.cashback
                } else {
                    tvCashBack.hide()
                }
            } else {
                tvCashBack.hide()
            }

            // Show copy icon only if operator ID exists
            if (!operatorId.isNullOrEmpty()) {
                ivOperatorIdCopy.visible()
            } else {
                ivOperatorIdCopy.hide()
            }

            // Date-time details
            tvCreatedDate.text = "Created : ${item.createdDateTime}"
            // Set visible on every bind, whatever the item holds.
            tvUpdatedDate.visible()
            tvUpdatedDate.text = "Updated : ${item.updatedDateTime}"

            // Balance
            tvBalance.text = "Balance : \u20b9${item.userBalance}"
            // The amount is shown as the raw string, with no label or currency sign.
            tvAmount.text = item.amount

            // ---------- Status Color Handling ----------
            tvStatus.text = item.status

            val context = itemView.context
            // Matches the status text exactly and case-sensitively. Any other value, such as
            // "success" or "Refunded", falls to science_blue.
            val statusColor = when (item.status) {
                "Success" -> R.color.green_
                "Failure" -> R.color.red
                "Pending" -> R.color.yellow


                else -> {
                    R.color.science_blue
                }
            }
            // Tints the existing background drawable rather than replacing it.
            tvStatus.backgroundTintList = ContextCompat.getColorStateList(context, statusColor)

            // ---------- Buttons Logic ----------

            // Show margin button only if SM=Yes
            if (preference.storedShowMarginRefSM == "Yes") {
                // This depends on a stored preference, not on the item, so every row shows or
                // hides the button alike.
                btnMargin.visible()
            } else {
                btnMargin.hide()
            }

            // Complain button logic
            if (item.makeComplain == "Yes") {
                btnComplain.visible()
            } else {
                btnComplain.hide()
            }

            // ---------- Click Listeners ----------
            btnComplain.setOnClickListener {
                // The listener is called first on every tap, before the local message logic runs.
                listener.onComplainClick(item)

                // Check makeComplain for message visibility
                if (item.makeComplain == "No") {
                    tvErrorMessage.visible()

                    // Automatically hide after 5 seconds
                    Handler(Looper.getMainLooper()).postDelayed({
                        // Runs on the main thread 5000 ms after the tap.
                        tvErrorMessage.visibility = View.GONE
                    }, 5000)
                } else {
                    tvErrorMessage.hide()
                }
            }
            // This is the only callback that also receives the row's view.
            btnMargin.setOnClickListener { listener.onMarginClick(item, itemView) }
            btnReceipt.setOnClickListener { listener.onReceiptClick(item) }
            btnRepeat.setOnClickListener { listener.onRepeatClick(item) }
            ivMobileNoCopy.setOnClickListener { listener.onMobileNumberCopy(item) }
            ivOperatorIdCopy.setOnClickListener { listener.onOperatorIdCopy(item) }
        }
    }

    inner class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // ---------- RecyclerView Overrides ----------
    override fun getItemViewType(position: Int): Int {
        /**
         * The footer takes exactly position list.size. With 10 rows and the flag set, position 10
         * is VIEW_TYPE_LOADING and positions 0 to 9 are items.
         */
        return if (position == list.size && isLoadingAdded) VIEW_TYPE_LOADING else VIEW_TYPE_ITEM
    }

    override fun getItemCount(): Int {
        return if (isLoadingAdded) list.size + 1 else list.size
    }

    /**
     * Redraws everything with notifyDataSetChanged and leaves the footer flag untouched, so a
     * footer that is showing stays after the new rows.
     */
    fun submitList(newList: List<RechargeReportData>) {
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }

    fun showLoadingFooter(show: Boolean) {
        if (show) addLoadingFooter() else removeLoadingFooter()
    }

    private fun addLoadingFooter() {
        // The guard stops a second insert notice for a footer that is already shown, which keeps
        // RecyclerView's count in step with getItemCount.
        if (!isLoadingAdded) {
            isLoadingAdded = true
            notifyItemInserted(list.size)
        }
    }

    private fun removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false
            // The flag is cleared first, then list.size is used as the footer's index. This
            // matches the insert index as long as the row count has not changed since then.
            notifyItemRemoved(list.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Any view type other than VIEW_TYPE_ITEM gets the loading layout.
            VIEW_TYPE_ITEM -> TransactionViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.recent_transactions_item_layout, parent, false)
            )
            else -> LoadingViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_loading_footer, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer holder has nothing to bind, and the size check skips the footer position.
        if (holder is TransactionViewHolder && position < list.size) {
            holder.bind(list[position])
        }
    }

    // ---------- Listener ----------
    interface OnTransactionClickListener {
        /**
         * Each callback receives the tapped row's data item.
         */
        fun onComplainClick(item: RechargeReportData)
        fun onMarginClick(item: RechargeReportData, view: View)
        fun onReceiptClick(item: RechargeReportData)
        fun onRepeatClick(item: RechargeReportData)
        fun onMobileNumberCopy(item: RechargeReportData)
        fun onOperatorIdCopy(item: RechargeReportData)
    }
}
