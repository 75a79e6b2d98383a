/*
 * Declares the Retrofit calls for the report screens. Ten reports take one filter map that
 * Retrofit spreads into form fields, so the same keys serve every one; they decode into
 * ReportResponse typed by row, with transaction rows for the service reports and ledger rows for
 * payments, exchanges and the account ledger. The operator list, today's summary and payment
 * reversal post named fields instead.
 */
package com.ri.rechargeportal.data.services.report

import com.ri.rechargeportal.data.report.model.LedgerReportItemResponse
import com.ri.rechargeportal.data.report.model.ReportOperatorItemResponse
import com.ri.rechargeportal.data.report.model.ReportResponse
import com.ri.rechargeportal.data.report.model.TransactionReportItemResponse
import com.ri.rechargeportal.data.report.model.todaySummary.TodaySummaryResponse
import com.ri.rechargeportal.data.users.model.StatusResponse
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The report filters travel as one field map: uid, page, fd and td (dd-MM-yyyy), user, st, op,
 * num and type; a filter left out filters nothing.
 */
interface ReportApiService {
    @FormUrlEncoded
    @POST("api/ReportOperators")
    suspend fun getOperators(@Field("uid") userId: String): ReportResponse<ReportOperatorItemResponse>

    /**
     * Each map entry becomes one form field; the map's types forbid null values, so an unused
     * filter is dropped from the map rather than set to null.
     */
    @FormUrlEncoded
    @POST("api/RechargeReport")
    suspend fun getRechargeReport(@FieldMap filter: Map<String, String>): ReportResponse<TransactionReportItemResponse>

    @FormUrlEncoded
    @POST("api/MarginReport")
    suspend fun getMarginReport(@FieldMap filter: Map<String, String>): ReportResponse<TransactionReportItemResponse>

    @FormUrlEncoded
    @POST("api/PayoutReport")
    suspend fun getPayoutReport(@FieldMap filter: Map<String, String>): ReportResponse<TransactionReportItemResponse>

    @FormUrlEncoded
    @POST("api/DMTReport")
    suspend fun getDMTReport(@FieldMap filter: Map<String, String>): ReportResponse<TransactionReportItemResponse>

    @FormUrlEncoded
    @POST("api/DMTKYCReport")
    suspend fun getDMTKYCReport(@FieldMap filter: Map<String, String>): ReportResponse<TransactionReportItemResponse>

    @FormUrlEncoded
    @POST("api/MATMReport")
    suspend fun getMATMReport(@FieldMap filter: Map<String, String>): ReportResponse<TransactionReportItemResponse>

    @FormUrlEncoded
    @POST("api/CashDepositReport")
    suspend fun getCashDepositReport(@FieldMap filter: Map<String, String>): ReportResponse<TransactionReportItemResponse>

    /** st is the entry type: Credit, Debit or Both; type the payment mode. */
    @FormUrlEncoded
    @POST("api/PaymentReport")
    suspend fun getPaymentReport(@FieldMap filter: Map<String, String>): ReportResponse<LedgerReportItemResponse>

    /** type is the exchange code, such as Recharge_Utility. */
    @FormUrlEncoded
    @POST("api/WalletExchangeReport")
    suspend fun getWalletExchangeReport(@FieldMap filter: Map<String, String>): ReportResponse<LedgerReportItemResponse>

    /** type is the wallet: Recharge, Utility, AEPS or ALL. */
    @FormUrlEncoded
    @POST("api/AccountLedger")
    suspend fun getAccountLedger(@FieldMap filter: Map<String, String>): ReportResponse<LedgerReportItemResponse>

    /**
     * Unlike the reports, today's summary posts fixed uid, fd and td fields and returns its own
     * TodaySummaryResponse.
     */
    @FormUrlEncoded
    @POST("api/TodaySummary")
    suspend fun getTodaySummary(
        @Field("uid") userId: String,
        @Field("fd") fromDate: String,
        @Field("td") toDate: String
    ): TodaySummaryResponse

    /**
     * Reverses a payment by its ref; all five fields are non-null, so tpin and rmk are always
     * posted, and the answer is only a StatusResponse.
     */
    @FormUrlEncoded
    @POST("api/PaymentReverse")
    suspend fun reversePayment(
        @Field("uid") userId: String,
        @Field("ref") referenceId: String,
        @Field("amt") amount: String,
        @Field("tpin") tPin: String,
        @Field("rmk") remark: String
    ): StatusResponse
}
