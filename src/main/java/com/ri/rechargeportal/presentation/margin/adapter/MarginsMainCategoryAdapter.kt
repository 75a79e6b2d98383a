/*
 * Lists margin categories in one of two row layouts, chosen once by the isGridLayout flag given to
 * the constructor. onCreateViewHolder inflates the matching layout as a plain view.
 * ViewHolder.bind then wraps that view in the binding class for the same flag, so both methods
 * must keep reading that one flag. Each row shows the category name and icon, gets an alternating
 * tint and reports taps through onItemClick.
 */
package com.ri.rechargeportal.presentation.margin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.MarginMainCategoriesGridItemLayoutBinding
import com.ri.rechargeportal.databinding.MarginMainCategoriesLayoutBinding
import com.ri.rechargeportal.domain.margin.model.MarginsCategory
import com.ri.rechargeportal.utils.Constants

class MarginsMainCategoryAdapter(
    private val isGridLayout: Boolean,
    private val onItemClick: (MarginsCategory) -> Unit
) : ListAdapter<MarginsCategory, MarginsMainCategoryAdapter.ViewHolder>(MarginsMainCategoryDiffer()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = if (isGridLayout) R.layout.margin_main_categories_grid_item_layout
        else R.layout.margin_main_categories_layout
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, position)
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Both branches do the same work on different binding classes, so a change to how one row
         * layout is filled has to be repeated in the other.
         */
        fun bind(item: MarginsCategory, position: Int) {
            if (isGridLayout) {
                val binding = MarginMainCategoriesGridItemLayoutBinding.bind(view)
                binding.tvServiceTypeName.text = item.category
                // The icon is looked up by the lowercased category, so a category "DTH" is looked
                // up as "dth". A category missing from SERVICES_ICONS gets the app logo.
                binding.ivServiceIcon.setImageResource(
                    Constants.SERVICES_ICONS[item.category.lowercase()] ?: R.drawable.logo
                )
                // The listener is set again on each bind, so a recycled row reports the item it
                // now shows rather than an earlier one.
                binding.root.setOnClickListener { onItemClick(item) }

                // Even positions get perano and odd ones light_gray, e.g. position 3 is
                // light_gray.
                val colorRes = if (position % 2 == 0) R.color.perano else R.color.light_gray
                binding.root.backgroundTintList =
                    ContextCompat.getColorStateList(view.context, colorRes)
            } else {
                val binding = MarginMainCategoriesLayoutBinding.bind(view)
                binding.tvServiceTypeName.text = item.category
                binding.ivServiceIcon.setImageResource(
                    Constants.SERVICES_ICONS[item.category.lowercase()] ?: R.drawable.logo
                )
                binding.root.setOnClickListener { onItemClick(item) }

                val colorRes = if (position % 2 == 0) R.color.perano else R.color.light_gray
                binding.root.backgroundTintList =
                    ContextCompat.getColorStateList(view.context, colorRes)
            }
        }
    }
}
