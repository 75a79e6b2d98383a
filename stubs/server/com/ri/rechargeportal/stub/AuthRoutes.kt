// Stand-in portal server (see PortalServer.kt): sign-in, sign-up and password routes.
package com.ri.rechargeportal.stub

import java.util.UUID
import kotlin.random.Random

fun PortalServer.user(id: String): Row? = table("users").firstOrNull { it["userId"] == id }

fun PortalServer.authRoutes() {
    route("api/SignUp") { call ->
        val users = table("users")
        val required = listOf("fn", "pn", "email", "tmbl", "city", "state", "adrs", "pc")
        when {
            required.any { call[it].isBlank() } -> fail("All fields are required")
            users.any { it["mobile"] == call["tmbl"] } -> fail("Mobile number ${call["tmbl"]} is already registered")
            else -> {
                val id = users.nextId("userId").toString()
                users += mutableMapOf("userId" to id, "password" to "Pw${call["tmbl"].takeLast(4)}#$id", "ut" to "Retailer",
                    "firm" to call["fn"], "pn" to call["pn"], "email" to call["email"], "mobile" to call["tmbl"],
                    "city" to call["city"], "state" to call["state"], "adrs" to call["adrs"], "pc" to call["pc"],
                    "kycs" to "Pending", "refCode" to "REF$id", "fpc" to "Yes")
                sms(call["tmbl"], "Your password is ${users.last()["password"]}")
                ok("Account created for ${call["pn"]}; the password is sent to ${call["tmbl"]}")
            }
        }
    }
    signInRoutes()
}

fun PortalServer.userByMobile(mobile: String): Row? = table("users").firstOrNull { it["mobile"] == mobile }

/** The outbox of text messages the portal "sends" (OTPs, passwords, T-PINs), newest last. */
fun PortalServer.sms(mobile: String, text: String) {
    table("sms") += mutableMapOf("mobile" to mobile, "text" to text)
    println("SMS to $mobile: $text")
}

/** Sends a new OTP for [purpose] and returns the id (enc) the app sends back with it. */
private fun PortalServer.sendOtp(mobile: String, purpose: String, details: Map<String, Any?> = emptyMap()): String {
    val otps = table("otps")
    otps.removeAll { it["mobile"] == mobile }
    val enc = UUID.randomUUID().toString()
    otps += (details + mapOf("enc" to enc, "mobile" to mobile, "purpose" to purpose)).toMutableMap()
    newOtp(otps.last())
    return enc
}

private fun PortalServer.newOtp(pending: Row) {
    pending["otp"] = (100000 + Random.nextInt(900000)).toString()
    sms(pending["mobile"] as String, "Your OTP is ${pending["otp"]}")
}

/** The pending OTP of the call's mobile number (and enc, when the app sends one). */
private fun PortalServer.pending(call: Call, vararg purposes: String): Row? = table("otps").firstOrNull {
    it["mobile"] == call["mobile"] && it["purpose"] in purposes && (call["enc"].isEmpty() || it["enc"] == call["enc"])
}

private fun answer(status: String, message: String, enc: String? = null, data: Any? = null) =
    mapOf("status" to status, "message" to message, "data" to data, "enc" to enc)

/** Starts a session on the device: a new app token, and the device no longer needs an OTP. */
private fun signIn(user: Row, deviceId: String): Map<String, Any?> {
    user["at"] = UUID.randomUUID().toString()
    @Suppress("UNCHECKED_CAST")
    val devices = (user["devices"] as? List<String>).orEmpty()
    if (deviceId.isNotEmpty() && deviceId !in devices) user["devices"] = devices + deviceId
    return ok("Welcome ${user["pn"]}", mapOf(
        "userId" to user["userId"], "ut" to user["ut"], "fn" to user["firm"], "fsn" to user["fname"].str(),
        "ln" to user["lname"].str(), "pn" to user["pn"], "pi" to user["pi"], "fpc" to (user["fpc"] ?: "No"),
        "fpinc" to (user["fpinc"] ?: "No"), "email" to user["email"], "mobile" to user["mobile"], "kycs" to user["kycs"],
        "kycr" to user["kycr"].str(), "at" to user["at"], "v" to "1.0", "refCode" to user["refCode"]
    ))
}

private fun Any?.str(): String = this?.toString() ?: ""

/** The signed-in user of a call (uid with its current app token), or null. */
private fun PortalServer.session(call: Call): Row? = user(call["uid"])?.takeIf { it["at"] != null && it["at"] == call["at"] }

private fun PortalServer.signInRoutes() {
    route("api/Login") { call ->
        val user = userByMobile(call["mobile"]) ?: return@route fail("Mobile number ${call["mobile"]} is not registered")
        @Suppress("UNCHECKED_CAST")
        when {
            user["password"] == null || user["password"] != call["pwd"] -> fail("Invalid mobile number or password")
            call["did"] in (user["devices"] as? List<String>).orEmpty() -> signIn(user, call["did"])
            else -> answer("OTP", "New device: enter the OTP sent to ${call["mobile"]}",
                sendOtp(call["mobile"], "login", mapOf("did" to call["did"])))
        }
    }
    route("api/VerifyOTP") { call ->
        val pending = pending(call, "login", "signup") ?: return@route fail("The OTP has expired, request a new one")
        if (pending["otp"] != call["otp"]) return@route fail("Invalid OTP")
        table("otps").remove(pending)
        val user = if (pending["purpose"] == "signup") {
            val users = table("users")
            val id = users.nextId("userId").toString()
            mutableMapOf<String, Any?>("userId" to id, "ut" to "Customer", "firm" to "${pending["fsn"]} ${pending["ln"]}",
                "fname" to pending["fsn"], "lname" to pending["ln"], "pn" to "${pending["fsn"]} ${pending["ln"]}",
                "email" to pending["email"], "mobile" to call["mobile"], "wano" to pending["wano"], "state" to pending["state"],
                "kycs" to "Pending", "refCode" to "REF$id", "referredBy" to pending["ref"]).also { users += it }
        } else userByMobile(call["mobile"]) ?: return@route fail("Mobile number ${call["mobile"]} is not registered")
        signIn(user, call["did"])
    }
    route("api/QuickLogin") { call ->
        val user = userByMobile(call["mobile"])
        when {
            call["mobile"].length != 10 -> fail("Invalid mobile number")
            user == null -> answer("Signup", "Create your account")
            user["password"] != null -> answer("Password", "Sign in with your password")
            else -> answer("OTP", "OTP sent to ${call["mobile"]}", sendOtp(call["mobile"], "login"))
        }
    }
    route("api/QuickSignUp") { call ->
        val required = listOf("tmbl", "fsn", "ln", "email", "state")
        when {
            required.any { call[it].isBlank() } -> fail("All fields are required")
            userByMobile(call["tmbl"]) != null -> fail("Mobile number ${call["tmbl"]} is already registered")
            table("states").none { it["id"] == call["state"] } -> fail("Unknown state")
            else -> answer("OTP", "OTP sent to ${call["tmbl"]}",
                sendOtp(call["tmbl"], "signup", listOf("fsn", "ln", "email", "state", "ref", "wano").associateWith { call[it] }))
        }
    }
    route("api/SendOTP") { call ->
        if (userByMobile(call["mobile"]) == null) return@route fail("Mobile number ${call["mobile"]} is not registered")
        answer("Success", "OTP sent to ${call["mobile"]}", sendOtp(call["mobile"], "reset"))
    }
    route("api/ResendOTP") { call ->
        val pending = pending(call, "login", "signup", "reset") ?: return@route fail("No OTP to resend, request a new one")
        newOtp(pending)
        answer("Success", "OTP sent again to ${call["mobile"]}", pending["enc"] as String)
    }
    route("api/ForgotPassword") { call ->
        val pending = pending(call, "reset") ?: return@route fail("The OTP has expired, request a new one")
        val user = userByMobile(call["mobile"]) ?: return@route fail("Mobile number ${call["mobile"]} is not registered")
        when {
            pending["otp"] != call["otp"] -> fail("Invalid OTP")
            call["npwd"].length < 6 -> fail("The password needs at least 6 characters")
            else -> {
                table("otps").remove(pending)
                user["password"] = call["npwd"]
                user["fpc"] = "No"
                ok("Password changed, sign in with the new password")
            }
        }
    }
    route("api/ChangePassword") { call ->
        val user = session(call) ?: return@route fail("Session expired, sign in again")
        when {
            user["password"] != call["opwd"] -> fail("The current password is wrong")
            call["npwd"].length < 6 || call["npwd"] == call["opwd"] -> fail("Choose a new password of at least 6 characters")
            else -> {
                user["password"] = call["npwd"]
                user["fpc"] = "No"
                ok("Password changed")
            }
        }
    }
    route("api/ChangeTPin") { call ->
        val user = session(call) ?: return@route fail("Session expired, sign in again")
        when {
            user["tpin"] != call["otpin"] -> fail("The current T-PIN is wrong")
            !call["ntpin"].matches(Regex("\\d{4}")) || call["ntpin"] == call["otpin"] -> fail("Choose a new 4-digit T-PIN")
            else -> {
                user["tpin"] = call["ntpin"]
                user["fpinc"] = "No"
                ok("T-PIN changed")
            }
        }
    }
    route("api/ForgotTPin") { call ->
        val user = session(call) ?: return@route fail("Session expired, sign in again")
        user["tpin"] = (1000 + Random.nextInt(9000)).toString()
        sms(user["mobile"] as String, "Your new T-PIN is ${user["tpin"]}")
        ok("A new T-PIN is sent to ${user["mobile"]}")
    }
}
