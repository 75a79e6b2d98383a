/*
 * A generic list adapter that shows one text per item and reports the tapped item, with an Android
 * Filter that narrows the list. submitOriginalList stores the full list and shows it. Each filter
 * run searches that stored list, not the one on screen, and shows its result through submitList,
 * so clearing the query brings every item back.
 */
package com.ri.rechargeportal.presentation.users.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.SelectItemLayoutBinding

/**
 * Rows of [label] for the pick-one dialogs; the filter keeps the items whose label contains the
 * query, ignoring case, searching the list given to [submitOriginalList].
 */
class SelectListAdapter<T : Any>(private val label: (T) -> String?, private val onItemClick: (T) -> Unit) :
    ListAdapter<T, SelectListAdapter<T>.ViewHolder>(object : DiffUtil.ItemCallback<T>() {
        /**
         * Items are compared by equality for both identity and content, so two equal items count
         * as the same row.
         */
        override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
    }), Filterable {

    // Empty until submitOriginalList is called, so filtering before then shows an empty list.
    private var originalList: List<T> = emptyList()

    fun submitOriginalList(list: List<T>) {
        originalList = list
        submitList(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(SelectItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.tvItemTitle.text = label(item)
        holder.binding.root.setOnClickListener { onItemClick(item) }
    }

    inner class ViewHolder(val binding: SelectItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint becomes an empty query; contains("") is true, so every item
            // matches, and a null label is searched as "".
            val query = constraint?.toString()?.trim().orEmpty()
            return FilterResults().apply { values = originalList.filter { label(it).orEmpty().contains(query, true) } }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Results that are missing or not a list show as an empty list.
            submitList(results?.values as? List<T> ?: emptyList())
        }
    }
}
