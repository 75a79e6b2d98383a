/*
 * Checks the main dashboard view models: the services list and the per-service settings it stores
 * in preferences, balances, today's quick summary, the start-up image, news and banners. Several
 * results are cached in PreferenceHelper. To show that the stored value is used, tests clear or
 * change the server's tables after a first fetch and then build a second view model. Signing in as
 * "9999" makes the server answer "User not found", and the failure cases rely on this.
 */
package com.ri.rechargeportal.dashboard

import com.ri.rechargeportal.stub.account
import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.domain.dashboard.repository.DashboardRepository
import com.ri.rechargeportal.presentation.dashboard.BannerImagesViewModel
import com.ri.rechargeportal.presentation.dashboard.DashBoardAllServicesViewModel
import com.ri.rechargeportal.presentation.dashboard.MyBalanceViewModel
import com.ri.rechargeportal.presentation.dashboard.NewsViewModel
import com.ri.rechargeportal.presentation.dashboard.StartUpImageViewModel
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.component.get

class DashboardViewModelsTest : PortalTest() {

    /**
     * Each call builds a new view model, which starts loading as soon as it is constructed.
     */
    private fun services() = DashBoardAllServicesViewModel(get(), get(), get(), get())

    @Test
    fun servicesAreFetchedWithSettingsStoredAndThenReadFromTheStore() {
        signIn()
        preferenceHelper.storeUserType("Retailer")
        val vm = services()
        waitFor { vm.paymentServicesUiState.value != null }
        assertEquals(listOf("Mobile", "DTH", "Postpaid", "Electricity", "Gas", "GiftCard", "GOOGLE_PLAY"),
            vm.rechargeAndBillServicesUiState.value!!.rechargeServices.map { it["key"] })
        assertEquals(listOf("AEPS1", "AEPS2", "DMT1", "DMT2", "MATM", "CASH_DEPOSIT1"), vm.fintechServicesUiState.value!!.fintechServices!!.map { it["key"] })
        // Settings: move to users, move to bank, khatabook and AEPS balance on; a retailer has no users.
        assertEquals(listOf("Fund Request", "Fund Req. History", "Move To Users", "Move To Wallet", "Move To Bank", "Khatabook"),
            vm.paymentServicesUiState.value!!.getPaymentServiceItems.map { it.serviceTitle })
        // Each service's details from the fetch are stored in preferences and can be read without
        // a view model.
        assertEquals("Verified", preferenceHelper.getAEPS1ServiceDetails()?.status)
        assertEquals("Yes", preferenceHelper.getMATMServiceDetails()?.access)
        assertEquals("FullForm", preferenceHelper.getPancardServiceDetails()?.panType)
        assertEquals(199.0, preferenceHelper.getCashDepositServiceDetails()?.charge)
        // A successful fetch marks the stored list as fresh, and the second view model below
        // relies on this when the services table is empty.
        assertFalse(preferenceHelper.shouldFetchServicesList())

        // Within two hours the stored lists are shown, whatever the server now has.
        server.table("services").clear()
        val again = services()
        waitFor { again.fintechServicesUiState.value != null }
        assertEquals(6, again.fintechServicesUiState.value!!.fintechServices!!.size)

        // Signing out drops every service's stored details, so the next user starts without them.
        preferenceHelper.clearSomePreference()
        assertNull(preferenceHelper.getMATMServiceDetails())
    }

    @Test
    fun aFailedServicesFetchReportsTheErrorAndStoresNothing() = runBlocking {
        signIn("9999")
        val vm = services()
        waitFor { vm.uiState.value?.error != null }
        // The server's error text reaches uiState, and the recharge list is empty rather than
        // null.
        assertEquals("User not found", vm.uiState.value!!.error)
        assertEquals(emptyList<Any>(), vm.rechargeAndBillServicesUiState.value!!.rechargeServices)
        // Nothing is marked fresh and no settings time is stored. The repository also reports
        // Error directly, and the last settings time stays at zero.
        assertTrue(preferenceHelper.shouldFetchServicesList())
        assertEquals("Error", get<DashboardRepository>().getDefaultSettings().status)
        assertEquals(0L, preferenceHelper.getLastDefaultSettingsTime())
    }

    @Test
    fun balancesFollowTheStoredSettingsAndTheOutstandingAmount() {
        signIn()
        val vm = MyBalanceViewModel(get(), get(), get(), get())
        waitFor { vm.balanceItems.value != null }
        // Three balances are shown by default, and the third amount also appears on its own as
        // aepsBal.
        assertEquals(listOf("5000.00", "1000.00", "2500.00"), vm.balanceItems.value!!.map { it.amount })
        assertEquals("2500.00", vm.uiState.value!!.aepsBal)
        // The balance fetch also stores the user's referral code.
        assertEquals("RAVI1001", preferenceHelper.storedReferralCodeValue)

        // Setting an outstanding amount adds an Outstanding entry at the end, and showUtilityBal
        // set to No drops the utility balance.
        server.account("1001")["Outstanding"] = "300.00"
        preferenceHelper.storeShowUtilityBal("No")
        vm.getMyBalance()
        waitFor { vm.balanceItems.value!!.last().label == "Outstanding" }
        assertEquals(listOf("Main Balance", "AEPS Balance", "Outstanding"), vm.balanceItems.value!!.map { it.label })
    }

    @Test
    fun quickSummarySumsTodaysRowsAndIsKeptForAQuarterHour() {
        signIn()
        val today = LocalDate.now().toString()
        // Of the three rows, only this one counts: it is Success and dated today. The time written
        // after the date does not stop the match.
        server.table("transactions") += mutableMapOf("userId" to "1001", "status" to "Success", "date" to "$today 10:15",
            "amount" to "199", "margin" to "3.5")
        // Failed rows and rows from other days are left out, so the sale is 199.00 rather than 249
        // or 269.
        server.table("transactions") += mutableMapOf("userId" to "1001", "status" to "Failed", "date" to today, "amount" to "50")
        server.table("transactions") += mutableMapOf("userId" to "1001", "status" to "Success", "date" to "2020-01-01", "amount" to "70")
        val vm = MyBalanceViewModel(get(), get(), get(), get())
        waitFor { vm.quickSummaryUiState.value?.todayQuickSummaryData != null }
        assertEquals("199.00", vm.quickSummaryUiState.value!!.todayQuickSummaryData!!.todaySale)
        // Earnings come from the margin field and are formatted to two decimals, so 3.5 reads
        // 3.50.
        assertEquals("3.50", vm.quickSummaryUiState.value!!.todayQuickSummaryData!!.todayEarning)

        // A new screen within the quarter hour shows the stored summary at once, without a call.
        server.table("transactions").clear()
        val again = MyBalanceViewModel(get(), get(), get(), get())
        // The value is read right after construction with no waitFor, so the stored summary must
        // be set synchronously.
        assertEquals("199.00", again.quickSummaryUiState.value!!.todayQuickSummaryData!!.todaySale)
    }

    @Test
    fun startUpImageIsWithheldOnlyForTheDismissedCode() {
        signIn()
        val first = StartUpImageViewModel(get(), get())
        waitFor { first.startUpImageUiState.value != null }
        assertEquals(System.getProperty("api.base.url") + "popup/diwali.png", first.startUpImageUiState.value!!.imageURL)

        preferenceHelper.setDialogShownPreference(true)
        preferenceHelper.storeStartUpImageCODE("DIWALI1")
        val dismissed = StartUpImageViewModel(get(), get())
        waitFor { dismissed.startUpImageUiState.value != null }
        // With the dialog marked as shown and DIWALI1 stored as the dismissed code, no image URL
        // is given.
        assertNull(dismissed.startUpImageUiState.value!!.imageURL)

        server.table("startupImages") += mutableMapOf("url" to "/popup/new.png", "code" to "NEW2")
        val next = StartUpImageViewModel(get(), get())
        waitFor { next.startUpImageUiState.value != null }
        // The newly added image with a different code is shown despite the dialog flag. Its
        // leading slash does not double up after the base URL.
        assertEquals("NEW2", next.startUpImageUiState.value!!.imageCODE)
        assertEquals(System.getProperty("api.base.url") + "popup/new.png", next.startUpImageUiState.value!!.imageURL)
    }

    @Test
    fun newsIsStoredAndBannersAreTheActiveOnes() {
        signIn()
        preferenceHelper.storeNewsText("old news")
        val news = NewsViewModel(get(), get())
        // Stored news shows at once, and the fetch then replaces it with the server's text and
        // stores that text.
        assertEquals("old news", news.newsUiState.value!!.news)
        waitFor { news.newsUiState.value!!.news != "old news" }
        assertEquals(server.table("news").single()["text"], preferenceHelper.storedNewsText)

        val banners = BannerImagesViewModel(get())
        waitFor { banners.uiState.value!!.status != null }
        // Only these two banners are expected, each path appended to the base URL.
        assertEquals(listOf("banners/festive.png", "banners/aeps.png").map { System.getProperty("api.base.url") + it },
            banners.uiState.value!!.bannerImages)

        signIn("9999")
        val failed = NewsViewModel(get(), get())
        waitFor { failed.uiState.value!!.error != null }
        // A failed news fetch sets the error but keeps the text stored by the earlier fetch.
        assertEquals(server.table("news").single()["text"], failed.newsUiState.value!!.news)
    }
}
