/*
 * Shows one row per Margin through a ListAdapter, which diffs submitted lists with
 * MarginDiffCallback and passes each bind its current item. Each bind finds the operator logo in
 * the PreferenceHelper's stored operator list and loads it with Glide. It then formats margin and
 * surcharge by their type and tints the row by position.
 */
package com.ri.rechargeportal.presentation.margin.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.MarginCategoriesItemLayoutBinding
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.margin.model.Margin

class MarginsAdapter(val preferenceHelper: PreferenceHelper) :
    ListAdapter<Margin, MarginsAdapter.MarginsViewHolder>(MarginDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarginsViewHolder {
        val binding = MarginCategoriesItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return MarginsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MarginsViewHolder, position: Int) {
        val item = getItem(position)
        // The logo is matched by exact operator name. If the stored list is null or nothing
        // matches, logo is null and Glide shows the fallback drawable. The placeholder covers
        // loading, and error covers a failed load.
        val logo = preferenceHelper.operatorList?.firstOrNull {
            it.name == item.operatorName
        }?.logo

        Glide.with(holder.itemView.context)
            .load(logo)
            .placeholder(R.drawable.logo)
            .error(R.drawable.logo)
            .fallback(R.drawable.logo)
            .into(holder.binding.ivServiceIcon)

        holder.binding.tvOperatorName.text = item.operatorName
        // Only the exact type "Percentage" gets a percent sign. Any other type, e.g. margin 10,
        // shows as "10INR" with no space. Surcharge below follows the same rule.
        holder.binding.tvMargin.text = if (item.marginType == "Percentage") {
            "${item.margin}%"
        } else {
            "${item.margin}INR"
        }
        holder.binding.tvSurcharge.text = if (item.surchargeType == "Percentage") {
            "${item.surcharge}%"
        } else {
            "${item.surcharge}INR"
        }

        // Even positions get perano and odd ones light_gray, so rows 0, 1 and 2 read perano,
        // light_gray, perano.
        val colorList = if (position % 2 == 0)
            ContextCompat.getColorStateList(
                holder.itemView.context,
                com.ri.rechargeportal.R.color.perano
            )
        else
            ContextCompat.getColorStateList(
                holder.itemView.context,
                com.ri.rechargeportal.R.color.light_gray
            )

        holder.binding.root.backgroundTintList = colorList
    }

    inner class MarginsViewHolder(val binding: MarginCategoriesItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

}
