/*
 * Calls the profile repositories and cache use cases directly inside runBlocking. It covers
 * profile details and their cache, banks and states, and a profile update whose file uploads are
 * checked against the server's users table. Each cache is read before and after a fetch to show
 * what the fetch stores.
 */
package com.ri.rechargeportal.data

import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.domain.profile.model.UpdateProfileDetails
import com.ri.rechargeportal.domain.profile.repository.ProfileDetailsRepository
import com.ri.rechargeportal.domain.profile.repository.StateRepository
import com.ri.rechargeportal.domain.profile.repository.UpdateProfileDetailsRepository
import com.ri.rechargeportal.domain.profile.usecase.GetBankUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedBanksUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedStatesUseCase
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.component.get

class ProfileRepositoriesTest : PortalTest() {

    @Test
    fun profileDetailsAreMappedAndCachedAndAFailedCallKeepsTheCache() = runBlocking {
        assertNull(get<GetCachedProfileDetailsUseCase>().getCachedProfileDetails())
        signIn()
        val profile = get<ProfileDetailsRepository>().getProfileDetails()
        assertEquals("Success", profile.status)
        assertEquals("Sharma Mobile Point", profile.user.firmName)
        assertEquals("302001", profile.user.pincode)
        // The fetched user is exactly what the cache returns afterwards.
        assertEquals(profile.user, get<GetCachedProfileDetailsUseCase>().getCachedProfileDetails())

        signIn("9999")
        // The failed call throws rather than returning an error status, and the cached profile of
        // user 1001 stays.
        assertTrue(runCatching { get<ProfileDetailsRepository>().getProfileDetails() }.isFailure)
        assertEquals("1001", get<GetCachedProfileDetailsUseCase>().getCachedProfileDetails()?.userId)
    }

    @Test
    fun banksAndStatesAreFetchedAndCached() = runBlocking {
        // An empty bank cache is an empty list, not null.
        assertEquals(emptyList<Any>(), get<GetCachedBanksUseCase>().getCachedBanks())
        val banks = get<GetBankUseCase>().getBanks().banks!!
        assertEquals("State Bank of India", banks.first().bankName)
        assertEquals(banks, get<GetCachedBanksUseCase>().getCachedBanks())

        val states = get<StateRepository>().getStates().states!!
        assertEquals(listOf("Delhi", "Rajasthan", "Maharashtra", "West Bengal"), states.map { it.name })
        assertEquals(states, get<GetCachedStatesUseCase>().getStates())
    }

    @Test
    fun profileUpdateSendsEveryFieldAndFileAndTheKycStatusReadsBack() = runBlocking {
        // The temp files are 321 and 45 bytes, and the stored file names end in the byte count, so
        // each upload can be told apart.
        val pan = File.createTempFile("pan", ".jpg").apply { writeBytes(ByteArray(321)) }
        val proof = File.createTempFile("proof", ".jpg").apply { writeBytes(ByteArray(45)) }
        val update = UpdateProfileDetails("1001", "Sharma Mobile Point", "Ravi Sharma", "ravi@sharma.example", "9876543210",
            "Jaipur", "2", "12 Market Road", "302001", "1990-04-12", "ABCDE1234F", "123412341234", "", pan.path, null,
            null, null, null, "7 Lake View", "Udaipur", "2", "313001", "Ravi", "K", "Sharma", null, "9876543210",
            "26.9", "75.8", "001122334455", "SBIN0001234", proof.path)
        assertEquals("Success", get<UpdateProfileDetailsRepository>().updateProfileDetails(update).status)

        val user = server.table("users").single { it["userId"] == "1001" }
        // Seven of the sent values, read back under the server's short field names.
        assertEquals(listOf("ABCDE1234F", "123412341234", "7 Lake View", "313001", "K", "001122334455", "SBIN0001234"),
            listOf("panno", "ano", "hadrs", "hpc", "mname", "bacno", "bifsc").map { user[it] })
        // An uploaded file's URL is the base URL, then the user's folder, then the field name and
        // the byte count.
        assertEquals(System.getProperty("api.base.url") + "files/1001/filePanImage-321", user["panImage"])
        assertEquals(System.getProperty("api.base.url") + "files/1001/fileBankProof-45", user["bankProof"])
        // The GST image path was null, so no value is stored for it.
        assertNull(user["gstImage"])

        signIn()
        val profile = get<ProfileDetailsRepository>().getProfileDetails().user
        // After the update, the KYC status reads Processing and the sent panNo comes back.
        assertEquals("Processing", profile.kycStatus)
        assertEquals("ABCDE1234F", profile.panNo)
    }
}
