/*
 * Exercises the credit book: giving credit, repayment, credit limits, sorting and filtering
 * sub-users, paging credit history, the ledger and auto credits. Each test signs in and drives a
 * view model. Form errors are set synchronously and read at once, while refusals from the server
 * arrive later as uiState.error and are waited for. Wallet and account values are read back from
 * the server to confirm the money actually moved.
 */
package com.ri.rechargeportal.users

import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.khatabook.repository.KhataBookRepository
import com.ri.rechargeportal.presentation.khatabook.viewmodel.AddAutoCreditActivityViewModel
import com.ri.rechargeportal.presentation.khatabook.viewmodel.AutoCreditActivityViewModel
import com.ri.rechargeportal.presentation.khatabook.viewmodel.KhataBookCreditHistoryActivityViewModel
import com.ri.rechargeportal.presentation.khatabook.viewmodel.KhataBookCreditLedgerActivityViewModel
import com.ri.rechargeportal.presentation.khatabook.viewmodel.KhataBookUserListActivityViewModel
import com.ri.rechargeportal.stub.account
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.component.get

class KhataBookTest : PortalTest() {
    /**
     * Uses the same dd-MM-yyyy format that the view models take. Credits given during a test fall
     * inside a today-to-today range.
     */
    private val today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))

    /**
     * The view model starts loading users when it is constructed. This helper waits for them, so
     * each test starts from a loaded list.
     */
    private fun userList(): KhataBookUserListActivityViewModel =
        KhataBookUserListActivityViewModel(get(), get(), get(), get()).also { vm -> waitFor { vm.uiState.value?.users != null } }

    @Test
    fun creditMovesAmountPlusUpfrontAndRaisesTheOutstandingWithinTheLimit() {
        signIn()
        val vm = userList()
        // Recorded before submitting because the success message is one-shot: by the time the wait
        // ends, the current value has been cleared again, as the null check below shows.
        val messages = vm.uiState.record()
        // With all five fields blank, each field gets its own error and nothing is sent.
        vm.onGiveCreditSubmitClick("", "", "", "", "", "2001")
        assertEquals(KhataBookUserListActivityViewModel.GiveCreditUiState(R.string.Please_select_balance_type,
            R.string.Please_enter_amount, R.string.Please_enter_upfront_margin, R.string.Please_enter_remark,
            R.string.Please_enter_valid_pin), vm.giveCreditUiState.value)

        // An upfront of 2 on 1000 moves 1000 + 20 = 1020. The giver's main wallet drops from 5000
        // to 3980 and the receiver's rises from 250 to 1270, but the outstanding grows only by the
        // 1000 itself, from 300 to 1300.
        vm.onGiveCreditSubmitClick("Recharge", "1000", "2", "Stock", "1234", "2001")
        waitFor { messages.any { it.message != null } }
        assertEquals("₹1020.00 credited to Gupta Telecom", messages.last { it.message != null }.message)
        assertNull(vm.uiState.value!!.message)
        assertEquals(listOf(3980.0, 1270.0, "1300.00"), listOf(wallet("1001", "Main"), wallet("2001", "Main"),
            server.account("2001")["Outstanding"]))

        // 800 is more than the 700 of limit still free above the new outstanding, so nothing
        // moves.
        vm.onGiveCreditSubmitClick("Recharge", "800", "0", "More", "1234", "2001")
        waitFor { vm.uiState.value?.error != null }
        assertEquals("Credit limit exceeded: ₹700.00 available", vm.uiState.value!!.error)
    }

    @Test
    fun repaymentLowersTheOutstandingAndTheLimitCannotGoBelowIt() {
        signIn()
        val vm = userList()
        // 500 is more than the 300 outstanding.
        vm.onRePaymentSubmitClick("500", "Cash", "1234", "2001")
        waitFor { vm.uiState.value?.error != null }
        assertEquals("Repayment exceeds the outstanding ₹300.00", vm.uiState.value!!.error)
        // Repaying 100 leaves 200 outstanding.
        vm.onRePaymentSubmitClick("100", "Cash", "1234", "2001")
        waitFor { vm.uiState.value?.loading == false && server.account("2001")["Outstanding"] == "200.00" }

        // A limit of 150 would sit below that 200.
        vm.onChangeLimitSubmitClick("150", "1234", "2001")
        waitFor { vm.uiState.value?.error != null }
        assertEquals("Limit cannot be below the outstanding ₹200.00", vm.uiState.value!!.error)
        // Blank fields fail locally, so the T-PIN error is in place without a wait.
        vm.onChangeLimitSubmitClick("", "", "2001")
        assertEquals(R.string.Please_enter_valid_pin, vm.changeCreditLimitUiState.value!!.tPinErrorMessage)
        vm.onChangeLimitSubmitClick("900", "1234", "2001")
        waitFor { server.account("2001")["Limit"] == "900.00" }
        // A reload shows the new limit in the user list.
        vm.getKhataBookUsers()
        waitFor { vm.uiState.value?.users?.any { it.balanceOutstandingLimit == "900.00" } == true }
    }

    @Test
    fun usersAreSortedByOutstandingAndFilteredByTypeAndSearch() {
        signIn()
        val vm = userList()
        // The first toggle sorts the highest outstanding first.
        vm.sortByOutstanding()
        assertEquals(KhataBookUserListActivityViewModel.SortOrder.DESC, vm.currentSortOrder)
        assertEquals(listOf("2001", "2002"), vm.filteredUsers.value!!.map { it.id })
        // A second toggle flips to ascending and reorders uiState's list as well as the filtered
        // view.
        vm.sortByOutstanding()
        assertEquals(listOf("2002", "2001"), vm.uiState.value!!.users!!.map { it.id })
        // The type filter keeps only distributors.
        vm.setUserType("Distributor")
        assertEquals(listOf("2002"), vm.filteredUsers.value!!.map { it.id })
        vm.setUserType("All")
        // The type is reset to All before searching. The lowercase search still matches, so
        // matching ignores case.
        vm.searchUsers("gupta")
        assertEquals(listOf("2001"), vm.filteredUsers.value!!.map { it.id })
    }

    @Test
    fun creditHistoryPagesOnTheSameFiltersAndStartsAgainOnNewOnes() {
        signIn()
        // Gives 25 credits of 10 each directly through the repository, with remarks Entry 0 to
        // Entry 24.
        runBlocking { repeat(25) { get<KhataBookRepository>().giveCredit("2001", "Recharge", "10", "0", "Entry $it", "1234") } }
        val vm = KhataBookCreditHistoryActivityViewModel(get(), get())
        // The first page holds 20 rows, newest first.
        vm.getInitialCreditHistory(today, today, "", "", "Both")
        waitFor { vm.creditHistoryUiState.value?.list?.size == 20 }
        assertEquals("Entry 24", vm.creditHistoryUiState.value!!.list!!.first().remark)
        // Repeating the call with the same filters appends the next page: 20 + 5 = 25 rows,
        // totalling 25 × 10 = 250.
        vm.getInitialCreditHistory(today, today, "", "", "Both")
        waitFor { vm.creditHistoryUiState.value?.list?.size == 25 }
        assertEquals(250.0, vm.creditHistoryUiState.value!!.totalAmount, 0.001)
        // A third call gets an empty page, which marks the end.
        vm.getInitialCreditHistory(today, today, "", "", "Both")
        waitFor { vm.uiState.value?.isLoadingMore == false && vm.uiState.value?.loading == false }
        // Read without waiting: no further page is fetched, so the list stays at 25.
        vm.getInitialCreditHistory(today, today, "", "", "Both")
        assertEquals(false, vm.uiState.value!!.isLoadingMore)
        assertEquals(25, vm.creditHistoryUiState.value!!.list!!.size)

        // A changed entry type starts again from the first page, and there are no repayments to
        // show.
        vm.getInitialCreditHistory(today, today, "Repayment", "", "Both")
        waitFor { vm.creditHistoryUiState.value?.list?.isEmpty() == true }
        // The first back press clears the results; the second one routes to the dashboard.
        vm.onBackClick()
        assertNull(vm.creditHistoryUiState.value!!.list)
        vm.onBackClick()
        assertEquals(KhataBookCreditHistoryActivityViewModel.Route.DashboardActivity, vm.uiState.value!!.route)
    }

    @Test
    fun theLedgerNeedsAUserAndValidDates() {
        signIn()
        val vm = KhataBookCreditLedgerActivityViewModel(get(), get())
        // A missing user is refused at once, before any call is made.
        vm.getCreditLedger(today, today, null)
        assertEquals("Please select a user", vm.uiState.value!!.error)
        // A bad date is refused only after the call, so the test waits for the error.
        vm.getCreditLedger("bad", today, "2001")
        waitFor { vm.uiState.value?.error != null }
        assertEquals("Invalid date", vm.uiState.value!!.error)
    }

    @Test
    fun anAutoCreditIsCheckedAndAnUnknownOneIsNotDeleted() {
        signIn()
        val add = AddAutoCreditActivityViewModel(get(), get())
        // Type Time with no time picked yields only the time error.
        add.onSubmitClick("100", "Gupta Telecom", "2001", "1234", "Time", "", "", "1")
        assertEquals(AddAutoCreditActivityViewModel.SaveAutoCreditUiState(timeErrorMessage = R.string.Please_select_time),
            add.saveAutoCreditUiState.value)
        val list = AutoCreditActivityViewModel(get(), get())
        // Deleting an unknown id reports an error instead of deleting anything.
        list.deleteAutoCredit("1")
        waitFor { list.uiState.value?.error != null }
        assertEquals("Auto credit not found", list.uiState.value!!.error)
    }
}
