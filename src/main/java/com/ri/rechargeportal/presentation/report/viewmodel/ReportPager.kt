package com.ri.rechargeportal.presentation.report.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.operators.model.OperatorDataItemResponse
import com.ri.rechargeportal.domain.report.model.ReportPage
import com.ri.rechargeportal.domain.report.usecase.GetReportOperatorsUseCase
import com.ri.rechargeportal.domain.users.usecase.GetMyUsersUseCase
import com.ri.rechargeportal.domain.users.model.MyUserItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The pages of one report for its view model. A new search loads page 1 and replaces the rows,
 * cancelling a load in flight; a scroll to the end loads the next page and appends it, until a
 * page comes back empty. More-loads while one runs, or before any search, are dropped. A failed
 * or refused page keeps the rows shown and reports its message as the error.
 */
class ReportPager<T>(
    private val scope: CoroutineScope,
    private val onState: (loading: Boolean, loadingMore: Boolean, error: String?) -> Unit,
    private val onRows: (List<T>) -> Unit
) {
    private var nextPage = 1
    private var ended = true
    private var job: Job? = null
    private var rows: List<T> = emptyList()

    fun load(newSearch: Boolean, fetch: suspend (page: Int) -> ReportPage<T>) {
        if (newSearch) {
            job?.cancel()
            nextPage = 1
            ended = false
        } else if (ended || job?.isActive == true) return
        onState(newSearch, !newSearch, null)
        job = scope.launch {
            val error = try {
                val page = fetch(nextPage)
                if (page.status == "Success") {
                    rows = if (nextPage == 1) page.items else rows + page.items
                    ended = page.items.isEmpty()
                    nextPage++
                    onRows(rows)
                    null
                } else page.message
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.message ?: "Something went wrong"
            }
            onState(false, false, error)
        }
    }
}

/** The users a report can be filtered by; null until they are loaded. */
data class ReportUsersUiState(val users: List<MyUserItem>? = null)

/** Loads the signed-in user's users into [target]; a failure leaves an empty list. */
fun CoroutineScope.loadReportUsers(useCase: GetMyUsersUseCase, target: MutableLiveData<ReportUsersUiState>) {
    launch {
        val users = try {
            useCase.getMyUsers().users
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emptyList()
        }
        target.value = ReportUsersUiState(users)
    }
}

/**
 * Loads the operators a report can be filtered by into [target]: the operator list the recharge
 * screens cached when there is one, else the operators of the user's transactions; a failure
 * leaves an empty list.
 */
fun CoroutineScope.loadReportOperators(
    useCase: GetReportOperatorsUseCase,
    preferenceHelper: PreferenceHelper,
    target: (List<OperatorDataItemResponse>) -> Unit
) {
    launch {
        val operators = try {
            preferenceHelper.getOperatorList().ifEmpty { useCase.getOperators().items }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emptyList()
        }
        target(operators)
    }
}
