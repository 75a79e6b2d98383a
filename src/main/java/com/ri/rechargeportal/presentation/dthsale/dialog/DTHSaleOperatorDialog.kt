/*
 * A label list dialog of DTH sale operators, labelled by name. It fetches its items from the
 * operators use case when LabelListDialog asks it to load.
 */
package com.ri.rechargeportal.presentation.dthsale.dialog

import androidx.lifecycle.lifecycleScope
import com.ri.rechargeportal.domain.dthsale.model.DTHSaleOperatorDataItem
import com.ri.rechargeportal.domain.dthsale.usecase.GetDTHSaleOperatorsUseCase
import com.ri.rechargeportal.presentation.users.dialog.LabelListDialog
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Loads the DTH operators that sell new connections when it opens; a failed load shows none.
 */
class DTHSaleOperatorDialog(
    onOperatorSelected: (DTHSaleOperatorDataItem) -> Unit = {}
) : LabelListDialog<DTHSaleOperatorDataItem>({ it.name }, onOperatorSelected) {

    private val operatorsUseCase: GetDTHSaleOperatorsUseCase by inject()

    override fun loadItems() {
        lifecycleScope.launch {
            // Any thrown error becomes null, and that null is what showItems receives.
            showItems(runCatching { operatorsUseCase.getOperators().data }.getOrNull())
        }
    }
}
