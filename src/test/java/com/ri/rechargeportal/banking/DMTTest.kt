/*
 * Drives the DMT view models against the test server as the seeded retailer: remitter lookup, KYC
 * registration, beneficiary checks and the two-step transfer. Each step submits through a view
 * model, waits for its loading flag to clear and then reads the route or error left in uiState.
 * onRouted is called after a route is read and before the same view model submits again. Each OTP
 * is read back from the server's otps table.
 */
package com.ri.rechargeportal.banking

import android.view.View
import android.widget.EditText
import com.ri.rechargeportal.R
import com.ri.rechargeportal.presentation.dmt.viewmodel.AddBeneficiaryActivityViewModel
import com.ri.rechargeportal.presentation.dmt.viewmodel.DMTServiceMoneyTransferFormActivityViewModel
import com.ri.rechargeportal.presentation.dmt.viewmodel.RemitterRegistrationActivityViewModel
import com.ri.rechargeportal.presentation.dmt.viewmodel.TransferActivityViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.component.get

class DMTTest : BankingTest() {
    private val remitter = "9123456780"

    /**
     * Each call builds a fresh form view model, so no route or error from an earlier lookup
     * carries over. The result is the first state whose loading flag is false.
     */
    private fun lookUp(mobile: String, type: String) = DMTServiceMoneyTransferFormActivityViewModel(get()).run {
        onSubmitClick(mobile, type)
        uiState.await { !it.loading }
    }

    @Test
    fun `the remitter lookup leads to the transfer or to the registration the type needs`() {
        signIn()
        assertEquals(R.string.error_mobile_number, lookUp("91234", "DMT1").mobileNumberErrorMessage)
        // A registered remitter routes to the transfer with its name and remaining limit, which
        // starts at 25000.00 and is checked again after the transfer in the last test.
        val found = lookUp(remitter, "DMT1").route as DMTServiceMoneyTransferFormActivityViewModel.Route.MoneyTransfer
        assertEquals("Anil Kumar", found.remitter?.name)
        assertEquals("25000.00", found.remitter?.limit)
        // Unregistered numbers route to registration, and the status the route carries follows the
        // service type: OTP for DMT1 and KYC for DMT2.
        assertEquals("OTP", (lookUp("9000011111", "DMT1").route as DMTServiceMoneyTransferFormActivityViewModel.Route.RemitterRegistration).status)
        assertEquals("KYC", (lookUp("9000022222", "DMT2").route as DMTServiceMoneyTransferFormActivityViewModel.Route.RemitterRegistration).status)
    }

    @Test
    fun `a KYC registration is finished with the OTP sent to the remitter`() {
        signIn()
        val mobile = "9000022222"
        val vm = RemitterRegistrationActivityViewModel(get(), get())
        fun submit(status: String, otp: String = "", ref: String? = null, ekyc: String? = null) =
            vm.apiCall(mobile, "111122223333", "Geeta", "Rani", "26.9", "75.8", "DMT2", otp, ref, pid, ekyc, status)

        submit("KYC")
        // The KYC step answers by asking for the OTP, and the OTP step below takes both reference
        // ids from kycFlowUiState.
        assertEquals(RemitterRegistrationActivityViewModel.Route.FingerprintAndSubmitClick("OTP"), vm.uiState.await { !it.loading }.route)
        vm.onRouted()
        val refs = vm.kycFlowUiState.value?.registerRemitterWithKYCData!!
        submit("OTP", "000000", refs.otpRefId, refs.eKycRefId)
        assertEquals("Invalid OTP", vm.uiState.await { !it.loading }.error)
        submit("OTP", lastOtp(mobile)["otp"].toString(), refs.otpRefId, refs.eKycRefId)
        assertEquals(RemitterRegistrationActivityViewModel.Route.FingerprintAndSubmitClick("Success"), vm.uiState.await { !it.loading }.route)
        assertEquals("Registered", row("remitters") { it["mobile"] == mobile }["status"])
        // The same DMT2 lookup that routed to KYC registration in the first test now routes to the
        // transfer.
        assertEquals(DMTServiceMoneyTransferFormActivityViewModel.Route.MoneyTransfer::class, lookUp(mobile, "DMT2").route!!::class)
    }

    @Test
    fun `a beneficiary's missing name and short IFSC are flagged, not sent`() {
        signIn()
        val add = AddBeneficiaryActivityViewModel(get(), get(), get(), preferenceHelper)
        // A four-character IFSC and an empty name are both flagged at once, and loading stays
        // false because the request is not sent.
        add.onSubmitClick("", "1", "", "BARB", "9000000002", "", EditText(app).apply { visibility = View.GONE }, remitter, null, "",
            "DMT1", "No", null, null)
        assertEquals(R.string.error_ifsc_code, add.uiState.value?.bankIFSCCodeErrorMessage)
        assertEquals(R.string.error_name, add.uiState.value?.nameErrorMessage)
        assertEquals(false, add.uiState.value?.loading)
    }

    @Test
    fun `a wrong T-PIN is refused, nothing is debited before the OTP, and a transfer lowers the remitter's limit`() {
        signIn()
        val vm = TransferActivityViewModel(get(), get(), get())
        val otpView = EditText(app).apply { visibility = View.GONE }
        fun transfer(tpin: String, otp: String, ref: String?) =
            vm.onTransferClick(remitter, "1000", "BENE-1", "26.9", "75.8", tpin, "IMPS", "DMT1", otp, otpView, ref)

        transfer("9999", "", null)
        assertEquals("Invalid T-PIN", vm.uiState.await { !it.loading }.error)
        // With the right T-PIN and the OTP field hidden, the first call only asks for the OTP. The
        // route carries an otpRefId but no encryptedId, and Utility keeps its seeded 10000.
        transfer("1234", "", null)
        val otpStep = vm.uiState.await { !it.loading }.route as TransferActivityViewModel.Route.Transfer
        assertNull(otpStep.encryptedId)
        vm.onRouted()
        assertEquals(10000.0, wallet("Utility"), 0.0)
        otpView.visibility = View.VISIBLE

        transfer("1234", lastOtp(remitter)["otp"].toString(), otpStep.otpRefId)
        assertEquals(TransferActivityViewModel.Route.Transfer::class, vm.uiState.await { !it.loading }.route!!::class)
        // The 1000 sent lowers the remitter's limit from 25000.00 to 24000.00.
        assertEquals("24000.00", lookUpLimit())
    }

    private fun lookUpLimit() = (lookUp(remitter, "DMT1").route as DMTServiceMoneyTransferFormActivityViewModel.Route.MoneyTransfer).remitter?.limit
}
