package com.ri.rechargeportal.presentation.report.dialog

import androidx.lifecycle.LiveData
import com.ri.rechargeportal.domain.users.model.MyUserItem
import com.ri.rechargeportal.presentation.report.adapter.rechargeReport.UsersAdapter
import com.ri.rechargeportal.presentation.report.viewmodel.ReportUsersUiState
import com.ri.rechargeportal.presentation.users.dialog.SelectListDialog

/**
 * The users a report can be filtered by, searchable by firm name, as OperatorDialog lists
 * operators. Picking one reports it and closes the dialog.
 */
abstract class ReportUsersDialog(
    private val onItemSelected: (MyUserItem) -> Unit
) : SelectListDialog<MyUserItem>() {

    override val adapter by lazy {
        UsersAdapter { user ->
            onItemSelected(user)
            dismiss()
        }
    }

    abstract fun usersUiState(): LiveData<ReportUsersUiState>

    abstract fun loadUsers()

    override fun submit(items: List<MyUserItem>) = adapter.submitOriginalList(items)

    override fun search(query: String) = adapter.filter.filter(query)

    override fun loadItems() {
        usersUiState().observe(this) { state -> state.users?.let { showItems(it) } }
        loadUsers()
    }
}
