/*
 * Contract for refer-and-earn data, the referral list and a cashback report between two dates;
 * each refer use case calls one method.
 */
package com.ri.rechargeportal.domain.refer.repository

import com.ri.rechargeportal.domain.refer.model.CashBackReport
import com.ri.rechargeportal.domain.refer.model.MyReferrals
import com.ri.rechargeportal.domain.refer.model.ReferAndEarn

interface ReferRepository {
    suspend fun getReferAndEarn(): ReferAndEarn
    suspend fun getMyReferrals(): MyReferrals
    suspend fun getCashBackReport(fromDate: String, toDate: String): CashBackReport
}
