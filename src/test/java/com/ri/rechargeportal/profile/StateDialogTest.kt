/*
 * Checks that the state dialog's view model reads the list already cached by GetStatesUseCase,
 * without waiting, and that its search trims the query and ignores case, so " BENG " finds one
 * state.
 */
package com.ri.rechargeportal.profile

import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.domain.profile.usecase.GetStatesUseCase
import com.ri.rechargeportal.presentation.profile.dialog.StateDialogViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.component.get

/** Picking a state from the cached list. */
class StateDialogTest : PortalTest() {

    @Test
    fun theStateListIsTheCachedOneNarrowedByTheSearch() {
        runBlocking { get<GetStatesUseCase>().getStates() }
        val vm = StateDialogViewModel(get())
        assertEquals(listOf("Delhi", "Rajasthan", "Maharashtra", "West Bengal"), vm.states.value?.map { it.name })
        vm.onSearch(" BENG ")
        assertEquals(listOf("West Bengal"), vm.states.value?.map { it.name })
        // A query that matches no state leaves an empty list, not null.
        vm.onSearch("Goa")
        assertEquals(emptyList<Any>(), vm.states.value)
    }
}
