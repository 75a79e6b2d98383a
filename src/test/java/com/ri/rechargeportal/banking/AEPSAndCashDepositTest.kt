/*
 * Checks the AEPS withdrawal form, its receipt and the cash deposit flow through view models built
 * from Koin, against the portal server that the tests start. Each test signs the seeded user in
 * where needed, drives a view model, waits on its LiveData with await, and then reads the server's
 * tables through row and wallet to see how the money moved. The balances asserted come from the
 * seeded rows and the steps before them, so the order of calls within a test matters.
 */
package com.ri.rechargeportal.banking

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.cashDeposit.model.MakeTransactionRequest
import com.ri.rechargeportal.presentation.aeps.viewmodel.AEPSTransactionReceiptActivityViewModel
import com.ri.rechargeportal.presentation.aeps.viewmodel.AEPSWithdrawFormActivityViewModel
import com.ri.rechargeportal.presentation.aeps.viewmodel.AEPSWithdrawFormActivityViewModel.Route
import com.ri.rechargeportal.presentation.cashDeposit.viewmodel.CashDepositTransactionReceiptActivityViewModel
import com.ri.rechargeportal.presentation.cashDeposit.viewmodel.MakeCaseDepositActivityViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.component.get

class AEPSAndCashDepositTest : BankingTest() {

    /**
     * Koin resolves the seven get() arguments by their parameter types; the PreferenceHelper is
     * the test's own injected one.
     */
    private fun form() = AEPSWithdrawFormActivityViewModel(get(), get(), get(), get(), get(), get(), get(), preferenceHelper)

    /**
     * Waits until a call finishes, returns that state and clears its route with onRouted, so the
     * next settle does not see an old route.
     */
    private fun AEPSWithdrawFormActivityViewModel.settle() = uiState.await { !it.loading }.also { onRouted() }

    @Test
    fun `the bank list is fetched once and then read from the cache`() {
        signIn()
        val first = form()
        first.getBankList("AEPS1")
        // The first fetch goes to the server, whose first bank is "State Bank of India".
        assertEquals("State Bank of India", first.aepsBankUiState.await { it.bankList != null }.bankList?.first()?.name)

        // With the server's bank table emptied, a second view model still gets three banks, which
        // can only come from what the first fetch stored.
        server.table("aepsBanks").clear()
        val second = form()
        second.getBankList("AEPS1")
        assertEquals(3, second.aepsBankUiState.value?.bankList?.size)
    }

    @Test
    fun `the amount is required only while its field shows`() {
        val vm = form()
        val amount = EditText(app)
        // A 4-digit Aadhaar, no bank, a 5-digit mobile number and an empty amount each set their
        // own error while the amount field is visible.
        vm.onSubmitClick("1234", null, "98765", "", amount)
        val errors = vm.uiState.value!!
        assertEquals(R.string.error_aadhaar_number, errors.adharNumberErrorMessage)
        assertEquals(R.string.error_bank, errors.bankErrorMessage)
        assertEquals(R.string.error_mobile_number, errors.mobileNumberErrorMessage)
        assertEquals(R.string.error_amount, errors.amountErrorMessage)

        // Inside a GONE parent the field is no longer shown, so the same empty amount is not
        // checked; with the other fields valid the state goes back to its defaults.
        FrameLayout(app).apply { visibility = View.GONE; addView(amount) }
        vm.onSubmitClick("123412341234", "State Bank of India", "9876543210", "", amount)
        assertEquals(AEPSWithdrawFormActivityViewModel.UiState(), vm.uiState.value)
    }

    @Test
    fun `a withdrawal needs the merchant verified today and moves money to the AEPS wallet`() {
        signIn()
        val vm = form()
        // Only the type, amount and fingerprint change between calls; the customer, bank and
        // location stay fixed.
        fun withdraw(amount: String, fingerprint: String = pid) = vm.apiCall("Withdrawal", "123412341234", "State Bank of India", "1",
            "9876543210", amount, "26.9", "75.8", fingerprint, "AEPS1")

        // A withdrawal before registration and verification is refused, and a failed fingerprint
        // fails the registration.
        withdraw("500")
        assertEquals("Merchant verification is pending for today", vm.settle().error)
        vm.aepsMerchantRegistration("26.9", "75.8", failedPid, "AEPS1", "BANK1")
        assertEquals("Fingerprint not captured", vm.settle().error)
        vm.aepsMerchantRegistration("26.9", "75.8", pid, "AEPS1", "BANK1")
        assertEquals(Route.Registration::class, vm.settle().route!!::class)
        vm.aepsMerchantVerification("26.9", "75.8", pid, "AEPS1")
        assertEquals(Route.Verification("Merchant verified for today"), vm.settle().route)

        // 25000 is more than the account holds; the 500 withdrawal then takes the account from
        // 20000 to 19500 and adds 500 to the AEPS wallet.
        withdraw("25000")
        assertEquals("Insufficient balance in the customer's account", vm.settle().error)
        withdraw("500")
        val id = (vm.settle().route as Route.Submit).aepsID
        assertEquals(19500.0, row("bankAccounts") { it["aadhaar"] == "123412341234" }["balance"])
        assertEquals(500.0, wallet("AEPS"), 0.0)

        val receipt = AEPSTransactionReceiptActivityViewModel(get())
        receipt.getReceipt(id)
        val shown = receipt.uiState.await { !it.loading }.receipt!!
        assertEquals("Success", shown.status)
        assertEquals("500.00", shown.amount)
        // The receipt shows only the Aadhaar's last four digits.
        assertEquals("XXXXXXXX1234", shown.details["Aadhaar"])
        assertEquals("19500.00", shown.details["Account balance"])

        // A balance enquiry leaves the AEPS wallet at 500 but still records a transaction of type
        // "Balance".
        vm.apiCall("Balance", "567856785678", "Bank of Baroda", "3", "9876543210", "", "26.9", "75.8", pid, "AEPS1")
        vm.settle()
        assertEquals(500.0, wallet("AEPS"), 0.0)
        assertEquals("Balance", server.table("transactions").last()["type"])
    }

    @Test
    fun `a cash deposit moves money from the main wallet to the customer's account`() {
        signIn()
        val vm = MakeCaseDepositActivityViewModel(get(), get())
        fun deposit(amount: String, aadhaar: String = "567856785678") =
            vm.makeTransaction(MakeTransactionRequest("3", "9876543210", aadhaar, amount, "26.9", "75.8", pid, "CD"))

        // 6000 is more than the main wallet holds; after the 1000 deposit the wallet is at 4000
        // and the account at 2500, so they started at 5000 and 1500.
        deposit("6000")
        assertEquals("Insufficient wallet balance", vm.uiState.await { !it.loading }.error)
        // An Aadhaar with no account at the chosen bank is refused with its number in the message.
        deposit("100", aadhaar = "111122223333")
        assertEquals("Aadhaar 111122223333 is not linked with this bank", vm.uiState.await { !it.loading }.error)
        deposit("1000")
        val route = vm.uiState.await { !it.loading }.route as MakeCaseDepositActivityViewModel.Route.Submit
        assertNull(vm.uiState.value?.error)
        assertEquals(4000.0, wallet("Main"), 0.0)
        assertEquals(2500.0, row("bankAccounts") { it["aadhaar"] == "567856785678" }["balance"])

        val receipt = CashDepositTransactionReceiptActivityViewModel(get())
        receipt.getReceipt(route.cashDepositId)
        assertEquals("Bank of Baroda", receipt.uiState.await { !it.loading }.receipt?.details?.get("Bank"))
    }
}
