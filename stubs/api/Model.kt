// Stand-in for the company's HTTP API: the stored records, the reference data read from
// seed.json, and the date/time text formats the app sends and reads.
package stubs.api

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.format.ResolverStyle
import java.time.format.TextStyle
import java.util.Locale

/** Reference data from seed.json; every property has a default so Gson can build it. */
internal class Seed(val app_version: AppVersion = AppVersion(), val states: List<SeedState> = emptyList(), val kits: List<Kit> = emptyList())
internal class AppVersion(val versioncode: String = "", val versionname: String = "")
internal class SeedState(val id: String = "", val name: String = "", val districts: List<District> = emptyList())
internal class District(val id: String = "", val name: String = "")
internal class Kit(val id: String = "", val name: String = "", val price: String = "", val image: String = "")

data class Salon(
    val id: String, val name: String, val mobile: String, var password: String, val address: String,
    val stateId: String, val districtId: String, val referalcode: String, val latitude: String, val longitude: String,
    val pincode: String, val location: String, val servingGender: String,
    var otp: String, var otpVerified: Boolean = false, var setup: Setup? = null,
)

/** Working hours as sent by saloon_setup.aspx; days holds Monday..Sunday in that order. */
data class Setup(val seatcapacity: String, val onepersonTime: String, val pincode: String, val servingGender: String, val days: List<Day>)
data class Day(val day: String, val opening: String, val closing: String, val holiday: String)

data class Customer(val id: String, val name: String, val mobile: String, val password: String)

/** date is MM/dd/yyyy, time is "hh:mm AM"; status is Active, Completed or Cancelled. */
data class Booking(
    val id: String, val saloonId: String, val customerId: String, val date: String, val time: String,
    val latitude: String, val longitude: String, val comment: String, val addedType: String, val addedOn: String,
    var status: String = "Active", var modifiedType: String = "", var modifiedBy: String = "",
)

data class Visitor(val id: String, val saloonId: String, val name: String, val mobile: String, val address: String, val addedOn: String, val addedTime: String)

data class KitOrder(val id: String, val saloonId: String, val salesmanId: String, val kitId: String, val quantity: Int, val addedOn: String)

/** "Monday" .. "Sunday". */
internal val WEEK: List<String> = DayOfWeek.values().map { it.getDisplayName(TextStyle.FULL, Locale.US) }

private val DAY_OUT = DateTimeFormatter.ofPattern("MM/dd/uuuu", Locale.US)
private val DAY_IN = DateTimeFormatter.ofPattern("M/d/uuuu", Locale.US).withResolverStyle(ResolverStyle.STRICT)

internal fun formatDay(d: LocalDate): String = DAY_OUT.format(d)

/** MM/dd/yyyy (leading zeros optional) to a date, or null. */
internal fun parseDay(s: String): LocalDate? = try { LocalDate.parse(s.trim(), DAY_IN) } catch (e: DateTimeParseException) { null }

private val TIME = Regex("""(\d{1,2}):(\d{2})\s*([AaPp][Mm])?""")

/** "HH:mm" or "h:mm AM" to minutes after midnight, or null. */
internal fun minutes(s: String): Int? {
    val g = TIME.matchEntire(s.trim())?.groupValues ?: return null
    val h = g[1].toInt()
    val m = g[2].toInt()
    val ampm = g[3].uppercase()
    if (m > 59) return null
    if (ampm.isEmpty()) return if (h > 23) null else h * 60 + m
    if (h !in 1..12) return null
    return (h % 12 + if (ampm == "PM") 12 else 0) * 60 + m
}

/** Minutes after midnight to "hh:mm AM". */
internal fun clock(m: Int): String = String.format(Locale.US, "%02d:%02d %s", (m / 60 + 11) % 12 + 1, m % 60, if (m < 720) "AM" else "PM")
