// Stand-in portal server (see PortalServer.kt): banking services. Service activations (on the
// serviceAccess rows the dashboard's service list reads), AEPS and
// cash deposit against the seeded customer accounts, micro ATM transactions (opened here, settled
// by the device's outcome), money transfer remitters, beneficiaries and transfers, and DTH sale
// requests. Money moves between the wallets (through their ledger) and the customers' accounts;
// every transaction is recorded in transactions, which the reports list and the receipts read.
package com.ri.rechargeportal.stub

import com.squareup.moshi.Moshi
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.random.Random

private const val MONTHLY_REMITTER_LIMIT = 25000.0
private val DAY_FORMAT = DateTimeFormatter.ofPattern("dd-MM-yyyy")
private val STAMP_FORMAT = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm")
private val bankingJson = Moshi.Builder().build().adapter(Map::class.java)

/** A PID block from the RD service that captured a finger: PidData with Resp errCode 0. */
private fun validPid(pid: String) = "<PidData" in pid && Regex("errCode=\"([^\"]*)\"").find(pid)?.groupValues?.get(1) == "0"

/** A new OTP for the mobile, kept for purpose until it is used; answers its reference. */
private fun PortalServer.sendBankingOtp(mobile: String, purpose: String): String {
    val otps = table("otps")
    val ref = "OTP${1001 + otps.size}"
    otps += mutableMapOf("ref" to ref, "mobile" to mobile, "purpose" to purpose, "otp" to Random.nextInt(100000, 1000000).toString())
    sms(mobile, "Your OTP is ${otps.last()["otp"]}")
    return ref
}

/** Uses the OTP sent for purpose under ref (or the latest for the mobile when ref is empty). */
private fun PortalServer.useBankingOtp(mobile: String, purpose: String, ref: String, otp: String): Boolean {
    val row = table("otps").lastOrNull { it["mobile"] == mobile && it["purpose"] == purpose && (ref.isEmpty() || it["ref"] == ref) }
    if (row == null || row["otp"] != otp) return false
    table("otps").remove(row)
    return true
}

/** A service's activation: its serviceAccess row (the dashboard's service list) goes to Processing for review. */
private fun PortalServer.activationRoute(path: String, service: (Call) -> String) = route(path) { call ->
    user(call["uid"]) ?: return@route fail("User not found")
    val key = service(call).lowercase()
    if (key.isBlank()) return@route fail("Service type is required")
    val row = table("serviceAccess").firstOrNull { it["userId"] == call["uid"] && it["service"] == key }
        ?: mutableMapOf<String, Any?>("userId" to call["uid"], "service" to key, "access" to "Yes", "status" to "Pending")
            .also { table("serviceAccess") += it }
    val name = key.uppercase()
    when {
        row["access"] == "No" -> fail("You do not have access to $name")
        row["status"] == "Verified" -> fail("$name is already active")
        row["status"] == "Processing" -> fail("$name activation is already under review")
        else -> {
            row["status"] = "Processing"
            ok("$name activation requested; it is under review")
        }
    }
}

private fun PortalServer.receiptRoute(path: String, service: String) = route(path) { call ->
    val row = table("transactions").firstOrNull { it["id"] == call["id"] && it["userId"] == call["uid"] && it["service"] == service }
        ?: return@route fail("Transaction not found")
    ok("Receipt", mapOf("id" to row["id"], "st" to row["status"], "amt" to money(row.number("amount")), "dt" to row["date"], "dtl" to row["details"]))
}

fun PortalServer.bankingRoutes() {
    activationRoute("api/PanCardActivation") { "pan" }
    activationRoute("api/AEPSActivation") { it["type"] }
    activationRoute("api/CashDepositActivation") { "cd" }
    activationRoute("api/MATMActivation") { "matm" }
    activationRoute("api/DMTActivation") { it["type"] }
    aepsRoutes()
    matmRoutes()
    dmtRoutes()
    dthSaleRoutes()
}

private fun PortalServer.customerAccount(aadhaar: String, bankId: String): Row? =
    table("bankAccounts").firstOrNull { it["aadhaar"] == aadhaar && it["bankId"] == bankId }

private fun PortalServer.aepsRoutes() {
    route("api/AEPSBanks") { ok("Banks", table("aepsBanks")) }
    route("api/CashDepositBanks") { ok("Banks", table("aepsBanks")) }
    route("api/AEPSMerchantRegistration") { call ->
        if (!validPid(call["pid"])) return@route fail("Fingerprint not captured")
        val merchants = table("aepsMerchants")
        if (merchants.any { it["userId"] == call["uid"] && it["type"] == call["type"] }) return@route fail("Merchant is already registered")
        merchants += mutableMapOf("userId" to call["uid"], "type" to call["type"], "bank" to call["bank"], "verifiedOn" to "")
        ok("Merchant registered with ${call["bank"]}; verify it to start transactions")
    }
    route("api/AEPSMerchantVerification") { call ->
        if (!validPid(call["pid"])) return@route fail("Fingerprint not captured")
        val merchant = table("aepsMerchants").firstOrNull { it["userId"] == call["uid"] && it["type"] == call["type"] }
            ?: return@route fail("Merchant is not registered")
        merchant["verifiedOn"] = LocalDate.now().format(DAY_FORMAT)
        ok("Merchant verified for today")
    }
    route("api/AEPSTransaction") { call ->
        val type = call["tt"]
        val merchant = table("aepsMerchants").firstOrNull { it["userId"] == call["uid"] && it["type"] == call["type"] }
        val account = customerAccount(call["ano"], call["bid"])
        val amount = call["amt"].toDoubleOrNull() ?: 0.0
        val moves = type == "Withdrawal" || type == "Aadhaar Pay"
        when {
            merchant?.get("verifiedOn") != LocalDate.now().format(DAY_FORMAT) -> fail("Merchant verification is pending for today")
            !validPid(call["pid"]) -> fail("Fingerprint not captured")
            type !in listOf("Withdrawal", "Balance", "Statement", "Aadhaar Pay") -> fail("Unknown transaction type")
            account == null -> fail("Aadhaar ${call["ano"]} is not linked with this bank")
            moves && amount <= 0 -> fail("Enter a valid amount")
            moves && amount > account.number("balance") -> fail("Insufficient balance in the customer's account")
            else -> {
                if (moves) {
                    account["balance"] = account.number("balance") - amount
                    post(call["uid"], "AEPS", amount, "AEPS", "$type XXXXXXXX${call["ano"].takeLast(4)}")
                }
                val details = linkedMapOf("Type" to type, "Bank" to call["bn"], "Aadhaar" to "XXXXXXXX" + call["ano"].takeLast(4),
                    "Mobile" to call["mn"], "Account balance" to money(account.number("balance")))
                if (type == "Statement") {
                    table("transactions").filter { it["service"] == "AEPS" && (it["details"] as Map<*, *>)["Aadhaar"] == details["Aadhaar"] }
                        .takeLast(5).forEachIndexed { i, t -> details["Entry ${i + 1}"] = "${t["date"]} ${t["type"]} ${money(t.number("amount"))}" }
                }
                val row = recordTransaction(call["uid"], "AEPS", type, if (moves) amount else 0.0, "Success", details,
                    "number" to call["mn"], "account" to details["Aadhaar"])
                ok("$type successful", mapOf("id" to row["id"]))
            }
        }
    }
    receiptRoute("api/AEPSReceipt", "AEPS")
    route("api/CashDepositTransaction") { call ->
        val account = customerAccount(call["ano"], call["bid"])
        val amount = call["amt"].toDoubleOrNull() ?: 0.0
        val wallet = walletOf(call["uid"])
        when {
            !validPid(call["pid"]) -> fail("Fingerprint not captured")
            account == null -> fail("Aadhaar ${call["ano"]} is not linked with this bank")
            amount <= 0 -> fail("Enter a valid amount")
            amount > wallet.number("Main") -> fail("Insufficient wallet balance")
            else -> {
                val balance = post(call["uid"], "Main", -amount, "Cash Deposit", "XXXXXXXX${call["ano"].takeLast(4)}")
                account["balance"] = account.number("balance") + amount
                val bank = table("aepsBanks").firstOrNull { it["id"] == call["bid"] }?.get("name")?.toString().orEmpty()
                val row = recordTransaction(call["uid"], "CashDeposit", "Cash Deposit", amount, "Success", linkedMapOf("Bank" to bank,
                    "Aadhaar" to "XXXXXXXX" + call["ano"].takeLast(4), "Mobile" to call["mn"]),
                    "number" to call["mn"], "name" to bank, "account" to "XXXXXXXX" + call["ano"].takeLast(4), "balance" to money(balance))
                ok("₹${money(amount)} deposited", mapOf("id" to row["id"]))
            }
        }
    }
    receiptRoute("api/CashDepositReceipt", "CashDeposit")
}

private fun PortalServer.matmRoutes() {
    route("api/MATMInitiate") { call ->
        val user = user(call["uid"]) ?: return@route fail("User not found")
        val merchant = table("matmMerchants").firstOrNull { it["userId"] == call["uid"] }
        val withdrawal = call["tt"] == "Withdrawal"
        val amount = call["amt"].toDoubleOrNull() ?: 0.0
        when {
            call["tpin"] != user["tpin"] -> fail("Invalid T-PIN")
            merchant == null -> fail("Micro ATM is not activated")
            withdrawal && amount <= 0 -> fail("Enter a valid amount")
            else -> {
                val row = recordTransaction(call["uid"], "MATM", call["tt"], if (withdrawal) amount else 0.0, "Initiated",
                    linkedMapOf("Type" to call["tt"]), "number" to user["mobile"])
                ok("Transaction opened", mapOf("mid" to row["id"], "pr" to "fingpay", "f1" to merchant["merchantId"],
                    "f2" to merchant["password"], "f3" to merchant["superMerchantId"], "rmk" to "${call["tt"]} ${row["id"]}",
                    "mn" to user["mobile"], "amt" to if (withdrawal) money(amount) else "", "ref" to row["id"],
                    "srno" to merchant["serial"], "lat" to call["lat"], "lng" to call["lng"]))
            }
        }
    }
    route("api/MATMResponse") { call ->
        val row = table("transactions").firstOrNull { it["id"] == call["mid"] && it["userId"] == call["uid"] && it["service"] == "MATM" }
            ?: return@route fail("Transaction not found")
        if (row["status"] != "Initiated") return@route fail("Transaction ${row["id"]} is already settled")
        val extras = runCatching { bankingJson.fromJson(call["resp"]) }.getOrNull().orEmpty()
        val success = call["ts"] == "true"
        row["status"] = if (success) "Success" else "Failure"
        val balance = if (success && row["type"] == "Withdrawal") post(call["uid"], "AEPS", row.number("amount"), "MATM", "Withdrawal ${row["id"]}")
            else walletOf(call["uid"]).number("AEPS")
        // The report row: the bank and card the device's answer carries, and the wallet balance after it.
        row.putAll(mapOf("name" to extras["BANK_NAME"]?.toString().orEmpty(), "account" to extras["CARD_NUM"]?.toString().orEmpty(),
            "balance" to money(balance)))
        @Suppress("UNCHECKED_CAST")
        (row["details"] as MutableMap<String, String>)["Message"] = extras["MESSAGE"]?.toString() ?: if (success) "Approved" else "Declined"
        ok("Transaction ${row["status"]}", mapOf("id" to row["id"]))
    }
    receiptRoute("api/MATMReceipt", "MATM")
}

private fun PortalServer.remitterSent(mobile: String): Double {
    val month = now().take(7)
    return table("transactions").filter {
        it["service"] == "DMT" && it["status"] == "Success" && (it["details"] as? Map<*, *>)?.get("Remitter") == mobile &&
            it.s("date").take(7) == month
    }.sumOf { it.number("amount") }
}

/** A charge of the user's DMT2 service ("verificationCharge", "senderKYCCharge"), as its serviceAccess row gives it. */
private fun PortalServer.dmtCharge(uid: String, key: String) =
    table("serviceAccess").firstOrNull { it["userId"] == uid && it["service"] == "dmt2" }?.number(key) ?: 0.0

private fun dmtSurcharge(amount: Double) = maxOf(amount * 1.2 / 100, 12.0)

private fun PortalServer.dmtRoutes() {
    route("api/DMTBanks") { ok("Banks", table("dmtBanks")) }
    route("api/RemitterDetails") { call ->
        val mobile = call["rm"]
        if (mobile.length != 10) return@route fail("Enter a valid remitter mobile number")
        val remitter = table("remitters").firstOrNull { it["mobile"] == mobile && it["status"] == "Registered" }
        when {
            remitter != null -> ok("Remitter found", mapOf("mn" to mobile, "name" to remitter["name"],
                "lmt" to money(MONTHLY_REMITTER_LIMIT - remitterSent(mobile)), "wadh" to ""))
            call["type"] == "DMT2" -> mapOf("status" to "KYC", "message" to "Remitter not registered; complete the KYC",
                "data" to mapOf("mn" to mobile, "wadh" to "E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc="))
            else -> {
                sendBankingOtp(mobile, "REGISTER")
                mapOf("status" to "OTP", "message" to "OTP sent to $mobile", "data" to mapOf("mn" to mobile))
            }
        }
    }
    route("api/RemitterRegistration") { call ->
        val mobile = call["rm"]
        val remitters = table("remitters")
        val charge = dmtCharge(call["uid"], "senderKYCCharge")
        when {
            listOf("fnm", "lnm").any { call[it].isBlank() } || call["ano"].length != 12 -> fail("Name and a 12 digit Aadhaar are required")
            remitters.any { it["mobile"] == mobile && it["status"] == "Registered" } -> fail("Remitter is already registered")
            call["step"] == "KYC" -> {
                if (!validPid(call["pid"])) return@route fail("Fingerprint not captured")
                val ekyc = "EKYC${1001 + remitters.size}"
                remitters.removeAll { it["mobile"] == mobile }
                remitters += mutableMapOf("mobile" to mobile, "name" to "${call["fnm"]} ${call["lnm"]}", "aadhaar" to call["ano"],
                    "status" to "Pending", "ekyc" to ekyc)
                mapOf("status" to "OTP", "message" to "KYC done; OTP sent to $mobile",
                    "data" to mapOf("orid" to sendBankingOtp(mobile, "REGISTER"), "ekid" to ekyc))
            }
            walletOf(call["uid"]).number("Utility") < charge -> fail("Insufficient wallet balance")
            !useBankingOtp(mobile, "REGISTER", call["orid"], call["otp"]) -> fail("Invalid OTP")
            else -> {
                post(call["uid"], "Utility", -charge, "Charge", "KYC of $mobile")
                val pending = remitters.firstOrNull { it["mobile"] == mobile && it["ekyc"] == call["ekid"] && call["ekid"].isNotEmpty() }
                if (pending != null) pending["status"] = "Registered" else remitters += mutableMapOf("mobile" to mobile,
                    "name" to "${call["fnm"]} ${call["lnm"]}", "aadhaar" to call["ano"], "status" to "Registered")
                recordTransaction(call["uid"], "DMTKYC", call["type"], 0.0, "Success", linkedMapOf("Remitter" to mobile,
                    "Aadhaar" to "XXXXXXXX" + call["ano"].takeLast(4)), "number" to mobile, "name" to "${call["fnm"]} ${call["lnm"]}")
                ok("Remitter ${call["fnm"]} ${call["lnm"]} registered")
            }
        }
    }
    route("api/Beneficiaries") { call ->
        ok("Beneficiaries", table("beneficiaries").filter { it["remitter"] == call["rm"] }.map { b ->
            mapOf("id" to b["id"], "name" to b["name"], "acno" to b["accountNo"], "bid" to b["bankId"], "ifsc" to b["ifsc"],
                "bn" to table("dmtBanks").firstOrNull { it["id"] == b["bankId"] }?.get("name"), "tt" to "IMPS",
                "enc" to "BENE-${b["id"]}", "vf" to b["verified"])
        })
    }
    route("api/VerifyBeneficiary") { call ->
        val account = table("bankAccounts").firstOrNull { it["accountNo"] == call["acno"] && it["ifsc"] == call["ifsc"] }
        val charge = dmtCharge(call["uid"], "verificationCharge")
        when {
            account == null -> fail("Account ${call["acno"]} not found at ${call["ifsc"]}")
            walletOf(call["uid"]).number("Utility") < charge -> fail("Insufficient wallet balance")
            else -> {
                post(call["uid"], "Utility", -charge, "Charge", "Verification of ${call["acno"]}")
                table("beneficiaries").firstOrNull { it["id"] == call["beid"] && it["remitter"] == call["rm"] }?.set("verified", "Yes")
                ok("Account verified", mapOf("aon" to account["name"]))
            }
        }
    }
    route("api/AddBeneficiary") { call ->
        val mobile = call["rm"]
        val beneficiaries = table("beneficiaries")
        when {
            table("remitters").none { it["mobile"] == mobile && it["status"] == "Registered" } -> fail("Remitter is not registered")
            listOf("name", "acno", "bid").any { call[it].isBlank() } || call["ifsc"].length != 11 -> fail("Beneficiary details are incomplete")
            beneficiaries.any { it["remitter"] == mobile && it["accountNo"] == call["acno"] } -> fail("Beneficiary already added")
            call["otp"].isEmpty() -> mapOf("status" to "OTP", "message" to "OTP sent to $mobile",
                "data" to mapOf("orid" to sendBankingOtp(mobile, "BENEFICIARY")))
            !useBankingOtp(mobile, "BENEFICIARY", call["orid"], call["otp"]) -> fail("Invalid OTP")
            else -> {
                val id = beneficiaries.nextId()
                beneficiaries += mutableMapOf("id" to id.toString(), "remitter" to mobile, "name" to call["name"], "accountNo" to call["acno"],
                    "bankId" to call["bid"], "ifsc" to call["ifsc"], "mobile" to call["bmn"], "verified" to if (call["vf"] == "Yes") "Yes" else "No")
                ok("Beneficiary ${call["name"]} added")
            }
        }
    }
    route("api/DeleteBeneficiary") { call ->
        if (table("beneficiaries").removeAll { it["id"] == call["beid"] && it["remitter"] == call["rm"] }) ok("Beneficiary deleted")
        else fail("Beneficiary not found")
    }
    route("api/DMTCheckMargin") { call ->
        val amount = call["amt"].toDoubleOrNull() ?: return@route fail("Enter a valid amount")
        ok("Margin", mapOf("mgn" to money(dmtSurcharge(amount) / 4)))
    }
    route("api/DMTTransfer") { call ->
        val user = user(call["uid"]) ?: return@route fail("User not found")
        val mobile = call["rm"]
        val beneficiary = table("beneficiaries").firstOrNull { "BENE-${it["id"]}" == call["beid"] && it["remitter"] == mobile }
        val amount = call["amt"].toDoubleOrNull() ?: 0.0
        val charge = dmtSurcharge(amount)
        val margin = charge / 4
        val wallet = walletOf(call["uid"])
        when {
            call["tpin"] != user["tpin"] -> fail("Invalid T-PIN")
            beneficiary == null -> fail("Beneficiary not found")
            call["mode"] !in listOf("IMPS", "NEFT") -> fail("Select the transfer mode")
            amount !in 1.0..5000.0 -> fail("Amount must be between 1 and 5000")
            amount > MONTHLY_REMITTER_LIMIT - remitterSent(mobile) -> fail("Amount exceeds the remitter's monthly limit")
            amount + charge - margin > wallet.number("Utility") -> fail("Insufficient wallet balance")
            call["otp"].isEmpty() -> ok("OTP sent to $mobile", mapOf("orid" to sendBankingOtp(mobile, "TRANSFER")))
            !useBankingOtp(mobile, "TRANSFER", call["orid"], call["otp"]) -> fail("Invalid OTP")
            else -> {
                val balance = post(call["uid"], "Utility", -(amount + charge - margin), "DMT", "To ${beneficiary["name"]}")
                val bank = table("dmtBanks").firstOrNull { it["id"] == beneficiary["bankId"] }?.get("name")?.toString().orEmpty()
                val utr = "UTR${System.nanoTime() % 1_000_000_000}"
                val row = recordTransaction(call["uid"], "DMT", call["type"], amount, "Success", linkedMapOf("Remitter" to mobile,
                    "Beneficiary" to beneficiary["name"].toString(), "Account" to beneficiary["accountNo"].toString(), "Bank" to bank,
                    "IFSC" to beneficiary["ifsc"].toString(), "Mode" to call["mode"], "Surcharge" to money(charge),
                    "Margin" to money(margin), "UTR" to utr), "number" to mobile, "name" to beneficiary["name"],
                    "account" to beneficiary["accountNo"], "opRef" to utr, "margin" to money(margin), "surcharge" to money(charge),
                    "balance" to money(balance))
                ok("₹${money(amount)} sent to ${beneficiary["name"]}", mapOf("eid" to row["id"]))
            }
        }
    }
    receiptRoute("api/DMTReceipt", "DMT")
}

private fun PortalServer.dthSaleRoutes() {
    route("api/DTHSaleOperators") { ok("Operators", table("dthSaleOperators")) }
    route("api/DTHSaleNewConnection") { call ->
        val operator = table("dthSaleOperators").firstOrNull { it["id"] == call["opid"] }
        val wallet = walletOf(call["uid"])
        val amount = operator?.number("amt") ?: 0.0
        when {
            operator == null -> fail("Select an operator")
            listOf("name", "adrs").any { call[it].isBlank() } || call["mn"].length != 10 || call["pc"].length != 6 -> fail("Customer details are incomplete")
            amount > wallet.number("Main") -> fail("Insufficient wallet balance")
            else -> {
                post(call["uid"], "Main", -amount, "DTH Sale", "${operator["name"]} for ${call["name"]}")
                val requests = table("dthSaleRequests")
                requests += mutableMapOf("id" to (1001 + requests.size).toString(), "userId" to call["uid"], "operatorId" to operator["id"],
                    "name" to call["name"], "mobile" to call["mn"], "address" to call["adrs"], "pincode" to call["pc"], "amount" to amount,
                    "status" to "Pending", "date" to LocalDateTime.now().format(STAMP_FORMAT))
                ok("${operator["name"]} connection requested for ${call["name"]}")
            }
        }
    }
    route("api/DTHSaleReport") { call ->
        val from = runCatching { LocalDate.parse(call["fd"], DAY_FORMAT) }.getOrNull()
        val to = runCatching { LocalDate.parse(call["td"], DAY_FORMAT) }.getOrNull()
        if (from == null || to == null) return@route fail("Select the dates")
        val users = if (call["suid"] == "ALLUSER") table("users").filter { it["userId"] == call["uid"] || it["parentId"] == call["uid"] }
        else table("users").filter { it["userId"] == call["suid"] && (it["userId"] == call["uid"] || it["parentId"] == call["uid"]) }
        val page = call["page"].toIntOrNull() ?: 1
        val rows = table("dthSaleRequests").filter { r ->
            val day = LocalDate.parse(r["date"].toString().take(10), DAY_FORMAT)
            users.any { it["userId"] == r["userId"] } && !day.isBefore(from) && !day.isAfter(to) &&
                (call["opid"].isEmpty() || r["operatorId"] == call["opid"]) && (call["st"] in listOf("", "ALL") || r["status"] == call["st"])
        }.reversed().drop((page - 1) * 20).take(20)
        ok("DTH sale report", rows.map { r ->
            val seller = users.first { it["userId"] == r["userId"] }
            val parent = table("users").firstOrNull { it["userId"] == seller["parentId"] }
            val amount = r.number("amount")
            mapOf("id" to r["id"], "op" to table("dthSaleOperators").firstOrNull { it["id"] == r["operatorId"] }?.get("name"),
                "name" to r["name"], "mn" to r["mobile"], "adrs" to r["address"], "pc" to r["pincode"], "amt" to money(amount),
                "st" to r["status"], "dt" to r["date"], "fn" to seller["firm"], "ut" to seller["ut"], "rm" to money(amount * 0.02),
                "dm" to money(amount * 0.005), "mdm" to money(amount * 0.0025), "am" to money(amount * 0.001),
                "p1" to parent?.get("firm"), "pt1" to parent?.get("ut"))
        })
    }
}
