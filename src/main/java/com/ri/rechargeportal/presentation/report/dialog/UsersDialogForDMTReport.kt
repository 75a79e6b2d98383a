/*
 * Supplies the shared users dialog with the DMT report view model's users state and user loader,
 * taken lazily from Koin; a selection reaches the callback, which does nothing by default.
 */
package com.ri.rechargeportal.presentation.report.dialog

import com.ri.rechargeportal.domain.users.model.MyUserItem
import com.ri.rechargeportal.presentation.report.viewmodel.DMTReportActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class UsersDialogForDMTReport(onItemSelected: (MyUserItem) -> Unit = {}) : ReportUsersDialog(onItemSelected) {
    private val viewModel: DMTReportActivityViewModel by viewModel()
    override fun usersUiState() = viewModel.usersUiState
    override fun loadUsers() = viewModel.getUsers()
}
