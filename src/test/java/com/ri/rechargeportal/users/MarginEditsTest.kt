/*
 * Checks that the package-margins adapter keeps each edit with the row it was typed into when one
 * view holder is rebound to another row, and that a failed user load shows up as an error with
 * loading ended.
 */
package com.ri.rechargeportal.users

import android.widget.FrameLayout
import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.domain.margin.model.Margin
import com.ri.rechargeportal.presentation.packages.adapter.PackageMarginsAdapter
import com.ri.rechargeportal.presentation.users.MyUsersActivityViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.component.get

class MarginEditsTest : PortalTest() {

    @Test
    fun editedMarginsStayWithTheirRowWhenAHolderIsReused() {
        val rows = listOf(Margin("1", "Airtel", "Mobile", "0", "Percentage", "0", "Flat"),
            Margin("2", "Jio", "Mobile", "0", "Percentage", "0", "Flat"))
        val heard = mutableListOf<Margin>()
        // The listener records every margin the adapter reports.
        val adapter = PackageMarginsAdapter { heard += it }
        adapter.submitPackageMargins(rows)
        // A single holder is bound to row 0 and edited, then rebound to row 1 and edited again.
        val holder = adapter.onCreateViewHolder(FrameLayout(app), 0)
        adapter.onBindViewHolder(holder, 0)
        holder.binding.etMargin.setText("1.5")
        adapter.onBindViewHolder(holder, 1)
        holder.binding.etSurcharge.setText("2")

        // Each edit stays on its own row: 1.5 as the first row's margin and 2 as the second row's
        // surcharge.
        assertEquals(listOf("1.5" to "0", "0" to "2"), adapter.getAllUpdatedMargins().map { it.margin to it.surcharge })
        // Exactly two reports, one per edit, in row order.
        assertEquals(listOf("Airtel", "Jio"), heard.map { it.operatorName })
    }

    @Test
    fun aFailedCallIsShownAsTheError() {
        signIn()
        // With the server down, getMyUsers fails: loading ends, and users stays null.
        server.shutdown()
        val vm = MyUsersActivityViewModel(get(), get())
        vm.getMyUsers()
        waitFor { vm.uiState.value?.error != null }
        assertEquals(false, vm.uiState.value!!.loading)
        assertEquals(null, vm.uiState.value!!.users)
    }
}
