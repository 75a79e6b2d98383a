package com.ri.rechargeportal.presentation.users.dialog.packages

import com.ri.rechargeportal.domain.users.model.UserPackageItem
import com.ri.rechargeportal.presentation.users.dialog.LabelListDialog

/** Picks the new user's package among those of the chosen user type (all of them while no type is chosen). */
class UserPackagesDialog(
    onPackageClick: (UserPackageItem) -> Unit = {},
    packagesList: List<UserPackageItem> = emptyList(),
    userType: String = ""
) : LabelListDialog<UserPackageItem>({ it.packageName }, onPackageClick,
    packagesList.filter { userType.isEmpty() || it.userType == userType })
