package com.ri.rechargeportal.domain.packages.model

/** slabUsertype is "Retailer" or "Reseller" (shown as "Distributor"). */
data class MyPackagesDataItem(
    val id: String,
    val slabName: String,
    val slabUsertype: String,
    val remark: String
)
