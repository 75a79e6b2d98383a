/*
 * Lets ListAdapter diff packages: the same id means the same row, and any other change in the
 * item's data redraws that row.
 */
package com.ri.rechargeportal.presentation.packages.adapter

import androidx.recyclerview.widget.DiffUtil
import com.ri.rechargeportal.domain.packages.model.MyPackagesDataItem

class DiffCallback : DiffUtil.ItemCallback<MyPackagesDataItem>() {
    override fun areItemsTheSame(oldItem: MyPackagesDataItem, newItem: MyPackagesDataItem) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: MyPackagesDataItem, newItem: MyPackagesDataItem) = oldItem == newItem
}
