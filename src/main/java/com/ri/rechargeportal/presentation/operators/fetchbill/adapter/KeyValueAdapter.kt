/*
 * Lists key and value pairs as plain text rows through ListAdapter. The screen submits
 * KeyValueModel items, each bound row shows its item's key and value, and DiffCallback decides
 * which rows move or redraw.
 */
package com.ri.rechargeportal.presentation.operators.fetchbill.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.KeyValueItemLayoutBinding
import com.ri.rechargeportal.domain.operators.model.fetchBill.KeyValueModel

/**
 * The operator's input fields with the values typed for them, on the bill details screen.
 */
class KeyValueAdapter : ListAdapter<KeyValueModel, KeyValueAdapter.KeyValueViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        KeyValueViewHolder(KeyValueItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: KeyValueViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.tvKey.text = item.key
        holder.binding.tvValue.text = item.value
    }

    /**
     * binding is public so onBindViewHolder can fill the row's two text views directly.
     */
    class KeyValueViewHolder(val binding: KeyValueItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    object DiffCallback : DiffUtil.ItemCallback<KeyValueModel>() {
        /**
         * Items are matched by key, so two items with the same key look like one item to the
         * differ. A changed value under the same key only redraws that row.
         */
        override fun areItemsTheSame(oldItem: KeyValueModel, newItem: KeyValueModel) = oldItem.key == newItem.key
        override fun areContentsTheSame(oldItem: KeyValueModel, newItem: KeyValueModel) = oldItem == newItem
    }
}
