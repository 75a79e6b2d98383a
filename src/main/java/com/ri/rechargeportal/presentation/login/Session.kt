package com.ri.rechargeportal.presentation.login

import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.login.model.LoginUser

/**
 * Stores the signed-in user as the session the other screens read (user id, app token, user type,
 * firm name, KYC status, forced-change flags, ...).
 */
fun PreferenceHelper.storeSession(user: LoginUser) {
    storeUserId(user.userId)
    storeAppToken(user.appToken)
    storeUserType(user.userType)
    storeFirmName(user.firmName)
    storeKYCStatus(user.kycStatus)
    storeForcePasswordChangeStatus(user.forcePasswordChange ?: "No")
    storeForcePinChangeStatus(user.forcePINChange ?: "No")
    storeUserMobileNumber(user.mobile)
    storeProfileImage(user.profileImage.orEmpty())
    storeAppVersion(user.version)
    storeReferralCode(user.refCode)
    // The last session's lists, settings and summary are not this user's: fetch them again.
    resetServiceListFetchTimeOnly()
    storeDefaultSettingsTime(0L)
    resetQuickSummaryCache()
}
