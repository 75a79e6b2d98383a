/*
 * Shows a list of DTH plans in a RecyclerView and reports a tapped plan to the caller's callback.
 * ListAdapter keeps the current list and uses the nested diff callback to find changed rows when a
 * new list is submitted. onCreateViewHolder inflates a row binding, and onBindViewHolder passes
 * the item at that position to the holder's bind.
 */
package com.ri.rechargeportal.presentation.operators.viewplans.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.ri.rechargeportal.databinding.DthPlansItemLayoutBinding
import com.ri.rechargeportal.domain.operators.model.dthPlans.DTHPlansData

class DTHOperatorViewPlansAdapter(
    private val onItemClick: (DTHPlansData) -> Unit
) : ListAdapter<DTHPlansData, DTHOperatorViewPlansAdapter.DTHPlansViewHolder>(
    DTHPlansDiffCallback()
) {

    // ViewHolder: Binds data to view
    inner class DTHPlansViewHolder(private val binding: DthPlansItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Fills every text field from the plan and sets a new click listener on each bind, so a
         * recycled row reports the plan it now shows.
         */
        fun bind(plan: DTHPlansData) {
            binding.tvName.text = plan.name
            binding.tvAmount.text = plan.amount.toString()
            binding.tvDesc.text = plan.description
            binding.tvValidity.text = "Validity : ${plan.validity}"
            binding.root.setOnClickListener { onItemClick(plan) }
        }
    }

    // Called when new ViewHolder needs to be created
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DTHPlansViewHolder {
        val binding = DthPlansItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return DTHPlansViewHolder(binding)
    }

    // Called to bind data to ViewHolder
    override fun onBindViewHolder(holder: DTHPlansViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    // DiffUtil callback for performance optimization
    class DTHPlansDiffCallback : DiffUtil.ItemCallback<DTHPlansData>() {
        /**
         * Both checks compare whole objects with ==, so identity and contents are judged by the
         * same test.
         */
        override fun areItemsTheSame(oldItem: DTHPlansData, newItem: DTHPlansData): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: DTHPlansData, newItem: DTHPlansData): Boolean {
            return oldItem == newItem
        }
    }
}
