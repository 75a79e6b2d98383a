/*
 * Turns report API rows into the rows each report screen shows, one method per report, and page
 * wraps a whole reply around them. Amounts in the payment and ledger rows fall back to "0" instead
 * of "", and margin and parent fields stay nullable. The repository passes a row method to page as
 * a function reference, so that method's parameter type must match the reply's item type.
 */
package com.ri.rechargeportal.data.report.mapper

import com.ri.rechargeportal.data.report.model.LedgerReportItemResponse
import com.ri.rechargeportal.data.report.model.ReportOperatorItemResponse
import com.ri.rechargeportal.data.report.model.ReportResponse
import com.ri.rechargeportal.data.report.model.TransactionReportItemResponse
import com.ri.rechargeportal.data.report.model.todaySummary.TodaySummaryResponse
import com.ri.rechargeportal.domain.operators.model.OperatorDataItemResponse
import com.ri.rechargeportal.domain.report.model.ReportPage
import com.ri.rechargeportal.domain.report.model.accountLedger.AccountLedgerItem
import com.ri.rechargeportal.domain.report.model.balanceExchange.BalanceExchangeReportItem
import com.ri.rechargeportal.domain.report.model.cashDeposit.CashDepositReportDataItem
import com.ri.rechargeportal.domain.report.model.dmt.DMTKYCReportDataItem
import com.ri.rechargeportal.domain.report.model.dmt.DMTReportDataItem
import com.ri.rechargeportal.domain.report.model.marginReport.MarginReportItem
import com.ri.rechargeportal.domain.report.model.matm.MATMReportDataItem
import com.ri.rechargeportal.domain.report.model.paymentReport.PaymentReportsDataItem
import com.ri.rechargeportal.domain.report.model.payout.PayoutReportItem
import com.ri.rechargeportal.domain.report.model.rechargeReport.RechargeReportData
import com.ri.rechargeportal.domain.report.model.todaySummary.AEPSItem
import com.ri.rechargeportal.domain.report.model.todaySummary.RechargeItem
import com.ri.rechargeportal.domain.report.model.todaySummary.TodaySummary
import com.ri.rechargeportal.domain.report.model.todaySummary.UtilityItem

/** Response models to the report screens' rows; a missing text becomes "". */
class ReportMapper {
    /**
     * Keeps status and message as sent and maps the rows in order; a null data list gives an empty
     * page, not null.
     */
    fun <R, T> page(response: ReportResponse<R>, map: (R) -> T): ReportPage<T> =
        ReportPage(response.status, response.message, response.data.orEmpty().map(map))

    /**
     * A report operator carries only id, name and type, so the last three fields are left null.
     */
    fun operator(it: ReportOperatorItemResponse) = OperatorDataItemResponse(it.id, it.name, it.type, null, null, null)

    /**
     * makeComplain falls back to "No", operatorRef and cashback stay nullable, and the last value
     * is the single margin ownMargin picks.
     */
    fun recharge(it: TransactionReportItemResponse) = RechargeReportData(
        it.id, it.operatorName.orEmpty(), it.number.orEmpty(), it.operatorRef, it.cashback, it.created.orEmpty(),
        it.updated.orEmpty(), it.balance.orEmpty(), it.amount.orEmpty(), it.status.orEmpty(), it.makeComplain ?: "No",
        it.ownMargin()
    )

    /** A row's own margin is under its user's type, as the DMT report screen reads it. */
    private fun TransactionReportItemResponse.ownMargin() = when (userType) {
        "Retailer" -> retailerMargin
        "Distributor" -> distributorMargin
        "MasterDistributor" -> masterDistributorMargin
        else -> apiMargin
    }

    /**
     * Unlike recharge, this gives "" when the chosen column is absent; a "Distributor" row without
     * dm shows an empty margin.
     */
    fun margin(it: TransactionReportItemResponse) = MarginReportItem(
        it.id, it.operatorName.orEmpty(), it.number.orEmpty(), it.amount.orEmpty(), it.ownMargin().orEmpty(),
        it.status.orEmpty(), it.created.orEmpty()
    )

    /**
     * Here the reference falls back to "" rather than staying null.
     */
    fun payout(it: TransactionReportItemResponse) = PayoutReportItem(
        it.id, it.name.orEmpty(), it.account.orEmpty(), it.amount.orEmpty(), it.status.orEmpty(),
        it.operatorRef.orEmpty(), it.created.orEmpty(), it.balance.orEmpty()
    )

    /**
     * No amount or balance is carried for KYC rows.
     */
    fun dmtKyc(it: TransactionReportItemResponse) = DMTKYCReportDataItem(
        it.id, it.number.orEmpty(), it.name.orEmpty(), it.type.orEmpty(), it.status.orEmpty(), it.created.orEmpty()
    )

    /**
     * Passes every margin column and both parent name and type pairs through, nullable, instead of
     * one picked margin.
     */
    fun dmt(it: TransactionReportItemResponse) = with(it) {
        DMTReportDataItem(id, number.orEmpty(), name.orEmpty(), account.orEmpty(), amount.orEmpty(), status.orEmpty(),
            created.orEmpty(), balance.orEmpty(), operatorRef.orEmpty(), userType, firmName, retailerMargin,
            distributorMargin, masterDistributorMargin, apiMargin, parentName1, parentType1, parentName2, parentType2)
    }

    /**
     * Builds the same argument list as dmt, so a change to the shared fields must be made in dmt,
     * matm and cashDeposit alike.
     */
    fun matm(it: TransactionReportItemResponse) = with(it) {
        MATMReportDataItem(id, number.orEmpty(), name.orEmpty(), account.orEmpty(), amount.orEmpty(), status.orEmpty(),
            created.orEmpty(), balance.orEmpty(), operatorRef.orEmpty(), userType, firmName, retailerMargin,
            distributorMargin, masterDistributorMargin, apiMargin, parentName1, parentType1, parentName2, parentType2)
    }

    fun cashDeposit(it: TransactionReportItemResponse) = with(it) {
        CashDepositReportDataItem(id, number.orEmpty(), name.orEmpty(), account.orEmpty(), amount.orEmpty(),
            status.orEmpty(), created.orEmpty(), balance.orEmpty(), operatorRef.orEmpty(), userType, firmName,
            retailerMargin, distributorMargin, masterDistributorMargin, apiMargin, parentName1, parentType1,
            parentName2, parentType2)
    }

    /**
     * The total is summed here, with absent or non-numeric amounts counting as 0.0: "100" and
     * "25.5" give "125.5", and "100" with no upfront gives "100.0".
     */
    fun payment(it: LedgerReportItemResponse) = PaymentReportsDataItem(
        it.id, it.encryptedId.orEmpty(), it.date.orEmpty(), it.firmName.orEmpty(), it.mode.orEmpty(),
        it.entryType.orEmpty(), it.amount ?: "0", it.upfrontAmount ?: "0",
        ((it.amount?.toDoubleOrNull() ?: 0.0) + (it.upfrontAmount?.toDoubleOrNull() ?: 0.0)).toString(),
        it.userBalance.orEmpty(), it.remark.orEmpty()
    )

    /**
     * Uses balance rather than userBalance.
     */
    fun exchange(it: LedgerReportItemResponse) = BalanceExchangeReportItem(
        it.id, it.mode.orEmpty(), it.amount.orEmpty(), it.balance.orEmpty(), it.remark.orEmpty(), it.date.orEmpty()
    )

    /**
     * Credit and debit fall back to "0", so both columns always show a number.
     */
    fun ledger(it: LedgerReportItemResponse) = AccountLedgerItem(
        it.id, it.date.orEmpty(), it.wallet.orEmpty(), it.remark.orEmpty(), it.credit ?: "0", it.debit ?: "0",
        it.balance.orEmpty()
    )

    /**
     * A null data object or section gives null for that part of the summary, not an empty item.
     */
    fun summary(response: TodaySummaryResponse): TodaySummary {
        val data = response.data
        return TodaySummary(
            response.status, response.message,
            data?.recharge?.run {
                // The three section types take the same seventeen values in the same order.
                RechargeItem(childMargin, childMarginRefund, closing, failure, gst, gstRefund, margin, marginRefund,
                    openingBalance, paymentsIN, paymentsOUT, refundSurcharge, refunded, success, surcharge, tds, tdsRefund)
            },
            data?.aeps?.run {
                // run makes the AEPS section the receiver, so these names read its fields.
                AEPSItem(childMargin, childMarginRefund, closing, failure, gst, gstRefund, margin, marginRefund,
                    openingBalance, paymentsIN, paymentsOUT, refundSurcharge, refunded, success, surcharge, tds, tdsRefund)
            },
            data?.utility?.run {
                UtilityItem(childMargin, childMarginRefund, closing, failure, gst, gstRefund, margin, marginRefund,
                    openingBalance, paymentsIN, paymentsOUT, refundSurcharge, refunded, success, surcharge, tds, tdsRefund)
            },
            data?.aepsSection, data?.utilitySection
        )
    }
}
