/*
 * Exercises the home grid entries for salon setup, change password and share. `openEntry` lays out
 * the grid and taps one entry: position 0 opens setup, 4 opens settings and 5 shares. Tests seed a
 * salon through `verifiedSalon` or ApiClient, log in, fill forms through the screens, and compare
 * what the form shows with the setup and password stored in `api.salons`.
 */
package com.weldelin.barshop

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.study.firebasecrash.Retrofit.ApiClient
import com.weldelin.barshop.Activity.LoginActivity
import com.weldelin.barshop.Fragment.HomeFragment
import com.weldelin.barshop.Fragment.SetUpSaloonFragment
import com.weldelin.barshop.Fragment.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SalonSettingsTest : AppTestBase() {

    /**
     * Tuesday, Wednesday and Saturday differ from the default 09:00-18:00 so the prefill can be
     * told apart per day; Sunday has empty times and holiday flag 1.
     */
    private val week = "Monday~09:00~18:00~0&Tuesday~09:30~18:30~0&Wednesday~10:00~19:00~0&" +
        "Thursday~09:00~18:00~0&Friday~09:00~18:00~0&Saturday~08:00~20:00~0&Sunday~~~1"

    /** Taps the home grid entry at [position] and lets the app navigate ([settle]). */
    private fun openEntry(main: MainActivity, position: Int, settle: () -> Unit = ::idle) {
        val grid = main.findViewById<RecyclerView>(R.id.rvHome)
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<ImageView>(R.id.ivImage).performClick()
        // The leave-early test passes `executePendingTransactions` instead, so the screen opens
        // without the default `idle`.
        settle()
    }

    /** Taps a time field and picks [h]:[m] in the time picker it opens. */
    private fun pick(main: MainActivity, id: Int, h: Int, m: Int) {
        click(main, id); idle()
        val dlg = ShadowDialog.getLatestDialog() as TimePickerDialog
        // Applies 24-hour values; the positive button writes them to the field.
        dlg.updateTime(h, m)
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
    }

    /**
     * Null when the field shows no error.
     */
    private fun error(main: MainActivity, id: Int) = main.findViewById<EditText>(id).error?.toString()

    private fun checked(main: MainActivity, id: Int) = main.findViewById<CheckBox>(id).isChecked

    @Test
    fun setUpSalonPrefillsPicksTimesSubmitsAndShowsWhatWasSaved() {
        val id = verifiedSalon()
        ApiClient.getClient.getSaloonSetup(id, "3", "20", week, "560001", "Ladies").execute()
        val main = loginToMain()
        openEntry(main, 0)
        assertTrue(current(main) is SetUpSaloonFragment)
        // The saved setup arrives after the screen opens, so the test waits for the seating field.
        until { text(main, R.id.edtmaximumseating) == "3" }
        assertEquals(listOf("09:30", "18:30", "20", "560001"), listOf(text(main, R.id.txttueopen),
            text(main, R.id.txttueclose), text(main, R.id.edttimeneeded), text(main, R.id.edtpincode)))
        assertTrue(checked(main, R.id.sunholi) && !checked(main, R.id.monholi))
        // The seeded "Ladies" shows as the female radio button.
        assertTrue(main.findViewById<RadioButton>(R.id.rbFemale).isChecked)

        pick(main, R.id.txtmonopen, 7, 45)
        pick(main, R.id.txtsatclose, 21, 5)
        // Only the picked fields change: Monday still closes at 18:00 and Saturday still opens at
        // 08:00.
        assertEquals(listOf("07:45", "18:00", "08:00", "21:05"), listOf(text(main, R.id.txtmonopen),
            text(main, R.id.txtmonclose), text(main, R.id.txtsatopen), text(main, R.id.txtsatclose)))
        click(main, R.id.wedholi)
        click(main, R.id.txtSubmit)
        untilToast("Saloon setup saved successfully"); idle()
        assertTrue(current(main) is HomeFragment)
        val days = api.salons.first { it.id == id }.setup!!.days
        // Days 0, 2, 5 and 6 are Monday, Wednesday, Saturday and Sunday. Wednesday keeps its times
        // and only its flag turns to 1.
        assertEquals("Monday~07:45~18:00~0 Wednesday~10:00~19:00~1 Saturday~08:00~21:05~0 Sunday~~~1",
            listOf(0, 2, 5, 6).joinToString(" ") { days[it].run { "$day~$opening~$closing~$holiday" } })

        openEntry(main, 0)
        // Reopening fills the form from what was just saved.
        until { text(main, R.id.txtmonopen) == "07:45" }
        assertEquals("21:05", text(main, R.id.txtsatclose))
        assertTrue(checked(main, R.id.wedholi))
    }

    @Test
    fun setUpSalonChecksStopAnIncompleteFormInOrder() {
        verifiedSalon()
        val main = loginToMain()
        openEntry(main, 0)
        // The progress view going away means the load has finished with nothing to fill in.
        until { main.findViewById<View>(R.id.progress).visibility == View.GONE } // no saved setup: empty form
        click(main, R.id.txtSubmit)
        assertEquals("enter maximum seating capacity", error(main, R.id.edtmaximumseating))
        type(main, R.id.edtmaximumseating, "2"); click(main, R.id.txtSubmit)
        assertEquals("enter time needed for one person", error(main, R.id.edttimeneeded))
        type(main, R.id.edttimeneeded, "30"); click(main, R.id.txtSubmit)
        assertEquals("enter pincode", error(main, R.id.edtpincode))
        type(main, R.id.edtpincode, "560001"); click(main, R.id.txtSubmit)
        // The type is checked last and reported by toast, not as a field error.
        assertEquals("Select Type", toast())
        idle()
        // The refused submit stored nothing.
        assertNull(api.salons[0].setup)
        assertTrue(current(main) is SetUpSaloonFragment)
        click(main, R.id.rbUnisex); click(main, R.id.txtSubmit)
        untilToast("Saloon setup saved successfully")
        assertEquals("Unisex", api.salons[0].setup!!.servingGender)
    }

    @Test
    fun changePasswordThenLoginWorksOnlyWithTheNewOne() {
        verifiedSalon(password = "secret")
        val main = loginToMain(password = "secret")
        openEntry(main, 4)
        assertTrue(current(main) is SettingsFragment)
        type(main, R.id.edtold, "secret"); type(main, R.id.edtnew, "fresh1"); type(main, R.id.edtconfirm, "fresh1")
        click(main, R.id.txtUpdate)
        untilToast("Password changed successfully"); idle()
        assertTrue(current(main) is HomeFragment)

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The old password no longer logs in; the refusal comes back as the not-approved message.
        type(login, R.id.edtusername, "9876543210"); type(login, R.id.edtpassword, "secret")
        click(login, R.id.txtLogin)
        untilToast("Saloon not Approved")
        loginToMain(password = "fresh1")
    }

    @Test
    fun changePasswordRefusesEmptyMismatchedAndWrongOld() {
        verifiedSalon(password = "secret")
        val main = loginToMain(password = "secret")
        openEntry(main, 4)
        click(main, R.id.txtUpdate)
        assertEquals("Enter old password", error(main, R.id.edtold))
        // A wrong old password passes the field check; it is refused only after the mismatch
        // check, by the server.
        type(main, R.id.edtold, "wrong"); click(main, R.id.txtUpdate)
        assertEquals("Enter new password", error(main, R.id.edtnew))
        type(main, R.id.edtnew, "fresh1"); click(main, R.id.txtUpdate)
        assertEquals("Confirm password", error(main, R.id.edtconfirm))
        type(main, R.id.edtconfirm, "fresh2"); click(main, R.id.txtUpdate)
        assertEquals("Enter same password", toast())
        type(main, R.id.edtconfirm, "fresh1"); click(main, R.id.txtUpdate)
        untilToast("Old password is incorrect"); idle()
        assertTrue(current(main) is SettingsFragment)
        // The refused change left the stored password as it was.
        assertEquals("secret", api.salons[0].password)
    }

    @Test
    fun setUpAndSettingsLeftBeforeTheirRepliesArriveStayClosed() {
        verifiedSalon(password = "secret")
        val main = loginToMain(password = "secret")
        // The setup screen is left before its saved setup loads.
        leaveBeforeReply(main) { openEntry(main, 0) { main.supportFragmentManager.executePendingTransactions() } }
        openEntry(main, 0)
        until { main.findViewById<View>(R.id.progress).visibility == View.GONE }
        type(main, R.id.edtmaximumseating, "2"); type(main, R.id.edttimeneeded, "30"); type(main, R.id.edtpincode, "560001")
        click(main, R.id.rbUnisex)
        leaveBeforeReply(main) { click(main, R.id.txtSubmit) }
        openEntry(main, 4)
        type(main, R.id.edtold, "secret"); type(main, R.id.edtnew, "fresh1"); type(main, R.id.edtconfirm, "fresh1")
        leaveBeforeReply(main) { click(main, R.id.txtUpdate) }
        assertTrue(current(main) is HomeFragment)
        // Both the setup submit and the password update still reached `api` after their screens
        // were left.
        assertEquals(listOf("Unisex", "fresh1"), listOf(api.salons[0].setup!!.servingGender, api.salons[0].password))
    }

    @Test
    fun shareStartsAChooserForTheStoreLink() {
        verifiedSalon()
        val main = loginToMain()
        openEntry(main, 5)
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        // The shared text carries the app's store page link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!
            .contains("https://play.google.com/store/apps/details?id=com.weldelin.barshop"))
    }
}
