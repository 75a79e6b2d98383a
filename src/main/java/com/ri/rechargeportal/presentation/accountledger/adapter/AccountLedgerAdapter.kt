package com.ri.rechargeportal.presentation.accountledger.adapter

import android.view.View
import com.ri.rechargeportal.domain.report.model.accountLedger.AccountLedgerItem
import com.ri.rechargeportal.presentation.report.adapter.ReportRowsAdapter

/** One ledger entry: its credit or debit as the amount, and the wallet balance after it. */
class AccountLedgerAdapter : ReportRowsAdapter<AccountLedgerItem>() {
    override fun bind(row: View, item: AccountLedgerItem) {
        val credit = (item.credit.toDoubleOrNull() ?: 0.0) > 0
        row.texts(
            "Entry ID : #${item.id}", if (credit) "Credit" else "Debit",
            "${item.remark}\nWallet : ${item.wallet}\nBalance : \u20b9${item.balance}",
            if (credit) item.credit else item.debit, item.date
        )
    }
}
