/*
 * Converts each decoded operator-service reply into its domain model, with one public overload per
 * reply type, chosen by the argument's static type. Status and message pass through unchanged, and
 * only the data part is reshaped. A null data stays null and does not become an empty list or
 * item. The repository applies map directly to each API reply. Supporting a new reply therefore
 * needs an overload whose parameter type differs from every existing one.
 */
package com.ri.rechargeportal.data.operators.mapper

import com.ri.rechargeportal.data.operators.model.CheckDetailsResponse
import com.ri.rechargeportal.data.operators.model.DTHPlansResponse
import com.ri.rechargeportal.data.operators.model.FetchBillResponse
import com.ri.rechargeportal.data.operators.model.OperatorByNumberResponse
import com.ri.rechargeportal.data.operators.model.OperatorsResponse
import com.ri.rechargeportal.data.operators.model.RechargeResponse
import com.ri.rechargeportal.data.operators.model.StatusResponse
import com.ri.rechargeportal.data.operators.model.ViewPlansResponse
import com.ri.rechargeportal.domain.operators.model.InputFieldDataResponse
import com.ri.rechargeportal.domain.operators.model.OperatorByNumber
import com.ri.rechargeportal.domain.operators.model.OperatorDataItemResponse
import com.ri.rechargeportal.domain.operators.model.Operators
import com.ri.rechargeportal.domain.operators.model.checkDetails.CheckDetails
import com.ri.rechargeportal.domain.operators.model.checkDetails.CheckDetailsData
import com.ri.rechargeportal.domain.operators.model.dthPlans.DTHPlans
import com.ri.rechargeportal.domain.operators.model.dthPlans.DTHPlansData
import com.ri.rechargeportal.domain.operators.model.fetchBill.Data
import com.ri.rechargeportal.domain.operators.model.fetchBill.FetchBillDetails
import com.ri.rechargeportal.domain.operators.model.heavyRefresh.HeavyRefresh
import com.ri.rechargeportal.domain.operators.model.recharge.Recharge
import com.ri.rechargeportal.domain.operators.model.viewPlans.VPlanDataResponse
import com.ri.rechargeportal.domain.operators.model.viewPlans.ViewPlans
import com.ri.rechargeportal.domain.operators.model.viewPlans.ViewPlansDetail

/**
 * Maps the operator service's answers. Rows without a name (operators, fields) or without an
 * amount (plans) are dropped; other missing texts stay null.
 */
class OperatorsMapper {
    /**
     * An operator whose name is null is dropped together with its fields, and a null fields list
     * becomes empty. Example: items [{name:"X", fields:[{name:null},{name:"A"}]}, {name:null}]
     * give one operator, X, with the single field A.
     */
    fun map(response: OperatorsResponse) = Operators(response.status, response.message,
        response.data?.mapNotNull { item ->
            item.name?.let { name ->
                OperatorDataItemResponse(item.id, name, item.type, item.logo, item.planSheetFileLink, item.isFetchBill,
                    item.inputFields.orEmpty().mapNotNull { f -> f.name?.let { InputFieldDataResponse(it, f.type, f.isOptional) } })
            }
        })

    /**
     * Flattens the nested oid to the top level. Null data and a null oid both give a null
     * operatorId.
     */
    fun map(response: OperatorByNumberResponse) =
        OperatorByNumber(response.status, response.message, response.data?.operatorId)

    /**
     * Groups are never dropped here: a null key becomes an empty string. Plans without an amount
     * are removed, so a group can end up with an empty plan list.
     */
    fun map(response: ViewPlansResponse) = ViewPlans(response.status, response.message,
        response.data?.map { group ->
            ViewPlansDetail(group.key.orEmpty(),
                group.plans.mapNotNull { p -> p.amount?.let { VPlanDataResponse(it, p.description, p.validity) } })
        })

    /**
     * run makes the data's fields readable by bare name. All five are copied as nullable text, in
     * constructor order.
     */
    fun map(response: CheckDetailsResponse) = CheckDetails(response.status, response.message,
        response.data?.run { CheckDetailsData(name, balance, plan, monthlyRecharge, nextRechargeDate) })

    /**
     * This overload serves replies that carry no data part, and only status and message reach
     * HeavyRefresh.
     */
    fun map(response: StatusResponse) = HeavyRefresh(response.status, response.message)

    /**
     * DTH amounts arrive as Int, while view-plan amounts are text, so the two plan types are not
     * interchangeable.
     */
    fun map(response: DTHPlansResponse) = DTHPlans(response.status, response.message,
        response.data?.mapNotNull { p -> p.amount?.let { DTHPlansData(p.name, it, p.description, p.validity) } })

    /**
     * Passes name, bill date, bill number, due date and amount positionally. Data's parameter
     * order must stay in step with this list.
     */
    fun map(response: FetchBillResponse) = FetchBillDetails(response.status, response.message,
        response.data?.run { Data(name, billDate, billNo, dueDate, amount) })

    /**
     * Reads data three times. With null data, rechargeId, amount and encData are all null, while
     * status and message remain.
     */
    fun map(response: RechargeResponse) = Recharge(response.status, response.message,
        response.data?.rechargeId, response.data?.amount, response.data?.encData)
}
