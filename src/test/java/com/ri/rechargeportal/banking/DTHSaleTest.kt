/*
 * Checks the DTH new-connection form and its report as the seeded retailer: field checks, payment
 * from the Main wallet until it runs short, then paging, filtering and back navigation in the
 * report. The request helper submits, waits for loading to end and calls onRouted, so many
 * requests can run one after another on the same view model.
 */
package com.ri.rechargeportal.banking

import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.dthsale.model.DTHSaleReportRequest
import com.ri.rechargeportal.presentation.dthsale.viewmodel.DTHSaleNewConnectionActivityViewModel
import com.ri.rechargeportal.presentation.dthsale.viewmodel.DTHSaleReportActivityViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.component.get
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class DTHSaleTest : BankingTest() {
    private val today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))

    private fun request(vm: DTHSaleNewConnectionActivityViewModel, operatorId: String = "2") {
        vm.makeDTHRequest(operatorId, "Kiran Joshi", "9000000003", "4 Lake View", "302002")
        vm.uiState.await { !it.loading }
        vm.onRouted()
    }

    @Test
    fun `a new connection request is validated and paid from the main wallet`() {
        signIn()
        val vm = DTHSaleNewConnectionActivityViewModel(get(), preferenceHelper)
        // The name passes, but an empty operator, a five-digit mobile number and a four-digit PIN
        // code are each flagged.
        vm.onSubmitClick("", "Kiran", "90000", "Lake View", "3020")
        val errors = vm.uiState.value!!
        assertEquals(R.string.error_operator, errors.operatorErrorMessage)
        assertNull(errors.nameErrorMessage)
        assertEquals(R.string.error_mobile_number, errors.mobileNumberErrorMessage)
        assertEquals(R.string.error_pin_code, errors.pinCodeErrorMessage)

        vm.makeDTHRequest("1", "Kiran Joshi", "9000000003", "4 Lake View", "302002")
        val done = vm.uiState.await { !it.loading }
        assertEquals(DTHSaleNewConnectionActivityViewModel.Route.Submit, done.route)
        assertEquals("Tata Play connection requested for Kiran Joshi", done.message)
        // The seeded Main balance of 5000.0 leaves 3501.0, so this operator "1" request cost
        // 1499.0.
        assertEquals(3501.0, wallet("Main"), 0.0)
        vm.onRouted()
        request(vm)
        request(vm)
        request(vm)
        // The test expects the last of three further operator "2" requests to find the balance too
        // low.
        assertEquals("Insufficient wallet balance", vm.uiState.value?.error)
    }

    @Test
    fun `the report pages through the requests and filters them`() {
        signIn()
        row("wallets") { it["userId"] == "1001" }["Main"] = 100000.0
        val sale = DTHSaleNewConnectionActivityViewModel(get(), preferenceHelper)
        repeat(21) { request(sale) }
        request(sale, operatorId = "1")

        val vm = DTHSaleReportActivityViewModel(get(), preferenceHelper)
        val all = DTHSaleReportRequest(today, today, null, "", "Pending")
        vm.getInitialDTHSaleReport(all)
        // The first page holds 20 of the 22 requests. Its first row is expected to show Tata Play,
        // the operator name seen for operator "1", which was the request made last.
        assertEquals(20, vm.dthSaleReportUiState.await { it.list != null }.list?.size)
        assertEquals("Tata Play", vm.dthSaleReportUiState.value?.list?.first()?.operatorName)
        vm.getDTHSaleReport(all)
        // The next page brings the list to all 22. A further call finds nothing more and leaves
        // isLoadingMore false.
        assertEquals(22, vm.dthSaleReportUiState.await { it.list?.size != 20 }.list?.size)
        vm.getDTHSaleReport(all)
        assertEquals(false, vm.uiState.value?.isLoadingMore)

        vm.getInitialDTHSaleReport(all.copy(operatorId = "1"))
        assertEquals(listOf("29.98"), vm.dthSaleReportUiState.await { it.list != null }.list?.map { it.retailerMargin })
        vm.getInitialDTHSaleReport(all.copy(status = "Success"))
        // Every request here is Pending, so a Success filter gives an empty list rather than null.
        assertEquals(emptyList<Any>(), vm.dthSaleReportUiState.await { it.list != null }.list)

        // The first back press clears the list, and only the second routes to the dashboard.
        vm.onBackClick()
        assertNull(vm.dthSaleReportUiState.value?.list)
        vm.onBackClick()
        assertEquals(DTHSaleReportActivityViewModel.Route.DashboardActivity, vm.uiState.value?.route)
    }
}
