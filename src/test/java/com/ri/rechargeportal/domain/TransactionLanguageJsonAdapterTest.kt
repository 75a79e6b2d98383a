/*
 * Checks the Moshi adapter for TransactionLanguage: known language keys fill fields, unknown keys
 * are skipped, missing ones stay null, a round trip keeps the value, and writing null throws.
 */
package com.ri.rechargeportal.domain

import com.ri.rechargeportal.domain.notification.model.TransactionLanguage
import com.ri.rechargeportal.domain.notification.model.TransactionLanguageJsonAdapter
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class TransactionLanguageJsonAdapterTest {
    private val adapter = TransactionLanguageJsonAdapter(Moshi.Builder().build())

    @Test
    fun readsEachLanguageSkipsUnknownKeysAndLeavesMissingOnesNull() {
        val read = adapter.fromJson("""{"English":"Recharge done","Tamil":"x","Hindi":"रिचार्ज हो गया"}""")
        // Tamil is not a read key, so only the Hindi and English values are filled.
        assertEquals(TransactionLanguage("रिचार्ज हो गया", null, "Recharge done"), read)
        assertEquals(read, adapter.fromJson(adapter.toJson(read)))
        assertThrows(NullPointerException::class.java) { adapter.toJson(null) }
    }
}
