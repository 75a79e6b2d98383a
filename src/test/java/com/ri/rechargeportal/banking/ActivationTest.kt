/*
 * Checks the PAN and AEPS activation view models against the server's serviceAccess table, which
 * each test clears and seeds with one row for user 1001. A successful activation routes to the
 * dashboard and turns the row's status to "Processing"; a repeated request, a missing service type
 * or a row without access ends in an error instead.
 */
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
        server.table("serviceAccess").apply { clear() }.add(mutableMapOf("userId" to "1001", "service" to "pan", "access" to "Yes", "status" to "Pending"))
        // Records a fresh service-list fetch time, so the shouldFetchServicesList check later
        // shows that the activation reset it.
        preferenceHelper.storeServiceListFetchTime()
        val first = PanCardActivationActivityViewModel(get(), preferenceHelper)
        first.activate()
        val done = first.uiState.await { !it.loading }
        assertEquals(PanCardActivationActivityViewModel.Route.DashboardActivity, done.route)
        assertNull(done.error)
        assertEquals("Processing", row("serviceAccess") { it["service"] == "pan" }["status"])
        assertTrue("the dashboard refetches its services", preferenceHelper.shouldFetchServicesList())

        // The row is now "Processing", so a new view model's request is refused as already under
        // review.
        val again = PanCardActivationActivityViewModel(get(), preferenceHelper)
        again.activate()
        assertEquals("PAN activation is already under review", again.uiState.await { !it.loading }.error)
    }

    @Test
    fun `AEPS activation is per service type, and not for a user without access`() {
        signIn()
        // The only row is for aeps1 with access "No"; AEPS2 has no row, yet after its activation a
        // Processing row exists for aeps2.
        server.table("serviceAccess").apply { clear() }.add(mutableMapOf("userId" to "1001", "service" to "aeps1", "access" to "No", "status" to "Pending"))
        val missingType = AEPSServiceActivationActivityViewModel(get(), preferenceHelper)
        // A null service type is refused with its own message.
        missingType.aepsServiceActivate(null)
        assertEquals("Service type is required", missingType.uiState.await { !it.loading }.error)

        val aeps2 = AEPSServiceActivationActivityViewModel(get(), preferenceHelper)
        aeps2.aepsServiceActivate("AEPS2")
        assertEquals(AEPSServiceActivationActivityViewModel.Route.DashboardActivity, aeps2.uiState.await { !it.loading }.route)
        assertEquals("Processing", row("serviceAccess") { it["service"] == "aeps2" }["status"])

        val noAccess = AEPSServiceActivationActivityViewModel(get(), preferenceHelper)
        // AEPS1 matches the seeded aeps1 row, whose access is "No".
        noAccess.aepsServiceActivate("AEPS1")
        assertEquals("You do not have access to AEPS1", noAccess.uiState.await { !it.loading }.error)
    }
}
