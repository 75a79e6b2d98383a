/*
 * A ListAdapter that diffs each submitted list of Notification and binds every row's title and
 * message text, choosing the title typeface from isRead.
 */
package com.ri.rechargeportal.presentation.notification.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.NotificationItemLayoutBinding
import com.ri.rechargeportal.domain.notification.model.Notification

/** Stored push messages; an unread one has a bold title. */
class NotificationAdapter : ListAdapter<Notification, NotificationAdapter.NotificationViewHolder>(
    object : DiffUtil.ItemCallback<Notification>() {
        /**
         * Rows match only when they are the very same object. Two equal notifications in a list
         * are therefore still separate items, and a list of new instances is diffed as all
         * removals and insertions.
         */
        override fun areItemsTheSame(oldItem: Notification, newItem: Notification) = oldItem === newItem
        override fun areContentsTheSame(oldItem: Notification, newItem: Notification) = oldItem == newItem
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        NotificationViewHolder(NotificationItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) = holder.bind(getItem(position))

    inner class NotificationViewHolder(private val binding: NotificationItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Notification) {
            binding.tvTitle.text = item.title
            // The typeface is set in both cases because rows are reused. Setting only bold would
            // carry over to rows that are already read.
            binding.tvTitle.setTypeface(null, if (item.isRead) Typeface.NORMAL else Typeface.BOLD)
            binding.tvMessage.text = item.message
        }
    }
}
