/*
 * Turns the transaction service's Moshi responses into domain objects, one map overload per
 * response type. Status and message pass straight through; lists are filtered row by row with
 * mapNotNull, and text a domain type needs as non-null becomes an empty string through orEmpty. A
 * null data list stays null rather than becoming empty.
 */
package com.ri.rechargeportal.data.transactions.mapper

import com.ri.rechargeportal.data.operators.model.StatusResponse
import com.ri.rechargeportal.data.transactions.model.ComplainHistoryResponse
import com.ri.rechargeportal.data.transactions.model.CountriesResponse
import com.ri.rechargeportal.data.transactions.model.RecentTransactionsResponse
import com.ri.rechargeportal.data.transactions.model.RechargeDetailsResponse
import com.ri.rechargeportal.domain.recharge.model.DetailsData
import com.ri.rechargeportal.domain.recharge.model.RechargeDetails
import com.ri.rechargeportal.domain.transactions.model.Complain
import com.ri.rechargeportal.domain.transactions.model.ComplainHistory
import com.ri.rechargeportal.domain.transactions.model.ComplainHistoryData
import com.ri.rechargeportal.domain.transactions.model.Countries
import com.ri.rechargeportal.domain.transactions.model.Country
import com.ri.rechargeportal.domain.transactions.model.RecentTransactions
import com.ri.rechargeportal.domain.transactions.model.RecentTransactionsData

/**
 * Maps the transaction service's answers. Rows without their id (or a country without code and
 * dial code) are dropped.
 */
class TransactionsMapper {
    /**
     * Details are not filtered: every key/value pair is kept, a null key becoming an empty string;
     * when data is null the status, service type, cashback and details are all null.
     */
    fun map(response: RechargeDetailsResponse) = RechargeDetails(response.status, response.message,
        response.data?.rechargeStatus, response.data?.serviceType, response.data?.cashback,
        response.data?.details?.map { DetailsData(it.key.orEmpty(), it.value) })

    /**
     * For example, three rows where the second has no rechargeId give a two-item list; a null
     * number becomes an empty string.
     */
    fun map(response: RecentTransactionsResponse) = RecentTransactions(response.status, response.message,
        response.data?.mapNotNull { t ->
            t.rechargeId?.let {
                RecentTransactionsData(it, t.operatorName, t.operatorLogo, t.serviceType, t.number.orEmpty(), t.operatorId,
                    t.cashback, t.createdDateTime, t.updatedDateTime, t.userBalance, t.amount, t.status, t.makeComplain)
            }
        })

    /**
     * The null check on both codes also lets the smart cast hand them to Country as non-null; a
     * missing name becomes empty and flag may stay null.
     */
    fun map(response: CountriesResponse) = Countries(response.status, response.message,
        response.data?.mapNotNull { c ->
            if (c.code == null || c.dialCode == null) null else Country(c.name.orEmpty(), c.code, c.dialCode, c.flag)
        })

    fun map(response: StatusResponse) = Complain(response.status, response.message)

    fun map(response: ComplainHistoryResponse) = ComplainHistory(response.status, response.message,
        response.data?.mapNotNull { c ->
            c.complainId?.let { ComplainHistoryData(it, c.rechargeId, c.message, c.status, c.reply, c.createdDateTime) }
        })
}
