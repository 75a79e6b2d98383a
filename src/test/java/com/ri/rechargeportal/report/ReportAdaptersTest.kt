/*
 * Binds DMT report rows through the adapter under a themed parent and checks the row's amount
 * text, the receipt click and the margin button. The button's visibility follows a stored
 * preference that is read when the row is bound.
 */
package com.ri.rechargeportal.report

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.report.model.dmt.DMTReportDataItem
import com.ri.rechargeportal.presentation.report.adapter.dmt.DMTReportAdapter
import org.junit.Assert.assertEquals
import org.junit.Test

class ReportAdaptersTest : PortalTest() {

    /**
     * Creates a holder for the position's view type under a FrameLayout with the app theme, then
     * binds it, so each call reflects the current data and preferences.
     */
    private fun <VH : RecyclerView.ViewHolder> RecyclerView.Adapter<VH>.row(position: Int): View {
        val holder = onCreateViewHolder(FrameLayout(ContextThemeWrapper(app, R.style.Theme_RechargePortal)), getItemViewType(position))
        onBindViewHolder(holder, position)
        return holder.itemView
    }

    @Test
    fun dmtRowsOpenTheirReceiptAndShowMarginsOnlyWhenAllowed() {
        val item = DMTReportDataItem("9001", "9333", "Asha", "1234", "500.00", "Success", "2026-12-03", "0", "", "Retailer",
            "Firm", "2.50", "0", "0", "0", null, null, null, null)
        val receipts = mutableListOf<String>()
        val adapter = DMTReportAdapter(object : DMTReportAdapter.OnTransactionClickListener {
            override fun onMarginClick(item: DMTReportDataItem, view: View) = Unit
            override fun onReceiptClick(item: DMTReportDataItem) { receipts += item.dmtID }
        }, preferenceHelper)
        adapter.submitList(listOf(item))
        adapter.showLoadingFooter(true)
        // One item plus the loading footer makes two.
        assertEquals(2, adapter.itemCount)

        val row = adapter.row(0)
        assertEquals("\u20b9500.00", row.findViewById<TextView>(R.id.tvAmount).text.toString())
        // The margin button stays hidden until the preference is set to Yes.
        assertEquals(View.GONE, row.findViewById<View>(R.id.btnMargin).visibility)
        row.findViewById<View>(R.id.btnReceipt).performClick()
        // The receipt click hands back the bound item, whose dmtID is recorded.
        assertEquals(listOf("9001"), receipts)

        preferenceHelper.storeShowMarginRefSM("Yes")
        // A fresh bind after storing Yes shows the button.
        assertEquals(View.VISIBLE, adapter.row(0).findViewById<View>(R.id.btnMargin).visibility)
    }
}
