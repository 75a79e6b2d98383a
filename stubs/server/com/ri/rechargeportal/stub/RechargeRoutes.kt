// Stand-in portal server (see PortalServer.kt): operators, plans and plan sheets, R-offers, DTH details,
// bill fetch, recharge and bill payment, the recharge status that settles when it is first read, recent
// transactions, countries and complaints. A recharge debits the "wallets" row (Main for Recharge,
// Utility for Utility) by its amount and its package's surcharge, writes a "ledger" row for each and
// records a "transactions" row (the keys the report routes read) with status "Pending".
package com.ri.rechargeportal.stub

/** Mobile, DTH and gift cards are "Recharge" and debit the main wallet; bills are "Utility". */
private fun serviceOf(operatorType: String?) = if (operatorType in listOf("Mobile", "DTH", "GiftCard")) "Recharge" else "Utility"

private fun walletKey(service: String) = if (service == "Recharge") "Main" else "Utility"

private fun PortalServer.balance(uid: String, key: String) = table("wallets").firstOrNull { it["userId"] == uid }?.s(key)?.toDoubleOrNull() ?: 0.0

/** Adds [amount] (negative to debit) to a wallet and writes the matching ledger row. */
private fun PortalServer.credit(uid: String, service: String, amount: Double, remark: String) = post(uid, service, amount, service, remark)

private fun PortalServer.operator(id: String): Row? = table("operators").firstOrNull { it["id"] == id }

/** What the user's package gives for the operator: a margin (m, mt) or a surcharge (s, stp), flat or a percentage. */
private fun PortalServer.packageFigure(uid: String, oid: Any?, amount: Double, key: String, type: String): Double =
    table("margins").firstOrNull { it["slab"] == account(uid)["slab"] && it["oid"] == oid }
        ?.let { if (it[type] == "Percentage") amount * it.number(key) / 100 else it.number(key) } ?: 0.0

private fun PortalServer.recharge(uid: String, rid: String): Row? =
    table("transactions").firstOrNull { it["userId"] == uid && it["id"] == rid && it["service"] in listOf("Recharge", "Utility") }

/** A recharge's row as the transaction lists read it; a complaint can be raised once. */
private fun PortalServer.transaction(row: Row): Map<String, Any?> = mapOf("rid" to row["id"], "on" to row["operator"],
    "logo" to operator(row.s("operatorId"))?.get("logo"), "st" to row["type"], "mobile" to row["number"], "opid" to row["opRef"],
    "cb" to row["cashback"], "cd" to row["date"], "ud" to row["updated"], "bal" to row["balance"], "amt" to row["amount"],
    "rs" to row["status"], "mc" to if (table("complains").any { it["rid"] == row["id"] }) "No" else "Yes")

/** Plans as groups of {key, plans}, in the order their keys first appear. */
private fun groups(rows: List<Row>) = rows.groupBy { it["cat"] }.map { (key, plans) ->
    mapOf("key" to key, "plans" to plans.map { mapOf("rs" to it["rs"], "desc" to it["desc"], "validity" to it["validity"]) })
}

/**
 * Settles a pending recharge: an operator marked down fails it and refunds the wallet, any other
 * succeeds with an operator reference and the user's earning credited: a b2c customer's is the
 * operator's cashback percentage (recorded in "cashbacks", which the cashback report reads), any
 * other user's the margin of his package for the operator.
 */
private fun PortalServer.settle(row: Row) {
    if (row["status"] != "Pending") return
    val operator = operator(row.s("operatorId"))
    val uid = row.s("userId")
    val amount = row.s("amount").toDouble()
    if (operator?.get("down") == "Yes") {
        row["status"] = "Failure"
        row["balance"] = money(credit(uid, row.s("service"), amount + row.number("surcharge"), "Refund of #${row["id"]}"))
    } else {
        val margin = packageFigure(uid, row["operatorId"], amount, "m", "mt")
        val customer = user(uid)?.get("ut") == "Customer"
        val cashback = if (customer) amount * ((operator?.get("cbp") as? Double) ?: 0.0) / 100 else margin
        if (customer) table("cashbacks") += mutableMapOf("userId" to uid, "id" to "${table("cashbacks").nextId()}",
            "txn" to row["id"], "amt" to money(cashback), "dt" to now().take(10))
        row["status"] = "Success"
        row["opRef"] = "OP${row["id"]}${row.s("number").takeLast(4)}"
        row["cashback"] = money(cashback)
        row["margin"] = money(margin)
        row["balance"] = money(if (cashback > 0) credit(uid, row.s("service"), cashback, "${if (customer) "Cashback" else "Margin"} of #${row["id"]}") else balance(uid, walletKey(row.s("service"))))
    }
    row["updated"] = now()
}

fun PortalServer.rechargeRoutes() {
    route("api/Operators") { call ->
        if (user(call["uid"]) == null) return@route fail("User not found")
        // A plan sheet is a link the app opens in a WebView, so it goes out as a full URL.
        ok("Operators", table("operators").map { op -> (op - "down" - "cbp").mapValues { (k, v) ->
            if (k == "psl" && v != "") call.address(v as String) else v } })
    }
    // An operator's plan sheet (psl): a plain page of its rows of the plans table.
    table("operators").filter { it.s("psl").isNotEmpty() }.forEach { op ->
        route(op.s("psl")) {
            content("text/html; charset=utf-8", table("plans").filter { it["oid"] == op["id"] }.joinToString("",
                "<html><body><h3>${op["name"]} plans</h3><table>", "</table></body></html>") {
                "<tr><td>₹${it["rs"]}</td><td>${it["desc"]}</td><td>${it["validity"]}</td></tr>" }.toByteArray())
        }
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
        val operator = operator(call["oid"]) ?: return@route fail("Select an operator")
        val amount = call["amt"].toDoubleOrNull() ?: 0.0
        val service = serviceOf(operator.s("type"))
        val surcharge = packageFigure(call["uid"], call["oid"], amount, "s", "stp")
        when {
            call["mobile"].isBlank() -> return@route fail("Enter the number to recharge")
            amount <= 0 -> return@route fail("Enter a valid amount")
            call["tpin"].isNotEmpty() && call["tpin"] != user["tpin"] -> return@route fail("Invalid T-PIN")
            balance(call["uid"], walletKey(service)) < amount + surcharge -> return@route fail("Insufficient wallet balance")
        }
        val rid = "${table("transactions").nextId().coerceAtLeast(9001)}"
        var balance = credit(call["uid"], service, -amount, "${operator["name"]} ${call["mobile"]} #$rid")
        if (surcharge > 0) balance = credit(call["uid"], service, -surcharge, "Surcharge of #$rid")
        // A bill payment settles the unpaid bill of its account (the first input field).
        table("bills").firstOrNull { it["oid"] == call["oid"] && it["acno"] == call["f1"] && it["paid"] != "Yes" }?.set("paid", "Yes")
        table("transactions") += mutableMapOf("id" to rid, "userId" to call["uid"], "service" to service,
            "type" to call["rtype"].ifEmpty { operator["type"] }, "number" to call["mobile"], "account" to call["f1"],
            "operatorId" to call["oid"], "operator" to operator["name"], "amount" to money(amount), "status" to "Pending",
            "date" to now(), "updated" to now(), "balance" to money(balance), "opRef" to "", "margin" to "0.00", "cashback" to "", "surcharge" to money(surcharge))
        mapOf("status" to "Pending", "message" to "Recharge of ₹${money(amount)} for ${call["mobile"]} is in process",
            "data" to mapOf("rid" to rid, "amt" to money(amount)))
    }
    route("api/RechargeDetails") { call ->
        val row = recharge(call["uid"], call["rid"]) ?: return@route fail("Recharge #${call["rid"]} not found")
        settle(row)
        val details = listOf("Recharge ID" to row["id"], "Operator" to row["operator"], "Number" to row["number"],
            "Amount" to "₹${row["amount"]}", "Operator Ref" to row["opRef"], "Date" to row["updated"], "Status" to row["status"]) +
            listOfNotNull(("Surcharge" to "₹${row["surcharge"]}").takeIf { row.number("surcharge") > 0 })
        ok("Recharge details", mapOf("rs" to row["status"], "st" to row["type"], "cb" to row["cashback"],
            "details" to details.map { (k, v) -> mapOf("k" to k, "v" to v) }))
    }
    route("api/RecentTransactions") { call ->
        if (user(call["uid"]) == null) return@route fail("User not found")
        ok("Recent transactions", table("transactions").filter { it["userId"] == call["uid"] && it["service"] in listOf("Recharge", "Utility") }
            .sortedByDescending { it.s("date") + it.s("id").padStart(8, '0') }.take(20).map { transaction(it) })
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
