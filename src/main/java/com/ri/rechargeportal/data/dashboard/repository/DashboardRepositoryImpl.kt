/*
 * Loads the dashboard's data from DashboardApiService on the IO dispatcher, sending the stored
 * user id, and turns replies into domain models through DashboardMapper. Two calls also write to
 * PreferenceHelper: getAllServices saves the service lists and per-service details, and
 * getDefaultSettings saves each setting with a timestamp. getCachedServices reads those saved
 * lists back without a network call and returns empty lists when nothing is stored.
 */
package com.ri.rechargeportal.data.dashboard.repository

import com.ri.rechargeportal.data.dashboard.mapper.DashboardMapper
import com.ri.rechargeportal.data.services.dashboard.DashboardApiService
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.dashboard.model.AllServices
import com.ri.rechargeportal.domain.dashboard.model.StatusMessage
import com.ri.rechargeportal.domain.dashboard.repository.DashboardRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DashboardRepositoryImpl(
    private val apiService: DashboardApiService,
    private val mapper: DashboardMapper,
    private val preferenceHelper: PreferenceHelper
) : DashboardRepository {

    // A missing stored user id is sent as an empty string; the server answers with an error.
    private val userId get() = preferenceHelper.getStoredUserId().orEmpty()

    override suspend fun getMyBalance() = withContext(Dispatchers.IO) { mapper.map(apiService.getMyBalance(userId)) }

    override suspend fun getTodayQuickSummary() =
        withContext(Dispatchers.IO) { mapper.map(apiService.getTodayQuickSummary(userId)) }

    override suspend fun getBannerImages() = withContext(Dispatchers.IO) { mapper.map(apiService.getBannerImages(userId)) }

    override suspend fun getNews() = withContext(Dispatchers.IO) { mapper.map(apiService.getNews(userId)) }

    override suspend fun getStartUpImage() = withContext(Dispatchers.IO) { mapper.map(apiService.getStartUpImage(userId)) }

    /**
     * Only a "Success" reply replaces the stored lists and details and restarts the two-hour
     * window of PreferenceHelper.shouldFetchServicesList.
     */
    override suspend fun getAllServices(): AllServices = withContext(Dispatchers.IO) {
        // The raw reply is kept because the mapped AllServices lacks the per-service details saved
        // below.
        val response = apiService.getAllServices(userId)
        val services = mapper.map(response)
        val data = response.data
        // services.status is the reply's status copied by the mapper; a Success reply with no data
        // block saves nothing.
        if (services.status == "Success" && data != null) {
            // The lists saved are the mapped ones, so a list absent from the reply is stored as
            // empty, replacing the previous one.
            preferenceHelper.saveRechargeAndBillPaymentServicesList(services.rechargeServices)
            preferenceHelper.saveFintechServicesList(services.fintechServices)
            preferenceHelper.saveOtherServicesList(services.otherServices)
            preferenceHelper.savePancardServiceDetails(data.panCard)
            preferenceHelper.saveAEPS1ServiceDetails(data.aeps1)
            preferenceHelper.saveAEPS2ServiceDetails(data.aeps2)
            preferenceHelper.saveCashDepositServiceDetails(data.cashDeposit)
            preferenceHelper.saveDMT1ServiceDetails(data.dmt1)
            preferenceHelper.saveDMT2ServiceDetails(data.dmt2)
            preferenceHelper.saveMATMServiceDetails(data.matm)
            // Recorded last, after every save has run.
            preferenceHelper.storeServiceListFetchTime()
        }
        services
    }

    /**
     * Not suspending and makes no network call: status is always Success with an empty message,
     * and each list falls back to empty when nothing is stored.
     */
    override fun getCachedServices() = AllServices(
        "Success", "", preferenceHelper.loadRechargeAndBillPaymentServicesList().orEmpty(),
        preferenceHelper.loadFintechServicesList().orEmpty(), preferenceHelper.loadOtherServicesList().orEmpty()
    )

    /**
     * A "Success" reply is stored switch by switch, with the time, for the dashboard to read back.
     */
    override suspend fun getDefaultSettings(): StatusMessage = withContext(Dispatchers.IO) {
        val response = apiService.getDefaultSettings(userId)
        val settings = response.data
        // Other statuses or a missing data block leave all stored settings untouched.
        if (response.status == "Success" && settings != null) {
            preferenceHelper.apply {
                storeSAFORef(settings.saforef)
                storeSAMUPIRef(settings.samupiRef)
                storePGKYCRef(settings.pgKycRef)
                storeBannerSizeValue(settings.bannerSize)
                storeShowPackageValue(settings.showPackage)
                storeShowAEPSBal(settings.showAEPSBal)
                storeShowUtilityBal(settings.showUtilityBal)
                storeShowMyMarginRefSMyM(settings.showMyMargin)
                storeMoveToBankRef(settings.moveToBank)
                storeMoveToUserRef(settings.moveToUser)
                // This store and the auto-credit one below receive an empty string for a missing
                // value, while the others receive null as is.
                storeKhatabookRef(settings.khatabook.orEmpty())
                storeYoutubeValue(settings.youtube)
                storeFacebookValue(settings.facebook)
                storeInstagramValue(settings.instagram)
                storeTelegramValue(settings.telegram)
                storeWhatsAppValue(settings.whatsApp)
                storeCompanyMobileNumber(settings.companyMobile)
                storeCompanyWhatsAppNumber(settings.companyWhatsApp)
                storeReferralCodeValue(settings.referralCode)
                storeKYCStatus(settings.kycStatus)
                storeGooglePlayId(settings.googlePlayId)
                storeAskPIN(settings.askPIN)
                storeAOCValue(settings.aocValue)
                storeShowMarginRefSM(settings.showMarginRefSM)
                storeQKYCRef(settings.qKycRef)
                storeQRImageLink(settings.qrImageLink)
                storeKhatabookAutoCreditRef(settings.khatabookAutoCreditRef.orEmpty())
                // The time is the device clock in milliseconds when the reply was stored.
                storeDefaultSettingsTime(System.currentTimeMillis())
            }
        }
        // The settings themselves are not returned; callers get only status and message.
        StatusMessage(response.status, response.message)
    }

    override suspend fun getCertificate(): StatusMessage = withContext(Dispatchers.IO) {
        val response = apiService.getCertificate(userId)
        // The certificate URL, read from the reply's data key, becomes the StatusMessage's third
        // value.
        StatusMessage(response.status, response.message, response.url)
    }
}
