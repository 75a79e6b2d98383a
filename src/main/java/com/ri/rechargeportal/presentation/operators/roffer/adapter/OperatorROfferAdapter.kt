/*
 * Shows plan offers in a RecyclerView, one row per offer with its amount, description and
 * validity, and passes a tapped offer to the constructor's callback. ListAdapter works out list
 * changes through ROfferDiffCallback, which compares whole items with equals for both checks.
 * Holders are inflated in onCreateViewHolder and filled through bind.
 */
package com.ri.rechargeportal.presentation.operators.roffer.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.OffersAndPlansItemLayoutBinding
import com.ri.rechargeportal.domain.operators.model.roffer.PlanDataResponse

class OperatorROfferAdapter(
    private val onItemClick: (PlanDataResponse) -> Unit
) : ListAdapter<PlanDataResponse, OperatorROfferAdapter.ROfferViewHolder>(ROfferDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ROfferViewHolder {
        val binding = OffersAndPlansItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ROfferViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ROfferViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class ROfferDiffCallback : DiffUtil.ItemCallback<PlanDataResponse>() {
        override fun areItemsTheSame(
            oldItem: PlanDataResponse,
            newItem: PlanDataResponse
        ): Boolean {
            // Identity is judged by equals, so an offer that differs in any compared field counts
            // as a removed item plus a new one, not as an updated row.
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: PlanDataResponse,
            newItem: PlanDataResponse
        ): Boolean {
            // DiffUtil only asks this for pairs that passed areItemsTheSame, and that uses the
            // same test, so it returns true whenever it is reached.
            return oldItem == newItem
        }
    }

    inner class ROfferViewHolder(
        private val binding: OffersAndPlansItemLayoutBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(plan: PlanDataResponse) {
            // An amount of 199 is shown as "₹199".
            binding.tvAmount.text = "\u20b9${plan.amount}"
            binding.tvDesc.text = plan.description
            binding.tvValidity.text = "Validity : ${plan.validity}"
            // Each bind sets a new listener, so a recycled row reports the plan it shows now.
            binding.root.setOnClickListener {
                onItemClick(plan)
            }
        }

    }

}
