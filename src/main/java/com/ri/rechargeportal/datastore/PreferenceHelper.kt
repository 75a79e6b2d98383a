/*
 * Keeps the app's local state in one private SharedPreferences file named APP_PREFS. Plain
 * strings, booleans, ints and longs go under fixed keys, while objects and lists are stored as
 * JSON strings through Moshi adapters built once when the helper is constructed. Callers get one
 * shared instance from getInstance and use store/get pairs that share a key, so a key string must
 * match between its writer and its reader. Several cached values have a timestamp key next to
 * them, and the shouldFetch, isExpired and isValid checks compare that stamp with
 * System.currentTimeMillis to decide when to refetch. clearSomePreference resets part of this
 * state and clearPreferences resets all of it.
 */
package com.ri.rechargeportal.datastore

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import androidx.core.content.edit
import com.google.firebase.messaging.FirebaseMessaging
import com.ri.rechargeportal.data.services.firebase.FirebaseHelper
import com.ri.rechargeportal.domain.aeps.model.AEPS1ServiceDetails
import com.ri.rechargeportal.domain.aeps.model.AEPS2ServiceDetails
import com.ri.rechargeportal.domain.aeps.model.AEPSBankListDataItem
import com.ri.rechargeportal.domain.cashDeposit.model.CashDepositDetails
import com.ri.rechargeportal.domain.contactUs.model.ContactUsData
import com.ri.rechargeportal.domain.dashboard.model.OtherServicePanCardDetails
import com.ri.rechargeportal.domain.dmt.model.DMT1ServiceDetails
import com.ri.rechargeportal.domain.dmt.model.DMT2ServiceDetails
import com.ri.rechargeportal.domain.dmt.model.DMTBanksDataItem
import com.ri.rechargeportal.domain.matm.model.MATMServiceDetails
import com.ri.rechargeportal.domain.notification.model.Notification
import com.ri.rechargeportal.domain.operators.model.OperatorDataItemResponse
import com.ri.rechargeportal.domain.quickSummary.model.TodayQuickSummaryData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.ParameterizedType

/*-Local Preference is used to store the local data-*/
class PreferenceHelper(
    context: Context
) {

    // Initialize SharedPreferences
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE)

    // Moshi instance for fromJson/toJson conversions
    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory()) // Needed for Kotlin classes
        .build()

    /**
     * Describes List<Map<String, Any>> to Moshi, so the three service lists can be stored without
     * a model class. When read back through this type, JSON numbers become Double: a map value
     * saved as 5 loads as 5.0, so callers must not cast such values to Int.
     */
    private val type: ParameterizedType = Types.newParameterizedType(
        List::class.java,
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            Any::class.java
        )
    )

    /**
     * One adapter serves the recharge, fintech and other service lists. Each list is kept under
     * its own key, so saving one never overwrites another.
     */
    private val adapter: JsonAdapter<List<Map<String, Any>>> = moshi.adapter(type)

    /**
     * Each single-object adapter is built through KotlinJsonAdapterFactory at construction and
     * reused by its matching save and get pair below.
     */
    private val panCardAdapter: JsonAdapter<OtherServicePanCardDetails> = moshi.adapter(
        OtherServicePanCardDetails::class.java
    )

    private val aeps1Adapter: JsonAdapter<AEPS1ServiceDetails> = moshi.adapter(
        AEPS1ServiceDetails::class.java
    )

    private val aeps2Adapter: JsonAdapter<AEPS2ServiceDetails> = moshi.adapter(
        AEPS2ServiceDetails::class.java
    )

    private val cashDepositAdapter: JsonAdapter<CashDepositDetails> = moshi.adapter(
        CashDepositDetails::class.java
    )

    private val dmt1Adapter: JsonAdapter<DMT1ServiceDetails> = moshi.adapter(
        DMT1ServiceDetails::class.java
    )

    private val dmt2Adapter: JsonAdapter<DMT2ServiceDetails> = moshi.adapter(
        DMT2ServiceDetails::class.java
    )

    private val matmAdapter: JsonAdapter<MATMServiceDetails> = moshi.adapter(
        MATMServiceDetails::class.java
    )

    /**
     * Its type is inferred as JsonAdapter<TodayQuickSummaryData>, the same kind of adapter as the
     * explicitly typed ones above.
     */
    private val summaryAdapter = moshi.adapter(TodayQuickSummaryData::class.java)

    private val notificationListType: ParameterizedType = Types.newParameterizedType(
        List::class.java,
        Notification::class.java
    )
    /**
     * Reads and writes the whole notification list as one JSON array under NOTIFICATION_LIST.
     */
    private val notificationAdapter: JsonAdapter<List<Notification>> = moshi.adapter(notificationListType)


    /**
     * Double-checked locking: the first caller builds the helper, and every later caller receives
     * that same object.
     */
    companion object {
        // Volatile makes an assigned instance visible to other threads, so the unlocked first read
        // in getInstance sees it once another thread has set it.
        @Volatile
        private var instance: PreferenceHelper? = null

        // Only the context from the first call is used, and only to open the preferences file in
        // the constructor. Contexts passed on later calls are ignored.
        fun getInstance(context: Context): PreferenceHelper {
            // Once an instance exists, this returns without locking. Otherwise the null check is
            // repeated inside the lock, so two threads racing here still create only one helper.
            return instance ?: synchronized(this) {
                instance ?: PreferenceHelper(context).also { instance = it }
            }
        }
    }

    // Save FCM token to SharedPreferences
    fun storeFcmToken() {
        // The token arrives through a callback, so the write can happen after this method has
        // returned. A null token writes nothing, which leaves any earlier stored token in place.
        FirebaseHelper.getFCMToken { fcmToken ->
            fcmToken?.let {

                // Store the FCM token in SharedPreferences
                val editor = sharedPreferences.edit()
                editor.putString("FCM_TOKEN", fcmToken)
                // apply updates the in-memory value at once and persists it in the background, so
                // a later getStoredFcmToken in the same process already sees the token.
                editor.apply()

            }
        }
    }

    // Retrieve FCM token from SharedPreferences
    fun getStoredFcmToken(): String? {
        // Returns an empty string both when no token was ever saved and when an empty one was, so
        // callers cannot tell these two cases apart.
        return sharedPreferences.getString("FCM_TOKEN", "")
    }

    // Get notifications from SharedPreferences
    fun getStoredNotifications(): List<Notification> {
        // A missing key, an empty string, JSON that decodes to null and JSON that fails to parse
        // all lead to an empty list. Callers therefore always get a non-null list.
        val notificationJson = sharedPreferences.getString("NOTIFICATION_LIST", null)
        return if (!notificationJson.isNullOrEmpty()) {
            try {
                notificationAdapter.fromJson(notificationJson) ?: emptyList()
            } catch (e: Exception) {
                // A corrupt stored value is left in place here. The next addNotification starts
                // from this empty list and overwrites the key with a list holding only the new
                // item.
                emptyList()
            }
        } else {
            emptyList()
        }
    }

    // Add a new notification to the list
    fun addNotification(notification: Notification) {
        // Read-modify-write of the whole array: the stored list is decoded, the item is prepended,
        // and the full list is saved back.
        val currentList = getStoredNotifications().toMutableList()
        // Index 0 keeps the list newest first. For example, with [B, A] stored, adding C saves [C,
        // B, A].
        currentList.add(0, notification)
        val updatedJson = notificationAdapter.toJson(currentList)
        val editor = sharedPreferences.edit()
        editor.putString("NOTIFICATION_LIST", updatedJson)
        editor.apply()
    }

    // Mark all notifications as read
    fun markAllNotificationsAsRead() {
        // copy keeps every other field and sets only isRead, so the order and content of the list
        // stay the same apart from the flag.
        val updatedList = getStoredNotifications().map { it.copy(isRead = true) }
        val updatedJson = notificationAdapter.toJson(updatedList)

        val editor = sharedPreferences.edit()
        editor.putString("NOTIFICATION_LIST", updatedJson)
        editor.apply()
    }

    // Count unread notifications:
    fun getUnreadNotificationCount(): Int {
        // Decodes the full stored list on each call. For stored items whose isRead values are
        // false, true and false, the result is 2.
        return getStoredNotifications().count { !it.isRead }
    }

    // Clear all notifications
    fun clearAllNotifications() {
        val editor = sharedPreferences.edit()
        // With the key removed, getStoredNotifications takes its null branch and returns an empty
        // list.
        editor.remove("NOTIFICATION_LIST")
        editor.apply()
    }

    // Method to retrieve the device ID
    fun retrieveDeviceId(context: Context): String {
        // Reads the platform ANDROID_ID fresh on every call and never stores it. storeDeviceId
        // must be called separately before getStoredDeviceId can return a value. The "unknown"
        // fallback applies only when the platform returns null.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"
    }

    fun storeDeviceId(deviceId: String) {
        val editor = sharedPreferences.edit()
        editor.putString("DEVICE_ID", deviceId)
        editor.apply()
    }

    // Method to retrieve the stored device ID
    fun getStoredDeviceId(): String? {
        // Returns an empty string until storeDeviceId has been called.
        return sharedPreferences.getString("DEVICE_ID", "")
    }

    /**
     * clearSomePreference writes "" here, which equals the getter's default, so a cleared version
     * and a never-set version read the same.
     */
    fun storeAppVersion(version: String) {
        val editor = sharedPreferences.edit()
        editor.putString("APP_VERSION", version)
        editor.apply()
    }

    fun getStoredAppVersion(): String? {
        return sharedPreferences.getString("APP_VERSION", "")
    }


    /**
     * clearSomePreference writes "" here instead of removing the key, and getStoredUserId returns
     * "" in both cases.
     */
    fun storeUserId(userId: String) {
        val editor = sharedPreferences.edit()
        editor.putString("USER_ID", userId)
        editor.apply()
    }

    fun getStoredUserId(): String? {
        return sharedPreferences.getString("USER_ID", "")
    }

    fun storeResolutionWidth(width: Int) {
        val editor = sharedPreferences.edit()
        editor.putInt("WIDTH", width)
        editor.apply()
    }

    /**
     * Returns 0 when no width has been stored, so a stored 0 cannot be told apart from an unset
     * value.
     */
    fun getStoredResolutionWidth(): Int {
        return sharedPreferences.getInt("WIDTH", 0)
    }
    // Store Force Password Change Status
    fun storeForcePasswordChangeStatus(status: String) {
        // The status is kept as a free-form string. The getter returns "" until something is
        // stored, and clearSomePreference does not reset it.
        val editor = sharedPreferences.edit()
        editor.putString("FORCE_PASSWORD_CHANGE", status)
        editor.apply()
    }

    // Retrieve Force Password Change Status
    fun getStoredForcePasswordChangeStatus(): String? {
        return sharedPreferences.getString("FORCE_PASSWORD_CHANGE", "")
    }

    // Store Force PIN Change Status
    fun storeForcePinChangeStatus(status: String) {
        val editor = sharedPreferences.edit()
        editor.putString("FORCE_PIN_CHANGE", status)
        editor.apply()
    }

    // Retrieve Force PIN Change Status
    fun getStoredForcePinChangeStatus(): String? {
        return sharedPreferences.getString("FORCE_PIN_CHANGE", "")
    }

    /**
     * For this setter and the others here that take String?, a null argument makes the Editor
     * remove the key. The getter then falls back to its "" default.
     */
    fun storePlanSheetFileLink(status: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("PLAN_SHEET_FILE_LINK", status)
        editor.apply()
    }

    fun getStoredPlanSheetFileLink(): String? {
        return sharedPreferences.getString("PLAN_SHEET_FILE_LINK", "")
    }

    fun storeMobileNumber(mobileNumber: String) {
        val editor = sharedPreferences.edit()
        editor.putString("MOBILE_NUMBER", mobileNumber)
        editor.apply()
    }

    fun getStoredMobileNumber(): String? {
        return sharedPreferences.getString("MOBILE_NUMBER", "")
    }

    fun storeUserMobileNumber(mobileNumber: String) {
        val editor = sharedPreferences.edit()
        editor.putString("USER_MOBILE_NUMBER", mobileNumber)
        editor.apply()
    }

    fun getStoredUserMobileNumber(): String? {
        return sharedPreferences.getString("USER_MOBILE_NUMBER", "")
    }

    /**
     * Passing null removes COMPANY_MOBILE_NUMBER, after which getStoredCompanyMobileNumber returns
     * "".
     */
    fun storeCompanyMobileNumber(companyMobileNumber: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("COMPANY_MOBILE_NUMBER", companyMobileNumber)
        editor.apply()
    }

    fun getStoredCompanyMobileNumber(): String? {
        return sharedPreferences.getString("COMPANY_MOBILE_NUMBER", "")
    }

    fun storeCompanyWhatsAppNumber(companyWhatsAppNumber: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("COMPANY_WHATSAPP_NUMBER", companyWhatsAppNumber)
        editor.apply()
    }

    fun getStoredCompanyWhatsAppNumber(): String? {
        return sharedPreferences.getString("COMPANY_WHATSAPP_NUMBER", "")
    }

    fun storeAppToken(appToken: String) {
        val editor = sharedPreferences.edit()
        editor.putString("APP_TOKEN", appToken)
        editor.apply()
    }

    fun getStoredAppToken(): String? {
        return sharedPreferences.getString("APP_TOKEN", "")
    }

    /**
     * clearSomePreference passes null here, which removes USER_TYPE. The getter then returns "".
     */
    fun storeUserType(userType: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("USER_TYPE", userType)
        editor.apply()
    }

    fun getStoredUserType(): String? {
        return sharedPreferences.getString("USER_TYPE", "")
    }

    /**
     * Null removes FIRM_NAME. This is how clearSomePreference clears the firm name.
     */
    fun storeFirmName(firmName: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("FIRM_NAME", firmName)
        editor.apply()
    }

    fun getStoredFirmName(): String? {
        return sharedPreferences.getString("FIRM_NAME", "")
    }

    fun storeProfileImage(profileImage: String) {
        val editor = sharedPreferences.edit()
        editor.putString("PROFILE_IMAGE", profileImage)
        editor.apply()
    }

    fun getStoredProfileImage(): String? {
        return sharedPreferences.getString("PROFILE_IMAGE", "")
    }

    /**
     * A null status removes KYC_STATUS, so getStoredKYCStatus returns "" until a new value is
     * stored.
     */
    fun storeKYCStatus(kyc: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("KYC_STATUS", kyc)
        editor.apply()
    }

    fun getStoredKYCStatus(): String? {
        return sharedPreferences.getString("KYC_STATUS", "")
    }

    fun storeKhatabookRef(khataBookRef: String) {
        val editor = sharedPreferences.edit()
        editor.putString("KHATA_BOOK_REF", khataBookRef)
        editor.apply()
    }

    fun getStoredKhatabookRef(): String? {
        return sharedPreferences.getString("KHATA_BOOK_REF", "")
    }

    fun storeKhatabookAutoCreditRef(khataBookRef: String) {
        val editor = sharedPreferences.edit()
        editor.putString("KHATA_BOOK_AUTO_REF", khataBookRef)
        editor.apply()
    }

    fun getStoredKhatabookAutoCreditRef(): String? {
        return sharedPreferences.getString("KHATA_BOOK_AUTO_REF", "")
    }

    fun storeMoveToBankRef(moveToBankRef: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("MOVE_TO_BANK_REF", moveToBankRef)
        editor.apply()
    }

    fun getStoredMoveToBankRef(): String? {
        return sharedPreferences.getString("MOVE_TO_BANK_REF", "")
    }

    fun storeMoveToUserRef(moveToUserRef: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("MOVE_TO_USER_REF", moveToUserRef)
        editor.apply()
    }

    fun getStoredMoveToUserRef(): String? {
        return sharedPreferences.getString("MOVE_TO_USER_REF", "")
    }

    /**
     * The value is stored exactly as given, with no format check. A null argument removes the key.
     */
    fun storeIPAddress(ip: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("IP", ip)
        editor.apply()
    }

    fun getStoredIPAddress(): String? {
        return sharedPreferences.getString("IP", "")
    }

    fun storeSAFORef(safoRef: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("SAFO_REF", safoRef)
        editor.apply()
    }

    fun getStoredSAFORef(): String? {
        return sharedPreferences.getString("SAFO_REF", "")
    }

    fun storeReferralCodeValue(refer: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("REFERRAL", refer)
        editor.apply()
    }

    fun getStoredReferralCodeValue(): String? {
        return sharedPreferences.getString("REFERRAL", "")
    }

    fun storeBannerSizeValue(refer: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("BANNER_SIZE", refer)
        editor.apply()
    }

    fun getStoredBannerSizeValue(): String? {
        return sharedPreferences.getString("BANNER_SIZE", "")
    }

    fun storeSAMUPIRef(samupiRef: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("SAMUPI_REF", samupiRef)
        editor.apply()
    }

    fun getStoredSAMUPIRef(): String? {
        return sharedPreferences.getString("SAMUPI_REF", "")
    }

    fun storeStartUpImageCODE(imageCODE: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("IMAGE_CODE", imageCODE)
        editor.apply()
    }

    fun getStoredStartUpImageCODE(): String? {
        return sharedPreferences.getString("IMAGE_CODE", "")
    }

    fun storeShowPackageValue(value: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("SHOW_PACKAGE", value)
        editor.apply()
    }

    fun getStoredShowPackageValue(): String? {
        return sharedPreferences.getString("SHOW_PACKAGE", "")
    }

    /**
     * Stored as a string, not a boolean, so callers compare the text themselves. The getter
     * returns "" when unset.
     */
    fun storeShowAEPSBal(value: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("SHOW_AEPS_BAL", value)
        editor.apply()
    }

    fun getStoredShowAEPSBal(): String? {
        return sharedPreferences.getString("SHOW_AEPS_BAL", "")
    }

    fun storeAKYCRef(value: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("A_KYC", value)
        editor.apply()
    }

    fun getStoredAKYCRef(): String? {
        return sharedPreferences.getString("A_KYC", "")
    }

    fun storePKYCRef(value: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("P_KYC", value)
        editor.apply()
    }

    fun getStoredPKYCRef(): String? {
        return sharedPreferences.getString("P_KYC", "")
    }

    fun storeQKYCRef(value: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("Q_KYC", value)
        editor.apply()
    }

    fun getStoredQKYCRef(): String? {
        return sharedPreferences.getString("Q_KYC", "")
    }

    fun storeDefaultAudioLang(value: Boolean) {
        val editor = sharedPreferences.edit()
        // The value goes under the key FIRST_TIME rather than a key named after this method. Any
        // other code that reads FIRST_TIME shares this flag.
        editor.putBoolean("FIRST_TIME", value)  // Save as Boolean
        editor.apply()
    }

    fun getStoredDefaultAudioLang(): Boolean {
        // Defaults to true before anything is stored. Every other boolean getter in this class
        // defaults to false.
        return sharedPreferences.getBoolean("FIRST_TIME", true)
    }

    fun storeSelectedRechargeLanguage(value: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("RECHARGE_LANGUAGE", value)
        editor.apply()
    }

    fun getStoredSelectedRechargeLanguage(): String? {
        return sharedPreferences.getString("RECHARGE_LANGUAGE", "")
    }

    fun storeSelectedPaymentLanguage(value: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("PAYMENT_LANGUAGE", value)
        editor.apply()
    }

    fun getStoredSelectedPaymentLanguage(): String? {
        return sharedPreferences.getString("PAYMENT_LANGUAGE", "")
    }

    fun storeSelectedAEPSLanguage(value: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("AEPS_LANGUAGE", value)
        editor.apply()
    }

    fun getStoredSelectedAEPSLanguage(): String? {
        return sharedPreferences.getString("AEPS_LANGUAGE", "")
    }

    fun storeSelectedMAtmLanguage(value: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("MATM_LANGUAGE", value)
        editor.apply()
    }

    fun getStoredSelectedMAtmLanguage(): String? {
        return sharedPreferences.getString("MATM_LANGUAGE", "")
    }

    fun storeShowUtilityBal(value: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("SHOW_UTILITY_BAL", value)
        editor.apply()
    }

    fun getStoredShowUtilityBal(): String? {
        return sharedPreferences.getString("SHOW_UTILITY_BAL", "")
    }

    fun storeYoutubeValue(value: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("YOUTUBE", value)
        editor.apply()
    }

    fun getStoredYoutubeValue(): String? {
        return sharedPreferences.getString("YOUTUBE", "")
    }

    fun storeFacebookValue(value: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("FACEBOOK", value)
        editor.apply()
    }

    fun getStoredFacebookValue(): String? {
        return sharedPreferences.getString("FACEBOOK", "")
    }

    fun storeInstagramValue(value: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("INSTAGRAM", value)
        editor.apply()
    }

    fun getStoredInstagramValue(): String? {
        return sharedPreferences.getString("INSTAGRAM", "")
    }

    fun storeTelegramValue(value: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("TELEGRAM", value)
        editor.apply()
    }

    fun getStoredTelegramValue(): String? {
        return sharedPreferences.getString("TELEGRAM", "")
    }

    fun storeWhatsAppValue(value: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("WHATSAPP", value)
        editor.apply()
    }

    fun getStoredWhatsAppValue(): String? {
        return sharedPreferences.getString("WHATSAPP", "")
    }

    /**
     * Null removes QR_IMAGE_LINK. storedQRImageLink below reads the same key.
     */
    fun storeQRImageLink(value: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("QR_IMAGE_LINK", value)
        editor.apply()
    }

    fun getStoredQRImageLink(): String? {
        return sharedPreferences.getString("QR_IMAGE_LINK", "")
    }

    fun storePGKYCRef(value: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("PG_KYC", value)
        editor.apply()
    }

    fun getStoredPGKYCRef(): String? {
        return sharedPreferences.getString("PG_KYC", "")
    }

    /**
     * The news text is stored as given. A null argument removes it and the getter returns "".
     */
    fun storeNewsText(news: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("NEWS", news)
        editor.apply()
    }

    fun getStoredNewsText():String?{
        return sharedPreferences.getString("NEWS", "")
    }

    fun storeAskPIN(news: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("ASK_PIN", news)
        editor.apply()
    }

    fun getStoredAskPIN():String?{
        return sharedPreferences.getString("ASK_PIN", "")
    }

    fun storeRechargeTypeKey(news: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("RECHARGE_TYPE_KEY", news)
        editor.apply()
    }

    fun getStoredRechargeTypeKey():String?{
        return sharedPreferences.getString("RECHARGE_TYPE_KEY", "")
    }

    fun storeGooglePlayId(news: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("GOOGLE_PLAY_ID", news)
        editor.apply()
    }

    fun getStoredGooglePlayId():String?{
        return sharedPreferences.getString("GOOGLE_PLAY_ID", "")
    }

    /**
     * The value is stored as a string under SM. It is a separate key from the boolean S_MY_M used
     * by storeShowMyMarginRefSMyM.
     */
    fun storeShowMarginRefSM(sm: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("SM", sm)
        editor.apply()
    }

    fun getStoredShowMarginRefSM(): String? {
        return sharedPreferences.getString("SM", "")
    }

    fun storeShowMyMarginRefSMyM(sMyM: Boolean?) {
        val editor = sharedPreferences.edit()
        // A null argument skips the write, so the earlier flag is kept and apply commits an empty
        // edit. To turn the flag off, false must be passed explicitly.
        if (sMyM != null) {
            editor.putBoolean("S_MY_M", sMyM)
        }
        editor.apply()
    }

    /**
     * Reads false until a non-null value has been stored.
     */
    fun getStoredShowMyMarginRefSMyM(): Boolean {
        return sharedPreferences.getBoolean("S_MY_M", false)
    }

    fun storeAOCValue(aoc: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("AOC", aoc)
        editor.apply()
    }

    fun getStoredAOCValue(): String? {
        return sharedPreferences.getString("AOC", "")
    }

    fun storeSALValue(sal: Boolean?) {
        val editor = sharedPreferences.edit()
        // Follows the same rule as storeShowMyMarginRefSMyM: null leaves the stored SAL value
        // unchanged.
        if (sal != null) {
            editor.putBoolean("SAL", sal)
        }
        editor.apply()
    }

    fun getStoredSALValue(): Boolean {
        return sharedPreferences.getBoolean("SAL", false)
    }

    /**
     * Kept separately from RECHARGE_TYPE_KEY, so the two values are stored and cleared
     * independently.
     */
    fun storeRechargeTypeValue(news: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("RECHARGE_TYPE_VALUE", news)
        editor.apply()
    }

    fun getStoredRechargeTypeValue():String?{
        return sharedPreferences.getString("RECHARGE_TYPE_VALUE", "")
    }

    /**
     * REFERRAL_CODE is a different key from REFERRAL, which is written by storeReferralCodeValue.
     * The two values do not overwrite each other.
     */
    fun storeReferralCode(code: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("REFERRAL_CODE", code)
        editor.apply()
    }

    fun getStoredReferralCode():String?{
        return sharedPreferences.getString("REFERRAL_CODE", "")
    }

    /**
     * The caller supplies the time. getLastDefaultSettingsTime returns 0L until this has been
     * called.
     */
    fun storeDefaultSettingsTime(timeInMillis: Long) {
        val editor = sharedPreferences.edit()
        editor.putLong("DEFAULT_SETTING_TIME", timeInMillis)
        editor.apply()
    }

    fun getLastDefaultSettingsTime(): Long {
        return sharedPreferences.getLong("DEFAULT_SETTING_TIME", 0L)
    }

    fun setDialogShownPreference(value: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean("DO_NOT_SHOW_AGAIN", value)
        editor.apply()
    }

    fun getDialogShownPreference(): Boolean {
        // False until setDialogShownPreference(true) has been stored. Only clearPreferences resets
        // it.
        return sharedPreferences.getBoolean("DO_NOT_SHOW_AGAIN", false)
    }

    // Biometric Preferences
    fun setBiometricEnabled(userId: String, isEnabled: Boolean) {
        val editor = sharedPreferences.edit()
        // The user ID is appended straight to the key, so each user has a separate flag. For
        // userId "42" the key is BIOMETRIC_ENABLED_USER42.
        editor.putBoolean("BIOMETRIC_ENABLED_USER$userId", isEnabled)
        editor.apply()
    }

    fun isBiometricEnabled(userId: String): Boolean {
        // Must be called with the same userId string that was given to setBiometricEnabled. Any
        // other string, even one that differs only in whitespace, reads the false default.
        return sharedPreferences.getBoolean("BIOMETRIC_ENABLED_USER$userId", false)
    }

    fun storeOtpTime(time: String) {
        // Chained form of the same put-then-apply sequence. The time is stored as a string in
        // whatever format the caller passes.
        sharedPreferences.edit().putString("otp_time", time).apply()
    }

    fun getOtpTime(): String? {
        return sharedPreferences.getString("otp_time", "")
    }

    fun storeQuickSignUpFlowRef(value: String) {
        val editor = sharedPreferences.edit()
        editor.putString("QUICK_RECHARGE_FLOW_REF", value)
        editor.apply()
    }

    // Retrieve QUICK_RECHARGE_FLOW_REF from SharedPreferences
    fun getStoredQuickSignUpFlowRef(): String? {
        return sharedPreferences.getString("QUICK_RECHARGE_FLOW_REF", "")
    }

    // Save recharge and bill payment services list
    fun saveRechargeAndBillPaymentServicesList(rechargeList: List<Map<String, Any>>) {
        // Serializes the whole list on every save. An empty list is stored as "[]", which loads
        // back as an empty list, not null.
        val json = adapter.toJson(rechargeList)
        sharedPreferences.edit().putString("RECHARGE_LIST_JSON", json).apply()
    }

    // Load recharge and bill payment services list
    fun loadRechargeAndBillPaymentServicesList(): List<Map<String, Any>>? {
        // Returns null only when the key was never written or has been removed. A stored "[]"
        // gives an empty list.
        val json = sharedPreferences.getString("RECHARGE_LIST_JSON", null) ?: return null
        // Decodes through the shared map-list adapter, so numeric values come back as Double.
        return adapter.fromJson(json)
    }

    // Save fintech services list
    fun saveFintechServicesList(fintechServicesList: List<Map<String, Any>>) {
        val json = adapter.toJson(fintechServicesList)
        sharedPreferences.edit().putString("FINTECH_LIST_JSON", json).apply()
    }

    // Load fintech services list
    fun loadFintechServicesList(): List<Map<String, Any>>? {
        // Same null-versus-empty rule as loadRechargeAndBillPaymentServicesList.
        val json = sharedPreferences.getString("FINTECH_LIST_JSON", null) ?: return null
        return adapter.fromJson(json)
    }

    // Save other services list
    fun saveOtherServicesList(otherServicesList: List<Map<String, Any>>) {
        val json = adapter.toJson(otherServicesList)
        sharedPreferences.edit().putString("OTHER_LIST_JSON", json).apply()
    }

    // Load other services list
    fun loadOtherServicesList(): List<Map<String, Any>>? {
        // Returns null when nothing has been saved. After clearSomePreference it returns an empty
        // list.
        val json = sharedPreferences.getString("OTHER_LIST_JSON", null) ?: return null
        return adapter.fromJson(json)
    }

    fun savePancardServiceDetails(pancardDetails: OtherServicePanCardDetails?) {
        // A null argument produces a null string. putString with null removes the key, so
        // getPancardServiceDetails then returns null.
        val json = pancardDetails?.let { panCardAdapter.toJson(it) }
        sharedPreferences.edit().putString("PANCARD_SERVICE_DETAILS", json).apply()
    }

    fun getPancardServiceDetails(): OtherServicePanCardDetails? {
        val json = sharedPreferences.getString("PANCARD_SERVICE_DETAILS", null)
        // A missing key gives null without parsing. Stored JSON that fails to decode also gives
        // null, because the exception is caught below.
        return json?.let {
            try {
                panCardAdapter.fromJson(it)
            } catch (e: Exception) {
                null
            }
        }
    }

    //Normal Aeps
    fun saveAEPS1ServiceDetails(aeps1ItemsDetails: AEPS1ServiceDetails?) {
        // Follows the same null-removes-key rule as savePancardServiceDetails, under
        // AEPS1_SERVICE_DETAILS.
        val json = aeps1ItemsDetails?.let { aeps1Adapter.toJson(it) }
        sharedPreferences.edit().putString("AEPS1_SERVICE_DETAILS", json).apply()
    }

    fun getAEPS1ServiceDetails(): AEPS1ServiceDetails? {
        val json = sharedPreferences.getString("AEPS1_SERVICE_DETAILS", null)
        return json?.let {
            try {
                // Returns null both when nothing is stored and when the stored JSON cannot be
                // decoded.
                aeps1Adapter.fromJson(it)
            } catch (e: Exception) {
                null
            }
        }
    }

    //Aadhaar pay
    fun saveAEPS2ServiceDetails(aeps2ItemsDetails: AEPS2ServiceDetails?) {
        // A null argument removes AEPS2_SERVICE_DETAILS, and getAEPS2ServiceDetails then returns
        // null.
        val json = aeps2ItemsDetails?.let { aeps2Adapter.toJson(it) }
        sharedPreferences.edit().putString("AEPS2_SERVICE_DETAILS", json).apply()
    }

    fun getAEPS2ServiceDetails(): AEPS2ServiceDetails? {
        val json = sharedPreferences.getString("AEPS2_SERVICE_DETAILS", null)
        return json?.let {
            try {
                aeps2Adapter.fromJson(it)
            } catch (e: Exception) {
                null
            }
        }
    }

    //CASH DEPOSIT DETAIL
    fun saveCashDepositServiceDetails(cashDepositDetails: CashDepositDetails?) {
        // A null argument removes CASH_DEPOSIT_SERVICE_DETAILS. clearSomePreference uses this to
        // clear the value.
        val json = cashDepositDetails?.let { cashDepositAdapter.toJson(it) }
        sharedPreferences.edit().putString("CASH_DEPOSIT_SERVICE_DETAILS", json).apply()
    }

    fun getCashDepositServiceDetails(): CashDepositDetails? {
        val json = sharedPreferences.getString("CASH_DEPOSIT_SERVICE_DETAILS", null)
        return json?.let {
            try {
                // A parse failure is caught, so a malformed stored value reads as null instead of
                // throwing.
                cashDepositAdapter.fromJson(it)
            } catch (e: Exception) {
                null
            }
        }
    }

    fun saveDMT1ServiceDetails(dmt1ServiceDetails: DMT1ServiceDetails?) {
        // Follows the same null-removes-key rule, under DMT1_SERVICE_DETAILS.
        val json = dmt1ServiceDetails?.let { dmt1Adapter.toJson(it) }
        sharedPreferences.edit().putString("DMT1_SERVICE_DETAILS", json).apply()
    }

    fun getDMT1ServiceDetails(): DMT1ServiceDetails? {
        val json = sharedPreferences.getString("DMT1_SERVICE_DETAILS", null)
        return json?.let {
            try {
                dmt1Adapter.fromJson(it)
            } catch (e: Exception) {
                null
            }
        }
    }

    fun saveDMT2ServiceDetails(dmt2ServiceDetails: DMT2ServiceDetails?) {
        // Follows the same null-removes-key rule, under DMT2_SERVICE_DETAILS. Both dmt2 properties
        // at the end of the class read this key.
        val json = dmt2ServiceDetails?.let { dmt2Adapter.toJson(it) }
        sharedPreferences.edit().putString("DMT2_SERVICE_DETAILS", json).apply()
    }

    fun getDMT2ServiceDetails(): DMT2ServiceDetails? {
        val json = sharedPreferences.getString("DMT2_SERVICE_DETAILS", null)
        return json?.let {
            try {
                dmt2Adapter.fromJson(it)
            } catch (e: Exception) {
                null
            }
        }
    }

    fun saveMATMServiceDetails(matmServiceDetails: MATMServiceDetails?) {
        // Follows the same null-removes-key rule, under MATM_SERVICE_DETAILS.
        val json = matmServiceDetails?.let { matmAdapter.toJson(it) }
        sharedPreferences.edit().putString("MATM_SERVICE_DETAILS", json).apply()
    }

    fun getMATMServiceDetails(): MATMServiceDetails? {
        val json = sharedPreferences.getString("MATM_SERVICE_DETAILS", null)
        return json?.let {
            try {
                matmAdapter.fromJson(it)
            } catch (e: Exception) {
                null
            }
        }
    }

    fun storeServiceListFetchTime() {
        val editor = sharedPreferences.edit()
        // Stamps the current wall-clock time. shouldFetchServicesList measures from this stamp.
        editor.putLong("LIST_TIMESTAMP", System.currentTimeMillis())
        editor.apply()
    }

    fun getServiceListFetchTime(): Long {
        return sharedPreferences.getLong("LIST_TIMESTAMP", 0L)
    }

    fun resetServiceListFetchTimeOnly() {
        val editor = sharedPreferences.edit()
        // Writes 0 instead of removing the key, and getServiceListFetchTime returns 0 either way.
        // The next shouldFetchServicesList returns true, while the cached lists themselves stay as
        // they are.
        editor.putLong("LIST_TIMESTAMP", 0L)
        editor.apply()
    }

    // Check if it should fetch fresh data from API
    fun shouldFetchServicesList(): Boolean {
        val lastFetchTime = getServiceListFetchTime()
        val currentTime = System.currentTimeMillis()
        // 2 × 60 × 60 × 1000 = 7,200,000 ms.
        val twoHoursInMillis = 7200000L // 2 hours in milliseconds
        // Example: fetched at 1,000,000 with the time now 8,200,000 gives a gap of exactly
        // 7,200,000, so the >= test returns true; at 8,199,999 it returns false. A stored 0 always
        // returns true. If the clock moves back and the gap turns negative, the result is false
        // unless the stored time is 0.
        return currentTime - lastFetchTime >= twoHoursInMillis || lastFetchTime == 0L
    }

    fun saveOperatorList(operatorList: List<OperatorDataItemResponse>) {
        // An empty list is stored as "[]". getOperatorList returns an empty list both for that
        // value and for a missing key.
        val json = operatorListAdapter.toJson(operatorList)
        sharedPreferences.edit().putString("OPERATOR_LIST_JSON", json).apply()
    }

    fun getOperatorList(): List<OperatorDataItemResponse> {
        val json = sharedPreferences.getString("OPERATOR_LIST_JSON", null)
        return if (!json.isNullOrEmpty()) {
            // A missing value, an empty string or JSON null all give an empty list, never null.
            operatorListAdapter.fromJson(json) ?: emptyList()
        } else {
            emptyList()
        }
    }


    /**
     * These adapter fields sit below the methods that use them. Property initializers run in
     * declaration order during construction, and the methods run only after the constructor has
     * finished, so the adapter is already set when they are called. A field initializer placed
     * above this line that reached it would find it not yet set.
     */
    private val operatorListType: ParameterizedType = Types.newParameterizedType(
        List::class.java,
        OperatorDataItemResponse::class.java
    )
    private val operatorListAdapter: JsonAdapter<List<OperatorDataItemResponse>> = moshi.adapter(operatorListType)


    fun getBankListFetchTime(aepsType: String): Long {
        // The type string is appended to the key, so each AEPS type keeps its own timestamp. For a
        // type of "1", the key is BANK_LIST_TIME1.
        return sharedPreferences.getLong("BANK_LIST_TIME$aepsType", 0L)
    }

    fun storeBankListFetchTime(aepsType: String) {
        val editor = sharedPreferences.edit()
        // Stamps only the given type. Other types keep their own fetch times.
        editor.putLong("BANK_LIST_TIME$aepsType", System.currentTimeMillis())
        editor.apply()
    }

    fun shouldFetchBankList(aepsType: String): Boolean {
        val lastFetchTime = getBankListFetchTime(aepsType)
        val currentTime = System.currentTimeMillis()
        val twoHoursInMillis = 7200000L // 2 hours in milliseconds
        // Uses the same two-hour rule as shouldFetchServicesList, applied to the per-type stamp. A
        // type that was never stamped reads 0 and returns true.
        return currentTime - lastFetchTime >= twoHoursInMillis || lastFetchTime == 0L
    }

    fun saveAEPSBankList(aepsBankList: List<AEPSBankListDataItem>) {
        val json = aepsBankListAdapter.toJson(aepsBankList)
        // The list itself is stored under one key, AEPS_BANK_LIST, for every type, while its fetch
        // time is kept per type.
        sharedPreferences.edit().putString("AEPS_BANK_LIST", json).apply()
    }

    fun getAEPSBankList(): List<AEPSBankListDataItem> {
        val json = sharedPreferences.getString("AEPS_BANK_LIST", null)
        return if (!json.isNullOrEmpty()) {
            // A missing value, an empty string or JSON null give an empty list.
            aepsBankListAdapter.fromJson(json) ?: emptyList()
        } else {
            emptyList()
        }
    }

    private val aepsBankList: ParameterizedType = Types.newParameterizedType(
        List::class.java,
        AEPSBankListDataItem::class.java
    )
    private val aepsBankListAdapter: JsonAdapter<List<AEPSBankListDataItem>> = moshi.adapter(aepsBankList)

    fun saveDMTBankList(dmtBanks: List<DMTBanksDataItem>) {
        val json = dmtBankListAdapter.toJson(dmtBanks)
        // The list is stored as one JSON array. No fetch timestamp is kept for it in this class.
        sharedPreferences.edit().putString("DMT_BANK_LIST", json).apply()
    }

    fun getDMTBankList(): List<DMTBanksDataItem> {
        val json = sharedPreferences.getString("DMT_BANK_LIST", null)
        return if (!json.isNullOrEmpty()) {
            // A missing value, an empty string or JSON null give an empty list.
            dmtBankListAdapter.fromJson(json) ?: emptyList()
        } else {
            emptyList()
        }
    }

    private val dmtBanks: ParameterizedType = Types.newParameterizedType(
        List::class.java,
        DMTBanksDataItem::class.java
    )
    private val dmtBankListAdapter: JsonAdapter<List<DMTBanksDataItem>> = moshi.adapter(dmtBanks)

    // Save ContactUsData
    fun saveContactUsData(contactUsData: ContactUsData) {
        // The parameter is non-nullable, so this always writes a value. clearContactUsCache
        // removes it.
        val json = contactUsDataAdapter.toJson(contactUsData)
        val editor = sharedPreferences.edit()
        editor.putString("CONTACT_US_DATA", json)
        editor.apply()
    }

    // Get ContactUsData
    fun getContactUsData(): ContactUsData? {
        val json = sharedPreferences.getString("CONTACT_US_DATA", null)
        // Returns null for a missing or empty value. Otherwise the adapter's decoded result is
        // returned directly.
        if (!json.isNullOrEmpty()) return contactUsDataAdapter.fromJson(json)
        return null
    }

    // Save last fetched time
    fun saveContactUsLastFetchedTime() {
        val editor = sharedPreferences.edit()
        // saveContactUsData does not set this stamp. A fresh save counts as current for
        // isContactUsCacheExpired only once this has also been called.
        editor.putLong("CONTACT_US_LAST_FETCHED", System.currentTimeMillis())
        editor.apply()
    }

    // Check if 24 hours passed
    fun isContactUsCacheExpired(): Boolean {
        val lastFetched = sharedPreferences.getLong("CONTACT_US_LAST_FETCHED", 0L)
        val currentTime = System.currentTimeMillis()

        // The product is computed in Int, 86,400,000, which fits in Int range and is widened to
        // Long for the comparison.
        val twentyFourHoursInMillis = 24 * 60 * 60 * 1000 // 86400000 ms
        // The test is strict >, so at exactly 86,400,000 ms after the stamp the cache still counts
        // as fresh. With no stamp, lastFetched is 0 and the result is true.
        return currentTime - lastFetched > twentyFourHoursInMillis
    }

    // Clear stored data
    fun clearContactUsCache() {
        val editor = sharedPreferences.edit()
        // Removing both keys together means the next isContactUsCacheExpired returns true and
        // getContactUsData returns null.
        editor.remove("CONTACT_US_LAST_FETCHED")
        editor.remove("CONTACT_US_DATA")
        editor.apply()
    }

    /**
     * Like the other late adapters, it is set during construction, before any contact-us method
     * can run.
     */
    private val contactUsDataAdapter = moshi.adapter(ContactUsData::class.java)



    // Save timestamp of last operator list fetch
    fun saveOperatorListFetchTime(timeMillis: Long) {
        // KTX edit with its default commit = false, which finishes with apply.
        sharedPreferences.edit { putLong("LAST_OPERATOR_FETCH_TIME", timeMillis) }
    }

    // Get last operator list fetch time
    fun getOperatorListFetchTime(): Long {
        // Returns 0 until saveOperatorListFetchTime has been called. No other method in this class
        // reads this key.
        return sharedPreferences.getLong("LAST_OPERATOR_FETCH_TIME", 0L)
    }

    // Get value
    fun isReferPromptShown(): Boolean {
        // False until setReferPromptShown(true) has been stored. clearSomePreference leaves it
        // alone; only clearPreferences resets it.
        return sharedPreferences.getBoolean("IS_SHOW_REFER_PROMPT", false)
    }

    // Set value
    fun setReferPromptShown(value: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean("IS_SHOW_REFER_PROMPT", value)
        editor.apply()
    }

    // Get value
    fun isBioMetricPromptShown(): Boolean {
        // False until setBioMetricPromptShown(true) has been stored. Like the refer prompt flag,
        // only clearPreferences resets it.
        return sharedPreferences.getBoolean("IS_SHOW_BIO_METRIC_PROMPT", false)
    }

    // Set value
    fun setBioMetricPromptShown(value: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean("IS_SHOW_BIO_METRIC_PROMPT", value)
        editor.apply()
    }

    // Save data
    fun saveQuickSummaryData(data: TodayQuickSummaryData) {
        val json = summaryAdapter.toJson(data)
        // A single edit writes the data and its timestamp together, so the two are applied as a
        // unit. commit = false means apply.
        sharedPreferences.edit(commit = false) {
            putString("PREF_QUICK_SUMMARY_DATA", json)
            // The time is taken at save time, not when the server produced the data, so
            // isQuickSummaryCacheValid measures age from this call.
            putLong("PREF_QUICK_SUMMARY_LAST_UPDATED", System.currentTimeMillis())
        }
    }

    fun getQuickSummaryData(): TodayQuickSummaryData? {
        // Returns null for a missing key. The catch below turns undecodable JSON into null as
        // well.
        val json = sharedPreferences.getString("PREF_QUICK_SUMMARY_DATA", null) ?: return null
        return try {
            summaryAdapter.fromJson(json)
        } catch (e: Exception) {
            null
        }
    }

    fun isQuickSummaryCacheValid(): Boolean {
        val lastFetched = sharedPreferences.getLong("PREF_QUICK_SUMMARY_LAST_UPDATED", 0L)
        // 15 × 60 × 1000 = 900,000 ms, computed in Int.
        val expiryTime = 15 * 60 * 1000 // 15 minutes
        // The test is strict <. Data saved at 1,000,000 is valid up to 1,899,999 and invalid from
        // 1,900,000. With no stored time, the gap equals the whole current time, so the cache
        // reads invalid.
        return (System.currentTimeMillis() - lastFetched) < expiryTime
    }

    fun resetQuickSummaryCache() {
        // Removes both keys, so getQuickSummaryData returns null and isQuickSummaryCacheValid
        // returns false.
        sharedPreferences.edit(commit = false) {
            remove("PREF_QUICK_SUMMARY_DATA")
            remove("PREF_QUICK_SUMMARY_LAST_UPDATED")
        }
    }

    // Method to clear some of the preferences
    fun clearSomePreference() {
        // Empty strings are written for these three keys instead of removing them. Because their
        // getters default to "", they read the same either way.
        storeUserId("")  // Clear user ID
        storeAppVersion("")  // Clear app version
        storeAppToken("")  // Clear app token
        // Null removes FIRM_NAME, and the next line's null removes USER_TYPE.
        storeFirmName(null) // Clear user Firm Name
        storeUserType(null) // Clear user type
        // The empty lists here are stored as "[]", so the load methods return empty lists after
        // this call, not null.
        saveRechargeAndBillPaymentServicesList(emptyList()) //Clear Service list
        // The null arguments here and below remove each detail key, so every matching getter
        // returns null.
        savePancardServiceDetails(null) //Clear Service details
        saveAEPS1ServiceDetails(null) //Clear Service details
        saveAEPS2ServiceDetails(null)
        saveDMT1ServiceDetails(null)
        saveDMT2ServiceDetails(null)
        saveCashDepositServiceDetails(null)
        saveMATMServiceDetails(null)
        saveFintechServicesList(emptyList()) //Clear Service list
        saveOtherServicesList(emptyList()) //Clear Service list
        // Keys that are not named in this method keep their values. These include the list and
        // bank-list fetch times, notifications, device ID, FCM token, quick summary, contact-us
        // data and the prompt flags.
        saveOperatorList(emptyList()) //Clear Operator list

        // Also clear the user detail preference
        sharedPreferences.edit { remove("USER_DETAIL") }

        // Runs after all the preference writes, so missing Firebase setup cannot stop the clearing
        // above.
        try { FirebaseMessaging.getInstance().unsubscribeFromTopic("commonChannel") } catch (e: IllegalStateException) {} // Firebase not initialised
    }

     fun clearPreferences() {
        // Removes every key in APP_PREFS, including notifications, per-user biometric flags and
        // all fetch timestamps. Unlike clearSomePreference, it does not unsubscribe from any
        // topic.
        sharedPreferences.edit { clear() }
    }

    // Property forms of the getters above, as the screens read them. Each JVM name differs from
    // the getter's so the two don't clash.
    @get:JvmName("storedAKYCRef") val storedAKYCRef get() = getStoredAKYCRef()
    /**
     * Each property calls its getter on every access, so it always reflects the currently stored
     * value.
     */
    @get:JvmName("storedAOCValue") val storedAOCValue get() = getStoredAOCValue()
    @get:JvmName("storedAskPIN") val storedAskPIN get() = getStoredAskPIN()
    @get:JvmName("storedBannerSizeValue") val storedBannerSizeValue get() = getStoredBannerSizeValue()
    @get:JvmName("storedCompanyMobileNumber") val storedCompanyMobileNumber get() = getStoredCompanyMobileNumber()
    @get:JvmName("storedCompanyWhatsAppNumber") val storedCompanyWhatsAppNumber get() = getStoredCompanyWhatsAppNumber()
    @get:JvmName("storedDefaultAudioLang") val storedDefaultAudioLang get() = getStoredDefaultAudioLang()
    @get:JvmName("storedFacebookValue") val storedFacebookValue get() = getStoredFacebookValue()
    @get:JvmName("storedFirmName") val storedFirmName get() = getStoredFirmName()
    @get:JvmName("storedForcePinChangeStatus") val storedForcePinChangeStatus get() = getStoredForcePinChangeStatus()
    @get:JvmName("storedInstagramValue") val storedInstagramValue get() = getStoredInstagramValue()
    @get:JvmName("storedKYCStatus") val storedKYCStatus get() = getStoredKYCStatus()
    @get:JvmName("storedNewsText") val storedNewsText get() = getStoredNewsText()
    @get:JvmName("storedPGKYCRef") val storedPGKYCRef get() = getStoredPGKYCRef()
    @get:JvmName("storedPKYCRef") val storedPKYCRef get() = getStoredPKYCRef()
    @get:JvmName("storedProfileImage") val storedProfileImage get() = getStoredProfileImage()
    @get:JvmName("storedQKYCRef") val storedQKYCRef get() = getStoredQKYCRef()
    @get:JvmName("storedQRImageLink") val storedQRImageLink get() = getStoredQRImageLink()
    @get:JvmName("storedQuickSignUpFlowRef") val storedQuickSignUpFlowRef get() = getStoredQuickSignUpFlowRef()
    @get:JvmName("storedRechargeTypeKey") val storedRechargeTypeKey get() = getStoredRechargeTypeKey()
    @get:JvmName("storedReferralCodeValue") val storedReferralCodeValue get() = getStoredReferralCodeValue()
    /**
     * Int-typed like its getter, so this reads 0 when no width has been stored.
     */
    @get:JvmName("storedResolutionWidth") val storedResolutionWidth get() = getStoredResolutionWidth()
    @get:JvmName("storedSAFORef") val storedSAFORef get() = getStoredSAFORef()
    @get:JvmName("storedSAMUPIRef") val storedSAMUPIRef get() = getStoredSAMUPIRef()
    /**
     * orEmpty turns null into "". This gives the four language properties the non-null type
     * String, while the other string properties stay String?.
     */
    @get:JvmName("storedSelectedAEPSLanguage") val storedSelectedAEPSLanguage get() = getStoredSelectedAEPSLanguage().orEmpty()
    @get:JvmName("storedSelectedMAtmLanguage") val storedSelectedMAtmLanguage get() = getStoredSelectedMAtmLanguage().orEmpty()
    @get:JvmName("storedSelectedPaymentLanguage") val storedSelectedPaymentLanguage get() = getStoredSelectedPaymentLanguage().orEmpty()
    @get:JvmName("storedSelectedRechargeLanguage") val storedSelectedRechargeLanguage get() = getStoredSelectedRechargeLanguage().orEmpty()
    @get:JvmName("storedShowAEPSBal") val storedShowAEPSBal get() = getStoredShowAEPSBal()
    @get:JvmName("storedShowMarginRefSM") val storedShowMarginRefSM get() = getStoredShowMarginRefSM()
    @get:JvmName("storedShowMyMarginRefSMyM") val storedShowMyMarginRefSMyM get() = getStoredShowMyMarginRefSMyM()
    @get:JvmName("storedShowPackageValue") val storedShowPackageValue get() = getStoredShowPackageValue()
    @get:JvmName("storedShowUtilityBal") val storedShowUtilityBal get() = getStoredShowUtilityBal()
    @get:JvmName("storedTelegramValue") val storedTelegramValue get() = getStoredTelegramValue()
    @get:JvmName("storedUserId") val storedUserId get() = getStoredUserId()
    @get:JvmName("storedUserType") val storedUserType get() = getStoredUserType()
    @get:JvmName("storedWhatsAppValue") val storedWhatsAppValue get() = getStoredWhatsAppValue()
    @get:JvmName("storedYoutubeValue") val storedYoutubeValue get() = getStoredYoutubeValue()
    /**
     * The default JVM getter name for this property, getCashDepositServiceDetails, would match the
     * existing function, so a different name is set.
     */
    @get:JvmName("cashDepositServiceDetailsValue") val cashDepositServiceDetails get() = getCashDepositServiceDetails()
    @get:JvmName("contactUsDataValue") val contactUsData get() = getContactUsData()
    /**
     * This property and dmt2ServiceDetails below both read DMT2_SERVICE_DETAILS through
     * getDMT2ServiceDetails.
     */
    @get:JvmName("dmT2ServiceDetailsValue") val dmT2ServiceDetails get() = getDMT2ServiceDetails()
    @get:JvmName("dmt2ServiceDetailsValue") val dmt2ServiceDetails get() = getDMT2ServiceDetails()
    /**
     * Decodes the full stored operator list on every access.
     */
    @get:JvmName("operatorListValue") val operatorList get() = getOperatorList()
    @get:JvmName("pancardServiceDetailsValue") val pancardServiceDetails get() = getPancardServiceDetails()
    /**
     * Decodes the whole notification list on each read.
     */
    @get:JvmName("unreadNotificationCountValue") val unreadNotificationCount get() = getUnreadNotificationCount()
    /**
     * The getter and setter share one JVM name but differ in signature, since the setter takes a
     * parameter. The calls with parentheses resolve to the functions, not back to this property.
     */
    var isBioMetricPromptShown
        @JvmName("isBioMetricPromptShownValue") get() = isBioMetricPromptShown()
        @JvmName("isBioMetricPromptShownValue") set(value) = setBioMetricPromptShown(value)
    /**
     * Follows the same pattern as isBioMetricPromptShown. Reading and writing this property go
     * through IS_SHOW_REFER_PROMPT.
     */
    var isReferPromptShown
        @JvmName("isReferPromptShownValue") get() = isReferPromptShown()
        @JvmName("isReferPromptShownValue") set(value) = setReferPromptShown(value)

}
