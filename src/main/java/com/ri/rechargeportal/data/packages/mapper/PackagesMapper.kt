/*
 * Maps package and margin replies to domain models, and maps domain margins back to the wire shape
 * for updates. Unlike the operator mapper, it fills defaults: a null list becomes empty and null
 * texts become empty strings or "0". The mapped rows therefore never hold null.
 */
package com.ri.rechargeportal.data.packages.mapper

import com.ri.rechargeportal.data.packages.model.MarginItemResponse
import com.ri.rechargeportal.data.packages.model.MarginsResponse
import com.ri.rechargeportal.data.packages.model.MyPackagesResponse
import com.ri.rechargeportal.domain.margin.model.Margin
import com.ri.rechargeportal.domain.margin.model.Margins
import com.ri.rechargeportal.domain.packages.model.MyPackages
import com.ri.rechargeportal.domain.packages.model.MyPackagesDataItem

class PackagesMapper {
    fun map(response: MyPackagesResponse): MyPackages =
        MyPackages(response.status, response.message, response.data.orEmpty().map {
            MyPackagesDataItem(it.id.orEmpty(), it.slabName.orEmpty(), it.slabUsertype.orEmpty(), it.remark.orEmpty())
        })

    fun map(response: MarginsResponse): Margins =
        Margins(response.status, response.message, response.data.orEmpty().map {
            // A missing margin or surcharge becomes "0" rather than empty, so the reverse map
            // later sends "0" for it. Example: {m:null, s:"2"} gives margin "0" and surcharge "2".
            Margin(it.operatorId.orEmpty(), it.operatorName.orEmpty(), it.service.orEmpty(), it.margin ?: "0",
                it.marginType.orEmpty(), it.surcharge ?: "0", it.surchargeType.orEmpty())
        })

    /** The other way, for sending edited margins back. */
    fun map(margin: Margin): MarginItemResponse = MarginItemResponse(margin.operatorId, margin.operatorName,
        margin.service, margin.margin, margin.marginType, margin.surcharge, margin.surchargeType)
}
