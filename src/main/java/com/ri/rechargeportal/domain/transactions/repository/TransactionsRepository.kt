/*
 * Contract for recharge details, recent transactions, the country list and complaints.
 * makeComplain alone takes a message, and getComplainHistory alone takes a user id.
 * GetRechargeDetailsUseCase and each transactions use case forward to one method here.
 */
package com.ri.rechargeportal.domain.transactions.repository

import com.ri.rechargeportal.domain.recharge.model.RechargeDetails
import com.ri.rechargeportal.domain.transactions.model.Complain
import com.ri.rechargeportal.domain.transactions.model.ComplainHistory
import com.ri.rechargeportal.domain.transactions.model.Countries
import com.ri.rechargeportal.domain.transactions.model.RecentTransactions

interface TransactionsRepository {
    suspend fun getRechargeDetails(rechargeId: String): RechargeDetails
    suspend fun getRecentTransactions(): RecentTransactions
    suspend fun getCountries(): Countries
    suspend fun makeComplain(rechargeId: String, message: String): Complain
    suspend fun getComplainHistory(userId: String): ComplainHistory
}
