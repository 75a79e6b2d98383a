package com.ri.rechargeportal.presentation.profile.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.ri.rechargeportal.domain.profile.model.StateItem
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Lists the cached states with a search box; a tap reports the state and closes the dialog. */
class StateDialog(private val onStateSelected: (StateItem) -> Unit = {}) : DialogFragment() {
    private val viewModel: StateDialogViewModel by viewModel()

    /** A dialog that the system restores has lost its callback, so it closes; the field opens it again. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val adapter = SelectItemAdapter<StateItem>({ it.name }) {
            onStateSelected(it)
            dismiss()
        }
        return selectListDialog(adapter, viewModel.states, viewModel::onSearch)
    }
}
