package com.ri.rechargeportal.presentation.aeps.dialog

import com.ri.rechargeportal.domain.aeps.model.AEPSBankListDataItem
import com.ri.rechargeportal.presentation.banking.SelectListDialog

class AEPSBankDialog(
    onBankSelected: (AEPSBankListDataItem) -> Unit,
    list: List<AEPSBankListDataItem?>?
) : SelectListDialog<AEPSBankListDataItem>({ it.name }, onBankSelected, list)
