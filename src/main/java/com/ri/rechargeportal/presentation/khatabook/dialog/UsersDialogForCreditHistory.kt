/*
 * Lists the credit history screen's users by firm name and mobile number, taking them from the
 * activity's view model.
 */
package com.ri.rechargeportal.presentation.khatabook.dialog

import com.ri.rechargeportal.domain.khatabook.model.KhataBookUsersItem
import com.ri.rechargeportal.presentation.khatabook.viewmodel.KhataBookCreditHistoryActivityViewModel
import com.ri.rechargeportal.presentation.users.dialog.LabelListDialog
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/** Picks the KhataBook user of the credit history, as the screen's view model loads them. */
class UsersDialogForCreditHistory(onUserClick: (KhataBookUsersItem) -> Unit = {}) :
    LabelListDialog<KhataBookUsersItem>({ "${it.firmName} (${it.mobileNo})" }, onUserClick) {
    private val viewModel: KhataBookCreditHistoryActivityViewModel by activityViewModel()

    override fun loadItems() {
        // Registered before getUsers so the loaded list reaches the dialog; a list already loaded
        // is delivered at once.
        viewModel.users.observe(this) { showItems(it) }
        viewModel.getUsers()
    }
}
