/*
 * Retrofit declarations for money transfer: activation, remitter lookup and registration, listing,
 * verifying, adding and deleting beneficiaries, the bank list, a margin check, the transfer itself
 * and receipts. Each is a form-encoded POST wrapped in ServiceResponse that sends the user id as
 * uid, and most of them also send rm and type. OTP steps pair the otp with its reference as orid,
 * and Retrofit leaves null fields out of the form.
 */
package com.ri.rechargeportal.data.services.dmt

import com.ri.rechargeportal.data.banking.model.ReceiptResponse
import com.ri.rechargeportal.data.banking.model.ServiceResponse
import com.ri.rechargeportal.data.dmt.model.BeneficiaryResponse
import com.ri.rechargeportal.data.dmt.model.DMTBankResponse
import com.ri.rechargeportal.data.dmt.model.DMTResultResponse
import com.ri.rechargeportal.data.dmt.model.RemitterResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * rm is the remitter's mobile; type is DMT1 or DMT2.
 */
interface DMTApiService {
    /**
     * Carries only uid and type, like the AEPS and cash deposit activations.
     */
    @FormUrlEncoded
    @POST("api/DMTActivation")
    suspend fun activate(@Field("uid") userId: String, @Field("type") type: String?): ServiceResponse<Any>

    /**
     * Status "Success" for a registered remitter, "OTP" or "KYC" for the registration it needs.
     */
    @FormUrlEncoded
    @POST("api/RemitterDetails")
    suspend fun remitterDetails(@Field("uid") userId: String, @Field("rm") mobile: String?, @Field("type") type: String?): ServiceResponse<RemitterResponse>

    /**
     * step and uid are the only non-null fields; the rest are nullable, so each stage sends what
     * it has and the nulls are left out.
     */
    @FormUrlEncoded
    @POST("api/RemitterRegistration")
    suspend fun registerRemitter(
        @Field("uid") userId: String, @Field("step") step: String, @Field("rm") mobile: String?,
        @Field("ano") aadhaar: String?, @Field("fnm") firstName: String?, @Field("lnm") lastName: String?,
        @Field("lat") latitude: String?, @Field("lng") longitude: String?, @Field("type") type: String?,
        @Field("otp") otp: String?, @Field("orid") otpRefId: String?, @Field("pid") fingerPrint: String?,
        @Field("ekid") eKycRefId: String?
    ): ServiceResponse<DMTResultResponse>

    /**
     * Lists the remitter's beneficiaries as BeneficiaryResponse items.
     */
    @FormUrlEncoded
    @POST("api/Beneficiaries")
    suspend fun beneficiaries(@Field("uid") userId: String, @Field("rm") mobile: String?, @Field("type") type: String?): ServiceResponse<List<BeneficiaryResponse>>

    @FormUrlEncoded
    @POST("api/DMTBanks")
    suspend fun getBanks(@Field("uid") userId: String, @Field("type") type: String?): ServiceResponse<List<DMTBankResponse>>

    /**
     * Unlike addBeneficiary, this sends a bank name and an existing beneficiary id, but no OTP.
     */
    @FormUrlEncoded
    @POST("api/VerifyBeneficiary")
    suspend fun verifyBeneficiary(
        @Field("uid") userId: String, @Field("rm") mobile: String?, @Field("name") name: String?,
        @Field("bid") bankId: String?, @Field("acno") accountNo: String?, @Field("ifsc") ifsc: String?,
        @Field("bmn") beneficiaryMobile: String?, @Field("beid") beneficiaryId: String?,
        @Field("lat") latitude: String?, @Field("lng") longitude: String?, @Field("type") type: String?,
        @Field("bn") bankName: String?
    ): ServiceResponse<DMTResultResponse>

    /**
     * verified goes out as text under vf, and otp with orid carries an OTP and its reference.
     */
    @FormUrlEncoded
    @POST("api/AddBeneficiary")
    suspend fun addBeneficiary(
        @Field("uid") userId: String, @Field("rm") mobile: String?, @Field("name") name: String?,
        @Field("acno") accountNo: String?, @Field("bid") bankId: String?, @Field("ifsc") ifsc: String?,
        @Field("bmn") beneficiaryMobile: String?, @Field("otp") otp: String?, @Field("orid") otpRefId: String?,
        @Field("type") type: String?, @Field("vf") verified: String?, @Field("lat") latitude: String?,
        @Field("lng") longitude: String?
    ): ServiceResponse<DMTResultResponse>

    /**
     * Deleting needs the beneficiary id plus an OTP and its reference, all nullable.
     */
    @FormUrlEncoded
    @POST("api/DeleteBeneficiary")
    suspend fun deleteBeneficiary(
        @Field("uid") userId: String, @Field("rm") mobile: String?, @Field("beid") beneficiaryId: String?,
        @Field("otp") otp: String?, @Field("orid") otpRefId: String?, @Field("type") type: String?
    ): ServiceResponse<Any>

    /**
     * Asks for the margin on an amount under the given type, without a remitter or beneficiary.
     */
    @FormUrlEncoded
    @POST("api/DMTCheckMargin")
    suspend fun checkMargin(@Field("uid") userId: String, @Field("amt") amount: String?, @Field("type") type: String?): ServiceResponse<DMTResultResponse>

    /**
     * Without otp the server sends one and answers its reference; with it, the transfer is made.
     */
    @FormUrlEncoded
    @POST("api/DMTTransfer")
    suspend fun transfer(
        @Field("uid") userId: String, @Field("rm") mobile: String?, @Field("amt") amount: String?,
        @Field("beid") beneficiaryId: String?, @Field("lat") latitude: String?, @Field("lng") longitude: String?,
        @Field("tpin") tpin: String?, @Field("mode") mode: String?, @Field("type") type: String?,
        @Field("otp") otp: String?, @Field("orid") otpRefId: String?
    ): ServiceResponse<DMTResultResponse>

    /**
     * Fetches a receipt by id with no type, as the AEPS and cash deposit receipts do.
     */
    @FormUrlEncoded
    @POST("api/DMTReceipt")
    suspend fun receipt(@Field("uid") userId: String, @Field("id") id: String?): ServiceResponse<ReceiptResponse>
}
