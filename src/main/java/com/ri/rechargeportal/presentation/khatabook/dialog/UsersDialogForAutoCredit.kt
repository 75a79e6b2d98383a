package com.ri.rechargeportal.presentation.khatabook.dialog

import com.ri.rechargeportal.domain.khatabook.model.KhataBookUsersItem
import com.ri.rechargeportal.presentation.khatabook.viewmodel.AddAutoCreditActivityViewModel
import com.ri.rechargeportal.presentation.users.dialog.LabelListDialog
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/** Picks the KhataBook user of the new auto credit, as the screen's view model loads them. */
class UsersDialogForAutoCredit(onUserClick: (KhataBookUsersItem) -> Unit = {}) :
    LabelListDialog<KhataBookUsersItem>({ "${it.firmName} (${it.mobileNo})" }, onUserClick) {
    private val viewModel: AddAutoCreditActivityViewModel by activityViewModel()

    override fun loadItems() {
        viewModel.users.observe(this) { showItems(it) }
        viewModel.getUsers()
    }
}
