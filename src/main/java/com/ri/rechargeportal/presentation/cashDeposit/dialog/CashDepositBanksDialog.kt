/*
 * A LabelListDialog of cash deposit banks, each row labelled by the bank's name; null entries are
 * dropped from the list, while a null list is passed on as null.
 */
package com.ri.rechargeportal.presentation.cashDeposit.dialog

import com.ri.rechargeportal.domain.cashDeposit.model.CashDepositBankListDataItem
import com.ri.rechargeportal.presentation.users.dialog.LabelListDialog

class CashDepositBanksDialog(
    onBankSelected: (CashDepositBankListDataItem) -> Unit = {},
    list: List<CashDepositBankListDataItem?>? = null
) : LabelListDialog<CashDepositBankListDataItem>({ it.name }, onBankSelected, list?.filterNotNull())
