/*
 * Checks the fund-request form and its history. Admin banks are fetched through the use case and
 * shown by the form's view model, form errors are set locally, a valid request is stored as
 * Pending, and a reference number can be used only once. History shows ten requests per page,
 * newest first, and the next page completes the list.
 */
package com.ri.rechargeportal.wallet

import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.fundRequest.usecase.GetAdminBanksUseCase
import com.ri.rechargeportal.presentation.fundRequest.FundRequestActivityViewModel
import com.ri.rechargeportal.presentation.fundRequest.FundRequestHistoryActivityViewModel
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.component.get

class FundRequestTest : PortalTest() {
    /**
     * Writes a three-byte temporary .jpg file and returns its path for the slip upload.
     */
    private fun slip() = File.createTempFile("slip", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path

    @Test
    fun adminBanksAreMappedForTheFormAndTheDashboard() = runBlocking {
        signIn()
        val banks = get<GetAdminBanksUseCase>().getAdminBanks().banks!!
        assertEquals(listOf("30211234567", "50200012345678"), banks.map { it.accountNumber })
        assertEquals("SBIN0001234", banks[0].ifscCode)
        // The view model loads the banks on construction and must hold the same list the use case
        // returns.
        val vm = FundRequestActivityViewModel(get(), get())
        waitFor { vm.adminBanksUiState.value?.bankList != null }
        assertEquals(banks, vm.adminBanksUiState.value?.bankList)
    }

    @Test
    fun emptyFieldsAreRejectedAndARequestIsRecordedOncePerReference() {
        signIn()
        val vm = FundRequestActivityViewModel(get(), get())
        // Empty mode, bank and slip path give their three errors, and no request is stored.
        vm.onSubmitClick("", "Main", "0", "", "", "", "", "null")
        val errors = vm.adminBanksUiState.value!!
        assertEquals(R.string.please_select_payment_mode, errors.paymentModeErrorMessage)
        assertEquals(R.string.please_select_bank, errors.bankErrorMessage)
        assertEquals(R.string.please_upload_payment_slip, errors.receiptPhotoErrorMessage)
        assertTrue(server.table("fundRequests").isEmpty())

        // A complete request is sent and recorded as Pending.
        vm.onSubmitClick("IMPS", "Main", "2500", "HDFC Bank", "UTR123", "morning deposit", slip(), "2")
        waitFor { vm.uiState.value?.message != null }
        assertEquals("Fund request of ₹2500.00 sent for approval", vm.uiState.value?.message)
        assertEquals("Pending", server.table("fundRequests").single()["st"])

        // Clears the earlier errors before the second submit.
        vm.onAllErrorStateChange()
        // Reusing UTR123 is refused even with a different amount.
        vm.onSubmitClick("IMPS", "Main", "100", "HDFC Bank", "UTR123", "again", slip(), "2")
        waitFor { vm.uiState.value?.error != null }
        assertEquals("Reference UTR123 was already used", vm.uiState.value?.error)
    }

    @Test
    fun historyPagesThroughTheRecordedRequests() {
        signIn()
        repeat(12) {
            // Twelve pending requests, R0 to R11, with amounts from 100.00 to 1200.00.
            server.table("fundRequests") += mutableMapOf("uid" to "1001", "ref" to "R$it", "amt" to "${it + 1}00.00", "st" to "Pending")
        }
        val vm = FundRequestHistoryActivityViewModel(get())
        waitFor { vm.uiState.value?.requests != null }
        // The first page holds ten requests, newest first.
        assertEquals(10, vm.uiState.value?.requests?.size)
        assertEquals("R11", vm.uiState.value?.requests?.first()?.refNumber)
        // The next page brings the last two and marks the list as ended.
        vm.loadNextPage()
        waitFor { vm.uiState.value?.requests?.size == 12 }
        assertTrue(vm.uiState.value!!.lastPage)
    }
}
