// Stand-in for the company's HTTP API (ApiClient.BASE_URL, ".../api/"): answers the 22 form-encoded
// POST endpoints of ApiInterface from in-memory state with the JSON keys the Pojo classes read, and
// serves the kit pictures at GET /images/<name>. SMS (OTPs, forgotten passwords) go to the log.
package stubs.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.random.Random

private typealias Reply = Map<String, Any?>

class ApiServer(seed: File = File("stubs/api/seed.json")) {
    private val ref: Seed = Gson().fromJson(seed.readText(), Seed::class.java)
    private val imageDir = File(seed.absoluteFile.parentFile, "images")
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val lock = Any()
    private val salonList = mutableListOf<Salon>()
    private val customerList = mutableListOf<Customer>()
    private val bookingList = mutableListOf<Booking>()
    private val visitorList = mutableListOf<Visitor>()
    private val kitOrderList = mutableListOf<KitOrder>()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    @Volatile private var port = 0

    /** Snapshots (copies) of the stored state, for tests. */
    val salons: List<Salon> get() = synchronized(lock) { salonList.map { it.copy() } }
    val customers: List<Customer> get() = synchronized(lock) { customerList.toList() }
    val bookings: List<Booking> get() = synchronized(lock) { bookingList.map { it.copy() } }
    val visitors: List<Visitor> get() = synchronized(lock) { visitorList.toList() }
    val kitOrders: List<KitOrder> get() = synchronized(lock) { kitOrderList.toList() }

    val baseUrl: String get() = "http://127.0.0.1:$port/api/"

    fun start(port: Int = 0): ApiServer {
        val srv = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        val pool = Executors.newFixedThreadPool(4)
        srv.createContext("/") { handle(it) }
        srv.executor = pool
        srv.start()
        server = srv
        executor = pool
        this.port = srv.address.port
        log("listening on $baseUrl")
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
        log("stopped")
    }

    // ---- HTTP plumbing ----

    /** Form fields, trimmed; a missing field reads as "". */
    private class Form(private val m: Map<String, String>) {
        operator fun get(key: String): String = m[key]?.trim().orEmpty()
        override fun toString() = m.toString()
    }

    /** A refusal: answered as status false with this Message. */
    private class Bad(message: String) : Exception(message)

    private fun need(ok: Boolean, message: String) {
        if (!ok) throw Bad(message)
    }

    private fun ok(message: String?, vararg fields: Pair<String, Any?>): Reply =
        linkedMapOf<String, Any?>("status" to true).apply { if (message != null) put("Message", message); putAll(fields) }

    private fun fail(message: String?): Reply = linkedMapOf("status" to false, "Message" to message)

    private fun log(message: String) = println("[api] $message")

    private fun sms(mobile: String, text: String) = log("SMS to $mobile: $text")

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            val route = routes[path.removePrefix("/api/")]
            val image = File(imageDir, path.removePrefix("/images/"))
            when {
                path.startsWith("/api/") && route != null -> {
                    val form = parseForm(ex.requestBody.readBytes().toString(Charsets.UTF_8))
                    log("${ex.requestMethod} $path $form")
                    val reply = try { synchronized(lock) { route(form) } } catch (e: Bad) { fail(e.message) }
                    send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).toByteArray(Charsets.UTF_8))
                }
                ex.requestMethod == "GET" && path.matches(Regex("/images/[\\w-]+\\.png")) && image.isFile ->
                    send(ex, 200, "image/png", image.readBytes())
                else -> {
                    log("${ex.requestMethod} $path -> 404")
                    send(ex, 404, "text/plain; charset=utf-8", "Not found".toByteArray())
                }
            }
        } catch (e: Exception) {
            log("error: $e")
            try { send(ex, 500, "text/plain; charset=utf-8", e.toString().toByteArray()) } catch (ignored: Exception) {}
        } finally {
            ex.close()
        }
    }

    private fun parseForm(body: String) = Form(body.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    })

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private val routes: Map<String, (Form) -> Reply> = mapOf(
        "app_version_saloon.aspx" to { _ -> appVersion() },
        "get_states.aspx" to { _ -> states() },
        "get_districts.aspx" to this::districts,
        "saloon_registration.aspx" to this::salonRegistration,
        "saloon_login.aspx" to this::login,
        "saloon_mobile_verification.aspx" to this::verifyOtp,
        "saloon_resendotp.aspx" to this::resendOtp,
        "saloon_forgot_password.aspx" to this::forgotPassword,
        "saloon_changepassword.aspx" to this::changePassword,
        "saloon_setup.aspx" to this::setup,
        "view_saloon_setup.aspx" to this::viewSetup,
        "time_slot.aspx" to this::timeSlots,
        "customer_registartion.aspx" to this::customerRegistration,
        "getcustomer_bymobile.aspx" to this::customerByMobile,
        "booking.aspx" to this::booking,
        "change_bookingstatus.aspx" to this::changeBookingStatus,
        "view_bookings.aspx" to this::viewBookings,
        "visitor_registration.aspx" to this::visitorRegistration,
        "view_visitor_registration.aspx" to this::viewVisitors,
        "view_kit.aspx" to { _ -> viewKits() },
        "kit_order.aspx" to this::kitOrder,
        "view_kit_orders.aspx" to this::viewKitOrders,
    )

    // ---- shared helpers (called with the lock held) ----

    private fun salon(id: String) = salonList.firstOrNull { it.id == id } ?: throw Bad("Saloon not found")

    private fun today() = formatDay(LocalDate.now())

    /** A fresh 4-digit OTP, never the one it replaces, "sent" by SMS. */
    private fun newOtp(mobile: String, old: String = "") =
        generateSequence { Random.nextInt(1000, 10000).toString() }.first { it != old }.also { sms(mobile, "OTP $it") }

    /** Registration replies wrap their single record in "register", refusals included. */
    private fun registerReply(block: () -> Reply): Reply =
        mapOf("register" to listOf(try { block() } catch (e: Bad) { fail(e.message) }))

    private fun capacity(s: Setup) = s.seatcapacity.toIntOrNull() ?: 1

    private fun taken(saloonId: String, date: String, time: String) =
        bookingList.count { it.saloonId == saloonId && it.date == date && it.time == time && it.status != "Cancelled" }

    /** from_date..to_date as MM/dd/yyyy; an empty bound leaves that side open. */
    private fun range(p: Form): ClosedRange<LocalDate> {
        fun bound(key: String, open: LocalDate) = if (p[key].isEmpty()) open else parseDay(p[key]) ?: throw Bad("Invalid $key")
        return bound("from_date", LocalDate.MIN)..bound("to_date", LocalDate.MAX)
    }

    /** Page n (counted from 0) of size items, with the total as "Count". */
    private fun page(items: List<Reply>, p: Form): Reply {
        val size = p["size"].toIntOrNull()?.takeIf { it > 0 } ?: 10
        val index = maxOf(p["index"].toIntOrNull() ?: 0, 0)
        val skip = minOf(index.toLong() * size, Int.MAX_VALUE.toLong()).toInt()
        val rows = items.drop(skip).take(size)
        need(rows.isNotEmpty(), "No data")
        return ok(null, "data" to rows, "Count" to items.size.toString())
    }

    // ---- endpoints ----

    private fun appVersion() = ok(null, "versioncode" to ref.app_version.versioncode, "versionname" to ref.app_version.versionname)

    private fun states() = ok(null, "data" to ref.states.map { mapOf("ID" to it.id, "Name" to it.name) })

    private fun districts(p: Form): Reply {
        val list = ref.states.firstOrNull { it.id == p["state_id"] }?.districts.orEmpty()
        need(list.isNotEmpty(), "No districts found")
        return ok(null, "data" to list.map { mapOf("ID" to it.id, "Name" to it.name) })
    }

    private fun salonRegistration(p: Form) = registerReply {
        val mobile = p["mobile"]
        need(p["name"].isNotEmpty() && mobile.isNotEmpty() && p["password"].isNotEmpty(), "Name, mobile and password are required")
        need(salonList.none { it.mobile == mobile }, "Mobile number already registered")
        val s = Salon((salonList.size + 1).toString(), p["name"], mobile, p["password"], p["address"], p["stateid"], p["districtid"],
            p["referalcode"], p["latitude"], p["longitude"], p["pincode"], p["location"], p["serving_gender"], newOtp(mobile))
        salonList += s
        ok("Registered successfully, OTP sent to $mobile",
            "id" to s.id, "name" to s.name, "mobile" to s.mobile, "password" to s.password, "referalcode" to s.referalcode)
    }

    private fun login(p: Form): Reply {
        val s = salonList.firstOrNull { it.mobile == p["username"] && it.password == p["password"] }
            ?: throw Bad("Invalid mobile number or password")
        return ok("Login successful", "id" to s.id, "name" to s.name, "password" to s.password, "address" to s.address,
            "mobile" to s.mobile, "otpverifiedstatus" to if (s.otpVerified) "Verified" else "NotVerified", "salesman_id" to s.referalcode)
    }

    private fun verifyOtp(p: Form): Reply {
        val s = salon(p["userid"])
        need(p["otp"] == s.otp, "Invalid OTP")
        s.otpVerified = true
        return ok("Mobile number verified")
    }

    private fun resendOtp(p: Form): Reply {
        val s = salon(p["userid"])
        s.otp = newOtp(s.mobile, s.otp)
        return ok("OTP sent to ${s.mobile}")
    }

    private fun forgotPassword(p: Form): Reply {
        val s = salonList.firstOrNull { it.mobile == p["mobile"] } ?: throw Bad("Mobile number not registered")
        sms(s.mobile, "your password is ${s.password}")
        return ok("Password sent to ${s.mobile}")
    }

    private fun changePassword(p: Form): Reply {
        val s = salon(p["saloonid"])
        need(s.password == p["oldpassword"], "Old password is incorrect")
        need(p["newpassword"].isNotEmpty(), "New password is required")
        s.password = p["newpassword"]
        return ok("Password changed successfully")
    }

    private fun setup(p: Form): Reply {
        val s = salon(p["saloonid"])
        need(p["seatcapacity"].toIntOrNull()?.let { it > 0 } == true, "Seat capacity must be a positive number")
        need(p["oneperson_time"].toIntOrNull()?.let { it > 0 } == true, "Time per person must be a positive number of minutes")
        val blocks = p["data"].split('&').map { it.split('~').map(String::trim) }
        val byDay = blocks.filter { it.size == 4 }.associateBy { it[0].lowercase() }
        need(blocks.size == 7 && byDay.size == 7 && WEEK.all { it.lowercase() in byDay }, "data must hold seven day~opening~closing~holiday blocks")
        val days = WEEK.map { w -> byDay.getValue(w.lowercase()).let { Day(w, it[1], it[2], it[3]) } }
        s.setup = Setup(p["seatcapacity"], p["oneperson_time"], p["pincode"], p["serving_gender"], days)
        return ok("Saloon setup saved successfully")
    }

    private fun viewSetup(p: Form): Reply {
        val st = salon(p["saloonid"]).setup ?: throw Bad("Saloon setup not found")
        val data = st.days.mapIndexed { i, d ->
            mapOf("id" to (i + 1).toString(), "day" to d.day, "opening_hour" to d.opening, "closing_hour" to d.closing, "is_holiday" to d.holiday)
        }
        return ok(null, "data" to data, "seatcapacity" to st.seatcapacity, "oneperson_time" to st.onepersonTime,
            "pincode" to st.pincode, "serving_gender" to st.servingGender)
    }

    private fun timeSlots(p: Form): Reply {
        val s = salon(p["saloonid"])
        val st = s.setup ?: throw Bad("Saloon setup not found")
        val date = parseDay(p["date"]) ?: throw Bad("Invalid date")
        val d = st.days[date.dayOfWeek.value - 1]
        need(d.holiday != "1", "Saloon is closed on ${d.day}")
        val open = minutes(d.opening)
        val close = minutes(d.closing)
        val step = st.onepersonTime.toIntOrNull()
        if (open == null || close == null || step == null || step <= 0) throw Bad("Working hours are not set for ${d.day}")
        val day = formatDay(date)
        val free = (open..close - step step step).map(::clock).filter { taken(s.id, day, it) < capacity(st) }
        need(free.isNotEmpty(), "No free time slot on $day")
        return ok(null, "data" to free.map { mapOf("date" to day, "time" to it) })
    }

    private fun customerRegistration(p: Form) = registerReply {
        val mobile = p["mobile"]
        need(p["name"].isNotEmpty() && mobile.isNotEmpty(), "Name and mobile are required")
        need(customerList.none { it.mobile == mobile }, "Mobile number already registered")
        val c = Customer((customerList.size + 1).toString(), p["name"], mobile, p["password"])
        customerList += c
        ok("Customer registered successfully", "id" to c.id, "name" to c.name, "mobile" to c.mobile, "password" to c.password)
    }

    private fun customerByMobile(p: Form): Reply {
        val c = customerList.firstOrNull { it.mobile == p["mobile"] } ?: throw Bad("Customer not found")
        return ok(null, "data" to listOf(mapOf("id" to c.id, "name" to c.name, "mobile" to c.mobile)))
    }

    private fun booking(p: Form): Reply {
        val s = salon(p["saloonid"])
        val c = customerList.firstOrNull { it.id == p["customerid"] } ?: throw Bad("Customer not found")
        val parts = p["date"].split(Regex("\\s+"), limit = 2)
        val date = parseDay(parts[0])
        val m = parts.getOrNull(1)?.let(::minutes)
        if (date == null || m == null) throw Bad("Invalid booking date, expected MM/dd/yyyy hh:mm AM")
        val day = formatDay(date)
        val time = clock(m)
        s.setup?.let { need(taken(s.id, day, time) < capacity(it), "The $time slot on $day is full") }
        bookingList += Booking((bookingList.size + 1).toString(), s.id, c.id, day, time, p["latitude"], p["longitude"],
            p["comment"], p["addedtype"], today())
        return ok("Booking confirmed for $day $time")
    }

    private fun changeBookingStatus(p: Form): Reply {
        val b = bookingList.firstOrNull { it.id == p["id"] } ?: throw Bad("Booking not found")
        val status = listOf("Active", "Completed", "Cancelled").firstOrNull { it.equals(p["status"], true) } ?: throw Bad("Unknown status")
        b.status = status
        b.modifiedType = p["modifiedtype"]
        b.modifiedBy = p["modifiedby"]
        return ok("Booking ${status.lowercase()}")
    }

    private fun viewBookings(p: Form): Reply {
        val s = salon(p["saloonid"])
        val range = range(p)
        val list = bookingList
            .filter { it.saloonId == s.id && (p["status"].isEmpty() || it.status.equals(p["status"], true)) && parseDay(it.date)!! in range }
            .sortedWith(compareBy({ parseDay(it.date) }, { minutes(it.time) }, { it.id.toInt() }))
        return page(list.map { b ->
            val c = customerList.first { it.id == b.customerId }
            mapOf("id" to b.id, "saloon" to s.name, "customername" to c.name, "customermobile" to c.mobile, "bookingdate" to b.date,
                "bookingtime" to b.time, "comment" to b.comment, "status" to b.status, "addedon" to b.addedOn,
                "latitude" to b.latitude, "longitude" to b.longitude)
        }, p)
    }

    private fun visitorRegistration(p: Form): Reply {
        val s = salon(p["saloonid"])
        need(p["name"].isNotEmpty() && p["mobile"].isNotEmpty(), "Name and mobile are required")
        val now = LocalDateTime.now()
        visitorList += Visitor((visitorList.size + 1).toString(), s.id, p["name"], p["mobile"], p["address"],
            formatDay(now.toLocalDate()), clock(now.hour * 60 + now.minute))
        return ok("Visitor registered successfully")
    }

    private fun viewVisitors(p: Form): Reply {
        val s = salon(p["saloonid"])
        val range = range(p)
        val kw = p["keyword"]
        val list = visitorList.filter {
            it.saloonId == s.id && parseDay(it.addedOn)!! in range && (it.name.contains(kw, true) || it.mobile.contains(kw))
        }
        return page(list.map {
            mapOf("id" to it.id, "name" to it.name, "mobile" to it.mobile, "address" to it.address, "addedon" to it.addedOn, "addedtime" to it.addedTime)
        }, p)
    }

    private fun viewKits() = ok(null, "data" to ref.kits.map {
        mapOf("id" to it.id, "name" to it.name, "price" to it.price, "image" to "http://127.0.0.1:$port/images/${it.image}")
    })

    private fun kitOrder(p: Form): Reply {
        val s = salon(p["saloonid"])
        val kit = ref.kits.firstOrNull { it.id == p["kitid"] } ?: throw Bad("Kit not found")
        val quantity = p["quantity"].takeIf { it.matches(Regex("\\d+")) }?.toIntOrNull()
        need(quantity != null && quantity > 0, "Quantity must be a positive whole number")
        kitOrderList += KitOrder((kitOrderList.size + 1).toString(), s.id, p["salesman_id"], kit.id, quantity!!, today())
        return ok("Order placed successfully")
    }

    private fun viewKitOrders(p: Form): Reply {
        val s = salon(p["saloonid"])
        val range = range(p)
        val list = kitOrderList.filter {
            it.saloonId == s.id && (p["salesman_id"].isEmpty() || it.salesmanId == p["salesman_id"]) && parseDay(it.addedOn)!! in range
        }
        return page(list.map { o ->
            mapOf("id" to o.id, "kitname" to ref.kits.first { it.id == o.kitId }.name, "quantity" to o.quantity.toString(),
                "addedon" to o.addedOn, "saloon" to s.name, "salesman" to o.salesmanId)
        }, p)
    }
}
