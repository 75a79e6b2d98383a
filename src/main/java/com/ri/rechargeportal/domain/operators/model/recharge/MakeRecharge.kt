package com.ri.rechargeportal.domain.operators.model.recharge

/**
 * A recharge or bill payment request. The five fields after rechargeTypeKey are free slots: the
 * bill screens put the operator's input fields there in order, the other screens leave them empty.
 */
data class MakeRecharge(
    val number: String?,
    val amount: String,
    val operatorId: String?,
    val rechargeTypeKey: String?,
    val circleName: String,
    val unitType: String,
    val stdCode: String,
    val ownerName: String,
    val serviceProvider: String,
    val tPin: String
)
