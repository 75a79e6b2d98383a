/*
 * Loads the user's own users through GetMyUsersUseCase, keeps the full list in allUsers and shows
 * a searched view of it, and adds funds to one user through GetAddFundUseCase. Every step copies
 * the single UiState in uiState, so loading, error, the shown list and a one-shot route travel
 * together; filteredUsers repeats the same list on its own. Each successful load ends in
 * searchUsers with the last query, and a successful add fund starts a new load, so a reload keeps
 * the current search applied. The screen calls onRouted after it handles a route, or the route
 * stays in the state.
 */
package com.ri.rechargeportal.presentation.users

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.users.model.MyUserItem
import com.ri.rechargeportal.domain.users.usecase.GetAddFundUseCase
import com.ri.rechargeportal.domain.users.usecase.GetMyUsersUseCase
import kotlinx.coroutines.launch

class MyUsersActivityViewModel(
    private val myUsersUseCase: GetMyUsersUseCase,
    private val addFundUseCase: GetAddFundUseCase
) : ViewModel() {

    /** [users] is the list as shown, after the search. */
    data class UiState(
        val loading: Boolean = false,
        val error: String? = null,
        val users: List<MyUserItem>? = null,
        val route: Route? = null
    )

    sealed class Route {
        /** A fund was added; [message] is the portal's answer for the success dialog. */
        data class Add(val message: String) : Route()
    }

    /**
     * The screen observes this; the first UiState has nothing loaded, no error and no route.
     */
    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    private val _filteredUsers = MutableLiveData<List<MyUserItem>>()
    val filteredUsers: LiveData<List<MyUserItem>> = _filteredUsers

    /**
     * The trimmed text of the last search, kept so getMyUsers can apply it again; it starts empty,
     * so the first load shows every user.
     */
    private var query = ""
    private var allUsers: List<MyUserItem> = emptyList()

    fun getMyUsers() {
        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(loading = true, error = null)
            try {
                val result = myUsersUseCase.getMyUsers()
                // Only the exact status "Success" counts; any other status shows the result's
                // message as the error and leaves allUsers and the shown list as they were.
                if (result.status == "Success") {
                    allUsers = result.users
                    _uiState.value = _uiState.value?.copy(loading = false)
                    // Keeps a search typed before the reload applied to the new list.
                    searchUsers(query)
                } else {
                    _uiState.value = _uiState.value?.copy(loading = false, error = result.message)
                }
            } catch (e: Exception) {
                // An exception from the use case becomes the error text; its message may be null,
                // which leaves no error while loading stops.
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    /** Matches firm name, mobile number or user number, ignoring case; a blank query gives every user. */
    fun searchUsers(text: String) {
        // Example: " ab " is stored as "ab", so a later reload filters with "ab".
        query = text.trim()
        val users = if (query.isEmpty()) allUsers else allUsers.filter {
            // The mobile number is matched with case, the firm name and user number without.
            it.firmName.contains(query, true) || it.mobileNo.contains(query) || it.userNo.contains(query, true)
        }
        // Clears any error, so a search after a failed load hides the failure message.
        _uiState.value = _uiState.value?.copy(users = users, error = null)
        _filteredUsers.value = users
    }

    /** On success the list is reloaded, since both balances changed on the portal. */
    fun addFund(userId: String, amount: String, tPin: String, balanceType: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value?.copy(loading = true, error = null)
            try {
                val result = addFundUseCase.addFund(userId, amount, tPin, balanceType)
                if (result.status == "Success") {
                    // The route is set before the reload starts; the reload's own state copies
                    // keep it until onRouted clears it.
                    _uiState.value = _uiState.value?.copy(loading = false, route = Route.Add(result.message))
                    getMyUsers()
                } else {
                    _uiState.value = _uiState.value?.copy(loading = false, error = result.message)
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(loading = false, error = e.message)
            }
        }
    }

    /**
     * Called after the screen acts on a route, so the same Add route is not handled again when a
     * later state arrives.
     */
    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null)
    }
}
