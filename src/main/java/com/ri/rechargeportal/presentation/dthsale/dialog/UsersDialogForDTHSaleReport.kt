/*
 * A label list dialog of users for the DTH sale report, labelled by firm name. It is built from
 * the user's own users, each mapped into a DTHSaleUserDataItem.
 */
package com.ri.rechargeportal.presentation.dthsale.dialog

import androidx.lifecycle.lifecycleScope
import com.ri.rechargeportal.domain.dthsale.model.DTHSaleUserDataItem
import com.ri.rechargeportal.domain.users.usecase.GetMyUsersUseCase
import com.ri.rechargeportal.presentation.users.dialog.LabelListDialog
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * The users whose DTH sales the report can show: "All Users" first, then the server's list.
 */
class UsersDialogForDTHSaleReport(
    onUserSelected: (DTHSaleUserDataItem) -> Unit = {}
) : LabelListDialog<DTHSaleUserDataItem>({ it.firmName }, onUserSelected) {

    private val usersUseCase: GetMyUsersUseCase by inject()

    override fun loadItems() {
        lifecycleScope.launch {
            // A thrown error becomes an empty list, so a failed fetch still leaves the All Users
            // entry.
            val users = runCatching { usersUseCase.getMyUsers().users }.getOrNull().orEmpty()
                .map { DTHSaleUserDataItem(it.id, it.firmName) }
            // The fixed entry, with id "ALLUSER", always comes first.
            showItems(listOf(DTHSaleUserDataItem("ALLUSER", "All Users")) + users)
        }
    }
}
