/*
 * Wraps nullable status and message text around a non-null list of ROfferDetailResponse entries.
 */
package com.ri.rechargeportal.domain.operators.model.roffer

data class ROffers(
    val status:String?,
    val message:String?,
    val rOfferDetails : List<ROfferDetailResponse>
)
