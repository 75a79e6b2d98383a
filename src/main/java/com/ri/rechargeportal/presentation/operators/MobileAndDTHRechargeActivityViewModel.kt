/*
 * Drives a mobile and DTH recharge screen by turning use-case calls into LiveData state. Each
 * public call launches a coroutine on viewModelScope, calls one use case, then maps the response's
 * status string onto copies of the current state objects. The shared uiState carries loading,
 * error and message, along with R-offer, DTH-plan and recharge results. Separate LiveData hold the
 * view-plan groups, DTH details, the cached operator list and the operator matched to a number.
 * The operator list is read from preferences at construction and getOperatorByNumber relies on it;
 * searchPlans reads what getViewPlans stored, and onRouted clears a route once it is handled.
 */
package com.ri.rechargeportal.presentation.operators

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.operators.model.OperatorDataItemResponse
import com.ri.rechargeportal.domain.operators.model.checkDetails.CheckDetailsData
import com.ri.rechargeportal.domain.operators.model.dthPlans.DTHPlansData
import com.ri.rechargeportal.domain.operators.model.recharge.MakeRecharge
import com.ri.rechargeportal.domain.operators.model.roffer.PlanDataResponse
import com.ri.rechargeportal.domain.operators.model.viewPlans.VPlanDataResponse
import com.ri.rechargeportal.domain.operators.usecase.GetOperatorByNumberUseCase
import com.ri.rechargeportal.domain.operators.usecase.checkDetails.GetCheckDetailsUseCase
import com.ri.rechargeportal.domain.operators.usecase.dthPlans.GetDTHViewPlansUseCase
import com.ri.rechargeportal.domain.operators.usecase.heavyRefresh.GetDTHHeavyRefreshUseCase
import com.ri.rechargeportal.domain.operators.usecase.recharge.GetMakeRechargeUseCase
import com.ri.rechargeportal.domain.operators.usecase.roffer.GetROffersUseCase
import com.ri.rechargeportal.domain.operators.usecase.viewPlans.GetViewPlansUseCase
import kotlinx.coroutines.launch

/**
 * All state writes use LiveData.value, which must run on the main thread; viewModelScope launches
 * on the main dispatcher, so the writes after each suspending use-case call stay on it.
 */
class MobileAndDTHRechargeActivityViewModel(
    private val rOffersUseCase: GetROffersUseCase,
    private val viewPlansUseCase: GetViewPlansUseCase,
    private val makeRechargeUseCase: GetMakeRechargeUseCase,
    private val checkDetailsUseCase: GetCheckDetailsUseCase,
    private val dthHeavyRefreshUseCase: GetDTHHeavyRefreshUseCase,
    private val dthViewPlansUseCase: GetDTHViewPlansUseCase,
    private val operatorByNumberUseCase: GetOperatorByNumberUseCase,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    // UI state -------------------------------------------------------
    private val _uiState = MutableLiveData(UiState())
    /**
     * Every update assigns a copy of the current value, so fields not named in a copy keep what
     * earlier calls left, e.g. plans from getROffers survive a later failed call; the initial
     * value is non-null, so the copies stay non-null.
     */
    val uiState: LiveData<UiState> = _uiState

    /**
     * Filled only by getViewPlans and read by searchPlans.
     */
    private val _plansUiState = MutableLiveData(RechargePlansUiState())
    val plansUiState: LiveData<RechargePlansUiState> = _plansUiState

    /**
     * Filled only by getDTHDetails on a "Success" response.
     */
    private val _dthDetailsUiState = MutableLiveData(DTHDetailsUiState())
    val dthDetailsUiState: LiveData<DTHDetailsUiState> = _dthDetailsUiState

    /**
     * Set once from preferences in init; no network call updates it here.
     */
    private val _operatorsUiState = MutableLiveData(OperatorsUiState())
    val operatorsUiState: LiveData<OperatorsUiState> = _operatorsUiState

    /**
     * Replaced as a whole object on each successful lookup rather than copied, so the previous
     * match is discarded.
     */
    private val _operatorByNumberUiState = MutableLiveData(OperatorByNumberUiState())
    val operatorByNumberUiState: LiveData<OperatorByNumberUiState> = _operatorByNumberUiState

    init {
        // Runs synchronously during construction, before any lookup can read the cached operators.
        getOperatorsFromPref()
    }

    // ---------------------------------------------------------------
    // ROffers
    // ---------------------------------------------------------------

    fun getROffers(mobile: String?, operator: String?) {

        viewModelScope.launch {
            try {
                // Clearing error at the start means an error from an earlier call does not linger
                // while this request is loading.
                _uiState.value = _uiState.value?.copy(loading = true, error = null)

                val response = rOffersUseCase.getROffers(mobile, operator)

                // Case-sensitive exact match; any other status, including null, goes to the else
                // branch and shows the server message as the error.
                if (response.status == "Success") {

                    // Flattens the plans of every R-offer detail entry into one list in order,
                    // e.g. entries with 3 and 2 plans give 5 plans.
                    val allRoffers = ArrayList<PlanDataResponse>()
                    response.rOfferDetails.forEach {
                        allRoffers.addAll(it.plans)
                    }

                    _uiState.value = _uiState.value?.copy(
                        loading = false,
                        message = null,
                        error = null,
                        plans = allRoffers
                    )

                } else {

                    _uiState.value = _uiState.value?.copy(
                        loading = false,
                        error = response.message
                    )
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    // ---------------------------------------------------------------
    // View Plans
    // ---------------------------------------------------------------

    fun getViewPlans(mobile: String?, operator: String?) {

        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value?.copy(loading = true, error = null)

                val response = viewPlansUseCase.getViewPlans(mobile, operator)

                if (response.status == "Success") {

                    val plansDetails = response.plansDetails

                    // Keys keep server order for the tab list; if plansDetails is null, both keys
                    // and map become null.
                    val plansKeys = plansDetails?.map { it.key }

                    // associate keeps the last entry for a repeated key, so a key that appears
                    // twice is listed twice in plansKeys but maps only to the last group's plans.
                    val plansMap =
                        plansDetails?.associate { it.key to it.plans }

                    // Only loading and error change here, because the results go into
                    // plansUiState, not uiState.
                    _uiState.value = _uiState.value?.copy(loading = false, error = null)

                    _plansUiState.value = _plansUiState.value?.copy(
                        plansKeys = plansKeys,
                        plansMap = plansMap
                    )

                } else {
                    _uiState.value = _uiState.value?.copy(
                        loading = false,
                        error = response.message
                    )
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(
                    loading = false,
                    error = e.message
                )
            }
        }
    }

    // ---------------------------------------------------------------
    // Operators (Cached)
    // ---------------------------------------------------------------

    private fun getOperatorsFromPref() {

        val operatorList = preferenceHelper.getOperatorList()

        // With a null or empty cache, operatorsUiState keeps its default of null operators, so
        // every lookup in getOperatorByNumber then ends with matchId = false.
        if (!operatorList.isNullOrEmpty()) {
            _operatorsUiState.value =
                OperatorsUiState(operators = operatorList)
        }
    }

    // ---------------------------------------------------------------
    // Operator By Number
    // ---------------------------------------------------------------

    fun getOperatorByNumber(mobile: String) {

        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value?.copy(
                    loading = true,
                    message = null,
                    error = null
                )

                // The response supplies only an operator id; name and logo come from the cached
                // list.
                val response = operatorByNumberUseCase.getOperatorByNumber(mobile)

                if (response.status == "Success") {

                    val operatorId = response.operatorId

                    // Match is by id equality against the cached list; the first operator with
                    // that id wins.
                    val operator =
                        _operatorsUiState.value?.operators?.find { it.id == operatorId }

                    if (operator != null) {
                        _operatorByNumberUiState.value =
                            OperatorByNumberUiState(
                                matchId = true,
                                name = operator.name,
                                id = operator.id,
                                logo = operator.logo
                            )
                    } else {
                        // matchId false means a lookup succeeded but found no cached operator, as
                        // distinct from null, which means no lookup has finished yet.
                        _operatorByNumberUiState.value =
                            OperatorByNumberUiState(matchId = false)
                    }

                    _uiState.value = _uiState.value?.copy(loading = false)

                } else {
                    _uiState.value = _uiState.value?.copy(
                        loading = false,
                        error = response.message
                    )
                }
            } catch (e: Exception) {

                // When the exception message begins with "unexpected end of stream on", which
                // comes from a connection that closed before a response arrived, a generic retry
                // message is shown instead; other messages pass through unchanged.
                _uiState.value = _uiState.value?.copy(
                    loading = false,
                    error = if (e.message?.startsWith("unexpected end of stream on") == true) {
                        "Something went wrong, Plz try again!"
                    } else {
                        e.message
                    }
                )
            }
        }
    }

    // ---------------------------------------------------------------
    // Make Recharge
    // ---------------------------------------------------------------

    fun makeRecharge(request: MakeRecharge) {

        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value?.copy(loading = true, error = null)

                val response = makeRechargeUseCase.makeRecharge(request)

                // Three outcomes: "Pending" and "PaymentGateway" both count as accepted and set
                // status and message, while any other status is shown as an error.
                when (response.status) {

                    "Pending" -> {
                        // Pending keeps the server's rechargeId so the screen can refer to this
                        // recharge.
                        _uiState.value = _uiState.value?.copy(
                            loading = false,
                            status = response.status,
                            message = response.message,
                            error = null,
                            rechargeId = response.rechargeId
                        )
                    }

                    "PaymentGateway" -> {
                        // For the gateway path rechargeId is cleared, and amount and encData are
                        // stored for the screen to pass on to the payment gateway.
                        _uiState.value = _uiState.value?.copy(
                            loading = false,
                            status = response.status,
                            message = response.message,
                            error = null,
                            rechargeId = null,
                            amount = response.amount,
                            encData = response.encData
                        )
                    }

                    else -> {
                        _uiState.value = _uiState.value?.copy(
                            loading = false,
                            message = null,
                            error = response.message
                        )
                    }
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    // ---------------------------------------------------------------
    // DTH
    // ---------------------------------------------------------------

    fun getDTHDetails(mobile: String, operator: String?) {

        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value?.copy(loading = true, error = null)

                val response = checkDetailsUseCase.getDTHDetails(mobile, operator)

                if (response.status == "Success") {

                    _uiState.value = _uiState.value?.copy(
                        loading = false,
                        message = null,
                        error = null
                    )

                    // The details and their status go into a separate state object, so the DTH
                    // details screen observes them apart from loading and errors.
                    _dthDetailsUiState.value = _dthDetailsUiState.value?.copy(
                        checkDetails = response.data,
                        status = response.status
                    )

                } else {

                    _uiState.value = _uiState.value?.copy(
                        loading = false,
                        error = response.message
                    )
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    fun dthHeavyRefresh(mobile: String, operator: String?) {

        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value?.copy(loading = true, error = null)

                val response =
                    dthHeavyRefreshUseCase.dthHeavyRefresh(mobile, operator)

                if (response.status == "Success") {

                    // The route stays set until onRouted is called, and LiveData hands its latest
                    // value to new observers, so it is delivered again after resubscription, such
                    // as on rotation.
                    _uiState.value = _uiState.value?.copy(
                        loading = false,
                        message = response.message,
                        error = null,
                        route = Route.ShowSuccessDialog
                    )

                } else {
                    _uiState.value = _uiState.value?.copy(
                        loading = false,
                        error = response.message
                    )
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    fun getDTHPlans(mobile: String?, operator: String?) {

        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value?.copy(loading = true, error = null)

                val response =
                    dthViewPlansUseCase.getDTHPlan(mobile, operator)

                if (response.status == "Success") {

                    // The server message is kept alongside the plans, unlike getDTHDetails, which
                    // clears it.
                    _uiState.value = _uiState.value?.copy(
                        loading = false,
                        message = response.message,
                        error = null,
                        dthPlans = response.dthPlans
                    )

                } else {
                    _uiState.value = _uiState.value?.copy(
                        loading = false,
                        error = response.message
                    )
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    // ---------------------------------------------------------------
    // Search Plans
    // ---------------------------------------------------------------

    fun searchPlans(query: String): List<VPlanDataResponse> {

        // An empty query returns nothing rather than every plan.
        if (query.isEmpty()) return emptyList()

        // Searches across all plan groups at once; before getViewPlans succeeds, the map is null
        // and the result is empty.
        val allPlans = plansUiState.value?.plansMap?.values?.flatten() ?: emptyList()

        // distinctBy keeps the first plan for each amount string before filtering, so amounts
        // "199", "199", "299", "49" with query "99" give one "199" plan and one "299" plan.
        return allPlans.distinctBy { it.amount }.filter {
            it.amount.contains(query, ignoreCase = true)
        }
    }

    /**
     * Must be called after the observer acts on a route; otherwise the same route is seen again.
     */
    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null)
    }

    // ---------------------------------------------------------------
    // Models
    // ---------------------------------------------------------------

    data class UiState(
        val loading: Boolean = false,
        var status: String? = null,
        var message: String? = null,
        var error: String? = null,
        var rechargeId: String? = null,
        var amount: String? = null,
        var encData: String? = null,
        val route: Route? = null,
        val dthPlans: List<DTHPlansData>? = null,
        val plans: List<PlanDataResponse>? = null
    )

    /**
     * status is the status string of the response that supplied checkDetails.
     */
    data class DTHDetailsUiState(
        val checkDetails: CheckDetailsData? = null,
        var status: String? = null
    )

    /**
     * name, id and logo are filled only when matchId is true.
     */
    data class OperatorByNumberUiState(
        val matchId: Boolean? = null,
        val name: String? = null,
        val id: String? = null,
        val logo: String? = null
    )

    /**
     * A null list is treated the same as an empty one by the lookup.
     */
    data class OperatorsUiState(
        val operators: List<OperatorDataItemResponse>? = null
    )

    /**
     * plansKeys gives the tab order, and plansMap gives each tab's plans under the same keys.
     */
    data class RechargePlansUiState(
        val plansKeys: List<String>? = null,
        val plansMap: Map<String, List<VPlanDataResponse>>? = null
    )

    /**
     * One-shot navigation events carried in UiState.route and cleared by onRouted.
     */
    sealed class Route {
        object ShowSuccessDialog : Route()
    }

}
