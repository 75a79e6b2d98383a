// Stand-in portal server (see PortalServer.kt): sign-in, sign-up and password routes.
package com.ri.rechargeportal.stub

fun PortalServer.user(id: String): Row? = table("users").firstOrNull { it["userId"] == id }

fun PortalServer.authRoutes() {
    route("api/SignUp") { call ->
        val users = table("users")
        val required = listOf("fn", "pn", "email", "tmbl", "city", "state", "adrs", "pc")
        when {
            required.any { call[it].isBlank() } -> fail("All fields are required")
            users.any { it["mobile"] == call["tmbl"] } -> fail("Mobile number ${call["tmbl"]} is already registered")
            else -> {
                val id = (users.maxOf { (it["userId"] as String).toInt() } + 1).toString()
                users += mutableMapOf("userId" to id, "password" to "Pw${call["tmbl"].takeLast(4)}#$id", "ut" to "Retailer",
                    "firm" to call["fn"], "pn" to call["pn"], "email" to call["email"], "mobile" to call["tmbl"],
                    "city" to call["city"], "state" to call["state"], "adrs" to call["adrs"], "pc" to call["pc"],
                    "kycs" to "Pending", "refCode" to "REF$id")
                ok("Account created for ${call["pn"]}; the password is sent to ${call["tmbl"]}")
            }
        }
    }
}
