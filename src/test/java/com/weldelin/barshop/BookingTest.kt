/*
 * Drives the booking screens of MainActivity under Robolectric against the local `api` server,
 * seeding salons, customers and bookings over ApiClient before each login. Dates are built
 * relative to today, so every run books tomorrow or today whatever the calendar says.
 * RecyclerViews get a fixed 1080x1920 layout so their rows are bound and can be tapped.
 * `openBooking` taps the home grid's Booking entry and then one item of its menu dialog. Each test
 * taps views, waits with `until` or `untilToast`, and checks both the screen and what `api`
 * recorded.
 */
package com.weldelin.barshop

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.study.firebasecrash.Retrofit.ApiClient
import com.weldelin.barshop.Fragment.AddCustomerFragment
import com.weldelin.barshop.Fragment.HomeFragment
import com.weldelin.barshop.Fragment.NewBookingFragment
import com.weldelin.barshop.Fragment.ViewBookingFragment
import com.weldelin.barshop.Pojo.ViewBookingDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class BookingTest : AppTestBase() {

    /**
     * `add` carries over month and year boundaries, so offset 1 on the last day of a month lands
     * on the first of the next.
     */
    private fun day(offset: Int): Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, offset) }
    /**
     * Formatting in the US locale keeps ASCII digits even inside `onAThaiDevice`, so the expected
     * text does not change with the default locale.
     */
    private fun mdy(offset: Int) = SimpleDateFormat("MM/dd/yyyy", Locale.US).format(day(offset).time)

    /** A verified salon open 09:00-18:00 every day, 30 minutes a person. */
    private fun salon(seats: String = "1"): String = verifiedSalon().also { id ->
        val week = listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")
        // Each day is joined with "&" as day~opening~closing~flag, with flag 0 here;
        // SalonSettingsTest marks a holiday with 1. Nine open hours at 30 minutes give the 18
        // slots asserted below.
        ApiClient.getClient.getSaloonSetup(id, seats, "30", week.joinToString("&") { "$it~09:00~18:00~0" }, "560001", "Unisex").execute()
    }

    /**
     * Returns the id of the first entry in the registration reply; `!!` fails the test if the
     * reply has no body or no entry. On a fresh `api` the first customer's id is "1".
     */
    private fun customer(mobile: String = "9123456780") =
        ApiClient.getClient.getCustomerRegistration("Ravi", mobile, "pw").execute().body()!!.register!![0].id!!

    /** n bookings on the day at offset, half-hourly from 09:00 (seed data). */
    private fun book(salon: String, cust: String, offset: Int, n: Int = 1) = repeat(n) {
        // Booking `it` goes at hour 9 + it / 2 and minute 00 when `it` is even, 30 when odd: it =
        // 0 gives "9:00", it = 1 gives "9:30", it = 3 gives "10:30". The hour is not zero-padded.
        ApiClient.getClient.getBooking(salon, cust, "${mdy(offset)} ${9 + it / 2}:${if (it % 2 == 0) "00" else "30"}", "0.0", "0.0", "", "saloon").execute()
    }

    /**
     * RecyclerView binds view holders only during layout, so without this
     * `findViewHolderForAdapterPosition` returns null.
     */
    private fun lay(v: View) { v.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY)); v.layout(0, 0, 1080, 1920) }

    /** Home grid entry 1 (Booking), then the menu's [item]. */
    private fun openBooking(main: MainActivity, item: Int): Fragment {
        val grid = main.findViewById<RecyclerView>(R.id.rvHome)
        lay(grid)
        // Position 1 of the home grid is Booking; `!!` fails if the grid has not bound that row.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ivImage).performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(item).performClick()
        idle()
        // `!!` fails the test if no fragment is current after the menu tap.
        return current(main)!!
    }

    private fun pick(from: View, offset: Int) {
        from.performClick()
        val d = ShadowDialog.getLatestDialog() as DatePickerDialog
        val c = day(offset)
        // Calendar months are 0-based, as DatePickerDialog expects, so the month passes through
        // unchanged.
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
        // The date reaches the screen only once the positive button is clicked.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Runs [action] with the device set to Thai digits and calendar. */
    private fun onAThaiDevice(action: () -> Unit) {
        val deviceLocale = Locale.getDefault()
        Locale.setDefault(Locale.forLanguageTag("th-TH-u-nu-thai"))
        // Restoring in `finally` keeps the Thai default from leaking into later steps, even when
        // `action` throws.
        try { action() } finally { Locale.setDefault(deviceLocale) }
    }

    /**
     * Resetting first means `untilToast` cannot match a toast left over from an earlier step.
     */
    private fun says(text: String, action: () -> Unit) { ShadowToast.reset(); action(); untilToast(text) }

    /**
     * Lays the list out again on every call so rows loaded since the last call get bound.
     */
    private fun list(main: MainActivity) = main.findViewById<RecyclerView>(R.id.rvList).also(::lay)

    /** Lays the list out until the app has loaded [n] rows. */
    private fun untilRows(main: MainActivity, n: Int): RecyclerView {
        // `currentList` is null until the first page arrives, and null == n is false, so the wait
        // continues until then.
        until { (list(main).adapter as PagedListAdapter<*, *>).currentList?.size == n }
        return list(main)
    }

    /**
     * `!!` fails if row `i` is not laid out; callers get the list through `list` or `untilRows`
     * first.
     */
    private fun row(rv: RecyclerView, i: Int, id: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(id)

    /** The Select Time dialog's slots. */
    private fun slots(): RecyclerView {
        // The slot list appears in the latest dialog only after the app has loaded it, so the wait
        // checks for the list view itself.
        until { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.rvList) != null }
        return ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvList).also(::lay)
    }

    @Test
    fun newBookingFromTheBookingMenuReachesTheStandIn() {
        // The customer is the first one registered, so its id is "1", which the last assertion
        // checks.
        val salonId = salon(); customer()
        val main = loginToMain()
        val f = openBooking(main, R.id.txtAdd).requireView()
        f.findViewById<EditText>(R.id.edtSearch).setText("9123456780")
        says("Customer Selected") { f.findViewById<View>(R.id.ivSearch).performClick() }
        assertEquals("Ravi", f.findViewById<TextView>(R.id.txtname).text.toString())
        assertEquals("9123456780", f.findViewById<TextView>(R.id.txtmobile).text.toString())
        pick(f.findViewById(R.id.txtdate), 1)
        f.findViewById<View>(R.id.txttime).performClick()
        val slots = slots()
        // 09:00 to 18:00 in 30-minute steps gives 18 slots.
        assertEquals(18, slots.adapter!!.itemCount)
        // Slot 1 is 09:30. It is tapped under Thai digits, yet the ASCII text "09:30 AM" is
        // expected, so the time written by the app must not follow the default locale.
        onAThaiDevice { slots.findViewHolderForAdapterPosition(1)!!.itemView.performClick(); idle() }
        assertEquals("09:30 AM", f.findViewById<TextView>(R.id.txttime).text.toString())
        f.findViewById<View>(R.id.txtbooking).performClick()
        until { current(main) is HomeFragment }
        // `single()` also proves that exactly one booking was made.
        val b = api.bookings.single()
        assertEquals(listOf(salonId, "1", mdy(1), "09:30 AM", "Active"), listOf(b.saloonId, b.customerId, b.date, b.time, b.status))
    }

    @Test
    fun newBookingRefusesBadMobilesAndSaysWhatIsMissing() {
        val salonId = salon(); val cust = customer()
        // With one seat, this 09:00 booking tomorrow fills that slot.
        book(salonId, cust, 1)
        val main = loginToMain()
        val f = openBooking(main, R.id.txtAdd).requireView()
        val search = f.findViewById<EditText>(R.id.edtSearch)
        fun searchFor(mobile: String, answer: String) { search.setText(mobile); says(answer) { f.findViewById<View>(R.id.ivSearch).performClick() } }
        // With nothing filled in, the first thing asked for is the customer.
        says("Select Customer") { f.findViewById<View>(R.id.txtbooking).performClick() }
        // Nine digits are refused, and so is "+91" followed by eleven digits; "+91" with ten
        // digits passes the format check and reaches the server, which finds no one.
        searchFor("912345678", "Enter valid phone number")
        searchFor("+9191234567801", "Enter valid phone number")
        searchFor("+910000000000", "Customer not found")
        assertEquals("", f.findViewById<TextView>(R.id.txtname).text.toString())
        // Tapping time before a date is chosen asks for the date, even while no customer is
        // selected.
        says("Select Date") { f.findViewById<View>(R.id.txttime).performClick() }
        searchFor("9123456780", "Customer Selected")
        says("Select Date") { f.findViewById<View>(R.id.txtbooking).performClick() }
        pick(f.findViewById(R.id.txtdate), 1)
        says("Select Time") { f.findViewById<View>(R.id.txtbooking).performClick() }
        // The 09:00 slot of that day is full (one seat): it no longer comes back.
        f.findViewById<View>(R.id.txttime).performClick()
        val slots = slots()
        // 17 slots are left because one of the 18 is full.
        assertEquals(17, slots.adapter!!.itemCount)
        assertEquals("09:30 AM", (slots.findViewHolderForAdapterPosition(0)!!.itemView as TextView).text.toString())
    }

    @Test
    fun addCustomerFromNewBookingThenFindHimByMobile() {
        salon()
        val main = loginToMain()
        openBooking(main, R.id.txtAdd).requireView().findViewById<View>(R.id.txtadd).performClick()
        idle()
        // Tapping "add" on the new-booking screen replaces it with AddCustomerFragment.
        assertTrue(current(main) is AddCustomerFragment)
        listOf(R.id.edtname to "Asha", R.id.edtmobile to "9988776655", R.id.edtpassword to "pw", R.id.edtconfirm to "pw").forEach { type(main, it.first, it.second) }
        says("Customer registered successfully") { click(main, R.id.txtregister) }
        // After registering, the app goes back to the new-booking screen; the wait also needs its
        // view so that fields can be typed into.
        until { current(main) is NewBookingFragment && current(main)!!.view != null }
        type(main, R.id.edtSearch, "9988776655")
        says("Customer Selected") { click(main, R.id.ivSearch) }
        assertEquals("Asha", text(main, R.id.txtname))
    }

    @Test
    fun bookingScreensLeftBeforeTheirRepliesArriveStayClosed() {
        salon(); customer()
        val main = loginToMain()
        openBooking(main, R.id.txtAdd)
        type(main, R.id.edtSearch, "9123456780")
        // The search is sent and the screen is left before its reply runs.
        leaveBeforeReply(main) { click(main, R.id.ivSearch) }
        openBooking(main, R.id.txtAdd).requireView().findViewById<View>(R.id.txtadd).performClick()
        idle()
        listOf(R.id.edtname to "Asha", R.id.edtmobile to "9988776655", R.id.edtpassword to "pw", R.id.edtconfirm to "pw").forEach { type(main, it.first, it.second) }
        leaveBeforeReply(main) { click(main, R.id.txtregister) }
        // After both screens are left early, the new-booking screen is current, not the
        // add-customer one.
        assertTrue(current(main) is NewBookingFragment)
        // Two customers means the register request still reached `api` (Ravi plus Asha), even
        // though its screen was gone.
        assertEquals(2, api.customers.size)
    }

    @Test
    fun addCustomerChecksFieldsInOrderAndShowsRefusals() {
        salon(); customer()
        val main = loginToMain()
        openBooking(main, R.id.txtAdd).requireView().findViewById<View>(R.id.txtadd).performClick()
        idle()
        fun error(id: Int) = main.findViewById<EditText>(id).error?.toString()
        fun register(field: Int, value: String, then: Int, message: String) {
            // Types `value`, taps register and expects `message` as the error on field `then`;
            // clearing it afterwards keeps the next check from reading a stale error.
            type(main, field, value); click(main, R.id.txtregister); assertEquals(message, error(then)); main.findViewById<EditText>(then).error = null
        }
        register(R.id.edtname, "", R.id.edtname, "Enter Name")
        // The fields are checked in order: name, then mobile, then password, then confirm.
        register(R.id.edtname, "Asha", R.id.edtmobile, "Enter valid mobile number")
        register(R.id.edtmobile, "998877665", R.id.edtmobile, "Enter valid mobile number")
        // "+91" with ten digits is accepted, so the check moves on to the password.
        register(R.id.edtmobile, "+919988776655", R.id.edtpassword, "Enter Password")
        register(R.id.edtpassword, "pw", R.id.edtconfirm, "Enter Password")
        // Eleven digits after "+91" are refused again, after the other fields are filled.
        register(R.id.edtmobile, "+9199887766551", R.id.edtmobile, "Enter valid mobile number")
        // Ravi's mobile, so that once the passwords match the server refuses it as a duplicate.
        type(main, R.id.edtmobile, "9123456780")
        type(main, R.id.edtconfirm, "px")
        says("Password missmatch") { click(main, R.id.txtregister) }
        type(main, R.id.edtconfirm, "pw")
        says("Mobile number already registered") { click(main, R.id.txtregister) }
        // Neither refusal added a customer, and the screen stays open.
        assertEquals(1, api.customers.size)
        assertTrue(current(main) is AddCustomerFragment)
    }

    @Test
    fun viewBookingsPagesTodaysActiveBookingsAndCalls() {
        // Two seats per slot; twelve bookings today and one tomorrow, which must not appear in the
        // default list.
        val salonId = salon("2"); val cust = customer()
        book(salonId, cust, 0, 12); book(salonId, cust, 1)
        val main = loginToMain()
        onAThaiDevice { openBooking(main, R.id.txtView) }
        // The first page holds 10 rows.
        val adapter = untilRows(main, 10).adapter!!
        var footer = false
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Records whether, after any insert, the last item has view type 2, the loading footer
            // shown while the next page is fetched.
            override fun onItemRangeInserted(start: Int, count: Int) { footer = footer || adapter.getItemViewType(adapter.itemCount - 1) == 2 }
        })
        val rv = untilRows(main, 12)
        assertTrue(footer)
        // Every row is dated today, so tomorrow's booking is left out of the default list.
        assertTrue((rv.adapter as PagedListAdapter<*, *>).currentList!!.all { (it as ViewBookingDetails).bookingdate == mdy(0) })
        row(rv, 0, R.id.ivCall).performClick()
        val call = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        // The call row dials the mobile of the booking's customer, Ravi.
        assertEquals("tel:9123456780", call.dataString)
    }

    @Test
    fun viewBookingsShowsEveryBookingOnceAcrossPages() {
        val salonId = salon("2"); book(salonId, customer(), 0, 25)
        val main = loginToMain()
        openBooking(main, R.id.txtView)
        val rv = untilRows(main, 10)
        val adapter = rv.adapter as PagedListAdapter<*, *>
        // Scrolling to the last item and laying out again pulls in the next page; 25 rows arrive
        // as pages of 10, 10 and 5.
        until { rv.scrollToPosition(adapter.itemCount - 1); lay(rv); adapter.currentList!!.size == 25 }
        // The ids "1" to "25" in order show no row repeated or skipped at the page boundaries.
        assertEquals((1..25).map { "$it" }, adapter.currentList!!.map { (it as ViewBookingDetails).id })
    }

    /**
     * The list opened by [item] while the stand-in is down offers retry, which loads the first page;
     * the stand-in goes down again as it arrives, and the footer's retry loads the next one.
     */
    private fun offersRetryWhenTheStandInIsDown(item: Int) {
        val salonId = salon("2"); book(salonId, customer(), 0, 12)
        val main = loginToMain()
        // The port is kept so `api` can come back on the same base URL the app already uses.
        val port = java.net.URI(api.baseUrl).port
        api.stop()
        val error = openBooking(main, item).requireView().findViewById<View>(R.id.txt_error)
        // With `api` stopped, the first load fails and the screen shows its error view.
        until { error.visibility == View.VISIBLE }
        api.start(port)
        list(main).adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Stops `api` as soon as the first page is inserted at position 0, so the request for
            // the next page fails.
            override fun onItemRangeInserted(start: Int, count: Int) { if (start == 0) api.stop() }
        })
        // Tapping the error view retries the first page.
        error.performClick()
        // The footer sits at position 10, just after the ten rows of the first page.
        fun footerError() = list(main).findViewHolderForAdapterPosition(10)?.itemView?.findViewById<View>(R.id.txt_error)
        until { footerError()?.visibility == View.VISIBLE }
        api.start(port)
        footerError()!!.performClick()
        // The footer's retry loads the remaining two rows.
        untilRows(main, 12)
    }

    @Test
    fun viewBookingsOfferRetryWhenTheStandInIsDown() = offersRetryWhenTheStandInIsDown(R.id.txtView)

    @Test
    fun cancelledBookingsOfferRetryWhenTheStandInIsDown() = offersRetryWhenTheStandInIsDown(R.id.txtCancel)

    @Test
    fun viewBookingsSearchesARangeAndSaysWhenThereAreNone() {
        val salonId = salon("2"); val cust = customer()
        // One booking today and two on day +2.
        book(salonId, cust, 0); book(salonId, cust, 2, 2)
        val main = loginToMain()
        openBooking(main, R.id.txtView)
        untilRows(main, 1)
        // From day +1 to day +2 matches only the two day +2 bookings.
        pick(main.findViewById(R.id.llFrom), 1); pick(main.findViewById(R.id.llTo), 2)
        click(main, R.id.ivSearch)
        val rv = untilRows(main, 2)
        assertEquals(mdy(2), (row(rv, 0, R.id.txtDate) as TextView).text.toString())
        pick(main.findViewById(R.id.llFrom), 3); pick(main.findViewById(R.id.llTo), 4)
        click(main, R.id.ivSearch)
        until { main.findViewById<View>(R.id.txtNo).visibility == View.VISIBLE }
        // `takeIf` turns an empty list into null, so the check passes whether the list is null or
        // empty.
        assertNull((list(main).adapter as PagedListAdapter<*, *>).currentList?.takeIf { it.isNotEmpty() })
    }

    @Test
    fun completedAndCancelAskFirstThenChangeTheStatus() {
        // One seat and two bookings today, with ids "1" and "2".
        val salonId = salon(); val cust = customer()
        book(salonId, cust, 0, 2)
        val main = loginToMain()
        val first = openBooking(main, R.id.txtView)
        row(untilRows(main, 2), 0, R.id.ivDone).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() // NO
        idle()
        // Declining the prompt leaves the booking active.
        assertEquals("Active", api.bookings[0].status)
        row(list(main), 0, R.id.ivDone).performClick()
        says("Booking completed successfully") { (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick() }
        assertEquals("Completed", api.bookings[0].status)
        idle()
        // Completing opens a new ViewBookingFragment on top of the first instance, which back then
        // brings back.
        assertTrue(current(main) is ViewBookingFragment); assertNotSame(first, current(main))
        main.onBackPressed(); idle()
        assertSame(first, current(main))
        // Only the still-active booking is listed now.
        row(untilRows(main, 1), 0, R.id.ivCancel).performClick()
        // Tapping cancel changes nothing until the prompt is confirmed.
        assertEquals("Active", api.bookings[1].status)
        says("Booking cancelled successfully") { (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick() }
        assertEquals("Cancelled", api.bookings[1].status)
        // After a cancel the app returns to the home screen.
        until { current(main) is HomeFragment }
    }

    @Test
    fun cancelledBookingsScreenListsActiveBookingsAndCancels() {
        val salonId = salon("2"); val cust = customer()
        book(salonId, cust, 0, 2)
        // Booking "1" is completed directly through the API, so only booking "2" should be listed.
        ApiClient.getClient.getCancel("1", "Completed", "saloon", salonId).execute()
        val main = loginToMain()
        openBooking(main, R.id.txtCancel)
        val rv = untilRows(main, 1)
        // On this screen the row's `ivCall` view cancels the booking.
        says("Booking cancelled successfully") { row(rv, 0, R.id.ivCall).performClick() }
        assertEquals(listOf("Completed", "Cancelled"), api.bookings.map { it.status })
        until { current(main) is HomeFragment }
    }

    @Test
    fun cancelledBookingsListTellsOfTheFooterRowsItAddsAndDrops() {
        // Twelve active bookings today, so a second page and its footer rows follow the first ten.
        val salonId = salon("2"); book(salonId, customer(), 0, 12)
        val main = loginToMain()
        openBooking(main, R.id.txtCancel)
        val adapter = untilRows(main, 10).adapter!!
        // `told` follows the count the adapter reports through insert and remove events.
        var told = adapter.itemCount
        var agreed = true
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(start: Int, count: Int) { told += count }
            override fun onItemRangeRemoved(start: Int, count: Int) { told -= count }
            // Each change event must find the reported count equal to the real item count.
            override fun onItemRangeChanged(start: Int, count: Int) { agreed = agreed && told == adapter.itemCount }
        })
        untilRows(main, 12)
        // Together with the checks on each change, this shows every footer row added or dropped
        // was announced.
        assertTrue(agreed && told == adapter.itemCount)
    }

    @Test
    fun completedBookingsListsPagedAndSearchesARange() {
        val salonId = salon("2"); val cust = customer()
        // Thirteen bookings today get ids 1 to 13 and the day +2 booking gets id 14.
        book(salonId, cust, 0, 13); book(salonId, cust, 2)
        (1..12).plus(14).forEach { ApiClient.getClient.getCancel("$it", "Completed", "saloon", salonId).execute() }
        val main = loginToMain()
        openBooking(main, R.id.txtCompleted)
        untilRows(main, 12)
        pick(main.findViewById(R.id.llFrom), 1); pick(main.findViewById(R.id.llTo), 2)
        click(main, R.id.ivSearch)
        // The range from day +1 to day +2 finds only booking 14.
        val rv = untilRows(main, 1)
        assertEquals(mdy(2), (row(rv, 0, R.id.txtDate) as TextView).text.toString())
    }
}
