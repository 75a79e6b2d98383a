package com.ri.rechargeportal.banking

import com.ri.rechargeportal.presentation.aeps.viewmodel.AEPSServiceActivationActivityViewModel
import com.ri.rechargeportal.presentation.pancard.viewmodel.PanCardActivationActivityViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.component.get

class ActivationTest : BankingTest() {

    @Test
    fun `an activation is requested once, then reported as under review`() {
        signIn()
        preferenceHelper.storeServiceListFetchTime()
        val first = PanCardActivationActivityViewModel(get(), preferenceHelper)
        first.activate()
        val done = first.uiState.await { !it.loading }
        assertEquals(PanCardActivationActivityViewModel.Route.DashboardActivity, done.route)
        assertNull(done.error)
        assertEquals("Processing", row("bankingServices") { it["service"] == "PANCARD" }["status"])
        assertTrue("the dashboard refetches its services", preferenceHelper.shouldFetchServicesList())

        val again = PanCardActivationActivityViewModel(get(), preferenceHelper)
        again.activate()
        assertEquals("PANCARD activation is already under review", again.uiState.await { !it.loading }.error)
    }

    @Test
    fun `AEPS activation is per service type`() {
        signIn()
        val missingType = AEPSServiceActivationActivityViewModel(get(), preferenceHelper)
        missingType.aepsServiceActivate(null)
        assertEquals("Service type is required", missingType.uiState.await { !it.loading }.error)

        val aeps2 = AEPSServiceActivationActivityViewModel(get(), preferenceHelper)
        aeps2.aepsServiceActivate("AEPS2")
        assertEquals(AEPSServiceActivationActivityViewModel.Route.DashboardActivity, aeps2.uiState.await { !it.loading }.route)
        assertEquals("AEPS2", row("bankingServices") { it["userId"] == "1001" }["service"])
    }
}
