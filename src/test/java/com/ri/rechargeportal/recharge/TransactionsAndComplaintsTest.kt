/*
 * Tests the recent-transactions, country and complaint view models against the test server.
 * Recharges are made straight through GetMakeRechargeUseCase to seed the transactions. The view
 * models then list them, load the countries and register complaints, and the history screen reads
 * back what was filed. Signing in as 9999, or not signing in at all, shows the errors for an
 * unknown or missing user.
 */
package com.ri.rechargeportal.recharge

import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.domain.operators.model.recharge.MakeRecharge
import com.ri.rechargeportal.domain.operators.usecase.recharge.GetMakeRechargeUseCase
import com.ri.rechargeportal.presentation.complain.RegisterComplainActivityViewModel
import com.ri.rechargeportal.presentation.complain.RegisterComplainHistoryActivityViewModel
import com.ri.rechargeportal.presentation.transactions.RecentTransactionsActivityViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.component.get

class TransactionsAndComplaintsTest : PortalTest() {

    /**
     * This calls the use case directly with an empty T-PIN, and the non-null assertion fails the
     * test if no recharge id comes back.
     */
    private fun rechargeId(operatorId: String, amount: String) = runBlocking {
        get<GetMakeRechargeUseCase>().makeRecharge(MakeRecharge("9876543210", amount, operatorId, "Mobile", "", "", "", "", "", "")).rechargeId!!
    }

    private fun viewModel() = RecentTransactionsActivityViewModel(get(), get(), get(), get())

    @Test
    fun recentTransactionsListNewestFirstAndNeedAKnownUserAndRechargeId() {
        signIn()
        val first = rechargeId("1", "100")
        val second = rechargeId("2", "50")
        val viewModel = viewModel()
        viewModel.getRecentTransactions()
        waitFor { viewModel.transactionsUiState.value?.transactions != null }
        val rows = viewModel.transactionsUiState.value!!.transactions!!
        assertEquals(listOf(second, first), rows.map { it.recentTransactionId }.take(2))
        // After 100 and 50 are spent, the balance is 5000 - 150 = 4850.00, shown on the newest
        // row.
        assertEquals(listOf("Pending", "4850.00", "Yes"), rows[0].run { listOf(status, userBalance, makeComplain) })

        viewModel.getRechargeTransactionDetails(null)
        // A null id is refused at once, with no wait.
        assertEquals("Recharge ID not found", viewModel.uiState.value!!.error)

        signIn("9999")
        val stranger = viewModel()
        stranger.getRecentTransactions()
        waitFor { stranger.uiState.value?.error != null }
        assertEquals("User not found", stranger.uiState.value!!.error)
    }

    @Test
    fun countriesLoadOnceWithTheFirstSelected() {
        val viewModel = viewModel()
        viewModel.loadCountries()
        waitFor { viewModel.countriesUiState.value?.countries != null }
        assertEquals("+91", viewModel.countriesUiState.value!!.selectedCountry!!.dialCode)
        val nepal = viewModel.countriesUiState.value!!.countries!!.single { it.code == "NP" }
        viewModel.selectCountry(nepal)
        // A second load keeps the picked country and leaves loading false.
        viewModel.loadCountries()
        assertEquals(false, viewModel.uiState.value!!.loading)
        assertEquals(nepal, viewModel.countriesUiState.value!!.selectedCountry)
    }

    @Test
    fun aComplaintIsRegisteredOncePerRechargeAndShowsInTheHistory() {
        val history = RegisterComplainHistoryActivityViewModel(get(), preferenceHelper)
        history.getComplainHistory()
        // Without a sign-in, the history refuses synchronously.
        assertEquals("Please sign in again", history.uiState.value!!.error)

        signIn()
        val rid = rechargeId("1", "20")
        val complain = RegisterComplainActivityViewModel(get())
        complain.makeComplain(rid, "Recharge not received")
        waitFor { complain.uiState.value?.route != null }
        // The route is acknowledged before the next call, so later waits look at the new result.
        complain.onRouted()

        complain.makeComplain(rid, "Again")
        waitFor { complain.uiState.value?.error != null }
        assertEquals("A complaint for #$rid is already registered", complain.uiState.value!!.error)
        complain.makeComplain("RC5555", "Unknown")
        // The earlier duplicate error is still set, so this wait picks out the new message by its
        // prefix.
        waitFor { complain.uiState.value?.error?.startsWith("Recharge") == true }
        assertEquals("Recharge #RC5555 not found", complain.uiState.value!!.error)

        val fromList = viewModel()
        fromList.makeComplain(rid, "Twice")
        // The list screen's complaint path is refused as well for a recharge that already has a
        // complaint.
        waitFor { fromList.uiState.value?.error != null }

        history.getComplainHistory()
        waitFor { history.historyUiState.value?.complains != null }
        // Only the first complaint was stored, and its status is Open.
        assertEquals(listOf(rid to "Open"), history.historyUiState.value!!.complains!!.map { it.rechargeId to it.status })
    }
}
