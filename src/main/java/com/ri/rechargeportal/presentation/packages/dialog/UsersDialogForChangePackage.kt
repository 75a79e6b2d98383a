/*
 * Fills a LabelListDialog with the users from the activity's shared view model, each labelled as
 * firm name followed by the mobile number in brackets. loadItems observes users before calling
 * getUsers so the loaded list reaches showItems.
 */
package com.ri.rechargeportal.presentation.packages.dialog

import com.ri.rechargeportal.domain.users.model.MyUserItem
import com.ri.rechargeportal.presentation.packages.ChangeUserPackagesActivityViewModel
import com.ri.rechargeportal.presentation.users.dialog.LabelListDialog
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/** Picks one of the signed-in user's users, as the screen's view model loads them. */
class UsersDialogForChangePackage(onUserClick: (MyUserItem) -> Unit = {}) :
    LabelListDialog<MyUserItem>({ "${it.firmName} (${it.mobileNo})" }, onUserClick) {
    private val viewModel: ChangeUserPackagesActivityViewModel by activityViewModel()

    override fun loadItems() {
        viewModel.users.observe(this) { showItems(it) }
        viewModel.getUsers()
    }
}
