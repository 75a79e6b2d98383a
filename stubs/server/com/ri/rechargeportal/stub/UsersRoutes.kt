// Stand-in portal server (see PortalServer.kt): a user's downline (users, add fund, add user),
// packages and their margins, the user's own margins, and the KhataBook (credit, repayment,
// credit limit, history, ledger, auto credit). Money is in the "wallets" table (Main, Utility,
// AEPS as numbers, per user id), as the wallet and dashboard keep it; the "accounts" table holds
// each user's package (slab) and KhataBook figures: Outstanding, Limit, Upfront ("0.00" strings).
package com.ri.rechargeportal.stub

import com.squareup.moshi.Moshi
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

private const val PAGE = 20
private val json = Moshi.Builder().build().adapter(Any::class.java)
private val APP_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy")
private val STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

fun PortalServer.account(id: String): Row = table("accounts").firstOrNull { it["userId"] == id }
    ?: mutableMapOf<String, Any?>("userId" to id).also { table("accounts") += it }

private fun Row.raise(key: String, value: Double) { this[key] = money(number(key) + value) }

/** A balance type the app sends ("Recharge" is the main wallet), read and changed as the wallet routes do. */
private fun PortalServer.balanceOf(id: String, type: String) = walletOf(id).balance(type)

private fun PortalServer.pay(id: String, type: String, by: Double, remark: String, vararg more: Pair<String, Any?>) =
    post(id, type, by, "Payment", remark, *more)

private fun PortalServer.child(call: Call): Row? = user(call["cid"])?.takeIf { it["parentId"] == call["uid"] }

/** Why a request on one of the caller's users is refused, or null: unknown caller, not his user, wrong T-PIN. */
private fun PortalServer.refusal(call: Call, tpin: Boolean = true): String? = when {
    user(call["uid"]) == null -> "User not found"
    child(call) == null -> "User ${call["cid"]} is not one of your users"
    tpin && user(call["uid"])!!["tpin"] != call["tpin"] -> "Invalid T-PIN"
    else -> null
}

private fun positive(text: String): Double? = text.toDoubleOrNull()?.takeIf { it > 0 }

/** The app's user type "Distributor" is the portal's "Reseller". */
private fun portalType(type: String) = if (type == "Distributor") "Reseller" else type

private fun PortalServer.userRow(u: Row): Map<String, Any?> {
    val id = u["userId"] as String
    val a = account(id)
    return mapOf("id" to u["userId"], "pid" to u["parentId"], "sid" to a["slab"], "ab" to money(balanceOf(id, "AEPS")),
        "ob" to money(a.number("Outstanding")), "ol" to money(a.number("Limit")), "rb" to money(balanceOf(id, "Recharge")),
        "ub" to money(balanceOf(id, "Utility")), "um" to money(a.number("Upfront")), "ut" to u["ut"], "un" to u["userId"],
        "email" to u["email"], "fn" to u["firm"], "mob" to u["mobile"],
        "sn" to table("packages").firstOrNull { it["id"] == a["slab"] }?.get("name"), "st" to "Active")
}

private fun PortalServer.downline(uid: String) = table("users").filter { it["parentId"] == uid }.map { userRow(it) }

private fun marginRow(m: Row) = mapOf("oid" to m["oid"], "on" to m["on"], "st" to m["st"], "m" to m["m"],
    "mt" to m["mt"], "s" to m["s"], "stp" to m["stp"])

fun PortalServer.usersRoutes() {
    // Seeded users of the retailer's downline are users like any other.
    table("users") += db.remove("downline").orEmpty()

    route("api/MyUsers") { call ->
        if (user(call["uid"]) == null) fail("User not found") else ok("Users", downline(call["uid"]))
    }
    route("api/KhataBookUsers") { call ->
        if (user(call["uid"]) == null) fail("User not found") else ok("KhataBook users", downline(call["uid"]))
    }
    route("api/AddFund") { call ->
        refusal(call)?.let { return@route fail(it) }
        val amt = positive(call["amt"]) ?: return@route fail("Enter a valid amount")
        val type = call["bt"].takeIf { it == "Recharge" || it == "Utility" } ?: return@route fail("Invalid balance type")
        if (balanceOf(call["uid"], type) < amt) return@route fail("Insufficient $type balance")
        pay(call["uid"], type, -amt, "To ${child(call)!!["firm"]}")
        pay(call["cid"], type, amt, "From ${user(call["uid"])!!["firm"]}")
        ok("₹${money(amt)} added to ${child(call)!!["firm"]}")
    }
    route("api/AddUser") { call ->
        val users = table("users")
        val type = portalType(call["ut"])
        val pkg = table("packages").firstOrNull { it["id"] == call["rid"] && it["owner"] == call["uid"] }
        when {
            user(call["uid"]) == null -> fail("User not found")
            listOf("name", "email", "mobile", "shop", "city", "sid", "pin").any { call[it].isBlank() } -> fail("All fields are required")
            type != "Retailer" && type != "Reseller" -> fail("Invalid user type")
            users.any { it["mobile"] == call["mobile"] } -> fail("Mobile number ${call["mobile"]} is already registered")
            call["rid"].isNotEmpty() && (pkg == null || pkg["ut"] != type) -> fail("Package not available for ${call["ut"]}")
            else -> {
                val id = users.nextId("userId").toString()
                users += mutableMapOf("userId" to id, "password" to "Pw${call["mobile"].takeLast(4)}#$id", "tpin" to call["mobile"].takeLast(4),
                    "ut" to type, "parentId" to call["uid"], "firm" to call["shop"], "pn" to call["name"], "email" to call["email"],
                    "mobile" to call["mobile"], "city" to call["city"], "state" to call["sid"], "pc" to call["pin"], "kycs" to "Pending",
                    "refCode" to "REF$id", "fpc" to "Yes", "fpinc" to "Yes")
                account(id)["slab"] = pkg?.get("id") ?: ""
                sms(call["mobile"], "Your password is ${users.last()["password"]} and your T-PIN is ${users.last()["tpin"]}")
                ok("${call["shop"]} added as ${call["ut"]}")
            }
        }
    }
    packageRoutes()
    khataBookRoutes()
}

private fun PortalServer.packageRoutes() {
    val packages = table("packages")
    fun owned(call: Call) = packages.firstOrNull { it["id"] == call["pid"] && it["owner"] == call["uid"] }
    fun formError(call: Call) = when {
        user(call["uid"]) == null -> "User not found"
        listOf("name", "ut", "rm").any { call[it].isBlank() } -> "All fields are required"
        call["ut"] != "Retailer" && call["ut"] != "Reseller" -> "Invalid user type"
        packages.any { it["owner"] == call["uid"] && it["name"] == call["name"] && it["id"] != call["pid"] } -> "Package ${call["name"]} already exists"
        else -> null
    }

    route("api/MyPackages") { call ->
        ok("Packages", packages.filter { it["owner"] == call["uid"] }.map { mapOf("id" to it["id"], "sn" to it["name"], "sut" to it["ut"], "rm" to it["rm"]) })
    }
    route("api/AddPackage") { call ->
        formError(call)?.let { return@route fail(it) }
        val id = packages.nextId().toString()
        packages += mutableMapOf("id" to id, "owner" to call["uid"], "name" to call["name"], "ut" to call["ut"], "rm" to call["rm"])
        ok("Package ${call["name"]} added")
    }
    route("api/EditPackage") { call ->
        val pkg = owned(call) ?: return@route fail("Package not found")
        formError(call)?.let { return@route fail(it) }
        pkg["name"] = call["name"]; pkg["ut"] = call["ut"]; pkg["rm"] = call["rm"]
        ok("Package ${call["name"]} updated")
    }
    route("api/ChangeUserPackage") { call ->
        refusal(call, tpin = false)?.let { return@route fail(it) }
        val pkg = owned(call) ?: return@route fail("Package not found")
        if (pkg["ut"] != child(call)!!["ut"]) return@route fail("Package ${pkg["name"]} is not for ${child(call)!!["ut"]} users")
        account(call["cid"])["slab"] = pkg["id"]
        ok("${child(call)!!["firm"]} moved to package ${pkg["name"]}")
    }
    route("api/PackageMargins") { call ->
        owned(call) ?: return@route fail("Package not found")
        ok("Margins", packageMargins(call["pid"], call["uid"], call["st"]).map { marginRow(it) })
    }
    route("api/UpdatePackageMargins") { call ->
        owned(call) ?: return@route fail("Package not found")
        @Suppress("UNCHECKED_CAST")
        val sent = runCatching { json.fromJson(call["margins"]) as List<Map<String, Any?>> }.getOrNull()
            ?: return@route fail("Invalid margins")
        val own = ownMargins(call["uid"]).filter { it["st"] == call["st"] }
        for (m in sent) {
            val mine = own.firstOrNull { it["oid"] == m["oid"] } ?: return@route fail("Operator ${m["on"]} is not in your margins")
            val margin = (m["m"] as? String)?.toDoubleOrNull()
            if (margin == null || margin < 0 || (m["s"] as? String)?.toDoubleOrNull()?.takeIf { it >= 0 } == null) return@route fail("Invalid margin for ${m["on"]}")
            if (margin > mine.number("m")) return@route fail("Margin for ${m["on"]} cannot exceed your own ${mine["m"]}")
        }
        table("margins").removeAll { it["slab"] == call["pid"] && it["st"] == call["st"] }
        sent.forEach { m ->
            table("margins") += mutableMapOf("slab" to call["pid"], "st" to call["st"], "oid" to m["oid"], "on" to m["on"],
                "m" to m["m"], "mt" to m["mt"], "s" to m["s"], "stp" to m["stp"])
        }
        ok("Margins of ${call["st"]} updated")
    }
    route("api/MyMargins") { call ->
        if (user(call["uid"]) == null) fail("User not found") else ok("Margins", ownMargins(call["uid"]).map { marginRow(it) })
    }
}

private fun PortalServer.ownMargins(uid: String) = table("margins").filter { it["slab"] == account(uid)["slab"] }

/** A package's margins of one service; a service never set yet lists the owner's operators at 0. */
private fun PortalServer.packageMargins(pid: String, owner: String, service: String): List<Row> =
    table("margins").filter { it["slab"] == pid && it["st"] == service }.ifEmpty {
        ownMargins(owner).filter { it["st"] == service }.map { (it + mapOf("slab" to pid, "m" to "0", "s" to "0")).toMutableMap() }
    }

private fun day(text: String): LocalDate? = runCatching { LocalDate.parse(text, APP_DATE) }.getOrNull()

/** Records a credit entry of [uid] on his user [cid] with the outstanding after it. */
private fun PortalServer.entry(call: Call, mode: String, amt: Double, upfront: Double) {
    val credits = table("credits")
    credits += mutableMapOf("id" to (credits.size + 1).toString(), "parent" to call["uid"], "user" to call["cid"],
        "pm" to mode, "et" to if (mode == "Loan") "Credit" else "Debit", "bt" to call["bt"], "amt" to money(amt),
        "ua" to money(upfront), "ta" to money(amt + upfront), "rm" to call["rm"], "dt" to LocalDateTime.now().format(STAMP),
        "ob" to money(account(call["cid"]).number("Outstanding")))
}

/** The caller's credit entries between the request's dates (dd-MM-yyyy, both included), oldest first. */
private fun PortalServer.entries(call: Call): List<Row>? {
    val from = day(call["fd"]) ?: return null
    val to = day(call["td"]) ?: return null
    return table("credits").filter {
        val d = LocalDate.parse((it["dt"] as String).take(10))
        it["parent"] == call["uid"] && !d.isBefore(from) && !d.isAfter(to) && (call["cid"].isEmpty() || it["user"] == call["cid"])
    }
}

private fun PortalServer.khataBookRoutes() {
    route("api/GiveCredit") { call ->
        refusal(call)?.let { return@route fail(it) }
        val amt = positive(call["amt"]) ?: return@route fail("Enter a valid amount")
        val margin = call["um"].toDoubleOrNull()?.takeIf { it >= 0 } ?: return@route fail("Enter a valid upfront margin")
        val type = call["bt"].takeIf { it == "Recharge" || it == "Utility" } ?: return@route fail("Invalid balance type")
        val to = account(call["cid"])
        val available = to.number("Limit") - to.number("Outstanding")
        if (amt > available) return@route fail("Credit limit exceeded: ₹${money(available)} available")
        val upfront = amt * margin / 100
        if (balanceOf(call["uid"], type) < amt + upfront) return@route fail("Insufficient $type balance")
        pay(call["uid"], type, -(amt + upfront), "Credit to ${child(call)!!["firm"]}", "upfront" to money(upfront))
        pay(call["cid"], type, amt + upfront, "Credit from ${user(call["uid"])!!["firm"]}", "upfront" to money(upfront))
        to.raise("Outstanding", amt)
        entry(call, "Loan", amt, upfront)
        ok("₹${money(amt + upfront)} credited to ${child(call)!!["firm"]}")
    }
    route("api/Repayment") { call ->
        refusal(call)?.let { return@route fail(it) }
        val amt = positive(call["amt"]) ?: return@route fail("Enter a valid amount")
        val to = account(call["cid"])
        if (amt > to.number("Outstanding")) return@route fail("Repayment exceeds the outstanding ₹${money(to.number("Outstanding"))}")
        to.raise("Outstanding", -amt)
        entry(call, "Repayment", amt, 0.0)
        ok("Repayment of ₹${money(amt)} recorded")
    }
    route("api/CreditLimit") { call ->
        refusal(call)?.let { return@route fail(it) }
        val limit = call["limit"].toDoubleOrNull()?.takeIf { it >= 0 } ?: return@route fail("Enter a valid limit")
        val to = account(call["cid"])
        if (limit < to.number("Outstanding")) return@route fail("Limit cannot be below the outstanding ₹${money(to.number("Outstanding"))}")
        to["Limit"] = money(limit)
        ok("Credit limit set to ₹${money(limit)}")
    }
    route("api/CreditHistory") { call ->
        val rows = entries(call) ?: return@route fail("Invalid date")
        val page = call["pg"].toIntOrNull()?.coerceAtLeast(1) ?: 1
        ok("Credit history", rows.reversed().filter {
            (call["pm"].isEmpty() || it["pm"] == call["pm"]) && (call["et"] in listOf("", "Both") || it["et"] == call["et"])
        }.drop((page - 1) * PAGE).take(PAGE).map {
            mapOf("id" to it["id"], "fn" to user(it["user"] as String)?.get("firm"), "pm" to it["pm"], "et" to it["et"], "bt" to it["bt"],
                "amt" to it["amt"], "ua" to it["ua"], "ta" to it["ta"], "rm" to it["rm"], "dt" to it["dt"], "ob" to it["ob"])
        })
    }
    route("api/CreditLedger") { call ->
        refusal(call, tpin = false)?.let { return@route fail(it) }
        val rows = entries(call) ?: return@route fail("Invalid date")
        ok("Credit ledger", rows.map {
            val loan = it["pm"] == "Loan"
            mapOf("dt" to it["dt"], "fn" to child(call)!!["firm"], "rm" to it["rm"], "cr" to if (loan) it["amt"] else "0.00",
                "dr" to if (loan) "0.00" else it["amt"], "bal" to it["ob"])
        })
    }
    val autoCredits = table("auto_credits")
    route("api/AutoCredits") { call ->
        ok("Auto credits", autoCredits.filter { it["parent"] == call["uid"] }.map {
            mapOf("id" to it["id"], "cid" to it["user"], "fn" to user(it["user"] as String)?.get("firm"), "type" to it["type"],
                "mb" to it["mb"], "time" to it["time"], "amt" to it["amt"], "um" to it["um"])
        })
    }
    route("api/AddAutoCredit") { call ->
        refusal(call)?.let { return@route fail(it) }
        when {
            call["type"] == "Time" && call["time"].isBlank() -> return@route fail("Select a time")
            call["type"] == "Balance" && positive(call["mb"]) == null -> return@route fail("Enter a valid minimum balance")
            call["type"] != "Time" && call["type"] != "Balance" -> return@route fail("Invalid type")
        }
        val amt = positive(call["amt"]) ?: return@route fail("Enter a valid amount")
        val margin = call["um"].toDoubleOrNull()?.takeIf { it >= 0 } ?: return@route fail("Enter a valid upfront margin")
        val id = autoCredits.nextId().toString()
        autoCredits += mutableMapOf("id" to id, "parent" to call["uid"], "user" to call["cid"], "type" to call["type"],
            "mb" to call["mb"], "time" to call["time"], "amt" to money(amt), "um" to money(margin))
        ok("Auto credit added for ${child(call)!!["firm"]}")
    }
    route("api/DeleteAutoCredit") { call ->
        if (autoCredits.removeAll { it["id"] == call["aid"] && it["parent"] == call["uid"] }) ok("Auto credit deleted")
        else fail("Auto credit not found")
    }
}
