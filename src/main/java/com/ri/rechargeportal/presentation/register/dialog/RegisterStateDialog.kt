package com.ri.rechargeportal.presentation.register.dialog

import android.widget.Toast
import com.ri.rechargeportal.domain.profile.model.StateItem
import com.ri.rechargeportal.presentation.users.dialog.LabelListDialog
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The state picker of the sign-up forms: lists the server's states with a search box; a tap
 * reports the state and closes the dialog.
 */
class RegisterStateDialog(onStateSelected: (StateItem) -> Unit = {}) :
    LabelListDialog<StateItem>({ it.name }, onStateSelected) {

    private val viewModel: RegisterStateDialogViewModel by viewModel()

    override fun loadItems() {
        viewModel.uiState.observe(this) { state ->
            state.error?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show() }
            state.states?.let { showItems(it) }
        }
    }
}
