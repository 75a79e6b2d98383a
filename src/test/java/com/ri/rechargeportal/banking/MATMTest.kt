/*
 * Takes a Micro ATM withdrawal through the form view model in this order: local field checks, the
 * T-PIN check on the server, the device's reported outcome, the receipt, and then a second
 * settlement attempt for the same transaction.
 */
package com.ri.rechargeportal.banking

import android.widget.EditText
import com.ri.rechargeportal.R
import com.ri.rechargeportal.presentation.matm.viewmodel.MATMServiceTransactionFormActivityViewModel
import com.ri.rechargeportal.presentation.matm.viewmodel.MATMServiceTransactionFormActivityViewModel.Route
import com.ri.rechargeportal.presentation.matm.viewmodel.MATMTransactionReceiptActivityViewModel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.component.get

class MATMTest : BankingTest() {

    @Test
    fun `a withdrawal is opened with the merchant's data and settled by the device's outcome`() {
        signIn()
        val vm = MATMServiceTransactionFormActivityViewModel(get(), get(), get(), preferenceHelper)
        val amount = EditText(app)
        // An empty amount and a two-digit T-PIN are both flagged before any request is made.
        vm.onSubmitClick("", "12", amount, "Withdrawal", "26.9", "75.8")
        assertEquals(R.string.error_amount, vm.uiState.value?.amountErrorMessage)
        assertEquals(R.string.error_tpin, vm.uiState.value?.tPinErrorMessage)

        vm.onSubmitClick("700", "4321", amount, "Withdrawal", "26.9", "75.8")
        assertEquals("Invalid T-PIN", vm.uiState.await { !it.loading }.error)
        vm.onSubmitClick("700", "1234", amount, "Withdrawal", "26.9", "75.8")
        // The Submit route carries what the device call needs, including the merchant field and
        // the amount formatted to two decimals.
        val data = (vm.uiState.await { !it.loading }.route as Route.Submit).matmWithdrawMoneyData!!
        assertEquals("FPM1001", data.field1)
        assertEquals("700.00", data.amount)
        vm.onRouted()

        // The device's answer: not connected, so the withdrawal failed.
        val extras = JSONObject().put("MESSAGE", "Micro ATM device not connected").toString()
        vm.matmIntentResponse(false, extras, false, data.provider, data.matmID)
        assertEquals(Route.Receipt, vm.uiState.await { !it.loading }.route)
        // The failed withdrawal credits nothing, so the AEPS wallet keeps its seeded 0.0.
        assertEquals(0.0, wallet("AEPS"), 0.0)

        val receipt = MATMTransactionReceiptActivityViewModel(get())
        receipt.getReceipt(data.matmID)
        val shown = receipt.uiState.await { !it.loading }.receipt!!
        assertEquals("Failure", shown.status)
        // The receipt's Message detail is the MESSAGE value taken from the device extras.
        assertEquals("Micro ATM device not connected", shown.details["Message"])

        // A second answer for the same id, even a successful one, is refused as already settled.
        vm.matmIntentResponse(true, "{}", true, data.provider, data.matmID)
        assertEquals("Transaction ${data.matmID} is already settled", vm.uiState.await { !it.loading }.error)
    }
}
