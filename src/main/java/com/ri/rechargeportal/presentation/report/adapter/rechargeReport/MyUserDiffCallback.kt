/*
 * Treats two users as the same row when their ids match, and redraws a row when equals reports any
 * difference.
 */
package com.ri.rechargeportal.presentation.report.adapter.rechargeReport

import androidx.recyclerview.widget.DiffUtil
import com.ri.rechargeportal.domain.users.model.MyUserItem

class MyUserDiffCallback : DiffUtil.ItemCallback<MyUserItem>() {
    override fun areItemsTheSame(oldItem: MyUserItem, newItem: MyUserItem) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: MyUserItem, newItem: MyUserItem) = oldItem == newItem
}
