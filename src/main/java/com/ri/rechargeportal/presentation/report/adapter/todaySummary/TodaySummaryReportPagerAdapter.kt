/*
 * Feeds a ViewPager2 with one page per wallet tab. Each page is a plain vertical RecyclerView
 * built in code. When a page is bound, it gets the summary adapter matching its tab title, filled
 * with that wallet's item.
 */
package com.ri.rechargeportal.presentation.report.adapter.todaySummary

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.domain.report.model.todaySummary.AEPSItem
import com.ri.rechargeportal.domain.report.model.todaySummary.RechargeItem
import com.ri.rechargeportal.domain.report.model.todaySummary.UtilityItem

/**
 * The summary's pages for a ViewPager2, each a list of its wallet's rows: Recharge always, then
 * AEPS and Utility when their section is "Yes".
 */
class TodaySummaryReportPagerAdapter(
    private val context: Context,
    isAEPSAvailable: String?,
    isUtilityAvailable: String?,
    private val rechargeItem: RechargeItem?,
    private val aepsItem: AEPSItem?,
    private val utilityItem: UtilityItem?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The order is fixed as Recharge, AEPS, Utility, leaving out any tab whose flag is not exactly
     * "Yes". Example: AEPS "No" and Utility "Yes" gives two pages, with Utility at position 1.
     */
    private val tabs = listOfNotNull(
        "Recharge",
        "AEPS".takeIf { isAEPSAvailable == "Yes" },
        "Utility".takeIf { isUtilityAvailable == "Yes" }
    )

    /**
     * The position must be below getItemCount.
     */
    fun getTabTitle(position: Int): String = tabs[position]

    override fun getItemCount() = tabs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val list = RecyclerView(context).apply {
            // ViewPager2 requires its pages to fill it, so each page is match_parent both ways.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutManager = LinearLayoutManager(context)
        }
        return object : RecyclerView.ViewHolder(list) {}
    }

    /**
     * A new adapter is made on every bind. The else branch covers the Recharge tab.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as RecyclerView).adapter = when (tabs[position]) {
            "AEPS" -> AEPSSummaryAdapter(aepsItem)
            "Utility" -> UtilitySummaryAdapter(utilityItem)
            else -> RechargeSummaryAdapter(rechargeItem)
        }
    }
}
