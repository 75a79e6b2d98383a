/*
 * Supplies the shared users dialog with the payment report view model's users state and user
 * loader, taken lazily from Koin; a selection reaches the callback, which does nothing by default.
 */
package com.ri.rechargeportal.presentation.report.dialog

import com.ri.rechargeportal.domain.users.model.MyUserItem
import com.ri.rechargeportal.presentation.report.viewmodel.PaymentReportActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class UsersDialogForPaymentReport(onItemSelected: (MyUserItem) -> Unit = {}) : ReportUsersDialog(onItemSelected) {
    private val viewModel: PaymentReportActivityViewModel by viewModel()
    override fun usersUiState() = viewModel.usersUiState
    override fun loadUsers() = viewModel.getUsers()
}
