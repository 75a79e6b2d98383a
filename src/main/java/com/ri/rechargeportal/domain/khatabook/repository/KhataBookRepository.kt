/*
 * Declares the credit book backend: users, giving credit, repayment, limit changes, history,
 * ledger and auto credit rules. Every call that changes money or rules returns ActionResult.
 * giveCredit, repayment and changeCreditLimit take a tPin as an argument, while addAutoCredit
 * carries its tPin inside SaveAutoCredit. getCreditHistory pages by number, while getCreditLedger
 * has no page parameter.
 */
package com.ri.rechargeportal.domain.khatabook.repository

import com.ri.rechargeportal.domain.khatabook.model.AutoCredit
import com.ri.rechargeportal.domain.khatabook.model.CreditHistory
import com.ri.rechargeportal.domain.khatabook.model.CreditLedger
import com.ri.rechargeportal.domain.khatabook.model.KhataBookUsers
import com.ri.rechargeportal.domain.khatabook.model.SaveAutoCredit
import com.ri.rechargeportal.domain.users.model.ActionResult

interface KhataBookRepository {
    suspend fun getUsers(): KhataBookUsers
    suspend fun giveCredit(userId: String, balanceType: String, amount: String, upfrontMargin: String, remark: String, tPin: String): ActionResult
    suspend fun repayment(userId: String, amount: String, remark: String, tPin: String): ActionResult
    suspend fun changeCreditLimit(userId: String, limit: String, tPin: String): ActionResult
    suspend fun getCreditHistory(fromDate: String, toDate: String, paymentMode: String, userId: String, entryType: String, page: Int): CreditHistory
    suspend fun getCreditLedger(fromDate: String, toDate: String, userId: String): CreditLedger
    suspend fun getAutoCredits(): AutoCredit
    suspend fun addAutoCredit(autoCredit: SaveAutoCredit): ActionResult
    suspend fun deleteAutoCredit(autoCreditId: String): ActionResult
}
