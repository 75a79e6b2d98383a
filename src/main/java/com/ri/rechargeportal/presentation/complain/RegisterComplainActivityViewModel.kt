/*
 * Keeps the complaint screen's state as one immutable UiState in LiveData and sends complaints
 * through the use case in viewModelScope. Each call first marks loading and clears the old error
 * and message. It then sets either the server message with the success route, or an error from the
 * response or the thrown exception.
 */
package com.ri.rechargeportal.presentation.complain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.transactions.usecase.GetMakeComplainUseCase
import kotlinx.coroutines.launch

class RegisterComplainActivityViewModel(
    private val makeComplainUseCase: GetMakeComplainUseCase
) : ViewModel() {

    data class UiState(
        val loading: Boolean = false,
        val message: String? = null,
        val error: String? = null,
        val route: Route? = null
    )

    sealed class Route {
        object ShowSuccessDialog : Route()
    }

    /**
     * Seeded with a default state and only ever replaced by copies, so the value is non-null.
     */
    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    fun makeComplain(txtRechargeId: String, txtMessage: String) {
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value?.copy(loading = true, error = null, message = null)

                val response = makeComplainUseCase.makeComplain(
                    txtRechargeId,
                    txtMessage,
                )

                // Only the exact status "Success" counts; "success" or any other value becomes an
                // error showing the response message.
                if (response.status == "Success") {
                    _uiState.value = _uiState.value?.copy(
                        loading = false,
                        message = response.message,
                        error = null,
                        route = Route.ShowSuccessDialog
                    )
                } else {
                    _uiState.value = _uiState.value?.copy(
                        loading = false,
                        message = null,
                        error = response.message
                    )
                }

            } catch (e: Exception) {
                _uiState.value = _uiState.value?.copy(
                    loading = false,
                    error = e.message,
                    message = null
                )
            }
        }
    }

    fun onRouted() {
        _uiState.value = _uiState.value?.copy(route = null)
    }
}
