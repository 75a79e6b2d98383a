package com.ri.rechargeportal.presentation.dashboard.adapter.other

import android.content.Context
import com.ri.rechargeportal.presentation.dashboard.adapter.fintech.FintechServicesAdapter

/** Other services (PAN card, Google Play, DTH sale): shown by value, routed by key. */
class OtherServicesAdapter(
    onClick: (Map<String, Any?>) -> Unit,
    @Suppress("UNUSED_PARAMETER") context: Context
) : FintechServicesAdapter(onClick, android.R.drawable.ic_menu_more)
