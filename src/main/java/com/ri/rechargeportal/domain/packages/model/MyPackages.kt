/*
 * Response with the user's packages; packages defaults to an empty list when the constructor omits
 * it.
 */
package com.ri.rechargeportal.domain.packages.model

data class MyPackages(
    val status: String,
    val message: String,
    val packages: List<MyPackagesDataItem> = emptyList()
)
