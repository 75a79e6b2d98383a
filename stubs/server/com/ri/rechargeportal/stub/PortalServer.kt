// Stand-in for the portal server, the app's only backend (not the real server): a small HTTP
// server on 127.0.0.1 with a free port, for the tests and the start command. Its state lives in
// memory, seeded from seed.json beside this file; each route computes its answer from the request
// and that state. Routes are registered per area (AuthRoutes.kt, ProfileRoutes.kt, ...).
package com.ri.rechargeportal.stub

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.net.InetAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

typealias Row = MutableMap<String, Any?>

/** One request as the routes see it: its fields (query, url-encoded or multipart) and files. */
class Call(val request: RecordedRequest, val fields: Map<String, String>, val files: Map<String, ByteArray>) {
    operator fun get(name: String): String = fields[name].orEmpty()

    /** The full address of a [path] on this server, as the request reached it. */
    fun address(path: String): String = request.requestUrl!!.resolve(path).toString()
}

class PortalServer {
    private val moshi = Moshi.Builder().build()
    private val jsonAdapter = moshi.adapter(Any::class.java)
    private val routes = mutableMapOf<String, (Call) -> Any?>()
    private val server = MockWebServer()

    /** Tables by name, each a list of rows, as seed.json gives them. */
    val db: MutableMap<String, MutableList<Row>> = loadSeed()

    init {
        authRoutes()
        profileRoutes()
        dashboardRoutes()
        walletRoutes()
        usersRoutes()
        rechargeRoutes()
        bankingRoutes()
        reportRoutes()
    }

    fun route(path: String, handler: (Call) -> Any?) {
        routes[path.trim('/')] = handler
    }

    fun table(name: String): MutableList<Row> = db.getOrPut(name) { mutableListOf() }

    /** Starts on 127.0.0.1 with a free port and returns the base URL, ending in "/". */
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return server.url("/").toString()
    }

    fun shutdown() = server.shutdown()

    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        // A route of a first path segment alone (such as "pg") answers every path under it.
        val handler = routes[url.encodedPath.trim('/')] ?: routes[url.pathSegments[0]]
            ?: return MockResponse().setResponseCode(404).setBody("no route ${url.encodedPath}")
        val body = synchronized(this) { handler(parse(request)) }
        if (body is MockResponse) return body // a page or an image, not the envelope
        return MockResponse().addHeader("Content-Type", "application/json").setBody(jsonAdapter.toJson(body))
    }

    private fun parse(request: RecordedRequest): Call {
        val fields = mutableMapOf<String, String>()
        val files = mutableMapOf<String, ByteArray>()
        val url = request.requestUrl!!
        url.queryParameterNames.forEach { fields[it] = url.queryParameter(it).orEmpty() }
        val type = request.getHeader("Content-Type").orEmpty()
        val bytes = request.body.readByteArray()
        when {
            type.startsWith("application/x-www-form-urlencoded") -> String(bytes).split('&').filter { it.isNotEmpty() }.forEach {
                val (k, v) = (it.split('=', limit = 2) + "").take(2)
                fields[URLDecoder.decode(k, "UTF-8")] = URLDecoder.decode(v, "UTF-8")
            }
            type.startsWith("multipart/") -> MultipartReader(Buffer().write(bytes), type.toMediaType().parameter("boundary")!!).use { reader ->
                while (true) {
                    val part = reader.nextPart() ?: break
                    val disposition = part.headers["Content-Disposition"].orEmpty()
                    val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
                    val content = part.body.readByteArray()
                    if ("filename=" in disposition) files[name] = content else fields[name] = String(content)
                }
            }
        }
        return Call(request, fields, files)
    }

    private fun loadSeed(): MutableMap<String, MutableList<Row>> {
        val text = PortalServer::class.java.getResourceAsStream("seed.json")!!.reader().readText()
        val type = Types.newParameterizedType(Map::class.java, String::class.java,
            Types.newParameterizedType(List::class.java, Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)))
        val seed: Map<String, List<Map<String, Any?>>> = moshi.adapter<Map<String, List<Map<String, Any?>>>>(type).fromJson(text)!!
        return seed.mapValuesTo(mutableMapOf()) { (_, rows) -> rows.mapTo(mutableListOf()) { it.toMutableMap() } }
    }
}

/** The portal's usual envelope: status "Success" with data, or "Error" with the reason. */
fun ok(message: String, data: Any? = null): Map<String, Any?> = mapOf("status" to "Success", "message" to message, "data" to data)

fun fail(message: String): Map<String, Any?> = mapOf("status" to "Error", "message" to message, "data" to null)

/** An answer that is not JSON: a page or an image of the content [type]. */
fun content(type: String, bytes: ByteArray): MockResponse = MockResponse().addHeader("Content-Type", type).setBody(Buffer().write(bytes))

/** An amount as the portal writes it, with two decimals. */
fun money(value: Double): String = String.format(Locale.ROOT, "%.2f", value)

/** A user's "wallets" row (Main, Utility, AEPS), made empty on first use. */
fun PortalServer.walletOf(uid: String): Row = table("wallets").firstOrNull { it["userId"] == uid }
    ?: mutableMapOf<String, Any?>("userId" to uid).also { table("wallets") += it }

/** The time as the portal's rows keep it (yyyy-MM-dd HH:mm:ss, so text order is time order). */
fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

/**
 * Moves [amount] (negative to debit), rounded to paise, in [uid]'s [wallet] ("Recharge" or "Main", "Utility", "AEPS")
 * and writes its "ledger" row, which the payment, wallet exchange and account ledger reports read:
 * every balance change goes through here, so a wallet's ledger adds up to its balance. Answers the
 * new balance.
 */
fun PortalServer.post(uid: String, wallet: String, amount: Double, mode: String, remark: String, vararg more: Pair<String, Any?>): Double {
    val paise = money(amount).toDouble()
    val balances = walletOf(uid).apply { add(wallet, paise) }
    val ledger = table("ledger")
    ledger += mutableMapOf("id" to "${ledger.nextId()}", "userId" to uid, "wallet" to if (wallet == "Main") "Recharge" else wallet,
        "mode" to mode, "date" to now(), (if (paise < 0) "debit" else "credit") to money(Math.abs(paise)), "remark" to remark, *more)
    return balances.balance(wallet)
}

/**
 * Records a transaction in "transactions", which the reports list and the receipts read, with its
 * receipt's [details] and the report columns [shown] (number, name, account, ...).
 */
fun PortalServer.recordTransaction(userId: String, service: String, type: String, amount: Double, status: String,
    details: Map<String, String>, vararg shown: Pair<String, Any?>): Row {
    val rows = table("transactions")
    val row = mutableMapOf("id" to "$service${1001 + rows.size}", "userId" to userId, "service" to service,
        "type" to type, "amount" to amount, "status" to status, "date" to now(), "details" to details, *shown)
    rows += row
    return row
}

/** The id after the highest numeric [key] (after its [prefix]) in the table (1 for an empty one). */
fun List<Row>.nextId(key: String = "id", prefix: String = ""): Int =
    (maxOfOrNull { it[key].toString().removePrefix(prefix).toIntOrNull() ?: 0 } ?: 0) + 1

/** A row's value as text; "" when it has none. */
fun Row.s(key: String): String = this[key]?.toString().orEmpty()

/** A row's number, kept as a number or as its text; 0 when it has none. */
fun Row.number(key: String): Double = (this[key] as? Number)?.toDouble() ?: this[key]?.toString()?.toDoubleOrNull() ?: 0.0
