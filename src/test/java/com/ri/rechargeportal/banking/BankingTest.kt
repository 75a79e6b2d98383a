package com.ri.rechargeportal.banking

import androidx.lifecycle.LiveData
import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.stub.Row
import org.junit.Before

/** The banking services' tests: the seeded retailer signed in, and the stand-in RD service's PID blocks. */
abstract class BankingTest : PortalTest() {
    val pid = "<PidData><Resp errCode=\"0\" errInfo=\"Success\" fCount=\"1\"/><Data type=\"X\">cGlk</Data></PidData>"
    val failedPid = "<PidData><Resp errCode=\"720\" errInfo=\"Capture Failed.\"/></PidData>"

    /** The retailer's wallets as the tests count on them, whatever other seed rows say. */
    @Before
    fun seedWallets() {
        server.table("wallets").apply { removeAll { it["userId"] == "1001" } }
            .add(mutableMapOf("userId" to "1001", "Main" to 5000.0, "Utility" to 10000.0, "AEPS" to 0.0))
    }

    /** Waits until the state's loading ends with [done] holding, and returns the state. */
    fun <T : Any> LiveData<T>.await(done: (T) -> Boolean): T {
        waitFor { value?.let(done) == true }
        return value!!
    }

    fun wallet(key: String) = (server.table("wallets").first { it["userId"] == "1001" }[key] as Number).toDouble()

    fun row(table: String, match: (Row) -> Boolean) = server.table(table).first(match)

    fun lastOtp(mobile: String) = server.table("otps").last { it["mobile"] == mobile }
}
