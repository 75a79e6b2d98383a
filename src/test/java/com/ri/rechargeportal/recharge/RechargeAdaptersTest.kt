/*
 * Exercises two recycler adapters directly, with no server. One is the operator list filtered by
 * the screen's type. The other is the bill input fields, with their validation and the values they
 * collect.
 */
package com.ri.rechargeportal.recharge

import com.ri.rechargeportal.AppTest
import com.ri.rechargeportal.domain.operators.model.InputFieldDataResponse
import com.ri.rechargeportal.domain.operators.model.OperatorDataItemResponse
import com.ri.rechargeportal.presentation.operators.adapter.RechargeAndBillPaymentOperatorsAdapter
import com.ri.rechargeportal.presentation.operators.fetchbill.adapter.OperatorInputFieldsAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RechargeAdaptersTest : AppTest() {

    @Test
    fun aSearchOverEveryOperatorShowsOnlyTheScreensType() {
        val operators = listOf("Electricity", "Gas", "electricity").mapIndexed { i, type ->
            OperatorDataItemResponse("$i", "Operator $i", type, null, null, "Yes")
        }
        val adapter = RechargeAndBillPaymentOperatorsAdapter("Electricity") {}
        // Of three operators, the two whose type is Electricity, in either case, pass, so this
        // returns 2 and keeps ids 0 and 2. A null type with a null list gives 0.
        assertEquals(2, adapter.submitFilteredList(operators))
        assertEquals(listOf("0", "2"), adapter.currentList.map { it.id })
        assertEquals(0, RechargeAndBillPaymentOperatorsAdapter(null) {}.submitFilteredList(null))
    }

    @Test
    fun inputFieldsStartFromTheGivenValuesAndNeedTheRequiredOnesInDigits() {
        val fields = listOf(InputFieldDataResponse("K Number", "Numeric", null), InputFieldDataResponse("Cycle", "Text", "Yes"))
        // Values are keyed by field name, and a field with no value given, here Cycle, reads back
        // as an empty string.
        val prefilled = OperatorInputFieldsAdapter(mapOf("K Number" to "210011223344")).apply { submitList(fields) }
        assertTrue(prefilled.validateInputs())
        assertEquals(listOf("K Number" to "210011223344", "Cycle" to ""), prefilled.getUserInput())

        // With K Number missing, or holding 21A, validation fails, while the empty Cycle does not
        // cause a failure.
        assertFalse(OperatorInputFieldsAdapter(emptyMap()).apply { submitList(fields) }.validateInputs())
        assertFalse(OperatorInputFieldsAdapter(mapOf("K Number" to "21A")).apply { submitList(fields) }.validateInputs())
    }
}
