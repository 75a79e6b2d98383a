package com.ri.rechargeportal.presentation.cashDeposit.dialog

import com.ri.rechargeportal.domain.cashDeposit.model.CashDepositBankListDataItem
import com.ri.rechargeportal.presentation.banking.SelectListDialog

class CashDepositBanksDialog(
    onBankSelected: (CashDepositBankListDataItem) -> Unit,
    list: List<CashDepositBankListDataItem?>?
) : SelectListDialog<CashDepositBankListDataItem>({ it.name }, onBankSelected, list)
