/*
 * Lists operators by name for picking. The full list is kept in originalList. Filtering reads from
 * it and pushes each result through submitList, so the shown list can shrink and grow back. A tap
 * hands the row's operator to onItemClick.
 */
package com.ri.rechargeportal.presentation.report.adapter.rechargeReport

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.SelectItemLayoutBinding
import com.ri.rechargeportal.domain.operators.model.OperatorDataItemResponse

/** Operators by name, filtered the way UsersAdapter filters users. */
class OperatorAdapter(
    private val onItemClick: (OperatorDataItemResponse) -> Unit
) : ListAdapter<OperatorDataItemResponse, OperatorAdapter.ViewHolder>(OperatorDiffCallback()), Filterable {

    /**
     * The source every search starts from. It must be set through submitOriginalList: calling
     * submitList alone would leave searches filtering an empty list.
     */
    private var originalList: List<OperatorDataItemResponse> = emptyList()

    fun submitOriginalList(list: List<OperatorDataItemResponse>?) {
        // A null list is stored as empty, so searches find nothing rather than failing.
        originalList = list ?: emptyList()
        submitList(originalList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(SelectItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.tvItemTitle.text = item.name
        // The click listener is rebound on every bind, so a reused holder always reports the
        // operator it now shows.
        holder.binding.root.setOnClickListener { onItemClick(item) }
    }

    class ViewHolder(val binding: SelectItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val query = constraint?.toString()?.trim()
            // The query is trimmed first, so a blank or spaces-only query brings back the full
            // list. For example, " ab " becomes "ab", which matches "Cab" and "ABC" because case
            // is ignored.
            val filtered = if (query.isNullOrEmpty()) originalList else originalList.filter { it.name.contains(query, ignoreCase = true) }
            return FilterResults().apply { values = filtered }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // A missing or unexpected result is shown as an empty list.
            submitList((results?.values as? List<OperatorDataItemResponse>) ?: emptyList())
        }
    }
}

/**
 * Operators are the same row when ids match. Their contents are compared with equals.
 */
class OperatorDiffCallback : DiffUtil.ItemCallback<OperatorDataItemResponse>() {
    override fun areItemsTheSame(oldItem: OperatorDataItemResponse, newItem: OperatorDataItemResponse) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: OperatorDataItemResponse, newItem: OperatorDataItemResponse) = oldItem == newItem
}
