package com.ri.rechargeportal.presentation.operators.adapter

import com.ri.rechargeportal.domain.operators.model.OperatorDataItemResponse

/**
 * The bill payment operators of one service (typeKey); rows as in the mobile and DTH list.
 */
class RechargeAndBillPaymentOperatorsAdapter(
    typeKey: String?,
    onItemClick: (OperatorDataItemResponse) -> Unit
) : MobileAndDTHOperatorAdapter(typeKey.orEmpty(), onItemClick)
