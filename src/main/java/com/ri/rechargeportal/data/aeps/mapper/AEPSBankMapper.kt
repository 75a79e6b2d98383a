/*
 * Turns a bank list reply into domain items, copying id and name; status and message pass through,
 * and null data stays null.
 */
package com.ri.rechargeportal.data.aeps.mapper

import com.ri.rechargeportal.data.aeps.model.AEPSBankResponse
import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.domain.aeps.model.AEPSBankListDataItem

class AEPSBankMapper {
    fun map(response: ServiceResponse<List<AEPSBankResponse>>): ServiceResponse<List<AEPSBankListDataItem>> =
        response.map { banks -> banks.map { AEPSBankListDataItem(it.id, it.name) } }
}
