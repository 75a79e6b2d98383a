/*
 * Shows StateItem rows in a RecyclerView, each row displaying the item's name and passing a tapped
 * item to the constructor callback. The adapter keeps two lists: originalList holds the full set
 * given to submitOriginalList, while the displayed list is whatever was last submitted. Every
 * filter pass searches originalList rather than the displayed rows, so shortening a query brings
 * back rows that an earlier query hid. submitOriginalList must run before filtering, or the filter
 * searches an empty list.
 */
package com.ri.rechargeportal.b2cModule.presentation.profile.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.SelectItemLayoutBinding
import com.ri.rechargeportal.domain.profile.model.StateItem

class StateAdapter(private val onItemClick: (StateItem) -> Unit) :
    ListAdapter<StateItem, StateAdapter.ViewHolder>(StateDiffCallback()), Filterable {

    private var originalList: List<StateItem> = emptyList()

    fun submitOriginalList(list: List<StateItem>?) {
        // A null list is treated as empty, so the adapter shows no rows and later filtering
        // returns nothing.
        val safeList = list ?: emptyList()
        originalList = safeList
        submitList(safeList)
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
        fun bind(item: StateItem) {
            binding.tvItemTitle.text = item.name
            binding.root.setOnClickListener { onItemClick(item) }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // The query is trimmed and lowercased, so "  Ker " becomes "ker" and matches
                // "Kerala". A blank or whitespace-only query restores the whole original list.
                val query = constraint?.toString()?.trim()?.lowercase()

                val filteredList = if (query.isNullOrEmpty()) {
                    originalList
                } else {
                    // Items whose name is null never match a non-empty query.
                    originalList.filter { it.name?.contains(query, ignoreCase = true) == true }
                }

                return FilterResults().apply { values = filteredList }
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Elements that are not StateItem are dropped, and null results become an empty
                // list.
                val filteredList = (results?.values as? List<*>)?.filterIsInstance<StateItem>().orEmpty()
                submitList(filteredList)
            }
        }
    }


}
