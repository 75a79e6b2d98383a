/*
 * Serves each report by sending ReportApiService a form built from a ReportFilter and a page
 * number, then mapping the reply with ReportMapper.page and the matching row method. Every call
 * runs on Dispatchers.IO and sends the stored user id, or "" when none is stored. The payment
 * report first rebuilds its request as a ReportFilter, and the account ledger joins pages itself.
 * reversePayment is the one action here and keeps only status and message.
 */
package com.ri.rechargeportal.data.report.repository

import com.ri.rechargeportal.data.report.mapper.ReportMapper
import com.ri.rechargeportal.data.services.report.ReportApiService
import com.ri.rechargeportal.datastore.PreferenceHelper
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
import com.ri.rechargeportal.domain.report.repository.ReportRepository
import com.ri.rechargeportal.domain.users.model.ActionResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReportRepositoryImpl(
    private val apiService: ReportApiService,
    private val mapper: ReportMapper,
    private val preferenceHelper: PreferenceHelper
) : ReportRepository {

    /**
     * Read on each call rather than cached in this class.
     */
    private fun uid() = preferenceHelper.getStoredUserId().orEmpty()

    /** The filter as the routes read it; "ALL" (any case) filters nothing, like a blank. */
    private fun ReportFilter.fields(page: Int): Map<String, String> = mapOf(
        "uid" to uid(), "page" to page.toString(), "fd" to fromDate, "td" to toDate,
        "user" to userId.orEmpty(), "st" to status.orEmpty(), "op" to operatorId.orEmpty(),
        "num" to number.orEmpty(), "type" to type.orEmpty()
    ).mapValues { (_, value) -> if (value.equals("ALL", ignoreCase = true)) "" else value }

    /**
     * Operators take only the user id, with no filter or page.
     */
    override suspend fun getOperators(): ReportPage<OperatorDataItemResponse> = withContext(Dispatchers.IO) {
        mapper.page(apiService.getOperators(uid()), mapper::operator)
    }

    /**
     * The page goes out as given, and blank or "ALL" filter values go out empty, so status "all"
     * is sent as st="".
     */
    override suspend fun getRechargeReport(filter: ReportFilter, page: Int) = withContext(Dispatchers.IO) {
        mapper.page(apiService.getRechargeReport(filter.fields(page)), mapper::recharge)
    }

    /**
     * The reports below follow the same shape and differ only in route and row method.
     */
    override suspend fun getMarginReport(filter: ReportFilter, page: Int) = withContext(Dispatchers.IO) {
        mapper.page(apiService.getMarginReport(filter.fields(page)), mapper::margin)
    }

    override suspend fun getPayoutReport(filter: ReportFilter, page: Int) = withContext(Dispatchers.IO) {
        mapper.page(apiService.getPayoutReport(filter.fields(page)), mapper::payout)
    }

    override suspend fun getDMTReport(filter: ReportFilter, page: Int) = withContext(Dispatchers.IO) {
        mapper.page(apiService.getDMTReport(filter.fields(page)), mapper::dmt)
    }

    override suspend fun getDMTKYCReport(filter: ReportFilter, page: Int) = withContext(Dispatchers.IO) {
        mapper.page(apiService.getDMTKYCReport(filter.fields(page)), mapper::dmtKyc)
    }

    override suspend fun getMATMReport(filter: ReportFilter, page: Int) = withContext(Dispatchers.IO) {
        mapper.page(apiService.getMATMReport(filter.fields(page)), mapper::matm)
    }

    override suspend fun getCashDepositReport(filter: ReportFilter, page: Int) = withContext(Dispatchers.IO) {
        mapper.page(apiService.getCashDepositReport(filter.fields(page)), mapper::cashDeposit)
    }

    /**
     * An entryType of "Both" becomes null and then "" in fields, so both entry types are listed.
     */
    override suspend fun getPaymentReport(request: PaymentReportsRequest, page: Int) = withContext(Dispatchers.IO) {
        // The entry type travels as the status filter and the payment mode as the type.
        val filter = ReportFilter(request.fromDate, request.toDate, request.user,
            request.entryType.takeUnless { it == "Both" }, type = request.mode)
        // A mode of "All" in any case is blanked by fields too.
        mapper.page(apiService.getPaymentReport(filter.fields(page)), mapper::payment)
    }

    override suspend fun getWalletExchangeReport(filter: ReportFilter, page: Int) = withContext(Dispatchers.IO) {
        mapper.page(apiService.getWalletExchangeReport(filter.fields(page)), mapper::exchange)
    }

    /** The ledger screen has no paging: the range's pages are asked for in turn, up to the first empty one. */
    override suspend fun getAccountLedger(filter: ReportFilter) = withContext(Dispatchers.IO) {
        // Page one decides the result: if its status is not "Success", the loop never runs and
        // that page is returned as it is.
        var ledger = mapper.page(apiService.getAccountLedger(filter.fields(1)), mapper::ledger)
        var page = 2
        // The copies keep page one's status, so the loop ends only through the break.
        while (ledger.status == "Success") {
            val next = mapper.page(apiService.getAccountLedger(filter.fields(page++)), mapper::ledger)
            // A failed or empty later page ends the walk and keeps the rows gathered so far; pages
            // 1 and 2 with 20 rows each and an empty page 3 give 40 rows after three calls.
            if (next.status != "Success" || next.items.isEmpty()) break
            // Appends in page order, keeping page one's status and message.
            ledger = ledger.copy(items = ledger.items + next.items)
        }
        ledger
    }

    /**
     * Takes the date range directly, with no filter or paging.
     */
    override suspend fun getTodaySummary(fromDate: String, toDate: String): TodaySummary = withContext(Dispatchers.IO) {
        mapper.summary(apiService.getTodaySummary(uid(), fromDate, toDate))
    }

    /**
     * The API call takes referenceId before amount, the reverse of this method's parameters.
     */
    override suspend fun reversePayment(amount: String, referenceId: String, tPin: String, remark: String) =
        withContext(Dispatchers.IO) {
            val response = apiService.reversePayment(uid(), referenceId, amount, tPin, remark)
            // Only status and message are kept from the reply.
            ActionResult(response.status, response.message)
        }
}
