// Stand-in portal server (see PortalServer.kt): the wallet area. Balances live in the "wallets"
// table ("Main", "Utility", "AEPS" per user); add money online, fund requests, bank accounts and
// payouts, move to user (with OTP) and exchange between wallets change (through post(), with
// their ledger rows) or read them here.
package com.ri.rechargeportal.stub

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO
import kotlin.random.Random
import okhttp3.mockwebserver.MockResponse

/** The QR code of [text] as a Base64 PNG, black on white. */
private fun qrPicture(text: String): String {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 256, 256)
    val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
    return Base64.getEncoder().encodeToString(ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())
}

/**
 * The user's wallet row, made empty for a user without one; "Recharge" is the main wallet's name
 * on the add-money form.
 */
fun PortalServer.wallet(uid: String): Row? = table("wallets").firstOrNull { it["userId"] == uid }
    ?: user(uid)?.let { mutableMapOf<String, Any?>("userId" to uid).also { row -> table("wallets") += row } }

fun Row.balance(type: String): Double = number(walletKey(type))

fun Row.add(type: String, amount: Double) { this[walletKey(type)] = money(balance(type) + amount).toDouble() }

private fun walletKey(type: String) = if (type == "Recharge") "Main" else type

private fun Any?.num(): Double = (this as? Number)?.toDouble() ?: this?.toString()?.toDoubleOrNull() ?: 0.0

/** A gateway order answers "Pending" until this settles it: paid credits the wallet it was for. */
fun PortalServer.settleGatewayOrder(orderId: String, paid: Boolean) {
    val order = table("gatewayOrders").first { it["orderID"] == orderId && it["st"] == "Pending" }
    order["st"] = if (paid) "Success" else "Failed"
    if (paid) post(order["uid"] as String, order["bt"] as String, order["credit"].num(), "PaymentGateway", "Order $orderId")
}

/** A "Percentage" value is a percent of [amount]; any other type is a flat amount. */
private fun charge(setting: Map<*, *>?, amount: Double): Double =
    if (setting?.get("type") == "Percentage") setting["value"].num() * amount / 100 else setting?.get("value").num()

fun PortalServer.walletRoutes() {
    route("api/PaymentGatewaySettings") { call ->
        user(call["uid"]) ?: return@route fail("User not found")
        ok("Payment gateways", mapOf("gatewaySettings" to table("gateways").filter { it["active"] == true }.map { gw ->
            mapOf("status" to "Success", "message" to gw["name"], "data" to mapOf(
                "allowedMethods" to gw["methods"], "bonus" to gw["bonus"],
                "details" to mapOf("name" to gw["name"], "value" to gw["code"])
            ) + listOf("showGPayButton", "showQRButton", "showPaytmButton", "showPhonePeButton", "showSubmitButton").associateWith { gw[it] })
        }))
    }
    route("api/GenerateGatewayTransaction") { call ->
        val user = user(call["uid"]) ?: return@route fail("User not found")
        val gw = table("gateways").firstOrNull { it["code"] == call["gc"] && it["active"] == true }
            ?: return@route fail("Payment gateway not available")
        val amount = call["amt"].toDoubleOrNull() ?: 0.0
        val methods = (gw["methods"] as List<*>).map { it as Map<*, *> }
        val method = methods.firstOrNull { it["name"] == call["pm"] || it["value"] == call["pm"] }
        when {
            amount < gw["min"].num() || amount > gw["max"].num() ->
                return@route fail("Amount must be between ₹${money(gw["min"].num())} and ₹${money(gw["max"].num())}")
            call["bt"] !in listOf("Recharge", "Utility") -> return@route fail("Select a balance type")
            methods.isNotEmpty() && method == null -> return@route fail("Select a payment mode")
        }
        val orders = table("gatewayOrders")
        val orderId = "PGLIVE${100001 + orders.size}"
        val afterCharge = amount - amount * method?.get("charge").num() / 100
        val bonus = (gw["bonus"] as Map<*, *>)[if (call["bt"] == "Utility") "Utility" else "Recharge"].num()
        orders += mutableMapOf("orderID" to orderId, "uid" to call["uid"], "amt" to amount, "bt" to call["bt"],
            "pm" to (method?.get("name") ?: gw["name"]), "gc" to gw["code"], "st" to "Pending",
            "credit" to afterCharge + afterCharge * bonus / 100)
        ok("Transaction created", mapOf(
            "url" to call.address("/pg/${gw["code"]}/$orderId"), "paymentId" to "PAY$orderId", "gatewayName" to gw["gateway"],
            "orderID" to orderId, "gatewayPaymentId" to "order_$orderId", "gatewayMID" to gw["mid"],
            "email" to user["email"], "mobileNo" to user["mobile"], "token" to "tok_${orderId}_${gw["mid"]}",
            "merchantId" to gw["mid"], "checksum" to "%08x".format("$orderId|${money(amount)}".hashCode()),
            "clientCode" to gw["code"], "orderAmount" to money(amount), "personName" to user["pn"],
        ) + if (gw["gateway"] != "UPI") emptyMap() else {
            // The UPI app buttons pay the UPI string: Paytm's as it is, PhonePe's and Google Pay's as its QR picture.
            val upi = "upi://pay?pa=${gw["vpa"]}&pn=Portal&am=${money(amount)}&tr=$orderId"
            when (call["btn"]) {
                "PaytmButton" -> mapOf("paytmurl" to upi)
                "PhonePeButton", "GPayButton" -> mapOf("upiQRImage" to qrPicture(upi))
                else -> emptyMap()
            }
        })
    }
    // The payment page a transaction's url opens: pg/<code>/<order>.
    route("pg") { call ->
        val order = table("gatewayOrders").firstOrNull { call.request.requestUrl!!.encodedPath == "/pg/${it["gc"]}/${it["orderID"]}" }
            ?: return@route MockResponse().setResponseCode(404)
        content("text/html; charset=utf-8", "<html><body><p>Order ${order["orderID"]}: pay ₹${money(order["amt"].num())}</p></body></html>".toByteArray())
    }
    route("api/GatewayTransactionStatus") { call ->
        val order = table("gatewayOrders").firstOrNull { it["orderID"] == call["oid"] && it["uid"] == call["uid"] }
            ?: return@route fail("Transaction ${call["oid"]} not found")
        ok("Payment ${order["st"]}", mapOf("orderID" to order["orderID"], "amt" to money(order["amt"].num()),
            "bt" to order["bt"], "pm" to order["pm"], "st" to order["st"]))
    }

    route("api/AdminBanks") { call ->
        user(call["uid"]) ?: return@route fail("User not found")
        ok("Admin banks", table("adminBanks"))
    }
    route("api/FundRequest") { call ->
        user(call["uid"]) ?: return@route fail("User not found")
        val bank = table("adminBanks").firstOrNull { it["id"] == call["bid"] } ?: return@route fail("Select a bank")
        val amount = call["amt"].toDoubleOrNull() ?: 0.0
        val requests = table("fundRequests")
        when {
            amount <= 0 -> fail("Enter a valid amount")
            call["bt"] !in listOf("Main", "Utility") -> fail("Select a balance type")
            call["ref"].isBlank() -> fail("Enter the reference number")
            requests.any { it["bid"] == call["bid"] && it["ref"] == call["ref"] } -> fail("Reference ${call["ref"]} was already used")
            "slip" !in call.files -> fail("Upload the payment slip")
            else -> {
                requests += mutableMapOf("uid" to call["uid"], "bid" to call["bid"], "bn" to bank["bn"], "acno" to bank["acno"],
                    "ref" to call["ref"], "rmk" to call["rmk"], "amt" to money(amount), "pm" to call["pm"], "bt" to call["bt"],
                    "dt" to now(), "st" to "Pending")
                ok("Fund request of ₹${money(amount)} sent for approval")
            }
        }
    }
    route("api/FundRequestHistory") { call ->
        val page = call["page"].toIntOrNull()?.coerceAtLeast(1) ?: 1
        ok("Fund requests", table("fundRequests").filter { it["uid"] == call["uid"] }.reversed().drop((page - 1) * 10).take(10))
    }

    route("api/UserBankAccounts") { call ->
        user(call["uid"]) ?: return@route fail("User not found")
        ok("Bank accounts", table("userBanks").filter { it["uid"] == call["uid"] }) + ("charge" to money(table("payoutSettings")[0]["accountCharge"].num()))
    }
    route("api/PayoutBanks") { ok("Banks", table("payoutBanks")) }
    route("api/AddBankAccount") { call ->
        val user = user(call["uid"]) ?: return@route fail("User not found")
        val bank = table("payoutBanks").firstOrNull { it["id"] == call["bid"] }
        val accounts = table("userBanks")
        val fee = table("payoutSettings")[0]["accountCharge"].num()
        val wallet = wallet(call["uid"])!!
        when {
            call["tpin"] != user["tpin"] -> fail("Invalid T-PIN")
            bank == null -> fail("Select a bank")
            !call["acno"].matches(Regex("\\d{9,18}")) -> fail("Invalid account number")
            !call["ifsc"].matches(Regex("[A-Z]{4}0[A-Z0-9]{6}")) -> fail("Invalid IFSC code")
            accounts.any { it["uid"] == call["uid"] && it["acno"] == call["acno"] } -> fail("Account ${call["acno"]} is already added")
            "passbook" !in call.files || "pan" !in call.files -> fail("Upload the passbook and PAN card images")
            wallet.balance("Main") < fee -> fail("Insufficient balance for the ₹${money(fee)} charge")
            else -> {
                post(call["uid"], "Main", -fee, "Charge", "Bank account ${call["acno"]}")
                // An own account in the user's own name is verified at once; any other waits for review.
                val verified = call["ot"] == "Self" && call["an"].equals(user["pn"] as String?, ignoreCase = true)
                accounts += mutableMapOf("ubid" to "UB${accounts.nextId("ubid", "UB")}", "uid" to call["uid"], "bn" to bank["name"],
                    "st" to if (verified) "Verified" else "Pending", "an" to call["an"], "acno" to call["acno"],
                    "at" to call["at"], "ifsc" to call["ifsc"], "ot" to call["ot"])
                ok(if (verified) "Bank account added and verified" else "Bank account added; it is pending verification")
            }
        }
    }
    route("api/DeleteBankAccount") { call ->
        if (table("userBanks").removeIf { it["uid"] == call["uid"] && it["ubid"] == call["ubid"] }) ok("Bank account deleted")
        else fail("Bank account not found")
    }
    route("api/PayoutTransfer") { call ->
        val user = user(call["uid"]) ?: return@route fail("User not found")
        val account = table("userBanks").firstOrNull { it["uid"] == call["uid"] && it["ubid"] == call["ubid"] }
        val settings = table("payoutSettings")[0]
        val amount = call["amt"].toDoubleOrNull() ?: 0.0
        val fee = settings["payoutCharge"].num()
        val wallet = wallet(call["uid"])!!
        when {
            call["tpin"] != user["tpin"] -> fail("Invalid T-PIN")
            account == null -> fail("Select a bank account")
            account["st"] != "Verified" -> fail("The account is not verified yet")
            call["wt"] !in listOf("Main", "AEPS") -> fail("Select a wallet")
            amount < settings["min"].num() || amount > settings["max"].num() ->
                fail("Amount must be between ₹${money(settings["min"].num())} and ₹${money(settings["max"].num())}")
            wallet.balance(call["wt"]) < amount + fee -> fail("Insufficient ${call["wt"]} balance")
            else -> {
                val balance = post(call["uid"], call["wt"], -(amount + fee), "Payout", "To ${account["bn"]} ${account["acno"]}")
                recordTransaction(call["uid"], "Payout", call["wt"], amount, "Success", emptyMap(), "name" to account["an"],
                    "account" to account["acno"], "balance" to money(balance), "surcharge" to money(fee))
                ok("₹${money(amount)} sent to ${account["bn"]} ${account["acno"]} (charge ₹${money(fee)})")
            }
        }
    }

    route("api/MoveToUserOTP") { call ->
        val user = user(call["uid"]) ?: return@route fail("User not found")
        val receiver = table("users").firstOrNull { it["mobile"] == call["rmbl"] }
        val amount = call["amt"].toDoubleOrNull() ?: 0.0
        when {
            receiver == null -> fail("No user with mobile ${call["rmbl"]}")
            receiver === user -> fail("You cannot move money to yourself")
            call["wt"] !in listOf("Main", "Utility", "AEPS") -> fail("Select a wallet")
            amount <= 0 -> fail("Enter a valid amount")
            wallet(call["uid"])!!.balance(call["wt"]) < amount -> fail("Insufficient ${call["wt"]} balance")
            else -> {
                val otps = table("otps")
                otps.removeIf { it["uid"] == call["uid"] }
                otps += mutableMapOf("uid" to call["uid"], "rmbl" to call["rmbl"], "otp" to "%06d".format(Random.nextInt(1_000_000)), "verified" to false)
                sms(user["mobile"] as String, "Your OTP is ${otps.last()["otp"]}")
                ok("OTP sent to ${(user["mobile"] as String).takeLast(4).padStart(10, '*')}")
            }
        }
    }
    route("api/MoveToUserVerifyOTP") { call ->
        val otp = table("otps").firstOrNull { it["uid"] == call["uid"] && it["rmbl"] == call["rmbl"] && it["otp"] == call["otp"] }
            ?: return@route fail("Invalid OTP")
        otp["verified"] = true
        val receiver = table("users").first { it["mobile"] == call["rmbl"] }
        ok("OTP verified", mapOf("pn" to receiver["pn"], "fn" to receiver["firm"], "city" to receiver["city"], "email" to receiver["email"]))
    }
    route("api/MoveToUser") { call ->
        val otp = table("otps").firstOrNull { it["uid"] == call["uid"] && it["rmbl"] == call["rmbl"] && it["otp"] == call["otp"] && it["verified"] == true }
            ?: return@route fail("Invalid OTP")
        val amount = call["amt"].toDoubleOrNull() ?: 0.0
        val from = wallet(call["uid"])!!
        val receiver = table("users").first { it["mobile"] == call["rmbl"] }
        when {
            amount <= 0 -> fail("Enter a valid amount")
            call["wt"] !in listOf("Main", "Utility", "AEPS") -> fail("Select a wallet")
            from.balance(call["wt"]) < amount -> fail("Insufficient ${call["wt"]} balance")
            else -> {
                table("otps").remove(otp)
                post(call["uid"], call["wt"], -amount, "Fund Transfer", "To ${receiver["firm"]}")
                post(receiver["userId"] as String, call["wt"], amount, "Fund Transfer", "From ${user(call["uid"])!!["firm"]}")
                ok("₹${money(amount)} moved to ${receiver["pn"]}")
            }
        }
    }

    route("api/ExchangeSettings") { call ->
        user(call["uid"]) ?: return@route fail("User not found")
        ok("Exchange settings", table("exchangeSettings")[0])
    }
    route("api/MoveToWallet") { call ->
        val user = user(call["uid"]) ?: return@route fail("User not found")
        val settings = table("exchangeSettings")[0]
        val amount = call["amt"].toDoubleOrNull() ?: 0.0
        val wallet = wallet(call["uid"])!!
        val (from, to) = (call["et"].split("_") + "").take(2)
        when {
            call["tpin"] != user["tpin"] -> fail("Invalid T-PIN")
            call["et"] !in (settings["types"] as List<*>) -> fail("Select an exchange type")
            amount <= 0 -> fail("Enter a valid amount")
            wallet.balance(from) < amount -> fail("Insufficient $from balance")
            else -> {
                val afterCharge = amount - charge((settings["charges"] as Map<*, *>)[call["et"]] as Map<*, *>?, amount)
                val credit = afterCharge + charge((settings["bonus"] as Map<*, *>)[call["et"]] as Map<*, *>?, afterCharge)
                post(call["uid"], from, -amount, "Wallet Exchange", "$from to $to", "exchange" to call["et"])
                post(call["uid"], to, credit, "Wallet Exchange", "$from to $to", "exchange" to call["et"])
                ok("₹${money(credit)} added to the ${if (to == "Recharge") "Main" else to} wallet")
            }
        }
    }
}
