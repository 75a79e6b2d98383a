/*
 * Shows a list of exchange-type keys as tappable rows with a single selection and reports the
 * tapped key to the caller. The adapter keeps the chosen key in selectedItem. Each bind compares
 * the row's key with it to pick the row tint. A tap updates that field, redraws the old and new
 * rows so their tints swap, then invokes onItemClick.
 */
package com.ri.rechargeportal.presentation.movetowallet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ExchangeTypeItemLayoutBinding

class ExchangeTypeAdapter(
    private val onItemClick: (String) -> Unit
) : ListAdapter<String, ExchangeTypeAdapter.ExchangeTypeViewHolder>(ExchangeTypeDiffCallback()) {

    /**
     * Key of the row last tapped, null until the first tap. Rows are matched by string value, not
     * position, so the highlight follows the key when the list changes.
     */
    private var selectedItem: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExchangeTypeViewHolder {
        val binding = ExchangeTypeItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ExchangeTypeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ExchangeTypeViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, item == selectedItem)
    }

    inner class ExchangeTypeViewHolder(private val binding: ExchangeTypeItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(type: String, isSelected: Boolean) {
            binding.tvExchangeType.text = formatExchangeType(type)
            
            // Update UI based on selection state
            val colorResId = if (isSelected) R.color.Tara else R.color.white
            // Both branches set the tint because recycled holders would otherwise keep the tint of
            // the row they showed before.
            binding.root.backgroundTintList = binding.root.context.let { 
                ContextCompat.getColorStateList(it, colorResId)
            }

            binding.root.setOnClickListener {
                val previousSelection = selectedItem
                selectedItem = type
                
                // Deselect previous and select current
                val previousIndex = currentList.indexOf(previousSelection)
                notifyItemChanged(previousIndex)
                notifyItemChanged(adapterPosition)
                
                // The callback receives the raw key, not the formatted label.
                onItemClick(type)
            }
        }

        /**
         * Turns the four known keys into arrow labels, so "AEPS_Utility" becomes "AEPS → Utility".
         * Any other key is shown unchanged.
         */
        private fun formatExchangeType(type: String): String {
            return when (type) {
                "Utility_Recharge" -> "Utility → Recharge"
                "Recharge_Utility" -> "Recharge → Utility"
                "AEPS_Recharge" -> "AEPS → Recharge"
                "AEPS_Utility" -> "AEPS → Utility"
                else -> type
            }
        }
    }
}
