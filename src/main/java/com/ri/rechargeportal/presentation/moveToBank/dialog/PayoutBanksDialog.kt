package com.ri.rechargeportal.presentation.moveToBank.dialog

import com.ri.rechargeportal.domain.moveToBank.model.PayoutAllBanksDataItem
import com.ri.rechargeportal.presentation.moveToBank.adapter.PayoutAllBankAdapter
import com.ri.rechargeportal.presentation.users.dialog.SelectListDialog

/**
 * Full-screen, searchable list of the payout banks the add-account screen already loaded. Picking
 * one reports it and closes the dialog; a null or empty list shows tvNotFound.
 */
class PayoutBanksDialog(
    private val onChoose: (PayoutAllBanksDataItem) -> Unit = {},
    private val bankList: List<PayoutAllBanksDataItem>? = null
) : SelectListDialog<PayoutAllBanksDataItem>() {

    override val adapter by lazy {
        PayoutAllBankAdapter { bank ->
            onChoose(bank)
            dismiss()
        }
    }

    override fun submit(items: List<PayoutAllBanksDataItem>) = adapter.submitOriginalList(items)

    override fun search(query: String) = adapter.filter.filter(query)

    override fun loadItems() = showItems(bankList)
}
