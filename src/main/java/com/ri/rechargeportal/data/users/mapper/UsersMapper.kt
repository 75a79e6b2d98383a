/*
 * Turns users-API replies into domain models: the user list into MyUsers or KhataBookUsers, and a
 * plain status reply into ActionResult. A missing list becomes an empty one.
 */
package com.ri.rechargeportal.data.users.mapper

import com.ri.rechargeportal.data.users.model.MyUserItemResponse
import com.ri.rechargeportal.data.users.model.MyUsersResponse
import com.ri.rechargeportal.data.users.model.StatusResponse
import com.ri.rechargeportal.domain.khatabook.model.KhataBookUsers
import com.ri.rechargeportal.domain.khatabook.model.KhataBookUsersItem
import com.ri.rechargeportal.domain.users.model.ActionResult
import com.ri.rechargeportal.domain.users.model.MyUserItem
import com.ri.rechargeportal.domain.users.model.MyUsers

/** Missing texts become "" and missing amounts "0", so the screens never see null. */
class UsersMapper {
    /**
     * Each item goes through mapUser; a null data list yields an empty list, never null.
     */
    fun map(response: MyUsersResponse): MyUsers =
        MyUsers(response.status, response.message, response.data.orEmpty().map { mapUser(it) })

    /**
     * Reads the same reply as map but keeps only the fields the khata book needs.
     */
    fun mapKhataBookUsers(response: MyUsersResponse): KhataBookUsers =
        KhataBookUsers(response.status, response.message, response.data.orEmpty().map {
            // Arguments are positional, so their order must match KhataBookUsersItem's
            // constructor; the three balances fall back to "0".
            KhataBookUsersItem(it.id.orEmpty(), it.firmName.orEmpty(), it.mobileNo.orEmpty(), it.userType.orEmpty(),
                it.balanceOutstanding ?: "0", it.balanceOutstandingLimit ?: "0", it.upfrontMargin ?: "0")
        })

    fun map(response: StatusResponse): ActionResult = ActionResult(response.status, response.message)

    /**
     * status is passed through as is and may stay null, unlike the other text fields.
     */
    private fun mapUser(it: MyUserItemResponse) = MyUserItem(
        id = it.id.orEmpty(),
        parentId = it.parentId.orEmpty(),
        slabId = it.slabId.orEmpty(),
        balanceAEPS = it.balanceAEPS ?: "0",
        balanceOutstanding = it.balanceOutstanding ?: "0",
        balanceOutstandingLimit = it.balanceOutstandingLimit ?: "0",
        balanceRecharge = it.balanceRecharge ?: "0",
        balanceUtility = it.balanceUtility ?: "0",
        upfrontMargin = it.upfrontMargin ?: "0",
        userType = it.userType.orEmpty(),
        userNo = it.userNo.orEmpty(),
        userEmail = it.userEmail.orEmpty(),
        firmName = it.firmName.orEmpty(),
        mobileNo = it.mobileNo.orEmpty(),
        slabName = it.slabName.orEmpty(),
        status = it.status
    )
}
