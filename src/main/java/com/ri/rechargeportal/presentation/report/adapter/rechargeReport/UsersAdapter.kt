/*
 * Shows a tappable, searchable list of users by firm name. submitOriginalList stores the full list
 * as the source for searches and displays it. The Filter from getFilter always searches that
 * stored list, not the one currently shown, and hands its matches to ListAdapter.submitList, which
 * diffs them with MyUserDiffCallback. Tapping a row passes its item to onItemClick.
 */
package com.ri.rechargeportal.presentation.report.adapter.rechargeReport

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.SelectItemLayoutBinding
import com.ri.rechargeportal.domain.users.model.MyUserItem

class UsersAdapter(
    private val onItemClick: (MyUserItem) -> Unit
) : ListAdapter<MyUserItem, UsersAdapter.ViewHolder>(MyUserDiffCallback()), Filterable {

    /**
     * This is the source for every search. Calling submitList directly does not update it.
     */
    private var originalList: List<MyUserItem> = emptyList()

    fun submitOriginalList(list: List<MyUserItem>?) {
        // A null input becomes an empty list.
        originalList = list ?: emptyList()
        submitList(originalList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = SelectItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(val binding: SelectItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: MyUserItem) {
            binding.tvItemTitle.text = item.firmName
            // The listener is replaced on each bind, so a recycled row reports its current item.
            binding.root.setOnClickListener { onItemClick(item) }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null, empty or whitespace-only query returns the full list. Otherwise firm
                // names are matched as case-insensitive substrings, so "tra" matches "Star
                // Traders".
                val query = constraint?.toString()?.trim()?.lowercase()
                val filtered = if (query.isNullOrEmpty()) {
                    originalList
                } else {
                    originalList.filter { it.firmName.contains(query, ignoreCase = true) }
                }
                return FilterResults().apply { values = filtered }
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // A null result, or a value that is not a list, shows an empty list.
                val list = (results?.values as? List<MyUserItem>) ?: emptyList()
                submitList(list)
            }
        }
    }
}
