/*
 * Lists bank names for picking one and supports text search over them. submitOriginalList keeps
 * the full list in originalList and displays it. The Filter always searches that stored copy and
 * displays the matches through submitList, so an empty query brings back the whole list. Data
 * passed straight to submitList is not seen by the filter.
 */
package com.ri.rechargeportal.presentation.moveToBank.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.ri.rechargeportal.databinding.SelectItemLayoutBinding
import com.ri.rechargeportal.domain.moveToBank.model.PayoutAllBanksDataItem

import java.util.Locale

class PayoutAllBankAdapter(
    private val onItemClick: (PayoutAllBanksDataItem) -> Unit
) : ListAdapter<PayoutAllBanksDataItem, PayoutAllBankAdapter.ViewHolder>(PayoutBankDiffCallback()), Filterable {

    /**
     * This is the full unfiltered list that every search runs against, so a narrowed result is
     * never searched again.
     */
    private var originalList: List<PayoutAllBanksDataItem> = emptyList()

    fun submitOriginalList(list: List<PayoutAllBanksDataItem>?) {
        // A null list is stored as an empty list, so filtering never has to handle null.
        originalList = list.orEmpty()
        submitList(originalList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = SelectItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(val binding: SelectItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PayoutAllBanksDataItem) {
            binding.tvItemTitle.text = item.bankName
            binding.root.setOnClickListener { onItemClick(item) }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // The query is trimmed and lowercased. For example, "  SBI " becomes "sbi", and a
                // blank query becomes empty and returns the full list.
                val filterPattern = constraint?.toString()?.trim()?.lowercase(Locale.ROOT)
                val filteredList = if (filterPattern.isNullOrEmpty()) {
                    originalList
                } else {
                    // Matching is a case-insensitive substring test. Items with a null bankName
                    // never match a non-empty query.
                    originalList.filter { item ->
                        item.bankName?.contains(filterPattern, ignoreCase = true) == true
                    }
                }
                return FilterResults().apply { values = filteredList }
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Missing or non-list results show an empty list instead of throwing an error.
                val resultList = (results?.values as? List<PayoutAllBanksDataItem>) ?: emptyList()
                // Show the filtered results without replacing originalList
                submitList(resultList)
            }
        }
    }
}
