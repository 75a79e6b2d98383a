/*
 * Declares activation of the PAN card service, which returns a ServiceResponse.
 */
package com.ri.rechargeportal.domain.pancard.repository

import com.ri.rechargeportal.data.banking.model.ServiceResponse

interface PanCardRepository {
    suspend fun panCardServiceActivate(): ServiceResponse<Any>
}
