package com.ri.rechargeportal.presentation.report.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.R
import com.ri.rechargeportal.datastore.PreferenceHelper

/**
 * A report's rows in report_item_layout, with the loading footer after the last row while the
 * next page loads (the same scheme as RechargeReportAdapter).
 */
abstract class ReportRowsAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val list = mutableListOf<T>()
    private var isLoadingAdded = false

    /** Fills one row; buttons start hidden and are shown by the rows that use them. */
    abstract fun bind(row: View, item: T)

    override fun getItemViewType(position: Int) = if (position == list.size) VIEW_TYPE_LOADING else VIEW_TYPE_ITEM

    override fun getItemCount() = list.size + if (isLoadingAdded) 1 else 0

    fun submitList(newList: List<T>) {
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }

    fun showLoadingFooter(show: Boolean) {
        if (show == isLoadingAdded) return
        isLoadingAdded = show
        if (show) notifyItemInserted(list.size) else notifyItemRemoved(list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == VIEW_TYPE_ITEM) R.layout.report_item_layout else R.layout.item_loading_footer
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < list.size) {
            listOf(R.id.btnMargin, R.id.btnReceipt, R.id.btnReverse, R.id.clMargins).forEach {
                holder.itemView.findViewById<View>(it).visibility = View.GONE
            }
            bind(holder.itemView, list[position])
        }
    }

    /** Sets the row's title, status, details, amount and date texts. */
    protected fun View.texts(title: String, status: String, details: String, amount: String, date: String) {
        findViewById<AppCompatTextView>(R.id.tvTitle).text = title
        findViewById<AppCompatTextView>(R.id.tvStatus).text = status
        findViewById<AppCompatTextView>(R.id.tvDetails).text = details
        findViewById<AppCompatTextView>(R.id.tvAmount).text = "\u20b9$amount"
        findViewById<AppCompatTextView>(R.id.tvDate).text = date
    }

    /** Shows the row's receipt button, and its margin button when the user may see margins (SM is "Yes"). */
    protected fun View.receiptAndMargin(preference: PreferenceHelper, onReceipt: () -> Unit, onMargin: () -> Unit) {
        findViewById<View>(R.id.btnReceipt).apply {
            visibility = View.VISIBLE
            setOnClickListener { onReceipt() }
        }
        findViewById<View>(R.id.btnMargin).apply {
            visibility = if (preference.storedShowMarginRefSM == "Yes") View.VISIBLE else View.GONE
            setOnClickListener { onMargin() }
        }
    }

    companion object {
        private const val VIEW_TYPE_ITEM = 1
        private const val VIEW_TYPE_LOADING = 2
    }
}
