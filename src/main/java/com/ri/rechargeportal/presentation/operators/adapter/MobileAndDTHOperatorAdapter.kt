/*
 * Shows operators as rows of name and logo that can be tapped. submitFilteredList keeps only the
 * operators whose type matches typeKey and hands them to ListAdapter. DiffCallback then decides
 * which rows move or redraw. Each bound row loads its logo with Glide and reports a tap through
 * onItemClick.
 */
package com.ri.rechargeportal.presentation.operators.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.OperatorItemLayoutBinding
import com.ri.rechargeportal.domain.operators.model.OperatorDataItemResponse

/**
 * Operators of one service type (typeKey, case ignored): a search over every operator is narrowed
 * to that type when submitted.
 */
open class MobileAndDTHOperatorAdapter(
    private val typeKey: String,
    private val onItemClick: (OperatorDataItemResponse) -> Unit
) : ListAdapter<OperatorDataItemResponse, MobileAndDTHOperatorAdapter.OperatorViewHolder>(DiffCallback) {

    /** Submits the operators of this adapter's type and returns how many there are. */
    fun submitFilteredList(operators: List<OperatorDataItemResponse>?): Int {
        // orEmpty turns a null list into an empty submit that returns 0. For example, with typeKey
        // "dth" an operator typed "DTH" is kept and one typed "Mobile" is dropped.
        val list = operators.orEmpty().filter { it.type.equals(typeKey, ignoreCase = true) }
        // The returned count is the filtered list's size, known at once, while ListAdapter may
        // still be diffing the list in the background.
        submitList(list)
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OperatorViewHolder(OperatorItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: OperatorViewHolder, position: Int) = holder.bind(getItem(position))

    inner class OperatorViewHolder(private val binding: OperatorItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(operator: OperatorDataItemResponse) {
            binding.tvOperatorName.text = operator.name
            // If the logo fails to load, the google_play drawable is shown instead.
            Glide.with(binding.root).load(operator.logo).error(R.drawable.google_play).into(binding.ivOperatorImage)
            // The listener captures this row's operator, so it is set again on every bind to match
            // what a recycled row now shows.
            binding.root.setOnClickListener { onItemClick(operator) }
        }
    }

    object DiffCallback : DiffUtil.ItemCallback<OperatorDataItemResponse>() {
        /**
         * Items with equal id count as the same operator; equality of the whole item then decides
         * whether the row is rebound.
         */
        override fun areItemsTheSame(oldItem: OperatorDataItemResponse, newItem: OperatorDataItemResponse) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: OperatorDataItemResponse, newItem: OperatorDataItemResponse) = oldItem == newItem
    }
}
