/*
 * A generic RecyclerView adapter behind the search list dialogs. It keeps the current list and
 * rebinds every row whenever submitList replaces that list.
 */
package com.ri.rechargeportal.presentation.profile.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.SelectItemLayoutBinding

/** One line per item, showing [label]; a tap hands the item to [onItemClick]. */
class SelectItemAdapter<T>(
    private val label: (T) -> String?,
    private val onItemClick: (T) -> Unit
) : RecyclerView.Adapter<SelectItemAdapter.ViewHolder>() {
    private var items: List<T> = emptyList()

    fun submitList(list: List<T>) {
        items = list
        // The list is swapped whole with no diffing, so every search redraws all rows.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(SelectItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // A null label leaves the row blank.
        holder.binding.tvItemTitle.text = label(item)
        // The listener captures the bound item rather than its position, so a tap reports the item
        // that row was last bound to.
        holder.binding.root.setOnClickListener { onItemClick(item) }
    }

    class ViewHolder(val binding: SelectItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)
}
