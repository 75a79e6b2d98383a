package com.ri.rechargeportal.presentation.dthsale.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.ri.rechargeportal.domain.dthsale.model.DTHSaleOperatorDataItem
import com.ri.rechargeportal.domain.dthsale.usecase.GetDTHSaleOperatorsUseCase
import com.ri.rechargeportal.presentation.banking.SelectListDialog
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Loads the DTH operators that sell new connections when it opens; a failed load shows none.
 */
class DTHSaleOperatorDialog(
    onOperatorSelected: (DTHSaleOperatorDataItem) -> Unit
) : SelectListDialog<DTHSaleOperatorDataItem>({ it.name }, onOperatorSelected) {

    private val operatorsUseCase: GetDTHSaleOperatorsUseCase by inject()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState).also {
        lifecycleScope.launch {
            showItems(runCatching { operatorsUseCase.getOperators().data }.getOrNull())
        }
    }
}
