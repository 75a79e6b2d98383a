/*
 * Turns the decoded exchange-settings reply into domain models. The public map works down through
 * two private overloads, one for each nesting level, and each passes null straight through. A
 * missing charges or bonus block, or a single missing exchange type, therefore arrives as null
 * instead of a default.
 */
package com.ri.rechargeportal.data.moveToWallet.mapper

import com.ri.rechargeportal.data.moveToWallet.model.ExchangeSettingsResponse
import com.ri.rechargeportal.data.moveToWallet.model.ExchangeTypeValueResponse
import com.ri.rechargeportal.data.moveToWallet.model.ExchangeTypeValuesResponse
import com.ri.rechargeportal.domain.moveToWallet.model.ExchangeSettings
import com.ri.rechargeportal.domain.moveToWallet.model.ExchangeSettingsData
import com.ri.rechargeportal.domain.moveToWallet.model.ExchangeTypeValueItem
import com.ri.rechargeportal.domain.moveToWallet.model.ExchangeTypeValues

class ExchangeSettingsMapper {
    fun map(response: ExchangeSettingsResponse) = ExchangeSettings(
        response.status, response.message,
        response.data?.let { ExchangeSettingsData(it.exchangeTypes, map(it.charges), map(it.bonus)) }
    )

    /**
     * Kotlin picks the overload by the static argument type. map(it.charges) lands here, and
     * map(it.utilityRecharge) lands on the single-value overload below.
     */
    private fun map(values: ExchangeTypeValuesResponse?) = values?.let {
        ExchangeTypeValues(map(it.utilityRecharge), map(it.rechargeUtility), map(it.aepsRecharge), map(it.aepsUtility))
    }

    private fun map(value: ExchangeTypeValueResponse?) = value?.let { ExchangeTypeValueItem(it.type, it.value) }
}
