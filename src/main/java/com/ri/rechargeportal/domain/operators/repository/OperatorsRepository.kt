/*
 * Declares the operator and recharge calls: loading the operator list, finding an operator for a
 * number, plan and offer lookups, DTH details and refresh, bill fetch and the recharge itself.
 * Most take the number and the operator id as strings.
 */
package com.ri.rechargeportal.domain.operators.repository

import com.ri.rechargeportal.domain.operators.model.OperatorByNumber
import com.ri.rechargeportal.domain.operators.model.Operators
import com.ri.rechargeportal.domain.operators.model.checkDetails.CheckDetails
import com.ri.rechargeportal.domain.operators.model.dthPlans.DTHPlans
import com.ri.rechargeportal.domain.operators.model.fetchBill.FetchBill
import com.ri.rechargeportal.domain.operators.model.fetchBill.FetchBillDetails
import com.ri.rechargeportal.domain.operators.model.heavyRefresh.HeavyRefresh
import com.ri.rechargeportal.domain.operators.model.recharge.MakeRecharge
import com.ri.rechargeportal.domain.operators.model.recharge.Recharge
import com.ri.rechargeportal.domain.operators.model.roffer.ROffers
import com.ri.rechargeportal.domain.operators.model.viewPlans.ViewPlans

interface OperatorsRepository {
    suspend fun getAllOperators(): Operators
    suspend fun getOperatorByNumber(mobile: String): OperatorByNumber
    /**
     * The plan lookups accept a null mobile or operator, while the DTH details and heavy refresh
     * calls require a non-null mobile.
     */
    suspend fun getROffers(mobile: String?, operator: String?): ROffers
    suspend fun getViewPlans(mobile: String?, operator: String?): ViewPlans
    suspend fun getDTHDetails(mobile: String, operator: String?): CheckDetails
    suspend fun dthHeavyRefresh(mobile: String, operator: String?): HeavyRefresh
    suspend fun getDTHPlans(mobile: String?, operator: String?): DTHPlans
    /**
     * Every FetchBill field except productID is non-null, so callers must send empty strings for
     * unused slots.
     */
    suspend fun fetchBill(request: FetchBill): FetchBillDetails
    suspend fun makeRecharge(request: MakeRecharge): Recharge
}
