/*
 * Checks view models behind several dashboard screens against the test server: the contact details
 * cache, the KYC gate on the certificate, the user's referrals and cashback ranges, and which
 * reports the stored services and settings unlock. Most tests sign in, build a view model and poll
 * its uiState with waitFor until the awaited field is set.
 */
package com.ri.rechargeportal.dashboard

import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.b2cModule.presentation.cashback.viewmodel.CashBackReportActivityViewModel
import com.ri.rechargeportal.presentation.contact.ContactUsActivityViewModel
import com.ri.rechargeportal.presentation.profile.ProfileFragmentViewmodel
import com.ri.rechargeportal.presentation.refer.MyReferralsActivityViewModel
import com.ri.rechargeportal.presentation.refer.ReferAndEarnActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.ReportFragmentViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.ReportFragmentViewModel.Report
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.component.get

class DashboardScreensViewModelsTest : PortalTest() {

    @Test
    fun contactUsIsFetchedOnceAndKeptForADay() {
        signIn()
        val vm = ContactUsActivityViewModel(get(), get())
        waitFor { vm.uiState.value!!.contactUsData != null }
        val data = vm.uiState.value!!.contactUsData!!
        assertEquals("Verma Distributors", data.parent?.firmName)
        assertEquals("9822222222", data.pos?.mobileNo)
        assertEquals("care@sampleshop.example", data.email)

        // The server's contacts are gone, yet a new view model still shows them, so the details
        // come from the cache.
        server.table("contacts").clear()
        val cached = ContactUsActivityViewModel(get(), get())
        waitFor { cached.uiState.value!!.contactUsData != null }
        assertEquals("Mohan Verma", cached.uiState.value!!.contactUsData!!.parent?.name)

        preferenceHelper.clearContactUsCache()
        // Signing in as "9999" makes server calls fail, and with the cache cleared there is
        // nothing to fall back on.
        signIn("9999")
        val failed = ContactUsActivityViewModel(get(), get())
        waitFor { failed.uiState.value!!.error != null }
        assertNull(failed.uiState.value!!.contactUsData)
    }

    @Test
    fun certificateNeedsAVerifiedKyc() {
        signIn()
        val vm = ProfileFragmentViewmodel(get(), get())
        vm.getCertificate()
        // Without a verified KYC status the error is set synchronously, before any waiting.
        assertEquals("Complete your KYC to download the certificate", vm.uiState.value!!.error)

        preferenceHelper.storeKYCStatus("Verified")
        vm.getCertificate()
        waitFor { vm.uiState.value!!.url != null }
        // The URL is the base URL with its trailing slash trimmed, followed by the file path.
        assertEquals(System.getProperty("api.base.url")!!.trimEnd('/') + "/files/1001/certificate-1001.pdf", vm.uiState.value!!.url)
        vm.onLogoutClick()
        assertEquals(ProfileFragmentViewmodel.Route.Logout, vm.uiState.value!!.route)
        // Logging out sets the route and also clears the URL.
        assertNull(vm.uiState.value!!.url)
    }

    @Test
    fun referralsAndCashbackAreTheUsersOwn() {
        signIn()
        val refer = ReferAndEarnActivityViewModel(get())
        waitFor { refer.uiState.value!!.referAndEarn != null }
        assertEquals(2, refer.uiState.value!!.referAndEarn!!.totalReferrals)
        assertEquals("50.00", refer.uiState.value!!.referAndEarn!!.totalEarning)
        val referrals = MyReferralsActivityViewModel(get())
        waitFor { referrals.uiState.value!!.referrals != null }
        assertEquals(listOf("Kiran Rao", "Amit Singh"), referrals.uiState.value!!.referrals!!.map { it.name })

        val cashback = CashBackReportActivityViewModel(get())
        waitFor { !cashback.uiState.value!!.loading && cashback.uiState.value!!.items != null }
        cashback.getCashBackReport("2026-12-01", "2026-12-09")
        waitFor { cashback.uiState.value!!.items?.size == 1 }
        // Only one cashback row falls in the narrower range, and its total is 5.0.
        assertEquals(5.0, cashback.uiState.value!!.total, 0.0)
        cashback.getCashBackReport("2026-11-01", "2026-12-31")
        waitFor { cashback.uiState.value!!.items?.size == 2 }
        cashback.getCashBackReport("2026-12-31", "2026-12-01")
        // A reversed range is refused synchronously and leaves the two items from the previous
        // range in place.
        assertEquals("From date must not be after to date", cashback.uiState.value!!.error)
        assertEquals(2, cashback.uiState.value!!.items?.size)
    }

    @Test
    fun reportsFollowTheStoredServicesAndSettings() {
        // Without signing in or any stored fintech services, only these five reports are listed.
        assertEquals(listOf(Report.RECHARGE, Report.TODAY_SUMMARY, Report.ACCOUNT_LEDGER, Report.PAYMENT, Report.WALLET_EXCHANGE),
            ReportFragmentViewModel(get()).uiState.value!!.reports)
        preferenceHelper.saveFintechServicesList(listOf(mapOf("key" to "DMT2", "value" to "DMT"), mapOf("key" to "MATM", "value" to "mATM")))
        preferenceHelper.storeMoveToBankRef("Yes")
        // The stored DMT2 and MATM services, together with move-to-bank set to Yes, add these four
        // reports in this order after the five defaults.
        assertEquals(listOf(Report.PAYOUT, Report.DMT, Report.DMT_KYC, Report.MATM),
            ReportFragmentViewModel(get()).uiState.value!!.reports.drop(5))
    }
}
