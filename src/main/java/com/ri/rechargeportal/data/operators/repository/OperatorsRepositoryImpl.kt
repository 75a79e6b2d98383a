/*
 * Runs each operator-service call on the IO dispatcher, with the stored user id as the first
 * argument, and hands the decoded reply to a mapper. R-offers go through ROfferMapper, and every
 * other call goes through OperatorsMapper. Return types are inferred from the chosen mapper
 * overload and must match what OperatorsRepository declares. No state is kept between calls, and
 * each call reads the user id again.
 */
package com.ri.rechargeportal.data.operators.repository

import com.ri.rechargeportal.data.operators.mapper.OperatorsMapper
import com.ri.rechargeportal.data.operators.mapper.roffer.ROfferMapper
import com.ri.rechargeportal.data.services.operators.OperatorsApiService
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.operators.model.fetchBill.FetchBill
import com.ri.rechargeportal.domain.operators.model.recharge.MakeRecharge
import com.ri.rechargeportal.domain.operators.repository.OperatorsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OperatorsRepositoryImpl(
    private val apiService: OperatorsApiService,
    private val mapper: OperatorsMapper,
    private val rOfferMapper: ROfferMapper,
    private val preferenceHelper: PreferenceHelper
) : OperatorsRepository {
    // A missing stored user id is sent as an empty string; the server answers it with an error.
    private val uid get() = preferenceHelper.getStoredUserId().orEmpty()

    override suspend fun getAllOperators() = withContext(Dispatchers.IO) { mapper.map(apiService.getAllOperators(uid)) }

    override suspend fun getOperatorByNumber(mobile: String) =
        withContext(Dispatchers.IO) { mapper.map(apiService.getOperatorByNumber(uid, mobile)) }

    /**
     * mobile and operator may be null and are passed to the service as given. The same holds for
     * view plans and DTH plans.
     */
    override suspend fun getROffers(mobile: String?, operator: String?) =
        withContext(Dispatchers.IO) { rOfferMapper.map(apiService.getROffers(uid, mobile, operator)) }

    override suspend fun getViewPlans(mobile: String?, operator: String?) =
        withContext(Dispatchers.IO) { mapper.map(apiService.getViewPlans(uid, mobile, operator)) }

    /**
     * Here and in the heavy refresh, mobile is non-null, while operator may still be null.
     */
    override suspend fun getDTHDetails(mobile: String, operator: String?) =
        withContext(Dispatchers.IO) { mapper.map(apiService.getDTHDetails(uid, mobile, operator)) }

    override suspend fun dthHeavyRefresh(mobile: String, operator: String?) =
        withContext(Dispatchers.IO) { mapper.map(apiService.dthHeavyRefresh(uid, mobile, operator)) }

    override suspend fun getDTHPlans(mobile: String?, operator: String?) =
        withContext(Dispatchers.IO) { mapper.map(apiService.getDTHPlans(uid, mobile, operator)) }

    override suspend fun fetchBill(request: FetchBill) = withContext(Dispatchers.IO) {
        // run lets the request's fields be passed by bare name. The arguments are positional, so
        // their order must match fetchBill's parameter order in the service.
        mapper.map(request.run { apiService.fetchBill(uid, mobile, productID, accountNo, cycleNo, extra1, extra2, extra3) })
    }

    override suspend fun makeRecharge(request: MakeRecharge) = withContext(Dispatchers.IO) {
        mapper.map(request.run {
            // Ten request fields follow uid, all positional. A swap between two fields of the same
            // type would still compile and send wrong values, so this order must track
            // makeRecharge's signature.
            apiService.makeRecharge(uid, number, amount, operatorId, rechargeTypeKey, circleName, unitType, stdCode,
                ownerName, serviceProvider, tPin)
        })
    }
}
