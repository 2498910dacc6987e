/*
 * Drives the visitor-register, visitor-list, kit-order and ordered-kit screens inside MainActivity
 * against the local ApiServer, checking both what the screens show and what the server stored.
 * Each test registers and verifies a salon, logs in through AppTestBase, then reaches a screen by
 * tapping a home-grid tile (openHome) or a button in the kit menu dialog (kitMenu). Replies arrive
 * on server threads, so checks poll with until or untilToast. rows lays a list out so its items
 * get bound, and search drives both date pickers through pick, then waits on the paging source
 * before reading rows.
 */
package com.weldelin.barshop

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.Request
import com.study.firebasecrash.Retrofit.ApiClient
import com.study.projecthappiness.Pagination.ApiPageDataSource
import com.study.projecthappiness.Pagination.State
import com.weldelin.barshop.Dialog.KitDialog
import com.weldelin.barshop.Fragment.HomeFragment
import com.weldelin.barshop.Fragment.OrderKitFragment
import com.weldelin.barshop.Fragment.ViewOrderedKitFragment
import com.weldelin.barshop.Fragment.ViewVisitorRegisterFragment
import com.weldelin.barshop.Fragment.VisitorRegisterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubs.api.ApiServer
import stubs.api.KitOrder
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class VisitorKitTest : AppTestBase() {
    /**
     * Holds the seed file that one test writes; JUnit deletes the folder after each test.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val today = LocalDate.now()
    /**
     * The date format the server stamps on visitors and kit orders, so rows added during a test
     * show this value.
     */
    private val day = DateTimeFormatter.ofPattern("MM/dd/yyyy").format(today)

    @Test
    fun visitorRegisterFromTheVisitorListSavesTheVisitorAndReturns() {
        verifiedSalon()
        val main = loginToMain()
        // Grid position 2 opens the visitor list, whose txtNew button leads to the register form.
        openHome(main, 2)
        click(main, R.id.txtNew); idle()
        assertTrue(current(main) is VisitorRegisterFragment)
        type(main, R.id.edtname, "Ravi"); type(main, R.id.edtcontact, "9123456789"); type(main, R.id.edtaddress, "MG Road")
        click(main, R.id.txtRegister)
        // The extra idle lets the screen change that follows the reply run before current is read.
        untilToast("Visitor registered successfully"); idle()
        assertTrue(current(main) is ViewVisitorRegisterFragment)
        // Exactly one visitor is stored, holding the three typed values in name, mobile, address
        // order.
        assertEquals(listOf("Ravi 9123456789 MG Road"), api.visitors.map { "${it.name} ${it.mobile} ${it.address}" })
    }

    @Test
    fun visitorFieldsAreCheckedInOrderAndNothingIsSentUntilAllPass() {
        verifiedSalon()
        val main = loginToMain()
        openHome(main, 2)
        click(main, R.id.txtNew); idle()
        val fields = listOf(R.id.edtname, R.id.edtcontact, R.id.edtaddress).map { main.findViewById<EditText>(it) }
        // Every error is cleared first, so an error left from the previous attempt cannot satisfy
        // the next assertion; the address field is never typed and stays empty in every call.
        fun errors(name: String, contact: String): List<CharSequence?> {
            fields.forEach { it.error = null }
            type(main, R.id.edtname, name); type(main, R.id.edtcontact, contact)
            click(main, R.id.txtRegister); idle()
            return fields.map { it.error }
        }
        assertEquals(listOf("Enter Name", null, null), errors("", ""))
        // A 9-digit and a 13-digit number both fail the mobile check. The 12-digit number on the
        // next step passes it, and the 10-digit number in the first test reaches the server.
        assertEquals(listOf(null, "Enter Mobile Number", null), errors("Ravi", "912345678"))
        assertEquals(listOf(null, "Enter Mobile Number", null), errors("Ravi", "9123456789012"))
        assertEquals(listOf(null, null, "Enter Address"), errors("Ravi", "912345678901"))
        // No attempt passed every check, so the server received no visitor.
        assertTrue(api.visitors.isEmpty())
    }

    @Test
    fun visitorListPagesInAndNewOpensVisitorRegister() {
        val id = verifiedSalon()
        // %02d pads i to two digits, so i = 1 gives 9800000001 and i = 12 gives 9800000012; twelve
        // rows are more than the server's default page size of 10.
        for (i in 1..12) ApiClient.getClient.getVisitorRegistration(id, "Visitor $i", "98000000%02d".format(i), "Street $i").execute()
        val main = loginToMain()
        openHome(main, 2)
        val rv = main.findViewById<RecyclerView>(R.id.rvList)
        // rows is called inside the loop, so each pass lays the list out again; the count only
        // reaches 12 once later pages have been answered.
        until { rows(rv).size == 12 }
        val first = rows(rv)[0]
        // The date shown equals day because the server stamps today's date; the time is read back
        // from the server's own record.
        assertEquals("Visitor 1 9800000001 Street 1 $day ${api.visitors[0].addedTime}",
            texts(first, R.id.txtName, R.id.txtMobile, R.id.txtDate, R.id.txtCalender, R.id.txtTime))
        // The last row is the last visitor added, so pages keep the order in which visitors were
        // stored.
        assertEquals("Visitor 12", texts(rows(rv)[11], R.id.txtName))
        click(main, R.id.txtNew); idle()
        assertTrue(current(main) is VisitorRegisterFragment)
    }

    @Test
    fun visitorSearchListsOnlyThePickedRange() {
        val id = verifiedSalon()
        ApiClient.getClient.getVisitorRegistration(id, "Ravi", "9123456789", "MG Road").execute()
        val main = loginToMain()
        openHome(main, 2)
        until { rows(main.findViewById(R.id.rvList)).size == 1 }
        // A range covering only yesterday excludes the visitor added today.
        assertEquals(0, search(main, today.minusDays(1), today.minusDays(1)).size)
        assertEquals("Ravi", texts(search(main, today, today).single(), R.id.txtName))
    }

    @Test
    fun orderKitPicksAKitInTheDialogAndSendsTheOrder() {
        // The server returns the referral code as salesman_id at login, and it comes back on the
        // stored order as S7.
        val id = verifiedSalon(referal = "S7")
        val main = loginToMain()
        // Grid position 3 opens the kit menu, whose txtAdd button opens the order form and whose
        // txtView button opens the ordered-kit list.
        kitMenu(main, R.id.txtAdd)
        val dialog = kitDialog(main)
        assertEquals("Select Kit", (dialog.findViewById<TextView>(R.id.txtHeading)).text.toString())
        val rv = dialog.findViewById<RecyclerView>(R.id.rvList)
        assertEquals(listOf("Starter Grooming Kit 499", "Professional Hair Kit 1299", "Hygiene Kit 299"),
            rows(rv).map { texts(it, R.id.txtName, R.id.txtPrice) })
        // Waits until every row's picture has replaced the placeholder before a row is tapped.
        until { rows(rv).all { loaded(it) } }
        // The second row is kit id 2, which is why the stored order below carries "2".
        rows(rv)[1].performClick(); idle()
        assertFalse(dialog.isShowing)
        assertEquals("Professional Hair Kit", text(main, R.id.txtkit))
        type(main, R.id.edtnos, "3")
        click(main, R.id.txtorder)
        untilToast("Order placed successfully"); idle()
        assertTrue(current(main) is HomeFragment)
        // Order id "1" is the first stored order; then come the salon id, salesman S7, kit 2,
        // quantity 3 and today's date.
        assertEquals(listOf(KitOrder("1", id, "S7", "2", 3, day)), api.kitOrders)
    }

    @Test
    fun aKitWhosePictureCannotBeHadShowsThePlaceholder() {
        // The seed's folder holds no images directory, so the request for gone.png gets a 404.
        val seed = tmp.newFile("seed.json").apply { writeText("""{"kits":[{"id":"1","name":"Bare Kit","price":"99","image":"gone.png"}]}""") }
        // The default server is replaced by one reading this seed on a new port, and ApiClient is
        // pointed at it.
        api.stop(); api = ApiServer(seed).start(); ApiClient.BASE_URL = api.baseUrl
        verifiedSalon()
        val main = loginToMain()
        kitMenu(main, R.id.txtAdd)
        val row = rows(kitDialog(main).findViewById(R.id.rvList)).single()
        assertEquals("Bare Kit 99", texts(row, R.id.txtName, R.id.txtPrice))
        val image = row.findViewById<ImageView>(R.id.ivImage)
        // The image request Glide keeps under its view-target tag has stopped running once the
        // failed load has ended.
        until { !(image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as Request).isRunning }
        assertEquals(R.drawable.ic_photo, shadowOf(image.drawable).createdFromResId)
    }

    @Test
    fun orderWithoutQuantityOrKitIsRefusedAndTheScreenStays() {
        verifiedSalon()
        val main = loginToMain()
        kitMenu(main, R.id.txtAdd)
        click(main, R.id.txtorder); idle()
        // The expected error ends in a space, and assertEquals matches it exactly.
        assertEquals("Enter kit number ", main.findViewById<EditText>(R.id.edtnos).error)
        type(main, R.id.edtnos, "2")
        click(main, R.id.txtorder)
        // With no kit picked, the server finds no kit for the order and refuses it, so the form
        // stays open.
        untilToast("Kit not found"); idle()
        assertTrue(current(main) is OrderKitFragment)
        assertTrue(api.kitOrders.isEmpty())
    }

    @Test
    fun orderedKitsPageInWithKitQuantityAndDate() {
        val id = verifiedSalon()
        // (i - 1) % 3 + 1 cycles the kit ids 1, 2, 3, and the quantity is i. So i = 1 orders kit 1
        // × 1 and i = 12 orders kit 3 × 12.
        for (i in 1..12) ApiClient.getClient.getOrder(id, "S1", "${(i - 1) % 3 + 1}", "$i").execute()
        val main = loginToMain()
        kitMenu(main, R.id.txtView)
        assertTrue(current(main) is ViewOrderedKitFragment)
        val rv = main.findViewById<RecyclerView>(R.id.rvList)
        until { rows(rv).size == 12 }
        val cells = intArrayOf(R.id.txtcount, R.id.txtName, R.id.txtDate, R.id.txtTime)
        assertEquals("1 Starter Grooming Kit 1 $day", texts(rows(rv)[0], *cells))
        assertEquals("12 Hygiene Kit 12 $day", texts(rows(rv)[11], *cells))
    }

    @Test
    fun orderedKitSearchListsOnlyThePickedRange() {
        val id = verifiedSalon()
        ApiClient.getClient.getOrder(id, "S1", "1", "4").execute()
        val main = loginToMain()
        kitMenu(main, R.id.txtView)
        until { rows(main.findViewById(R.id.rvList)).size == 1 }
        // A range covering only tomorrow excludes the order placed today.
        assertEquals(0, search(main, today.plusDays(1), today.plusDays(1)).size)
        assertEquals("Starter Grooming Kit", texts(search(main, today, today).single(), R.id.txtName))
    }

    @Test
    fun listsTheStandInCannotAnswerOfferRetryThatLoadsThem() {
        val id = verifiedSalon()
        ApiClient.getClient.getVisitorRegistration(id, "Ravi", "9123456789", "MG Road").execute()
        ApiClient.getClient.getOrder(id, "S1", "1", "4").execute()
        val main = loginToMain()
        // Restarting on the same port keeps ApiClient.BASE_URL valid, so no repointing is needed.
        val port = java.net.URI(api.baseUrl).port
        for (open in listOf({ openHome(main, 2) }, { kitMenu(main, R.id.txtView) })) {
            // With the server stopped, the list's first request fails and the retry view appears.
            api.stop()
            open()
            val list = current(main)!!.requireView()
            val retry = list.findViewById<View>(R.id.txt_error) // the screen's own, while no footer row exists
            until { retry.visibility == View.VISIBLE }
            api.start(port)
            retry.performClick()
            until { rows(list.findViewById(R.id.rvList)).size == 1 }
            assertEquals(View.GONE, retry.visibility)
            // Back closes the list before the next one is opened.
            main.onBackPressed(); idle()
        }
    }

    @Test
    fun visitorAndKitScreensLeftBeforeTheirRepliesArriveStayClosed() {
        verifiedSalon()
        val main = loginToMain()
        openHome(main, 2)
        click(main, R.id.txtNew); idle()
        type(main, R.id.edtname, "Ravi"); type(main, R.id.edtcontact, "9123456789"); type(main, R.id.edtaddress, "MG Road")
        leaveBeforeReply(main) { click(main, R.id.txtRegister) }
        // A second pop also leaves the visitor list before the kit menu is opened.
        main.supportFragmentManager.popBackStackImmediate()
        kitMenu(main, R.id.txtAdd)
        leaveBeforeReply(main) { click(main, R.id.txtkit) }
        kitMenu(main, R.id.txtAdd)
        val kits = kitDialog(main).findViewById<RecyclerView>(R.id.rvList)
        rows(kits)[0].performClick(); idle()
        type(main, R.id.edtnos, "2")
        leaveBeforeReply(main) { click(main, R.id.txtorder) }
        assertTrue(current(main) is HomeFragment)
        // The visitor and the order were both stored even though their screens had closed, while
        // the kit-list request left no record.
        assertEquals(listOf(1, 1), listOf(api.visitors.size, api.kitOrders.size))
    }

    /** Taps the home grid's entry at [position]. */
    private fun openHome(main: MainActivity, position: Int) {
        val grid = main.findViewById<RecyclerView>(R.id.rvHome)
        // measure(0, 0) passes UNSPECIFIED specs. The layout then gives the grid a full frame so
        // it creates view holders, which findViewHolderForAdapterPosition needs to return one.
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        // The tap goes to the tile's image view, not to the item view.
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.ivImage).performClick()
        idle()
    }

    private fun kitMenu(main: MainActivity, id: Int) {
        openHome(main, 3)
        // The kit menu is an AlertDialog, so the latest one is the menu just opened.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(id).performClick(); idle()
    }

    private fun kitDialog(main: MainActivity): android.app.Dialog {
        click(main, R.id.txtkit)
        // The picker fragment, tagged "name", appears only after some delay, so the loop polls for
        // it. The extra idle lets it build its dialog before requireDialog is called.
        until { main.supportFragmentManager.findFragmentByTag("name") != null }
        idle()
        return (main.supportFragmentManager.findFragmentByTag("name") as KitDialog).requireDialog()
    }

    private fun loaded(row: View): Boolean {
        val d = row.findViewById<ImageView>(R.id.ivImage).drawable
        // A missing drawable or the ic_photo placeholder both count as not loaded.
        return d != null && shadowOf(d).createdFromResId != R.drawable.ic_photo
    }

    /** The list's item rows, all laid out (binding them pages the list in). */
    private fun rows(rv: RecyclerView): List<View> {
        // Width is exactly 1080 and height unspecified, so every item is measured at full height
        // and laid out, not just one screen's worth.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        // Only views with a txtName count as item rows; other children, such as a footer row, are
        // dropped.
        return (0 until rv.childCount).map(rv::getChildAt).filter { it.findViewById<View>(R.id.txtName) != null }
    }

    /**
     * The texts are joined with single spaces in the order of ids, e.g. name then price gives
     * "Hygiene Kit 299".
     */
    private fun texts(row: View, vararg ids: Int) = ids.joinToString(" ") { row.findViewById<TextView>(it).text }

    private fun pick(main: MainActivity, id: Int, date: LocalDate) {
        click(main, id); idle()
        val dlg = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog counts months from 0 while LocalDate counts from 1, so March (3) is
        // passed as 2.
        dlg.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        // The positive button hands the date to the screen's own listener.
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
    }

    /** Picks from/to, taps search and waits for the stand-in's first answer; returns the rows listed. */
    private fun search(main: MainActivity, from: LocalDate, to: LocalDate): List<View> {
        pick(main, R.id.llFrom, from); pick(main, R.id.llTo, to)
        click(main, R.id.ivSearch)
        val rv = main.findViewById<RecyclerView>(R.id.rvList)
        // A missing adapter, list or state leaves the chain null, so the loop keeps waiting rather
        // than failing.
        until { ((rv.adapter as PagedListAdapter<*, *>?)?.currentList?.dataSource as ApiPageDataSource<*, *>?)?.state?.value == State.DONE }
        return rows(rv)
    }
}
