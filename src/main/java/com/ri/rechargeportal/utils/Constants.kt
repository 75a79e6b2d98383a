package com.ri.rechargeportal.utils

/**
 * App-wide constants.
 */
object Constants {
    /**
     * Service icons by service name, lowercased with spaces removed ("Mobile Recharge" ->
     * "mobilerecharge"). Names not listed fall back to the caller's default icon.
     */
    val SERVICES_ICONS: Map<String, Int> = mapOf(
        "mobile" to android.R.drawable.stat_sys_phone_call,
        "mobilerecharge" to android.R.drawable.stat_sys_phone_call,
        "postpaid" to android.R.drawable.stat_sys_phone_call,
        "landline" to android.R.drawable.ic_menu_call,
        "dth" to android.R.drawable.ic_menu_slideshow,
        "cabletv" to android.R.drawable.ic_menu_slideshow,
        "broadband" to android.R.drawable.ic_menu_share,
        "electricity" to android.R.drawable.ic_lock_idle_charging,
        "gas" to android.R.drawable.ic_menu_compass,
        "pipedgas" to android.R.drawable.ic_menu_compass,
        "water" to android.R.drawable.ic_menu_view,
        "insurance" to android.R.drawable.ic_lock_lock,
        "fastag" to android.R.drawable.ic_menu_directions,
        "finance" to android.R.drawable.ic_menu_agenda,
        "giftcard" to android.R.drawable.ic_menu_gallery,
        "recharge" to android.R.drawable.stat_sys_phone_call,
        "billpayment" to android.R.drawable.ic_menu_agenda
    )
}
