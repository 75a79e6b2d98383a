// Stand-in portal server (see PortalServer.kt): dashboard balances, summary, banners, news,
// start-up image, services and settings; contact us, certificate, referrals and cashback.
package com.ri.rechargeportal.stub

import java.time.LocalDate

private val SETTING_KEYS = listOf("safo", "samupi", "pgkyc", "bs", "sp", "sab", "sub", "smym", "mtb", "mtu", "kb",
    "yt", "fb", "ig", "tg", "wa", "cmn", "cwn", "ap", "aoc", "sm", "qr", "kbac")

private fun PortalServer.settings(): Row = table("settings").firstOrNull() ?: mutableMapOf()

fun PortalServer.dashboardRoutes() {
    /** Every dashboard route answers only for a known user. */
    fun routeFor(path: String, handler: (Call, Row) -> Any?) = route(path) { call ->
        user(call["uid"])?.let { handler(call, it) } ?: fail("User not found")
    }

    routeFor("api/MyBalance") { call, _ ->
        val wallet = wallet(call["uid"])
            ?: return@routeFor ok("Balance", mapOf("mb" to "0.00", "ub" to "0.00", "ab" to "0.00"))
        fun shown(type: String) = money(wallet.balance(type))
        ok("Balance", mapOf("mb" to shown("Main"), "ub" to shown("Utility"), "ab" to shown("AEPS"),
            "ob" to account(call["uid"])["Outstanding"]))
    }
    // Today's successful transactions and approved payments of the user, summed.
    routeFor("api/TodayQuickSummary") { call, _ ->
        val today = LocalDate.now().toString()
        val sales = table("transactions").filter { it["userId"] == call["uid"] && it["status"] == "Success" && it.s("date").startsWith(today) }
        val paid = table("fundRequests").filter { it["uid"] == call["uid"] && it["st"] == "Approved" && it.s("dt").startsWith(today) }
        ok("Today summary", mapOf("ts" to money(sales.sumOf { it.number("amount") }),
            "te" to money(sales.sumOf { it.number("margin") }), "tp" to money(paid.sumOf { it.number("amt") })))
    }
    // Banners, the start-up image and the fund request QR are paths on this server, sent as full addresses.
    routeFor("api/Banners") { call, _ -> ok("Banners", table("banners").filter { it["active"] == "Yes" }.map { mapOf("img" to call.address(it.s("img"))) }) }
    routeFor("api/News") { _, _ -> ok("News", table("news").lastOrNull()?.get("text")) }
    routeFor("api/StartUpImage") { call, _ ->
        ok("Start-up image", table("startupImages").lastOrNull()?.let { mapOf("url" to call.address(it.s("url")), "code" to it["code"]) })
    }
    routeFor("api/AllServices") { call, _ ->
        val groups = table("services").groupBy { it["group"].toString() }
            .mapValues { (_, rows) -> rows.map { mapOf("key" to it["key"], "value" to it["value"]) } }
        val access = table("serviceAccess").filter { it["userId"] == call["uid"] }
            .associate { it["service"].toString() to (it - "userId" - "service") }
        ok("Services", groups + access)
    }
    routeFor("api/DefaultSettings") { call, user ->
        // The e-KYC row (PAN and Aadhaar verification) is for b2c customers.
        ok("Settings", settings().filterKeys { it in SETTING_KEYS } + mapOf("rc" to user["refCode"], "kycs" to user["kycs"],
            "qr" to call.address(settings().s("qr")),
            "qkyc" to if (user["ut"] == "Customer") "Yes" else "No",
            "gpid" to table("operators").firstOrNull { it["name"] == "Google Play" }?.get("id")))
    }
    // Each such picture is the image of its path's file name, beside seed.json.
    (table("banners").map { it.s("img") } + table("startupImages").map { it.s("url") } + settings().s("qr")).forEach { path ->
        route(path) { content("image/png", PortalServer::class.java.getResourceAsStream(path.substringAfterLast('/'))!!.readBytes()) }
    }
    routeFor("api/ContactUs") { call, _ ->
        val company = settings()
        fun person(role: String) = table("contacts").firstOrNull { it["userId"] == call["uid"] && it["role"] == role }
            ?.let { mapOf("pn" to it["pn"], "fn" to it["fn"], "mn" to it["mn"]) }
        ok("Contact us", mapOf("mn" to company["cmn"], "wn" to company["cwn"], "email" to company["email"],
            "adrs" to company["adrs"], "pos" to person("pos"), "parent" to person("parent")))
    }
    routeFor("api/Certificate") { call, user ->
        if (user["kycs"] != "Verified") fail("KYC is not verified")
        else ok("Certificate", call.address("/files/${call["uid"]}/certificate-${call["uid"]}.pdf"))
    }
    routeFor("api/ReferAndEarn") { call, user ->
        val count = table("referrals").count { it["userId"] == call["uid"] }
        val reward = settings().number("rr")
        ok("Refer and earn", mapOf("rc" to user["refCode"], "tr" to count, "te" to money(count * reward),
            "rb" to money(reward)))
    }
    routeFor("api/MyReferrals") { call, _ ->
        ok("Referrals", table("referrals").filter { it["userId"] == call["uid"] }.map { it - "userId" })
    }
    // Dates are yyyy-MM-dd, so text order is date order.
    routeFor("api/CashBackReport") { call, _ ->
        if (call["fd"] > call["td"]) return@routeFor fail("From date is after to date")
        ok("Cashback", table("cashbacks").filter {
            it["userId"] == call["uid"] && it["dt"].toString() in call["fd"]..call["td"]
        }.map { it - "userId" })
    }
}
