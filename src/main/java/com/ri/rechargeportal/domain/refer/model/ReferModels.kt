/*
 * Value types for the refer-and-earn summary, the referral list and the cashback report, each
 * pairing status and message with its data.
 */
package com.ri.rechargeportal.domain.refer.model

data class ReferAndEarn(
    val status: String,
    val message: String,
    val referralCode: String?,
    val totalReferrals: Int,
    val totalEarning: String?,
    val rewardPerReferral: String?
)

/**
 * Every field may be null, so a referral row needs its own fallback text.
 */
data class Referral(val name: String?, val mobile: String?, val joinedOn: String?)

data class MyReferrals(val status: String, val message: String, val referrals: List<Referral>)

data class CashBackItem(
    val id: String,
    val transactionId: String?,
    val amount: String?,
    val date: String?
)

data class CashBackReport(val status: String, val message: String, val items: List<CashBackItem>)
