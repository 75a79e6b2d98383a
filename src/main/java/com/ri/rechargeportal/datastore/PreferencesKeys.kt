/*
 * Collects the string constants used as preference key names in the datastore package. The object
 * holds no state and no methods. Each value repeats its constant's name except OTP_TIME. All
 * values are distinct, so every constant names its own entry.
 */
package com.ri.rechargeportal.datastore

/**
 * The keys are kept in an object of const vals so any caller can reference one without an
 * instance. Each value is a compile-time constant, so it can be used in when branches and
 * annotations.
 */
object PreferencesKeys {
    /**
     * The value is the literal stored key. Renaming the constant changes nothing stored, but
     * editing the string would leave entries saved under the old text unread.
     */
    const val AOC = "AOC"
    const val PREF_QUICK_SUMMARY_DATA = "PREF_QUICK_SUMMARY_DATA"
    const val PREF_QUICK_SUMMARY_LAST_UPDATED = "PREF_QUICK_SUMMARY_LAST_UPDATED"
    const val P_KYC = "P_KYC"
    const val PG_KYC = "PG_KYC"
    const val Q_KYC = "Q_KYC"
    const val APP_PREFS = "APP_PREFS"
    const val COMPANY_WHATSAPP_NUMBER = "COMPANY_WHATSAPP_NUMBER"
    const val FINTECH_LIST_JSON = "FINTECH_LIST_JSON"
    const val PAYMENT_LANGUAGE = "PAYMENT_LANGUAGE"
    const val USER_TYPE = "USER_TYPE"
    const val REFERRAL_CODE = "REFERRAL_CODE"
    const val IMAGE_CODE = "IMAGE_CODE"
    const val ASK_PIN = "ASK_PIN"
    const val CONTACT_US_DATA = "CONTACT_US_DATA"
    const val CONTACT_US_LAST_FETCHED = "CONTACT_US_LAST_FETCHED"
    const val A_KYC = "A_KYC"
    const val DMT2_SERVICE_DETAILS = "DMT2_SERVICE_DETAILS"
    const val AEPS2_SERVICE_DETAILS = "AEPS2_SERVICE_DETAILS"

    const val RECHARGE_LANGUAGE = "RECHARGE_LANGUAGE"

    const val BANNER_SIZE = "BANNER_SIZE"

    const val LIST_TIMESTAMP = "LIST_TIMESTAMP"
    const val LAST_OPERATOR_FETCH_TIME = "LAST_OPERATOR_FETCH_TIME"
    const val OPERATOR_LIST_JSON = "OPERATOR_LIST_JSON"
    const val RECHARGE_LIST_JSON = "RECHARGE_LIST_JSON"
    const val OTHER_LIST_JSON = "OTHER_LIST_JSON"
    const val PLAN_SHEET_FILE_LINK = "PLAN_SHEET_FILE_LINK"

    const val BANK_LIST_TIME = "BANK_LIST_TIME"
    const val DMT_BANK_LIST = "DMT_BANK_LIST"
    const val AEPS_BANK_LIST = "AEPS_BANK_LIST"

    const val FIRM_NAME = "FIRM_NAME"
    const val RECHARGE_TYPE_VALUE = "RECHARGE_TYPE_VALUE"
    const val RECHARGE_TYPE_KEY = "RECHARGE_TYPE_KEY"
    const val SHOW_PACKAGE = "SHOW_PACKAGE"
    const val GOOGLE_PLAY_ID = "GOOGLE_PLAY_ID"


    const val NEWS = "NEWS"
    const val INSTAGRAM = "INSTAGRAM"
    const val TELEGRAM = "TELEGRAM"
    const val WHATSAPP = "WHATSAPP"
    const val FACEBOOK = "FACEBOOK"
    const val YOUTUBE = "YOUTUBE"

    const val FCM_TOKEN = "FCM_TOKEN"


    /**
     * REFERRAL and REFERRAL_CODE are different strings, so they address two separate entries.
     */
    const val REFERRAL = "REFERRAL"
    const val PANCARD_SERVICE_DETAILS = "PANCARD_SERVICE_DETAILS"

    const val CASH_DEPOSIT_SERVICE_DETAILS = "CASH_DEPOSIT_SERVICE_DETAILS"

    /**
     * Short keys such as these clash more easily with new ones, so check any new constant against
     * every existing value before adding it.
     */
    const val SM = "SM"
    const val S_MY_M = "S_MY_M"
    const val SAL = "SAL"
    const val MATM_SERVICE_DETAILS = "MATM_SERVICE_DETAILS"
    const val DMT1_SERVICE_DETAILS = "DMT1_SERVICE_DETAILS"
    const val AEPS1_SERVICE_DETAILS = "AEPS1_SERVICE_DETAILS"

    const val QR_IMAGE_LINK = "QR_IMAGE_LINK"

    const val APP_VERSION = "APP_VERSION"

    const val WIDTH = "WIDTH"

    const val USER_DETAIL = "USER_DETAIL"


    const val APP_TOKEN = "APP_TOKEN"

    const val USER_MOBILE_NUMBER = "USER_MOBILE_NUMBER"

    const val IS_SHOW_REFER_PROMPT = "IS_SHOW_REFER_PROMPT"
    const val IS_SHOW_BIO_METRIC_PROMPT = "IS_SHOW_BIO_METRIC_PROMPT"

    const val SHOW_AEPS_BAL = "SHOW_AEPS_BAL"
    const val SHOW_UTILITY_BAL = "SHOW_UTILITY_BAL"
    const val KHATA_BOOK_AUTO_REF = "KHATA_BOOK_AUTO_REF"
    const val KYC_STATUS = "KYC_STATUS"

    const val FIRST_TIME = "FIRST_TIME"

    const val FORCE_PASSWORD_CHANGE = "FORCE_PASSWORD_CHANGE"
    const val FORCE_PIN_CHANGE = "FORCE_PIN_CHANGE"

    const val SAFO_REF = "SAFO_REF"
    /**
     * This is the only value that differs from its constant's name: it is lowercase otp_time, and
     * only that exact string reaches the stored entry.
     */
    const val OTP_TIME = "otp_time"
    const val QUICK_RECHARGE_FLOW_REF = "QUICK_RECHARGE_FLOW_REF"
    const val KHATA_BOOK_REF = "KHATA_BOOK_REF"
    const val SAMUPI_REF = "SAMUPI_REF"
    const val MOVE_TO_BANK_REF = "MOVE_TO_BANK_REF"
    const val MOVE_TO_USER_REF = "MOVE_TO_USER_REF"
    const val AEPS_LANGUAGE = "AEPS_LANGUAGE"
    const val MATM_LANGUAGE = "MATM_LANGUAGE"
    const val NOTIFICATION_LIST = "NOTIFICATION_LIST"
    const val BIOMETRIC_ENABLED_USER = "BIOMETRIC_ENABLED_USER"
    const val USER_ID = "USER_ID"
    /**
     * This key is distinct from USER_MOBILE_NUMBER, so a value written under one key is not seen
     * when reading the other.
     */
    const val MOBILE_NUMBER = "MOBILE_NUMBER"

    const val DEFAULT_SETTING_TIME = "DEFAULT_SETTING_TIME"

    const val PROFILE_IMAGE = "PROFILE_IMAGE"
    const val IP = "IP"
    const val DO_NOT_SHOW_AGAIN = "DO_NOT_SHOW_AGAIN"
    const val DEVICE_ID = "DEVICE_ID"
    const val COMPANY_MOBILE_NUMBER = "COMPANY_MOBILE_NUMBER"

}
