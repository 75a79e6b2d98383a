/*
 * Drives the report view models and checks the values their LiveData states end up holding. Each
 * test signs in, builds a view model from the Koin container, fires a load and waits on a state
 * field before asserting, so each assertion reads the state only after the asynchronous call has
 * landed. Rows are added by writing maps into the server's tables, and shutting the server down
 * makes later calls fail. Paged reports use an initial call that resets the list, then follow-up
 * calls on the same filter that append the next page.
 */
package com.ri.rechargeportal.report

import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.domain.operators.model.OperatorDataItemResponse
import com.ri.rechargeportal.domain.report.model.ReportFilter
import com.ri.rechargeportal.domain.report.model.paymentReport.PaymentReportsRequest
import com.ri.rechargeportal.presentation.accountledger.AccountLedgerActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.DMTReportActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.MarginReportActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.PaymentReportActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.RechargeReportActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.TodaySummaryReportActivityViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.component.get

class ReportViewModelsTest : PortalTest() {

    /**
     * Adds count successful recharge rows for userId, with ids counting up from 8000 and numbers
     * ending in the two-digit index. The day of month is 1 + index mod 28, so index 12 falls on
     * day 13 and index 28 would wrap back to day 1. Every row lands in the same month, which is
     * why the paging test's month-wide filter sees all of them.
     */
    private fun recharges(count: Int, userId: String = "1001") = repeat(count) {
        server.table("transactions").add(mutableMapOf("id" to "${8000 + it}", "userId" to userId, "service" to "Recharge",
            "number" to "97000000%02d".format(it), "operatorId" to "3", "operator" to "Vi", "amount" to "10",
            "status" to "Success", "date" to "2026-11-%02d 08:00:00".format(1 + it % 28), "margin" to "0.2"))
    }

    @Test
    fun rechargeReportFiltersByDatesStatusAndNumber() {
        signIn()
        val vm = RechargeReportActivityViewModel(get(), get(), get(), get(), get())
        // A one-day range. This test adds neither expected id, so both come from rows the server
        // already holds.
        vm.getInitialRechargeReport(ReportFilter("01-12-2026", "01-12-2026"))
        waitFor { vm.rechargeReportUiState.value?.list != null }
        // Compared as sets, so the order the report returns its rows in does not matter.
        assertEquals(listOf("7001", "7002").toSet(), vm.rechargeReportUiState.value!!.list!!.map { it.recentTransactionId }.toSet())

        // A fresh initial call replaces the list rather than appending to it, so only the single
        // Failure row remains, and its complaint flag reads No.
        vm.getInitialRechargeReport(ReportFilter("01-12-2026", "01-12-2026", status = "Failure"))
        waitFor { vm.rechargeReportUiState.value?.list?.size == 1 }
        assertEquals("No", vm.rechargeReportUiState.value!!.list!![0].makeComplain)

        // A number searches every date: the report of a day without it still finds it.
        vm.getInitialRechargeReport(ReportFilter("05-12-2026", "05-12-2026", number = "98111"))
        waitFor { vm.rechargeReportUiState.value?.list?.singleOrNull()?.recentTransactionId == "7001" }
    }

    @Test
    fun reportPagesAppendUntilAnEmptyPage() {
        signIn()
        recharges(13)
        val vm = RechargeReportActivityViewModel(get(), get(), get(), get(), get())
        val filter = ReportFilter("01-11-2026", "30-11-2026")
        // The first page holds 10 of the 13 added rows.
        vm.getInitialRechargeReport(filter)
        waitFor { vm.rechargeReportUiState.value?.list?.size == 10 }
        // getRechargeReport fetches the next page on the same filter and appends it: 10 + 3 = 13.
        // The wait also needs isLoadingMore back to false before the next call.
        vm.getRechargeReport(filter)
        waitFor { vm.rechargeReportUiState.value?.list?.size == 13 && vm.uiState.value?.isLoadingMore == false }
        // The third page comes back empty, and that is what ends the paging.
        vm.getRechargeReport(filter)
        waitFor { vm.uiState.value?.isLoadingMore == false }
        recharges(1) // ids repeat, so one more row would show if a page were asked again
        vm.getRechargeReport(filter)
        // Read straight away with no wait, so a request started by the call above would show here
        // as isLoadingMore true, or later as a 14th row.
        assertEquals(false, vm.uiState.value?.isLoadingMore)
        assertEquals(13, vm.rechargeReportUiState.value!!.list!!.size)
    }

    @Test
    fun reportsRefuseUsersOutsideTheNetworkAndBadDates() {
        signIn()
        val vm = DMTReportActivityViewModel(get(), get())
        // User 1999 is outside the signed-in user's network, so the call ends in an error and the
        // list is never set.
        vm.getInitialDMTReport("01-12-2026", "31-12-2026", "1999", "ALL", "", "DMT2")
        waitFor { vm.uiState.value?.error != null }
        assertEquals("User 1999 is not in your network", vm.uiState.value?.error)
        assertNull(vm.dmtReportUiState.value?.list)

        // A from-date written year first is refused with the dd-MM-yyyy message.
        vm.getInitialDMTReport("2026-12-01", "31-12-2026", null, "ALL", "", "DMT2")
        waitFor { vm.uiState.value?.error == "Dates must be dd-MM-yyyy" }

        server.shutdown()
        // With the server down the call must fail. The wait needs loading to have ended and an
        // error that no longer starts with "Dates", which shows a new failure has replaced the
        // earlier date error.
        vm.getInitialDMTReport("01-12-2026", "31-12-2026", null, "ALL", "", "DMT2")
        waitFor { vm.uiState.value?.loading == false && vm.uiState.value?.error?.startsWith("Dates") == false }
        assertNull(vm.dmtReportUiState.value?.list)
    }

    @Test
    fun dmtReportListsASubUsersRowsWithTheirMargins() {
        signIn()
        // One DMT1 row for sub-user 2001, with a margin of 2.5.
        server.table("transactions").add(mutableMapOf("id" to "9001", "userId" to "2001", "service" to "DMT", "type" to "DMT1",
            "number" to "9333", "amount" to "500", "status" to "Success", "date" to "2026-12-03 10:00:00", "margin" to "2.5"))
        val vm = DMTReportActivityViewModel(get(), get())
        vm.getUsers()
        waitFor { vm.usersUiState.value?.users != null }
        // Only the two users under the signed-in account are offered, in this order.
        assertEquals(listOf("2001", "2002"), vm.usersUiState.value!!.users!!.map { it.id })

        // The only row is DMT1, so a DMT2 report gives an empty list rather than null.
        vm.getInitialDMTReport("01-12-2026", "31-12-2026", "2001", "ALL", "", "DMT2")
        waitFor { vm.dmtReportUiState.value?.list != null }
        assertEquals(0, vm.dmtReportUiState.value!!.list!!.size)
        // Status Success, number prefix 93 and type DMT1 all match the added row.
        vm.getInitialDMTReport("01-12-2026", "31-12-2026", "2001", "Success", "93", "DMT1")
        waitFor { vm.dmtReportUiState.value?.list?.size == 1 }
        val row = vm.dmtReportUiState.value!!.list!![0]
        // The margin comes back with two decimals (2.5 becomes 2.50), and the row carries the
        // user's type and first parent.
        assertEquals(listOf("9001", "Retailer", "2.50", "Sharma Mobile Point", "Distributor"),
            listOf(row.dmtID, row.usertype, row.retailerMargin, row.parentName1, row.parentType1))
    }

    @Test
    fun paymentReportTotalsAndReversal() {
        signIn()
        // Sets the T-PIN to 1234 so that the reversals below made with 1234 pass the PIN check.
        server.table("users")[0]["tpin"] = "1234"
        server.table("ledger").add(mutableMapOf("id" to "50", "userId" to "2001", "wallet" to "Recharge", "mode" to "Payment",
            "date" to "2026-12-04 09:00:00", "credit" to "300", "upfront" to "15", "remark" to "Stock"))
        val vm = PaymentReportActivityViewModel(get(), get(), get())
        val request = PaymentReportsRequest("01-12-2026", "31-12-2026", "Payment", "2001", "Credit")
        vm.getInitialPaymentReportsData(request)
        waitFor { vm.paymentReportsUiState.value?.list != null }
        val state = vm.paymentReportsUiState.value!!
        // Main 300 and upfront 15 add up to a total of 300 + 15 = 315.
        assertEquals(listOf(300.0, 15.0, 315.0), listOf(state.totalMainAmount, state.totalUpfrontAmount, state.totalAmount))
        val item = state.list!!.single()
        assertEquals("550.00", item.balanceRecharge) // after the seeded 250

        // The amount of 100 is within the payment, so only the wrong T-PIN 0000 can make this
        // fail.
        vm.reversePayment("100", item.encryptedPaymentId, "0000", "Wrong user")
        waitFor { vm.uiState.value?.error == "Invalid T-PIN" }
        // 400 is more than the 300 that was paid.
        vm.reversePayment("400", item.encryptedPaymentId, "1234", "Too much")
        waitFor { vm.uiState.value?.error == "Amount exceeds the payment" }
        // Both the amount and the PIN are valid, so the state routes to Submit with a confirmation
        // that names the receiving user.
        vm.reversePayment("100", item.encryptedPaymentId, "1234", "Wrong user")
        waitFor { vm.uiState.value?.route is PaymentReportActivityViewModel.Route.Submit }
        assertEquals("₹100.00 reversed from Gupta Telecom",
            (vm.uiState.value?.route as PaymentReportActivityViewModel.Route.Submit).message)

        // A blank mode with both entry types lists the payment and its reversal. The first row's
        // balance is 550 - 100 = 450.
        vm.getInitialPaymentReportsData(request.copy(mode = "", entryType = "Both"))
        waitFor { vm.paymentReportsUiState.value?.list?.size == 2 }
        assertEquals("450.00", vm.paymentReportsUiState.value!!.list!![0].balanceRecharge)
    }

    @Test
    fun ledgerAndSummaryComeFromTheRecordedEntries() {
        signIn()
        val ledger = AccountLedgerActivityViewModel(get())
        // Recharge-wallet entries only, which gives two balances.
        ledger.getAccountLedger("01-11-2026", "31-12-2026", "Recharge")
        waitFor { ledger.uiState.value?.accountLedgerList != null }
        assertEquals(listOf("5000.00", "5100.00"), ledger.uiState.value!!.accountLedgerList!!.map { it.balance })
        // All wallets widens the list to five entries.
        ledger.getAccountLedger("01-11-2026", "31-12-2026", "All")
        waitFor { ledger.uiState.value?.accountLedgerList?.size == 5 }

        val summary = TodaySummaryReportActivityViewModel(get())
        // A two-day summary. Every figure checked comes from entries the server already holds.
        summary.todaySummary("01-12-2026", "02-12-2026")
        waitFor { summary.uiState.value?.rechargeItemList != null }
        val state = summary.uiState.value!!
        val recharge = state.rechargeItemList!!
        assertEquals(listOf("5100.00", "5000.00", "199.00", "239.00", "3.98"),
            listOf(recharge.openingBalance, recharge.closing, recharge.success, recharge.failure, recharge.margin))
        // Both sections are enabled, and the utility closing balance is 1000.
        assertEquals(listOf("Yes", "Yes", "1000.00"), listOf(state.aepsSection, state.utilitySection, state.utilityItemList!!.closing))

        // A blank from-date makes the call fail, and the recharge section stays null.
        summary.todaySummary("", "02-12-2026")
        waitFor { summary.uiState.value?.error != null }
        assertNull(summary.uiState.value?.rechargeItemList)
    }

    @Test
    fun filterListsComeFromTheCacheOrTheRecordedTransactions() {
        signIn()
        val vm = RechargeReportActivityViewModel(get(), get(), get(), get(), get())
        // With no cached list, the operators come from the server.
        vm.getOperator()
        waitFor { vm.operatorsUiState.value?.operators != null }
        assertEquals(listOf("Airtel", "Jio"), vm.operatorsUiState.value!!.operators!!.map { it.name })

        // Once a list is saved in preferences, getOperator returns it instead of the server's
        // list, so only the saved operator appears.
        preferenceHelper.saveOperatorList(listOf(OperatorDataItemResponse("9", "BSNL", "Mobile", null, null, "No")))
        val margin = MarginReportActivityViewModel(get(), get(), get())
        margin.getOperator()
        waitFor { margin.operatorsUiState.value?.operators != null }
        assertEquals(listOf("BSNL"), margin.operatorsUiState.value!!.operators!!.map { it.name })

        // After shutdown, getUsers still sets a list: the failed call gives an empty list, not
        // null.
        server.shutdown()
        vm.getUsers()
        waitFor { vm.usersUiState.value?.users != null }
        assertEquals(0, vm.usersUiState.value!!.users!!.size)
    }
}
