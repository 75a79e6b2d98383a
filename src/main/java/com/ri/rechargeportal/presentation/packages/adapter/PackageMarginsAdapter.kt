package com.ri.rechargeportal.presentation.packages.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.PackageMarginItemLayoutBinding
import com.ri.rechargeportal.domain.margin.model.Margin

/**
 * Editable margin and surcharge per operator. Edits are kept in the adapter's own copy of the
 * rows, which [getAllUpdatedMargins] returns; [onMarginChange] hears each edited row.
 */
class PackageMarginsAdapter(private val onMarginChange: (Margin) -> Unit) :
    RecyclerView.Adapter<PackageMarginsAdapter.ViewHolder>() {

    private val rows = mutableListOf<Margin>()

    fun submitPackageMargins(list: List<Margin>?) {
        rows.clear()
        rows.addAll(list.orEmpty())
        notifyDataSetChanged()
    }

    fun getAllUpdatedMargins(): List<Margin> = rows.toList()

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(PackageMarginItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        // Watchers are added once per holder and write to whatever row the holder shows now.
        holder.binding.etMargin.doAfterTextChanged { holder.edit { copy(margin = it.toString().trim()) } }
        holder.binding.etSurcharge.doAfterTextChanged { holder.edit { copy(surcharge = it.toString().trim()) } }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = rows[position]
        holder.index = position
        holder.binding.tvOperatorName.text = "${item.operatorName} (${item.marginType} / ${item.surchargeType})"
        holder.binding.etMargin.setText(item.margin)
        holder.binding.etSurcharge.setText(item.surcharge)
    }

    inner class ViewHolder(val binding: PackageMarginItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        /** The row this holder shows, set before its fields are filled. */
        var index = RecyclerView.NO_POSITION

        fun edit(change: Margin.() -> Margin) {
            val position = index.takeIf { it in rows.indices } ?: return
            val updated = rows[position].change()
            if (updated != rows[position]) {
                rows[position] = updated
                onMarginChange(updated)
            }
        }
    }
}
