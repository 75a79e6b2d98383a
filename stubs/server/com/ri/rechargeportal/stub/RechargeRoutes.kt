// Stand-in portal server (see PortalServer.kt): operators, plans, R-offers, DTH details, bill fetch,
// recharge and bill payment (debits the wallet, records the recharge as "Pending"), the recharge
// status that settles when it is first read, recent transactions, countries and complaints.
package com.ri.rechargeportal.stub

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

private fun money(value: Double) = "%.2f".format(value)

fun PortalServer.wallet(uid: String): Row? = table("wallets").firstOrNull { it["userId"] == uid }

private fun PortalServer.operator(id: String): Row? = table("operators").firstOrNull { it["id"] == id }

private fun PortalServer.recharge(uid: String, rid: String): Row? =
    table("recharges").firstOrNull { it["uid"] == uid && it["rid"] == rid }

/** A recharge's row as the transaction lists show it; a complaint can be raised once. */
private fun PortalServer.transaction(row: Row): Row = (row - "uid" - "oid").toMutableMap().apply {
    this["mc"] = if (table("complains").any { it["rid"] == row["rid"] }) "No" else "Yes"
}

/** Plans as groups of {key, plans}, in the order their keys first appear. */
private fun groups(rows: List<Row>) = rows.groupBy { it["cat"] }.map { (key, plans) ->
    mapOf("key" to key, "plans" to plans.map { mapOf("rs" to it["rs"], "desc" to it["desc"], "validity" to it["validity"]) })
}

/**
 * Settles a pending recharge: an operator marked down fails it and refunds the wallet, any other
 * succeeds with an operator reference and the operator's cashback percentage credited.
 */
private fun PortalServer.settle(row: Row) {
    if (row["rs"] != "Pending") return
    val operator = operator(row["oid"] as String)
    val wallet = wallet(row["uid"] as String)!!
    val amount = (row["amt"] as String).toDouble()
    if (operator?.get("down") == "Yes") {
        row["rs"] = "Failure"
        wallet["mainBal"] = (wallet["mainBal"] as Double) + amount
    } else {
        val cashback = amount * ((operator?.get("cbp") as? Double) ?: 0.0) / 100
        row["rs"] = "Success"
        row["opid"] = "OP${row["rid"].toString().drop(2)}${row["mobile"].toString().takeLast(4)}"
        row["cb"] = money(cashback)
        wallet["mainBal"] = (wallet["mainBal"] as Double) + cashback
    }
    row["bal"] = money(wallet["mainBal"] as Double)
    row["ud"] = now()
}

fun PortalServer.rechargeRoutes() {
    route("api/Operators") { call ->
        if (user(call["uid"]) == null) return@route fail("User not found")
        ok("Operators", table("operators").map { it - "down" - "cbp" })
    }
    route("api/OperatorByNumber") { call ->
        val series = table("numberSeries").filter { call["mobile"].startsWith(it["prefix"] as String) }
            .maxByOrNull { (it["prefix"] as String).length }
        when {
            call["mobile"].length != 10 -> fail("Enter a 10 digit mobile number")
            series == null -> fail("Operator not found for ${call["mobile"]}")
            else -> ok("Operator found", mapOf("oid" to series["oid"], "circle" to series["circle"]))
        }
    }
    route("api/ROffers") { call ->
        val offers = table("roffers").filter { it["mobile"] == call["mobile"] && it["oid"] == call["oid"] }
        // data is always sent: the app's R-offer answer cannot be read without it.
        if (operator(call["oid"]) == null) mapOf("status" to "Error", "message" to "Select an operator", "data" to mapOf("rOfferDetails" to emptyList<Any>()))
        else ok(if (offers.isEmpty()) "No offers for ${call["mobile"]}" else "R-Offers", mapOf("rOfferDetails" to groups(offers)))
    }
    route("api/ViewPlans") { call ->
        val plans = table("plans").filter { it["oid"] == call["oid"] }
        if (plans.isEmpty()) fail("No plans for this operator") else ok("Plans", groups(plans))
    }
    route("api/DTHDetails") { call ->
        val customer = table("dthCustomers").firstOrNull { it["oid"] == call["oid"] && it["sid"] == call["mobile"] }
            ?: return@route fail("Subscriber ${call["mobile"]} not found")
        ok("Customer details", customer - "oid" - "sid")
    }
    route("api/DTHHeavyRefresh") { call ->
        val customer = table("dthCustomers").firstOrNull { it["oid"] == call["oid"] && it["sid"] == call["mobile"] }
            ?: return@route fail("Subscriber ${call["mobile"]} not found")
        customer["refreshedAt"] = now()
        ok("Heavy refresh sent to ${customer["name"]}'s set-top box")
    }
    route("api/DTHPlans") { call ->
        val plans = table("dthPlans").filter { it["oid"] == call["oid"] }.map { it - "oid" }
        if (plans.isEmpty()) fail("No plans for this operator") else ok("DTH plans", plans)
    }
    route("api/FetchBill") { call ->
        val bill = table("bills").firstOrNull { it["oid"] == call["oid"] && it["acno"] == call["acno"] && it["paid"] != "Yes" }
            ?: return@route fail("No bill due for ${call["acno"]}")
        ok("Bill fetched", bill - "oid" - "acno" - "paid")
    }
    route("api/Recharge") { call ->
        val user = user(call["uid"]) ?: return@route fail("User not found")
        val wallet = wallet(call["uid"])
        val operator = operator(call["oid"])
        val amount = call["amt"].toDoubleOrNull()
        when {
            operator == null -> return@route fail("Select an operator")
            call["mobile"].isBlank() -> return@route fail("Enter the number to recharge")
            amount == null || amount <= 0 -> return@route fail("Enter a valid amount")
            call["tpin"].isNotEmpty() && call["tpin"] != user["tpin"] -> return@route fail("Invalid T-PIN")
            wallet == null || (wallet["mainBal"] as Double) < amount -> return@route fail("Insufficient wallet balance")
        }
        wallet!!["mainBal"] = (wallet["mainBal"] as Double) - amount!!
        // A bill payment settles the unpaid bill of its account (the first input field).
        table("bills").firstOrNull { it["oid"] == call["oid"] && it["acno"] == call["f1"] && it["paid"] != "Yes" }?.set("paid", "Yes")
        val rid = "RC${1001 + table("recharges").size}"
        table("recharges") += mutableMapOf("rid" to rid, "uid" to call["uid"], "oid" to call["oid"], "on" to operator!!["name"],
            "logo" to operator["logo"], "st" to call["rtype"].ifEmpty { operator["type"] }, "mobile" to call["mobile"],
            "amt" to money(amount), "rs" to "Pending", "opid" to "", "cb" to "", "cd" to now(), "ud" to now(),
            "bal" to money(wallet["mainBal"] as Double))
        mapOf("status" to "Pending", "message" to "Recharge of ₹${money(amount)} for ${call["mobile"]} is in process",
            "data" to mapOf("rid" to rid, "amt" to money(amount)))
    }
    route("api/RechargeDetails") { call ->
        val row = recharge(call["uid"], call["rid"]) ?: return@route fail("Recharge #${call["rid"]} not found")
        settle(row)
        val details = listOf("Recharge ID" to row["rid"], "Operator" to row["on"], "Number" to row["mobile"],
            "Amount" to "₹${row["amt"]}", "Operator Ref" to row["opid"], "Date" to row["ud"], "Status" to row["rs"])
        ok("Recharge details", mapOf("rs" to row["rs"], "st" to row["st"], "cb" to row["cb"],
            "details" to details.map { (k, v) -> mapOf("k" to k, "v" to v) }))
    }
    route("api/RecentTransactions") { call ->
        if (user(call["uid"]) == null) return@route fail("User not found")
        ok("Recent transactions", table("recharges").filter { it["uid"] == call["uid"] }.reversed().take(20).map { transaction(it) })
    }
    route("api/Countries") { ok("Countries", table("countries")) }
    route("api/Complain") { call ->
        if (user(call["uid"]) == null) return@route fail("User not found")
        val rid = call["rid"]
        when {
            call["msg"].isBlank() -> fail("Enter a remark")
            rid.isNotEmpty() && recharge(call["uid"], rid) == null -> fail("Recharge #$rid not found")
            rid.isNotEmpty() && table("complains").any { it["rid"] == rid } -> fail("A complaint for #$rid is already registered")
            else -> {
                val cid = "CP${101 + table("complains").size}"
                table("complains") += mutableMapOf("cid" to cid, "uid" to call["uid"], "rid" to rid, "msg" to call["msg"],
                    "cs" to "Open", "reply" to "", "cd" to now())
                ok("Complaint $cid registered")
            }
        }
    }
    route("api/ComplainHistory") { call ->
        if (user(call["uid"]) == null) return@route fail("User not found")
        ok("Complaints", table("complains").filter { it["uid"] == call["uid"] }.reversed().map { it - "uid" })
    }
}
