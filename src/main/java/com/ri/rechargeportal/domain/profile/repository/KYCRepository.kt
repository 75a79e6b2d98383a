package com.ri.rechargeportal.domain.profile.repository

import com.ri.rechargeportal.data.profile.model.KYCResponse

interface KYCRepository {
    suspend fun verifyPan(panNumber: String): KYCResponse
    suspend fun generateAadhaarOTP(aadhaarNumber: String): KYCResponse
    suspend fun verifyAadhaarOTP(aadhaarNumber: String, otp: String): KYCResponse
}
