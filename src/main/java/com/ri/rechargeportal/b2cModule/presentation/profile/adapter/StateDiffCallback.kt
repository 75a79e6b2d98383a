/*
 * Tells DiffUtil that two state entries are the same row when their ids match, and unchanged when
 * they are equal as data.
 */
package com.ri.rechargeportal.b2cModule.presentation.profile.adapter

import androidx.recyclerview.widget.DiffUtil
import com.ri.rechargeportal.domain.profile.model.StateItem

class StateDiffCallback : DiffUtil.ItemCallback<StateItem>() {
    override fun areItemsTheSame(oldItem: StateItem, newItem: StateItem) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: StateItem, newItem: StateItem) = oldItem == newItem
}
