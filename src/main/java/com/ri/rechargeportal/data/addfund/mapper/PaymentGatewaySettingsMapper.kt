/*
 * Converts the payment gateway settings response into the domain model. Each gatewaySettings entry
 * becomes a GatewaySettings holding its allowed methods, bonus, details and button flags. Nulls in
 * the nested response carry through to the result instead of raising errors, so callers must
 * handle null at every level.
 */
package com.ri.rechargeportal.data.addfund.mapper

import com.ri.rechargeportal.data.addfund.model.PaymentGatewaySettingsResponse
import com.ri.rechargeportal.domain.addfund.model.AllowedMethodData
import com.ri.rechargeportal.domain.addfund.model.BonusData
import com.ri.rechargeportal.domain.addfund.model.DetailsData
import com.ri.rechargeportal.domain.addfund.model.GatewaySettings
import com.ri.rechargeportal.domain.addfund.model.GatewaySettingsData
import com.ri.rechargeportal.domain.addfund.model.PaymentGatewaySettings

class PaymentGatewaySettingsMapper {
    // Convert response DTO to domain model
    fun map(response: PaymentGatewaySettingsResponse): PaymentGatewaySettings {

        // data is null when response.data or gatewaySettings is missing, and an empty list stays
        // empty. allowedMethods is null when an entry has no data. Bonus and details use a plain
        // let, not ?.let, so BonusData and DetailsData are always created; their fields are simply
        // null when the source is missing.
        return PaymentGatewaySettings(
            status = response.status,
            message = response.message,
            data = response.data?.gatewaySettings?.map { item ->
                GatewaySettings(
                    status = item.status,
                    message = item.message,
                    data = GatewaySettingsData(
                        allowedMethods = item.data?.allowedMethods?.map { method ->
                            AllowedMethodData(
                                charge = method.charge,
                                name = method.name,
                                value = method.value
                            )
                        },
                        bonus = item.data?.bonus.let { bonus ->
                            BonusData(
                                recharge = bonus?.recharge,
                                utility = bonus?.utility
                            )
                        },
                        details = item.data?.details.let { detail ->
                            DetailsData(
                                name = detail?.name,
                                value = detail?.value
                            )
                        },
                        showGPayButton = item.data?.showGPayButton,
                        showQRButton = item.data?.showQRButton,
                        showPaytmButton = item.data?.showPaytmButton,
                        showPhonePeButton = item.data?.showPhonePeButton,
                        showSubmitButton = item.data?.showSubmitButton
                    )
                )
            }
        )
    }

}
