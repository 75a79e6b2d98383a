/*
 * Lists package items by slab name in a RecyclerView and narrows them by a text query.
 * submitOriginalList stores the full list as the filter's source and shows it. The filter then
 * submits a subset of that source, so a direct submitList call leaves the searched data unchanged.
 * A tap on a row passes its item to onItemClick.
 */
package com.ri.rechargeportal.presentation.packages.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.SelectItemLayoutBinding
import com.ri.rechargeportal.domain.packages.model.MyPackagesDataItem

class PackagesAdapter(private val onItemClick: (MyPackagesDataItem) -> Unit) :
    ListAdapter<MyPackagesDataItem, PackagesAdapter.PackageViewHolder>(DiffCallback()),
    Filterable {

    /**
     * Source for every filter pass; only submitOriginalList replaces it.
     */
    private var originalList: List<MyPackagesDataItem> = emptyList()

    fun submitOriginalList(list: List<MyPackagesDataItem>) {
        originalList = list
        submitList(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {
        val binding = SelectItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PackageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class PackageViewHolder(private val binding: SelectItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: MyPackagesDataItem) {
            binding.tvItemTitle.text = item.slabName
            binding.root.setOnClickListener { onItemClick(item) }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null or blank constraint becomes an empty query and restores the whole list.
                // Otherwise the match is a case-insensitive substring test: " Gold " becomes
                // "gold" and matches "Premium GOLD".
                val query = constraint?.toString()?.lowercase()?.trim().orEmpty()
                val list = if (query.isEmpty()) originalList else originalList.filter {
                    it.slabName.lowercase().contains(query)
                }
                return FilterResults().apply { values = list }
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // A missing result, or one that is not a list, shows an empty list.
                submitList(results?.values as? List<MyPackagesDataItem> ?: emptyList())
            }
        }
    }
}
