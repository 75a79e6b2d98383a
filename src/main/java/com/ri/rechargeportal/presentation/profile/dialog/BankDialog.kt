package com.ri.rechargeportal.presentation.profile.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.ri.rechargeportal.domain.profile.model.BankItem
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Lists the cached banks with a search box; a tap reports the bank and closes the dialog. */
class BankDialog(private val onBankSelected: (BankItem) -> Unit = {}) : DialogFragment() {
    private val viewModel: BankDialogViewModel by viewModel()

    /** A dialog that the system restores has lost its callback, so it closes; the field opens it again. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val adapter = SelectItemAdapter<BankItem>({ it.bankName }) {
            onBankSelected(it)
            dismiss()
        }
        return selectListDialog(adapter, viewModel.banks, viewModel::onSearch)
    }
}
