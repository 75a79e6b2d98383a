/*
 * Runs the recharge, bill and operator view models against the test server and checks the wallets
 * and transactions tables alongside each view model's state. recharge and poll build a fresh view
 * model per call and wait until a status or an error arrives, so each check sees a settled state.
 * The Main wallet starts at 5000. A recharge debits it at once, a successful poll credits
 * cashback, and a failed one refunds. Operators are fetched once into the preferences and read
 * from there later, even with the server stopped.
 */
package com.ri.rechargeportal.recharge

import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.domain.operators.model.fetchBill.FetchBill
import com.ri.rechargeportal.domain.operators.model.recharge.MakeRecharge
import com.ri.rechargeportal.presentation.operators.MobileAndDTHOperatorActivityViewModel
import com.ri.rechargeportal.presentation.operators.MobileAndDTHRechargeActivityViewModel
import com.ri.rechargeportal.presentation.operators.fetchbill.FetchBillActivityViewModel
import com.ri.rechargeportal.presentation.recharge.viewmodel.MobileRechargeStatusActivityViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.component.get

class RechargeAndBillPaymentTest : PortalTest() {

    private fun rechargeViewModel() =
        MobileAndDTHRechargeActivityViewModel(get(), get(), get(), get(), get(), get(), get(), get())

    /**
     * The wallet is chosen by name, Main by default, and the user must have exactly one wallets
     * row.
     */
    private fun balance(wallet: String = "Main") = server.table("wallets").single { it["userId"] == "1001" }[wallet] as Double

    /** Recharges through the view model and returns its state once the answer arrived. */
    private fun recharge(operatorId: String, amount: String, tPin: String = "1234", number: String = "9876543210") =
        rechargeViewModel().run {
            makeRecharge(MakeRecharge(number, amount, operatorId, "Mobile", "", "", "", "", "", tPin))
            // Waiting on a status or an error, not only on loading, means the state returned holds
            // the server's answer.
            waitFor { uiState.value?.loading == false && (uiState.value?.status != null || uiState.value?.error != null) }
            uiState.value!!
        }

    private fun poll(rechargeId: String?) = MobileRechargeStatusActivityViewModel(get()).apply {
        startPollingRechargeStatus(rechargeId)
        waitFor { detailsUiState.value?.rechargeStatus != null || uiState.value?.error != null }
    }

    @Test
    fun operatorsAreFetchedOnceThenReadFromTheCacheAndFoundByNumber() {
        signIn()
        val viewModel = MobileAndDTHOperatorActivityViewModel(get(), preferenceHelper, get())
        waitFor { viewModel.operatorsUiState.value?.operators != null }
        assertEquals(listOf("K Number"), viewModel.operatorsUiState.value!!.operators!!.single { it.id == "31" }.inputFields.map { it.name })
        // Nine operators are cached along with a fetch time, and later view models read these
        // instead of the server.
        assertEquals(9, preferenceHelper.getOperatorList().size)
        assertTrue(preferenceHelper.getOperatorListFetchTime() > 0)
        viewModel.getOperatorByNumber("8000000000")
        waitFor { viewModel.uiState.value?.error != null }
        assertEquals("Operator not found for 8000000000", viewModel.uiState.value!!.error)

        server.shutdown()
        // With the server down, the operators are already there on construction, read from the
        // cache.
        val cached = MobileAndDTHOperatorActivityViewModel(get(), preferenceHelper, get())
        assertEquals(9, cached.operatorsUiState.value!!.operators!!.size)
        assertEquals(9, rechargeViewModel().operatorsUiState.value!!.operators!!.size)
    }

    @Test
    fun rechargeDebitsTheWalletAndThePollSettlesItWithCashbackOrARefund() {
        signIn()
        val pending = recharge("1", "299")
        assertEquals("Pending", pending.status)
        // 5000 - 299 = 4701 is debited before the status is known.
        assertEquals(5000.0 - 299, balance(), 0.001)

        val status = poll(pending.rechargeId)
        assertEquals("Success", status.detailsUiState.value!!.rechargeStatus)
        assertEquals("8.97", status.detailsUiState.value!!.cashback) // the package's 3% margin on Airtel
        // 8.97 is 299 × 0.03, so the balance becomes 4701 + 8.97 = 4709.97.
        assertEquals(5000.0 - 299 + 8.97, balance(), 0.001)

        val failed = poll(recharge("3", "199").rechargeId)
        assertEquals("Failure", failed.detailsUiState.value!!.rechargeStatus)
        // The 199 recharge fails and is refunded, which leaves the balance at 4709.97.
        assertEquals(5000.0 - 299 + 8.97, balance(), 0.001)

        assertEquals("Recharge ID not found", poll(null).uiState.value!!.error)
        assertEquals("Recharge #RC9999 not found", poll("RC9999").uiState.value!!.error)
    }

    @Test
    fun aWrongPinAnEmptyOperatorOrAShortWalletRechargesNothing() {
        signIn()
        // Each case fails before any debit: a wrong T-PIN, a blank operator, 5000.01 against a
        // balance of 5000, and a zero amount.
        assertEquals("Invalid T-PIN", recharge("1", "10", tPin = "9999").error)
        assertEquals("Select an operator", recharge("", "10").error)
        assertEquals("Insufficient wallet balance", recharge("1", "5000.01").error)
        assertEquals("Enter a valid amount", recharge("1", "0").error)
        // A refused recharge carries no status.
        assertNull(recharge("1", "10", tPin = "9999").status)
        assertEquals(5000.0, balance(), 0.0)
        assertTrue(server.table("transactions").none { it["number"] == "9876543210" })
    }

    @Test
    fun plansAreSearchedAcrossGroupsAndOffersNeedAKnownOperator() {
        signIn()
        val viewModel = rechargeViewModel()
        viewModel.getViewPlans("9876543210", "1")
        waitFor { viewModel.plansUiState.value?.plansKeys != null }
        assertEquals(listOf("Unlimited", "Data"), viewModel.plansUiState.value!!.plansKeys)
        // Amounts containing 9 are collected from both plan groups, and an empty query returns
        // nothing rather than everything.
        assertEquals(listOf("299", "719", "99"), viewModel.searchPlans("9").map { it.amount })
        assertEquals(emptyList<Any>(), viewModel.searchPlans(""))

        // Operator 77 is unknown, so the offers request is refused.
        viewModel.getROffers("9876543210", "77")
        waitFor { viewModel.uiState.value?.error != null }
        assertEquals("Select an operator", viewModel.uiState.value!!.error)
    }

    @Test
    fun anUnknownSubscriberGetsNoHeavyRefresh() {
        signIn()
        val viewModel = rechargeViewModel()
        viewModel.dthHeavyRefresh("555", "5")
        waitFor { viewModel.uiState.value?.error != null }
        assertEquals("Subscriber 555 not found", viewModel.uiState.value!!.error)
        assertNull(viewModel.uiState.value!!.route)
    }

    @Test
    fun aPaidBillIsNotFetchedAgain() {
        signIn()
        val request = FetchBill("9876500001", "8", "9876500001", "", "", "", "")
        val viewModel = FetchBillActivityViewModel(get())
        viewModel.fetchBill(request)
        waitFor { viewModel.fetchBillDetailsUiState.value?.status != null }
        val bill = viewModel.fetchBillDetailsUiState.value!!.fetchBillDetails!!

        val paid = rechargeViewModel().run {
            // This pays the exact fetched amount as a Postpaid recharge for the same number.
            makeRecharge(MakeRecharge("9876500001", bill.amount!!, "8", "Postpaid", "9876500001", "", "", "", "", "1234"))
            waitFor { uiState.value?.status != null }
            uiState.value!!
        }
        assertEquals("Pending", paid.status)

        val again = FetchBillActivityViewModel(get())
        again.fetchBill(request)
        waitFor { again.uiState.value?.error != null }
        // Once paid, the same bill request reports that nothing is due.
        assertEquals("No bill due for 9876500001", again.uiState.value!!.error)
    }
}
