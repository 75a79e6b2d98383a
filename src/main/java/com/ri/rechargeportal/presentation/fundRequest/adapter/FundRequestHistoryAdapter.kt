/*
 * Displays fund-request history rows in a RecyclerView, optionally followed by a single loading
 * footer row. The rows live in a private list that submitList replaces wholesale. The footer is
 * never stored in that list: a boolean flag makes getItemCount report one extra position at index
 * list.size, and getItemViewType and onCreateViewHolder turn that position into the footer view.
 * Each history row is bound by FundHistoryViewHolder, which picks a color from the status text and
 * applies it to the status, the amount and the amount's start icon.
 */
package com.ri.rechargeportal.presentation.fundRequest.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.FundReqHistoryItemLayoutBinding
import com.ri.rechargeportal.domain.fundRequest.model.FundRequestHistoryData

class FundRequestHistoryAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only real history rows go in here; the footer is represented by isLoadingAdded, never by an
     * element of this list.
     */
    private val list: MutableList<FundRequestHistoryData> = mutableListOf()
    /**
     * While true, the adapter exposes one extra trailing position (index list.size) for the
     * footer.
     */
    private var isLoadingAdded = false
    companion object {
        private const val VIEW_TYPE_ITEM = 1
        private const val VIEW_TYPE_LOADING = 2
    }

    /**
     * Replaces the whole list and refreshes every row; a null or empty input leaves the list
     * empty, and the footer flag is left untouched.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun submitList(newList: List<FundRequestHistoryData>?) {
        list.clear()
        if (!newList.isNullOrEmpty()) {
            list.addAll(newList)
        }
        notifyDataSetChanged()
    }

    /**
     * Show or hide footer loader
     */
    fun showLoadingFooter(show: Boolean) {
        if (show) addLoadingFooter() else removeLoadingFooter()
    }

    /**
     * The guard stops a second insert notification. The footer sits at list.size, so with 10 rows
     * it is inserted at position 10.
     */
    private fun addLoadingFooter() {
        if (!isLoadingAdded) {
            isLoadingAdded = true
            notifyItemInserted(list.size)
        }
    }

    /**
     * Removal is reported at the current list.size, the same index the footer was counted at.
     */
    private fun removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false
            notifyItemRemoved(list.size)
        }
    }

    /**
     * With 10 rows and the footer shown, position 10 maps to VIEW_TYPE_LOADING and positions 0 to
     * 9 map to VIEW_TYPE_ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == list.size && isLoadingAdded) {
            VIEW_TYPE_LOADING
        } else {
            VIEW_TYPE_ITEM
        }
    }

    override fun getItemCount(): Int {
        return if (isLoadingAdded) {
            list.size + 1  // Add loader item count
        } else {
            list.size
        }
    }

    /**
     * Any view type other than VIEW_TYPE_ITEM gets the footer layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_ITEM) {
            val binding = FundReqHistoryItemLayoutBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            FundHistoryViewHolder(binding)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loading_footer, parent, false)
            LoadingViewHolder(view)
        }
    }
    /**
     * Footer holders get no data; the position check also keeps the footer index from reading past
     * the list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FundHistoryViewHolder && position < list.size) {
            holder.bind(list[position])
        }
    }

    inner class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class FundHistoryViewHolder(private val binding: FundReqHistoryItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: FundRequestHistoryData) {
            // When the bank name is missing, the account number is not shown either.
            if (item.bankName.isNullOrEmpty()){
                binding.tvBankName.text = "N/A"
            }else{
                binding.tvBankName.text = item.bankName + " - " + item.accountNumber
            }
            binding.tvRefNumber.text = "Ref.No : " + item.refNumber
            binding.tvRemark.text = "Remark : " + item.reMark
            binding.tvDate.text = item.createdDatetime
            binding.tvAmount.text = item.amount
            binding.tvPaymentType.text = "By : " + item.paymentType
            binding.tvStatus.text = item.status

            // Only the exact text "Pending" gives yellow and only "Approved" gives green; any
            // other status, including null, falls to red. Every branch sets all colors, so a
            // recycled view never keeps the previous row's color.
            if(item.status == "Pending"){
                val yellowColor = (ContextCompat.getColor(binding.root.context, R.color.yellow))
                binding.tvStatus.setTextColor(yellowColor)
                binding.tvAmount.setTextColor(yellowColor)

                val color = ContextCompat.getColor(binding.root.context, R.color.yellow)
                // The array is ordered start, top, end, bottom, and only the start icon is tinted.
                val drawables = binding.tvAmount.compoundDrawablesRelative
                drawables[0]?.let { drawable ->
                    val wrapped = DrawableCompat.wrap(drawable).mutate()
                    DrawableCompat.setTint(wrapped, color)
                    drawables[0] = wrapped

                    // Changing the array alone does not update the view, so the drawables are set
                    // again.
                    binding.tvAmount.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        drawables[0],
                        drawables[1],
                        drawables[2],
                        drawables[3]
                    )
                }
            }else if(item.status == "Approved"){
                val greenColor = (ContextCompat.getColor(binding.root.context, R.color.green))
                binding.tvStatus.setTextColor(greenColor)
                binding.tvAmount.setTextColor(greenColor)

                val color = ContextCompat.getColor(binding.root.context, R.color.green)
                val drawables = binding.tvAmount.compoundDrawablesRelative

                drawables[0]?.let { drawable ->
                    val wrapped = DrawableCompat.wrap(drawable).mutate()
                    DrawableCompat.setTint(wrapped, color)
                    drawables[0] = wrapped

                    binding.tvAmount.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        drawables[0],
                        drawables[1],
                        drawables[2],
                        drawables[3]
                    )
                }
            } else{
                val redColor = (ContextCompat.getColor(binding.root.context, R.color.red))
                binding.tvStatus.setTextColor(redColor)
                binding.tvAmount.setTextColor(redColor)

                val color = ContextCompat.getColor(binding.root.context, R.color.red)
                val drawables = binding.tvAmount.compoundDrawablesRelative
                drawables[0]?.let { drawable ->
                    val wrapped = DrawableCompat.wrap(drawable).mutate()
                    DrawableCompat.setTint(wrapped, color)
                    drawables[0] = wrapped

                    binding.tvAmount.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        drawables[0],
                        drawables[1],
                        drawables[2],
                        drawables[3]
                    )
                }
            }
        }
    }
}
