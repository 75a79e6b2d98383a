package com.ri.rechargeportal.presentation.khatabook.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ri.rechargeportal.domain.khatabook.model.KhataBookUsersItem
import com.ri.rechargeportal.domain.khatabook.usecase.GetKhataBookUsersUseCase
import kotlinx.coroutines.launch

/** Loads the KhataBook users for a screen's user dialog into [users]; a refusal or failure goes to [onError]. */
fun ViewModel.loadKhataBookUsers(
    usersUseCase: GetKhataBookUsersUseCase,
    users: MutableLiveData<List<KhataBookUsersItem>>,
    onError: (String?) -> Unit
) {
    viewModelScope.launch {
        try {
            val result = usersUseCase.getUsers()
            if (result.status == "Success") users.value = result.users
            else onError(result.message)
        } catch (e: Exception) {
            onError(e.message)
        }
    }
}
