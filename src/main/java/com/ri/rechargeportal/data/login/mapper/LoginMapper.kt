/*
 * Converts a sign-in answer into Login by copying status, message and encData. A LoginUser is
 * built only when data is present, so a response without data yields a null user. LoginUser's
 * arguments are positional and must keep its constructor order.
 */
package com.ri.rechargeportal.data.login.mapper

import com.ri.rechargeportal.data.login.model.LoginResponse
import com.ri.rechargeportal.domain.login.model.Login
import com.ri.rechargeportal.domain.login.model.LoginUser

class LoginMapper {
    fun map(response: LoginResponse): Login {
        return Login(
            status = response.status,
            message = response.message,
            user = response.data?.let {
                LoginUser(
                    it.userId, it.userType, it.firmName, it.firstName, it.lastName, it.personName,
                    it.profileImage, it.forcePasswordChange, it.forcePINChange, it.email, it.mobile,
                    it.kycStatus, it.kycReason, it.appToken, it.version, it.refCode
                )
            },
            encData = response.encData
        )
    }
}
