/*
 * Shows mobile recharge plans in a RecyclerView and hands a tapped plan back through the
 * constructor callback. ListAdapter keeps the submitted list and diffs it with the nested
 * callback. Each new row inflates its binding once, and binding a position calls the holder's bind
 * with that item.
 */
package com.ri.rechargeportal.presentation.operators.viewplans.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.ri.rechargeportal.databinding.OffersAndPlansItemLayoutBinding
import com.ri.rechargeportal.domain.operators.model.viewPlans.VPlanDataResponse

class MobileOperatorViewPlansAdapter(
    private val onItemClick: (VPlanDataResponse) -> Unit
) : ListAdapter<VPlanDataResponse, MobileOperatorViewPlansAdapter.ROfferViewHolder>(
    MobilePlansDiffCallback()
) {

    // ViewHolder: Binds data to view
    inner class ROfferViewHolder(private val binding: OffersAndPlansItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * There is no name field in this row, and the amount is prefixed with the escaped symbol
         * character, so an amount of 199 shows as that symbol followed by 199.
         */
        fun bind(plan: VPlanDataResponse) {
            binding.tvAmount.text = "\u20b9${plan.amount}"
            binding.tvDesc.text = plan.description
            binding.tvValidity.text = "Validity : ${plan.validity}"
            // The listener is replaced on every bind, so a recycled row reports its current plan
            // rather than the one it held before.
            binding.root.setOnClickListener { onItemClick(plan) }
        }
    }

    // Called when new ViewHolder needs to be created
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ROfferViewHolder {
        val binding = OffersAndPlansItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ROfferViewHolder(binding)
    }

    // Called to bind data to ViewHolder
    override fun onBindViewHolder(holder: ROfferViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    // DiffUtil callback for performance optimization
    class MobilePlansDiffCallback : DiffUtil.ItemCallback<VPlanDataResponse>() {
        /**
         * Both checks use ==, so a row is matched only to an equal object and any changed field
         * counts as a different item.
         */
        override fun areItemsTheSame(
            oldItem: VPlanDataResponse,
            newItem: VPlanDataResponse
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: VPlanDataResponse,
            newItem: VPlanDataResponse
        ): Boolean {
            return oldItem == newItem
        }
    }
}
