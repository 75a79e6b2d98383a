/*
 * DiffUtil callbacks for lists of margins and margin categories. Identity and content are checked
 * apart, so a changed value redraws the same row rather than replacing it.
 */
package com.ri.rechargeportal.presentation.margin.adapter

import androidx.recyclerview.widget.DiffUtil
import com.ri.rechargeportal.domain.margin.model.Margin
import com.ri.rechargeportal.domain.margin.model.MarginsCategory

class MarginDiffCallback : DiffUtil.ItemCallback<Margin>() {
    /**
     * An operator listed under two services counts as two separate rows.
     */
    override fun areItemsTheSame(oldItem: Margin, newItem: Margin) =
        oldItem.operatorId == newItem.operatorId && oldItem.service == newItem.service
    override fun areContentsTheSame(oldItem: Margin, newItem: Margin) = oldItem == newItem
}

class MarginsMainCategoryDiffer : DiffUtil.ItemCallback<MarginsCategory>() {
    /**
     * The category name alone decides identity; equals then decides whether the row redraws.
     */
    override fun areItemsTheSame(oldItem: MarginsCategory, newItem: MarginsCategory) = oldItem.category == newItem.category
    override fun areContentsTheSame(oldItem: MarginsCategory, newItem: MarginsCategory) = oldItem == newItem
}
