/*
 * Walks the retailer KYC steps (company, bank, PAN, Aadhaar) through their view models, which
 * share one cached profile, and checks the server's users row only after the last step. The
 * company, bank and PAN steps write to the cache and set their route at once, so their checks need
 * no wait. The Aadhaar submit sends the whole profile and has to be awaited. Each image is a temp
 * file of a chosen size, and that byte count appears in the stored file URL. The second test fills
 * the cache, then switches to an unknown user so that only the final update is refused.
 */
package com.ri.rechargeportal.profile

import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.profile.model.BankItem
import com.ri.rechargeportal.domain.profile.model.StateItem
import com.ri.rechargeportal.domain.profile.usecase.GetCachedProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetStatesUseCase
import com.ri.rechargeportal.presentation.profile.adhaardetails.AdharCardDetailsActivityViewModel
import com.ri.rechargeportal.presentation.profile.adhaardetails.AdharCardDetailsActivityViewModel.AdharDetailsRoute
import com.ri.rechargeportal.presentation.profile.bankdetails.BankDetailsActivityViewModel
import com.ri.rechargeportal.presentation.profile.compnaydetails.CompanyDetailsActivityViewModel
import com.ri.rechargeportal.presentation.profile.compnaydetails.CompanyDetailsActivityViewModel.CompanyDetailsRoute
import com.ri.rechargeportal.presentation.profile.pandetails.PanCardDetailsActivityViewModel
import com.ri.rechargeportal.presentation.profile.pandetails.PanCardDetailsActivityViewModel.PanCardDetailsRoute
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.component.get

/** The KYC steps after the personal one, through the shared cached profile to the server's update. */
class KYCStepsTest : PortalTest() {
    /**
     * The cache is read again on each use, so this shows what the last step wrote into it.
     */
    private val cached get() = get<GetCachedProfileDetailsUseCase>().getCachedProfileDetails()

    /**
     * The size is what tells the images apart in the server's file names, as in filePanImage-321
     * for the 321-byte PAN image.
     */
    private fun image(name: String, size: Int) = File.createTempFile(name, ".jpg").apply { writeBytes(ByteArray(size)) }

    private fun adharStep() = AdharCardDetailsActivityViewModel(get(), get(), get(), get(), get(), get(), get())

    @Test
    fun eachStepChecksItsFieldsAndTheLastStepSendsTheWholeProfile() {
        signIn()
        val company = CompanyDetailsActivityViewModel(get(), get(), get(), get(), get())
        // The cached profile appears only after this view model has loaded, so waiting keeps the
        // checks from running on an empty cache.
        waitFor { cached != null }
        // Blanks, a five-digit PIN and no shop image give six errors and no route.
        company.onCompanyDetailsNextClick("", "", "", "", "30200", "", null, "0", "0")
        with(company.companyDetailsUiState.value!!) {
            assertEquals(listOf(R.string.please_enter_shop_name, R.string.please_enter_shop_address, R.string.please_enter_city,
                R.string.please_select_state, R.string.please_enter_valid_pin, R.string.please_select_shop_image),
                listOf(shopNameError, shopAddressError, cityError, stateError, pinCodeError, shopImageError))
            assertNull(route)
        }
        company.onShopImageSelected(image("shop", 12))
        // Picking a state also passes the current field values along with the item.
        company.onSelectCompanyState(StateItem("3", "Maharashtra"), "Sharma Mobile Point", "4 Link Road", "Pune", "411001", "")
        company.onCompanyDetailsNextClick("Sharma Mobile Point", "4 Link Road", "Pune", "Maharashtra", "411001", "", "3", "18.5", "73.8")
        assertEquals(CompanyDetailsRoute.Next, company.companyDetailsUiState.value?.route)
        // After Next, the cache holds the address, state id "3" and the latitude string.
        assertEquals(listOf("4 Link Road", "3", "18.5"), cached!!.run { listOf(address, stateId, latitude) })

        val bank = BankDetailsActivityViewModel(get(), get(), get(), get(), get())
        bank.onSelectBank(BankItem("1", "State Bank of India"), "Ravi Sharma", "001122334455", "MI Road", "SBIN0001234")
        bank.onPassbookImageSelected(image("proof", 45))
        bank.onBankDetailsNextClick("Ravi Sharma", "001122334455", "MI Road", "State Bank of India", "SBIN0001234", "1")
        assertEquals("001122334455", cached?.bankAccountNo)

        val pan = PanCardDetailsActivityViewModel(get(), get(), get())
        // An empty first name alone blocks the PAN step, even with a PAN and a middle name given.
        pan.onPanCardDetailsNextClick("", "K", "", "ABCDE1234F")
        assertEquals(R.string.please_enter_first_name, pan.panCardDetailsUiState.value?.firstNameError)
        assertNull(pan.panCardDetailsUiState.value?.route)
        pan.onPanImageSelected(image("pan", 321))
        pan.onPanCardDetailsNextClick("Ravi", "K", "Sharma", "ABCDE1234F")
        assertEquals(PanCardDetailsRoute.Next, pan.panCardDetailsUiState.value?.route)

        val adhar = adharStep()
        // An eight-digit Aadhaar number and blanks give five errors, two of them for the missing
        // images.
        adhar.onAdharDetailsSubmitClick("12341234", "", "", "", "")
        with(adhar.adharDetailsUiState.value!!) {
            assertEquals(listOf(R.string.Please_enter_adhar_valid_number, R.string.please_enter_address, R.string.please_select_state,
                R.string.Please_select_adhar_front_image, R.string.Please_select_adhar_back_image),
                listOf(adharNumberError, addressError, stateError, adharFrontImageError, adharBackImageError))
        }
        adhar.onAdharFrontImageSelected(image("front", 7))
        adhar.onAdharBackImageSelected(image("back", 8))
        adhar.onSelectAdharState(StateItem("2", "Rajasthan"), "123412341234", "7 Lake View", "Udaipur", "313001")
        adhar.onAdharDetailsSubmitClick("123412341234", "7 Lake View", "Udaipur", "Rajasthan", "313001")
        // Unlike the earlier steps, this submit goes to the server, so the route has to be waited
        // for.
        waitFor { adhar.adharDetailsUiState.value?.route == AdharDetailsRoute.Submit }

        val user = server.table("users").single { it["userId"] == "1001" }
        // The row holds values from every step: the company address and state 3, the Aadhaar
        // address and state 2, the PAN and middle name, the account number and the latitude.
        assertEquals(listOf("4 Link Road", "3", "123412341234", "7 Lake View", "2", "ABCDE1234F", "K", "001122334455", "18.5"),
            listOf("adrs", "state", "ano", "hadrs", "hstate", "panno", "mname", "bacno", "slt").map { user[it] })
        assertEquals(listOf("filePanImage-321", "fileAdhaarImageFront-7", "fileShopImage-12", "fileBankProof-45").map {
            System.getProperty("api.base.url") + "files/1001/" + it }, listOf("panImage", "adhaarImageFront", "shopImage", "bankProof").map { user[it] })
        // A fresh profile fetch reports the KYC status as Processing once everything was sent.
        assertEquals("Processing", runBlocking { get<GetProfileDetailsUseCase>().getProfileDetails() }.user.kycStatus)
    }

    @Test
    fun theLastStepReportsTheServersRefusal() {
        signIn()
        // This loads the states and the profile into the cache, so the Aadhaar step has data
        // without going through the earlier steps.
        runBlocking { get<GetStatesUseCase>().getStates(); get<GetProfileDetailsUseCase>().getProfileDetails() }
        val adhar = adharStep()
        adhar.onAdharFrontImageSelected(image("front", 7))
        adhar.onAdharBackImageSelected(image("back", 8))
        // Switching to an unknown user after the cache is filled makes only the final server call
        // fail.
        signIn("9999")
        adhar.onAdharDetailsSubmitClick("123412341234", "7 Lake View", "Udaipur", "Rajasthan", "313001")
        waitFor { adhar.uiState.value?.loading == false && adhar.uiState.value?.error != null }
        assertEquals("User not found", adhar.uiState.value?.error)
        // No route is set when the update fails.
        assertNull(adhar.adharDetailsUiState.value?.route)
    }
}
