/*
 * A label list dialog that shows banks by name. Null entries are dropped before the dialog sees
 * them, while a null list stays null.
 */
package com.ri.rechargeportal.presentation.aeps.dialog

import com.ri.rechargeportal.domain.aeps.model.AEPSBankListDataItem
import com.ri.rechargeportal.presentation.users.dialog.LabelListDialog

class AEPSBankDialog(
    onBankSelected: (AEPSBankListDataItem) -> Unit = {},
    list: List<AEPSBankListDataItem?>? = null
) : LabelListDialog<AEPSBankListDataItem>({ it.name }, onBankSelected, list?.filterNotNull())
