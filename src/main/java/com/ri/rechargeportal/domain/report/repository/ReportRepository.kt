/*
 * Contract for the user's reports, the operator list and payment reversal. Most reports take a
 * ReportFilter plus a page number and return one ReportPage; the payment report takes its own
 * PaymentReportsRequest instead, the account ledger takes a filter but no page, and today's
 * summary takes only two dates. Every method here has a use case in domain/report/usecase that
 * forwards to it unchanged.
 */
package com.ri.rechargeportal.domain.report.repository

import com.ri.rechargeportal.domain.operators.model.OperatorDataItemResponse
import com.ri.rechargeportal.domain.report.model.ReportFilter
import com.ri.rechargeportal.domain.report.model.ReportPage
import com.ri.rechargeportal.domain.report.model.accountLedger.AccountLedgerItem
import com.ri.rechargeportal.domain.report.model.balanceExchange.BalanceExchangeReportItem
import com.ri.rechargeportal.domain.report.model.cashDeposit.CashDepositReportDataItem
import com.ri.rechargeportal.domain.report.model.dmt.DMTKYCReportDataItem
import com.ri.rechargeportal.domain.report.model.dmt.DMTReportDataItem
import com.ri.rechargeportal.domain.report.model.marginReport.MarginReportItem
import com.ri.rechargeportal.domain.report.model.matm.MATMReportDataItem
import com.ri.rechargeportal.domain.report.model.paymentReport.PaymentReportsDataItem
import com.ri.rechargeportal.domain.report.model.paymentReport.PaymentReportsRequest
import com.ri.rechargeportal.domain.report.model.payout.PayoutReportItem
import com.ri.rechargeportal.domain.report.model.rechargeReport.RechargeReportData
import com.ri.rechargeportal.domain.report.model.todaySummary.TodaySummary
import com.ri.rechargeportal.domain.users.model.ActionResult

/** Reports of the signed-in user; pages count from 1. */
interface ReportRepository {
    /**
     * The operator list comes wrapped in ReportPage so it carries status and message, although it
     * takes no page.
     */
    suspend fun getOperators(): ReportPage<OperatorDataItemResponse>
    suspend fun getRechargeReport(filter: ReportFilter, page: Int): ReportPage<RechargeReportData>
    suspend fun getMarginReport(filter: ReportFilter, page: Int): ReportPage<MarginReportItem>
    suspend fun getPayoutReport(filter: ReportFilter, page: Int): ReportPage<PayoutReportItem>
    suspend fun getDMTReport(filter: ReportFilter, page: Int): ReportPage<DMTReportDataItem>
    suspend fun getDMTKYCReport(filter: ReportFilter, page: Int): ReportPage<DMTKYCReportDataItem>
    suspend fun getMATMReport(filter: ReportFilter, page: Int): ReportPage<MATMReportDataItem>
    suspend fun getCashDepositReport(filter: ReportFilter, page: Int): ReportPage<CashDepositReportDataItem>
    suspend fun getPaymentReport(request: PaymentReportsRequest, page: Int): ReportPage<PaymentReportsDataItem>
    suspend fun getWalletExchangeReport(filter: ReportFilter, page: Int): ReportPage<BalanceExchangeReportItem>
    /**
     * With no page argument, the ledger for a filter comes back as one ReportPage.
     */
    suspend fun getAccountLedger(filter: ReportFilter): ReportPage<AccountLedgerItem>
    suspend fun getTodaySummary(fromDate: String, toDate: String): TodaySummary
    /**
     * Unlike the reports, this asks for a change: it takes an amount, a reference id, the tPin and
     * a remark, and returns an ActionResult.
     */
    suspend fun reversePayment(amount: String, referenceId: String, tPin: String, remark: String): ActionResult
}
