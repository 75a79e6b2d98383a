/*
 * A bank picker built on LabelListDialog. It labels each entry by bankName and hands the chosen
 * bank to onBankSelected. The defaults, a no-op callback and a null list, let it be built without
 * arguments.
 */
package com.ri.rechargeportal.presentation.dmt.dialog

import com.ri.rechargeportal.domain.dmt.model.DMTBanksDataItem
import com.ri.rechargeportal.presentation.users.dialog.LabelListDialog

class DMTBankDialog(
    onBankSelected: (DMTBanksDataItem) -> Unit = {},
    bankList: List<DMTBanksDataItem>? = null
) : LabelListDialog<DMTBanksDataItem>({ it.bankName }, onBankSelected, bankList)
