/*
 * Gives each summary list a diff rule where rows are identified by title. A changed amount under
 * the same title updates that row rather than replacing it.
 */
package com.ri.rechargeportal.presentation.report.adapter.todaySummary

import androidx.recyclerview.widget.DiffUtil

/** Summary rows are (title, amount) pairs; a title names its row. */
open class SummaryRowDiffCallback : DiffUtil.ItemCallback<Pair<String, String>>() {
    override fun areItemsTheSame(oldItem: Pair<String, String>, newItem: Pair<String, String>) = oldItem.first == newItem.first
    override fun areContentsTheSame(oldItem: Pair<String, String>, newItem: Pair<String, String>) = oldItem == newItem
}

/**
 * The three subclasses add nothing, each keeps the shared rule.
 */
class RechargeSummaryDiffCallback : SummaryRowDiffCallback()

class AEPSSummaryDiffCallback : SummaryRowDiffCallback()

class UtilitySummaryDiffCallback : SummaryRowDiffCallback()
