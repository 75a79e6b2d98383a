/*
 * Builds a TransactionReceipt from a receipt reply, copying id, status, amount and date and giving
 * an empty map for absent details.
 */
package com.ri.rechargeportal.data.banking.mapper

import com.ri.rechargeportal.data.banking.model.ReceiptResponse
import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.domain.banking.model.TransactionReceipt

class ReceiptMapper {
    fun map(response: ServiceResponse<ReceiptResponse>): ServiceResponse<TransactionReceipt> = response.map {
        TransactionReceipt(it.id, it.status, it.amount, it.date, it.details.orEmpty())
    }
}
