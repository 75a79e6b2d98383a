/*
 * Drives the wallet view models against the test server: adding bank accounts and paying out to
 * one, moving money to another user, and exchanging between balances. Each test signs in first,
 * then calls view-model methods and polls with waitFor until the asynchronously updated uiState
 * shows a route, error, message or list. It then checks that state together with the server's
 * tables and wallet balances. The main and aeps getters read wallet 1001 afresh on every access,
 * so they reflect whatever the calls before them changed.
 */
package com.ri.rechargeportal.wallet

import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.R
import com.ri.rechargeportal.presentation.moveToBank.viewmodel.AddBankAccountActivityViewModel
import com.ri.rechargeportal.presentation.moveToBank.viewmodel.MoveToBankActivityViewModel
import com.ri.rechargeportal.presentation.movetouser.MoveToUserActivityViewModel
import com.ri.rechargeportal.presentation.movetowallet.MoveToWalletActivityViewModel
import com.ri.rechargeportal.stub.balance
import com.ri.rechargeportal.stub.wallet
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.component.get

class MoveMoneyTest : PortalTest() {
    /**
     * Each call writes a new one-byte temp file with a .jpg suffix and returns its path, which
     * fills the photo arguments of onSubmitClick.
     */
    private fun image() = File.createTempFile("img", ".jpg").apply { writeBytes(byteArrayOf(7)) }.path
    /**
     * A getter rather than a stored value, so every read sees the server's current Main balance.
     */
    private val main get() = server.wallet("1001")!!.balance("Main")
    private val aeps get() = server.wallet("1001")!!.balance("AEPS")

    /**
     * Submits a well-formed account: the account and confirm numbers are the same and the IFSC is
     * full length. Both images are given.
     */
    private fun addAccount(vm: AddBankAccountActivityViewModel, owner: String, name: String, accountNumber: String) {
        vm.onSubmitClick(owner, name, "HDFC Bank", "2", accountNumber, accountNumber, "HDFC0000456", "Saving",
            "ABCDE1234F", "1234", image(), image())
        // Either outcome ends the wait, so a rejected submission does not hang the test; the
        // balance check later in the caller then fails instead.
        waitFor { vm.uiState.value?.route != null || vm.uiState.value?.error != null }
        // Acknowledges the route, so the next submission's wait does not stop on the route left by
        // this one.
        vm.onRouted()
    }

    @Test
    fun bankAccountsAreCheckedChargedAndOnlyAVerifiedOneReceivesAPayout() {
        signIn()
        preferenceHelper.storeShowAEPSBal("Yes")
        val add = AddBankAccountActivityViewModel(get(), get())
        add.getAllBanks()
        waitFor { add.payoutAllBanksUiState.value?.allBanks != null }
        // Deliberately invalid: the confirm number differs, the IFSC is shorter than the one
        // addAccount uses, and the passbook image is null. The assertions below expect an error on
        // each of those fields and no row written.
        add.onSubmitClick("Self", "Ravi Sharma", "HDFC Bank", "2", "123456789012", "123456789000", "HDFC456", "Saving",
            "ABCDE1234F", "12", null, image())
        assertEquals(R.string.account_numbers_do_not_match, add.uiState.value?.confirmAccountNumberErrorMessage)
        assertEquals(R.string.please_enter_valid_ifsc, add.uiState.value?.ifscErrorMessage)
        assertEquals(R.string.please_upload_passbook, add.uiState.value?.passbookErrorMessage)
        assertTrue(server.table("userBanks").isEmpty())

        // Clears the field errors left by the rejected submission before the valid ones.
        add.allErrorTextChange()
        addAccount(add, "Self", "Ravi Sharma", "123456789012")
        addAccount(add, "Other", "Sunil Verma", "998877665544")
        // Two accepted accounts leave Main 10 below its 5000, which matches 5.00 per account as
        // read back below.
        assertEquals(5000.0 - 10.0, main, 0.001)

        val vm = MoveToBankActivityViewModel(get(), get(), get(), get())
        vm.getBankAccounts()
        waitFor { vm.uiState.value?.accounts?.size == 2 }
        assertEquals("5.00", vm.uiState.value?.accountCharge)
        // Destructuring relies on the accounts list order, with the Self account first and the
        // Other account second.
        val (own, other) = vm.uiState.value!!.accounts!!
        assertEquals(listOf("Verified", "Pending"), listOf(own.status, other.status))
        // Picking the Pending account leaves nothing selected; only the Verified one can be
        // chosen.
        vm.onAccountSelected(other)
        assertEquals(null, vm.uiState.value?.selected)

        vm.onAccountSelected(own)
        vm.onTransferClick("1000", "1234")
        waitFor { vm.uiState.value?.message != null }
        // A payout of 1000 takes 1010 from AEPS, that is 2500 − 1010 = 1490 remaining.
        assertEquals(2500.0 - 1010.0, aeps, 0.001)

        vm.deleteBankAccount(other)
        waitFor { vm.uiState.value?.accounts?.size == 1 }
    }

    @Test
    fun moveToUserRefusesAShortBalanceAndAnUnverifiedOtp() {
        signIn()
        server.table("users") += mutableMapOf("userId" to "1002", "pn" to "Anil Gupta", "firm" to "Gupta Telecom",
            "city" to "Kolkata", "email" to "anil@gupta.example", "mobile" to "9000011111")
        val vm = MoveToUserActivityViewModel(get(), get(), get())
        // 6000 from Main must be refused with the balance error.
        vm.sendOTPClick("9000011111", "6000", "Main")
        waitFor { vm.uiState.value?.error != null }
        assertEquals("Insufficient Main balance", vm.uiState.value?.error)

        vm.sendOTPClick("9000011111", "700", "Utility")
        waitFor { vm.uiState.value?.route != null }
        assertEquals(MoveToUserActivityViewModel.Route.SendOTPClick, vm.uiState.value?.route)
        vm.onRouted()
        // single() fails unless exactly one OTP row exists, which proves the 700 Utility request
        // sent one.
        val otp = server.table("otps").single()["otp"] as String

        // The test expects even the OTP read back from the server to be answered with Invalid OTP.
        vm.transferUserFund("9000011111", "700", otp, "Utility")
        waitFor { vm.uiState.value?.error != null }
        assertEquals("Invalid OTP", vm.uiState.value?.error)
    }

    @Test
    fun moveToWalletNeedsATypeAndEnoughOfTheSourceBalance() {
        signIn()
        val vm = MoveToWalletActivityViewModel(get(), get())
        // The constructor starts loading the exchange settings on its own, so the test only waits
        // for them.
        waitFor { vm.exchangeSettingsData.value != null }
        assertEquals(4, vm.uiState.value?.exchangeTypes?.size)
        assertEquals("Percentage", vm.exchangeSettingsData.value?.charges?.aepsRecharge?.type)

        // The missing type is rejected synchronously; no wait is needed before the assertion.
        vm.onExchangeClick("1000", "1234", null)
        assertEquals(R.string.please_select_exchange_type, vm.uiState.value?.typeErrorMessage)
        // 3000 from the AEPS_Recharge source must fail on the AEPS balance.
        vm.onExchangeClick("3000", "1234", "AEPS_Recharge")
        waitFor { vm.uiState.value?.error != null }
        assertEquals("Insufficient AEPS balance", vm.uiState.value?.error)
    }
}
