// Stand-in portal server (see PortalServer.kt): report routes. They read only what other routes
// record (or seed.json seeds), by these row keys:
//  "transactions": id, userId, service (Recharge, Utility, DMT, DMTKYC, MATM, CashDeposit, Payout,
//      AEPS), number, name, account, type, operatorId, operator, amount, status, date and updated
//      ("yyyy-MM-dd HH:mm:ss"), balance, opRef, margin, cashback, and where a row has them the
//      figures surcharge, childMargin, gst and tds
//  "ledger": id, userId, wallet (Recharge, Utility, AEPS), mode, exchange (such as Recharge_Utility),
//      date, credit, debit, upfront, remark; a user's balance in a wallet is its credits less debits
//  "users": userId, parentId, ut, firm, mobile, email, tpin
package com.ri.rechargeportal.stub

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Base64

private const val PAGE_SIZE = 10
private val dmy = DateTimeFormatter.ofPattern("dd-MM-yyyy")

private fun Row.day(): LocalDate = LocalDate.parse(s("date").take(10))

/** Credits less debits of [userId]'s [wallet] over the ledger rows that [upTo] keeps. */
private fun PortalServer.balance(userId: String, wallet: String, upTo: (Row) -> Boolean = { true }) =
    table("ledger").filter { it.s("userId") == userId && it.s("wallet") == wallet && upTo(it) }
        .sumOf { it.number("credit") - it.number("debit") }

/**
 * Rows of [name] of the asked user (uid, or "user" when it is one of uid's users) dated within
 * fd..td (a blank date bounds nothing), newest first, or the reason they can't be listed.
 */
private fun PortalServer.rows(name: String, call: Call): Pair<List<Row>, String?> {
    val uid = call["uid"]
    val userId = call["user"].ifBlank { uid }
    if (user(uid) == null) return emptyList<Row>() to "Invalid user"
    if (userId != uid && user(userId)?.get("parentId") != uid) return emptyList<Row>() to "User $userId is not in your network"
    val (from, to) = try {
        call["fd"].takeIf { it.isNotBlank() }?.let { LocalDate.parse(it, dmy) } to
            call["td"].takeIf { it.isNotBlank() }?.let { LocalDate.parse(it, dmy) }
    } catch (e: Exception) {
        return emptyList<Row>() to "Dates must be dd-MM-yyyy"
    }
    if (from != null && to != null && to.isBefore(from)) return emptyList<Row>() to "To date is before from date"
    return table(name).filter {
        it.s("userId") == userId && (from == null || !it.day().isBefore(from)) && (to == null || !it.day().isAfter(to))
    }.reversed().sortedByDescending { it.s("date") } to null
}

/** The asked page (from 1) of [rows], each row as [item] gives it. */
private fun page(call: Call, rows: List<Row>, item: (Row) -> Map<String, Any?>): Map<String, Any?> {
    val page = call["page"].toIntOrNull()?.coerceAtLeast(1) ?: 1
    return ok("${rows.size} records", rows.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).map(item))
}

private fun PortalServer.transaction(row: Row): Map<String, Any?> {
    val owner = user(row.s("userId"))
    val parent1 = owner?.get("parentId")?.toString()?.let { user(it) }
    val parent2 = parent1?.get("parentId")?.toString()?.let { user(it) }
    // The row's margin is its user's; the margin keys follow the user types the screens compare.
    val marginKey = when (owner?.get("ut")) { "Retailer" -> "rm"; "Distributor" -> "dm"; "MasterDistributor" -> "mdm"; else -> "am" }
    return mapOf(
        "id" to row.s("id"), "ut" to owner?.get("ut"), "fn" to owner?.get("firm"), "num" to row.s("number"),
        "name" to row.s("name"), "acc" to row.s("account"), "type" to row.s("type"),
        "opn" to row.s("operator"), "ref" to row.s("opRef"), "amt" to money(row.number("amount")), "st" to row.s("status"),
        "cd" to row.s("date"), "ud" to row.s("updated").ifBlank { row.s("date") }, "bal" to row.s("balance"),
        "cb" to row.s("cashback"), "cmp" to if (row.s("status") in setOf("Success", "Pending")) "Yes" else "No",
        "rm" to "0", "dm" to "0", "mdm" to "0", "am" to "0", marginKey to money(row.number("margin")),
        "p1n" to parent1?.get("firm"), "p1t" to parent1?.get("ut"), "p2n" to parent2?.get("firm"), "p2t" to parent2?.get("ut")
    )
}

/** A transactions report of [services]; st, op, num (part of the number) and type filter when given. */
private fun PortalServer.transactionReport(path: String, vararg services: String, keep: (Row) -> Boolean = { true }) =
    route(path) { call ->
        val (rows, error) = rows("transactions", call)
        error?.let { fail(it) } ?: page(call, rows.filter {
            it.s("service") in services && keep(it) &&
                (call["st"].isBlank() || it.s("status") == call["st"]) &&
                (call["op"].isBlank() || it.s("operatorId") == call["op"]) &&
                (call["num"].isBlank() || call["num"] in it.s("number")) &&
                (call["type"].isBlank() || it.s("type") == call["type"])
        }) { transaction(it) }
    }

private fun PortalServer.ledgerItem(row: Row): Map<String, Any?> {
    val index = table("ledger").indexOf(row)
    val credit = row.number("credit")
    return mapOf(
        "id" to row.s("id"), "enc" to Base64.getEncoder().encodeToString(row.s("id").toByteArray()),
        "cd" to row.s("date"), "fn" to user(row.s("userId"))?.get("firm"), "wt" to row.s("wallet"),
        "mode" to row.s("exchange").ifBlank { row.s("mode") }, "et" to if (credit > 0) "Credit" else "Debit",
        "amt" to money(if (credit > 0) credit else row.number("debit")), "upf" to money(row.number("upfront")),
        "cr" to money(credit), "dr" to money(row.number("debit")), "rmk" to row.s("remark"),
        "bal" to money(balance(row.s("userId"), row.s("wallet")) { table("ledger").indexOf(it) <= index }),
        "ubal" to money(balance(row.s("userId"), "Recharge"))
    )
}

private fun PortalServer.ledgerReport(path: String, keep: (Row, Call) -> Boolean) = route(path) { call ->
    val (rows, error) = rows("ledger", call)
    error?.let { fail(it) } ?: page(call, rows.filter { keep(it, call) }) { ledgerItem(it) }
}

/** Today's summary of one wallet over fd..td, computed from the ledger and the transactions. */
private fun PortalServer.summary(uid: String, wallet: String, services: Set<String>, from: LocalDate, to: LocalDate): Map<String, String> {
    val inRange = { row: Row -> !row.day().isBefore(from) && !row.day().isAfter(to) }
    val entries = table("ledger").filter { it.s("userId") == uid && it.s("wallet") == wallet && inRange(it) }
    val done = table("transactions").filter { it.s("userId") == uid && it.s("service") in services && inRange(it) }
    // A figure sums its key over the rows of a status: the refunds are the refunded rows' figures.
    val sum = { status: String, key: String -> money(done.filter { it.s("status") == status }.sumOf { it.number(key) }) }
    return mapOf(
        "OpeningBalance" to money(balance(uid, wallet) { it.day().isBefore(from) }),
        "Closing" to money(balance(uid, wallet) { !it.day().isAfter(to) }),
        "Payments_IN" to money(entries.sumOf { it.number("credit") }), "Payments_OUT" to money(entries.sumOf { it.number("debit") }),
        "Success" to sum("Success", "amount"), "Failure" to sum("Failure", "amount"), "Refunded" to sum("Refunded", "amount"),
        "Margin" to sum("Success", "margin"), "MarginRefund" to sum("Refunded", "margin"),
        "ChildMargin" to sum("Success", "childMargin"), "ChildMarginRefund" to sum("Refunded", "childMargin"),
        "GST" to sum("Success", "gst"), "GSTRefund" to sum("Refunded", "gst"), "TDS" to sum("Success", "tds"),
        "TDSRefund" to sum("Refunded", "tds"), "Surcharge" to sum("Success", "surcharge"), "RefundSurcharge" to sum("Refunded", "surcharge")
    )
}

fun PortalServer.reportRoutes() {
    route("api/ReportOperators") { call ->
        if (user(call["uid"]) == null) fail("Invalid user")
        else ok("Operators", table("transactions").filter { it.s("userId") == call["uid"] && it.s("operatorId").isNotBlank() }
            .map { mapOf("id" to it.s("operatorId"), "name" to it.s("operator"), "type" to it.s("service")) }.distinct())
    }
    transactionReport("api/RechargeReport", "Recharge", "Utility")
    transactionReport("api/MarginReport", "Recharge", "Utility") { it.number("margin") > 0 }
    transactionReport("api/PayoutReport", "Payout")
    transactionReport("api/DMTReport", "DMT")
    transactionReport("api/DMTKYCReport", "DMTKYC")
    transactionReport("api/MATMReport", "MATM")
    transactionReport("api/CashDepositReport", "CashDeposit")
    // st is the entry type (Credit or Debit) and type the payment mode.
    ledgerReport("api/PaymentReport") { row, call ->
        row.s("exchange").isBlank() && (call["type"].isBlank() || row.s("mode") == call["type"]) &&
            (call["st"].isBlank() || (call["st"] == "Credit") == (row.number("credit") > 0))
    }
    // One exchange is a debit of one wallet and a credit of another: the debit side is listed.
    ledgerReport("api/WalletExchangeReport") { row, call ->
        row.s("exchange").isNotBlank() && row.number("debit") > 0 && (call["type"].isBlank() || row.s("exchange") == call["type"])
    }
    ledgerReport("api/AccountLedger") { row, call -> call["type"].isBlank() || row.s("wallet") == call["type"] }
    route("api/TodaySummary") { call ->
        val uid = call["uid"]
        val dates = runCatching { LocalDate.parse(call["fd"], dmy) to LocalDate.parse(call["td"], dmy) }.getOrNull()
        when {
            user(uid) == null -> fail("Invalid user")
            dates == null -> fail("Dates must be dd-MM-yyyy")
            else -> {
                val has = { wallet: String -> if (table("ledger").any { it.s("userId") == uid && it.s("wallet") == wallet }) "Yes" else "No" }
                ok("Summary", mapOf(
                    "Recharge" to summary(uid, "Recharge", setOf("Recharge"), dates.first, dates.second),
                    "Utility" to summary(uid, "Utility", setOf("Utility", "DMT"), dates.first, dates.second),
                    "AEPS" to summary(uid, "AEPS", setOf("AEPS", "MATM"), dates.first, dates.second),
                    "AEPSSection" to has("AEPS"), "UtilitySection" to has("Utility")
                ))
            }
        }
    }
    // Takes back part of a payment uid made to one of its users: from that user's main wallet to uid's.
    route("api/PaymentReverse") { call ->
        val uid = call["uid"]
        val payment = runCatching { String(Base64.getDecoder().decode(call["ref"])) }.getOrNull()
            ?.let { id -> table("ledger").firstOrNull { it.s("id") == id && it.number("credit") > 0 } }
        val amount = call["amt"].toDoubleOrNull() ?: 0.0
        val payee = payment?.s("userId").orEmpty()
        when {
            user(uid)?.get("tpin") != call["tpin"] -> fail("Invalid T-PIN")
            payment == null || user(payee)?.get("parentId") != uid -> fail("Payment not found")
            amount <= 0 -> fail("Invalid amount")
            call["rmk"].isBlank() -> fail("Remark is required")
            amount > payment.number("credit") -> fail("Amount exceeds the payment")
            amount > balance(payee, "Recharge") -> fail("Amount exceeds the user's balance")
            else -> {
                post(payee, "Recharge", -amount, "Debit Note", call["rmk"])
                post(uid, "Recharge", amount, "Credit Note", call["rmk"])
                ok("₹${money(amount)} reversed from ${user(payee)?.get("firm")}")
            }
        }
    }
}
