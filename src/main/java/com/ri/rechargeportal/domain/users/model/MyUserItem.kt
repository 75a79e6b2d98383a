/*
 * Holds one user's record as a data class, with balances, limits and margin all kept as strings
 * rather than numbers.
 */
package com.ri.rechargeportal.domain.users.model

/**
 * Only status is nullable; every other field must be given a non-null string.
 */
data class MyUserItem(
    val id: String,
    val parentId: String,
    val slabId: String,
    val balanceAEPS: String,
    val balanceOutstanding: String,
    val balanceOutstandingLimit: String,
    val balanceRecharge: String,
    val balanceUtility: String,
    val upfrontMargin: String,
    val userType: String,
    val userNo: String,
    val userEmail: String,
    val firmName: String,
    val mobileNo: String,
    val slabName: String,
    val status: String?,
)
