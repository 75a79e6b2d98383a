/*
 * Converts the shared MATM data answer into balance or withdrawal data inside the ServiceResponse
 * wrapper. Both methods read the same twelve fields in the same order from one response type, and
 * only the target class differs, so a new field must be added to both.
 */
package com.ri.rechargeportal.data.matm.mapper

import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.data.matm.model.MATMDataResponse
import com.ri.rechargeportal.domain.matm.model.MATMBalanceData
import com.ri.rechargeportal.domain.matm.model.MATMWithdrawMoneyData

class MATMDataMapper {
    fun mapBalance(response: ServiceResponse<MATMDataResponse>): ServiceResponse<MATMBalanceData> = response.map {
        MATMBalanceData(it.matmID, it.provider, it.field1, it.field2, it.field3, it.remarks, it.mobileNo,
            it.amount, it.refNo, it.matmSRNO, it.latitude, it.longitude)
    }

    fun mapWithdraw(response: ServiceResponse<MATMDataResponse>): ServiceResponse<MATMWithdrawMoneyData> = response.map {
        MATMWithdrawMoneyData(it.matmID, it.provider, it.field1, it.field2, it.field3, it.remarks, it.mobileNo,
            it.amount, it.refNo, it.matmSRNO, it.latitude, it.longitude)
    }
}
