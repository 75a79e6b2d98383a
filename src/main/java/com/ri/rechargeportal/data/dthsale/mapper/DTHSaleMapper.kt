/*
 * Converts the DTH sale answers into domain items while keeping the ServiceResponse wrapper, so
 * callers still see the server's envelope around the converted list. Each method converts element
 * by element inside response.map, and ServiceResponse decides whether that runs for a failed
 * response.
 */
package com.ri.rechargeportal.data.dthsale.mapper

import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.data.dthsale.model.DTHSaleOperatorResponse
import com.ri.rechargeportal.data.dthsale.model.DTHSaleReportItemResponse
import com.ri.rechargeportal.domain.dthsale.model.DTHSaleOperatorDataItem
import com.ri.rechargeportal.domain.dthsale.model.DTHSaleReportDataItem

class DTHSaleMapper {
    fun mapOperators(response: ServiceResponse<List<DTHSaleOperatorResponse>>): ServiceResponse<List<DTHSaleOperatorDataItem>> =
        response.map { list -> list.map { DTHSaleOperatorDataItem(it.id, it.name, it.description, it.amount) } }

    fun mapReport(response: ServiceResponse<List<DTHSaleReportItemResponse>>): ServiceResponse<List<DTHSaleReportDataItem>> =
        response.map { list ->
            list.map {
                // Arguments are positional, so their order must match the DTHSaleReportDataItem
                // constructor; nullable strings pass through unchanged.
                DTHSaleReportDataItem(it.id, it.operatorName, it.name, it.mobileNo, it.address, it.pincode, it.amount,
                    it.status, it.date, it.firmName, it.usertype, it.retailerMargin, it.distributorMargin,
                    it.masterDistributorMargin, it.apiMargin, it.parentName1, it.parentType1, it.parentName2, it.parentType2)
            }
        }
}
