package com.ri.rechargeportal.presentation.dashboard.adapter.complain

import android.content.Context
import com.ri.rechargeportal.data.dashboard.model.PaymentAndComplainServicesItem
import com.ri.rechargeportal.presentation.dashboard.adapter.payment.DashboardPaymentServicesAdapter

/** The complaint services, shown and clicked as the payment services are. */
class DashboardComplainServiceAdapter(
    onClick: (PaymentAndComplainServicesItem) -> Unit,
    context: Context
) : DashboardPaymentServicesAdapter(onClick, context)
