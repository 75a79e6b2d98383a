package com.ri.rechargeportal.presentation.dmt.dialog

import com.ri.rechargeportal.domain.dmt.model.DMTBanksDataItem
import com.ri.rechargeportal.presentation.banking.SelectListDialog

class DMTBankDialog(
    onBankSelected: (DMTBanksDataItem) -> Unit,
    bankList: List<DMTBanksDataItem>?
) : SelectListDialog<DMTBanksDataItem>({ it.bankName }, onBankSelected, bankList)
