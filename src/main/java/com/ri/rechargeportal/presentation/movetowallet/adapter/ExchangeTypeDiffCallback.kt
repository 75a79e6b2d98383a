/*
 * Compares exchange type names by value in both checks, so a renamed type shows up as a removal
 * plus an insertion, never as an in-place change.
 */
package com.ri.rechargeportal.presentation.movetowallet.adapter

import androidx.recyclerview.widget.DiffUtil

class ExchangeTypeDiffCallback : DiffUtil.ItemCallback<String>() {
    override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
    override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
}
