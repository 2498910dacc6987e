/*
 * Drives the account screens end to end under Robolectric against a stub ApiServer. It covers
 * splash with its permission and update checks, login, register with state, district and pincode
 * rows, OTP resend and verify, forgot password, the home grid and logout. Each test builds real
 * activities, types into fields and clicks views, then waits through AppTestBase helpers. It then
 * checks toasts, field errors, started activities, stored preferences and the salons the stub
 * server holds. RecyclerViews are laid out by hand so their rows exist.
 */
package com.weldelin.barshop

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.study.firebasecrash.Retrofit.ApiClient
import com.weldelin.barshop.Activity.ForgotPasswordActivity
import com.weldelin.barshop.Activity.LoginActivity
import com.weldelin.barshop.Activity.OTPActivity
import com.weldelin.barshop.Activity.RegisterActivity
import com.weldelin.barshop.Activity.SplashActivity
import com.weldelin.barshop.Adapter.PincodeAdapter
import com.weldelin.barshop.Fragment.*
import com.weldelin.barshop.Utils.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.api.ApiServer
import java.io.File
import kotlin.reflect.KClass

class AccountTest : AppTestBase() {
    /**
     * Holds the altered seed file that the update test starts a second server with.
     */
    @get:Rule val tmp = TemporaryFolder()

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private fun <T : Activity> start(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /**
     * Uses the package's launch intent, so splash starts the way the launcher starts it.
     */
    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java,
        app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()

    /**
     * Robolectric gives views no size of their own, so without this exact 1080 by 1920 pass a
     * RecyclerView creates no child rows and childCount stays 0.
     */
    private fun lay(v: View) {
        val spec = { n: Int -> View.MeasureSpec.makeMeasureSpec(n, View.MeasureSpec.EXACTLY) }
        v.measure(spec(1080), spec(1920)); v.layout(0, 0, 1080, 1920)
    }

    /**
     * The field's error text, or null when none is set.
     */
    private fun error(a: Activity, id: Int) = a.findViewById<TextView>(id).error?.toString()

    private fun login(a: LoginActivity, mobile: String, password: String) {
        type(a, R.id.edtusername, mobile); type(a, R.id.edtpassword, password); click(a, R.id.txtLogin)
    }

    /** Opens the register form's State or District dialog, taps [name] and returns the names it listed. */
    private fun pick(reg: RegisterActivity, field: Int, name: String): List<String> {
        click(reg, field)
        // The picker is a dialog fragment tagged "name". Its list exists only once its view is
        // created.
        until { reg.supportFragmentManager.findFragmentByTag("name")?.view != null }
        val rv = reg.supportFragmentManager.findFragmentByTag("name")!!.requireView().findViewById<RecyclerView>(R.id.rvList)
        // Only the rows that fit the laid-out height exist, so the returned names are limited to
        // those.
        lay(rv)
        val rows = (0 until rv.childCount).map { rv.getChildAt(it) as TextView }
        // first() throws if the name is not listed, which fails the test.
        rows.first { it.text == name }.performClick(); idle()
        return rows.map { it.text.toString() }
    }

    /** Taps home grid entry [i]; then, for a menu entry, the menu's item [item]. */
    private fun entry(main: MainActivity, i: Int, item: Int? = null) {
        val grid = main.findViewById<RecyclerView>(R.id.rvHome)
        lay(grid)
        grid.getChildAt(i).findViewById<View>(R.id.ivImage).performClick()
        // Menu entries open an AlertDialog whose items carry ids such as R.id.txtAdd and
        // R.id.txtView.
        if (item != null) ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(item).performClick()
        idle()
    }

    /**
     * Confirms the latest dialog through its positive button, as the logout prompts require.
     */
    private fun yes() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
    }

    @Test
    fun splashOnANewInstallAsksPermissionsThenOpensLogin() {
        val splash = splash()
        until { shadowOf(splash).lastRequestedPermission != null }
        val asked = shadowOf(splash).lastRequestedPermission
        // Grants every asked permission, the way a user allowing the prompt would.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        follow(splash, LoginActivity::class.java)
    }

    @Test
    fun splashOpensMainForAStoredUserAndOffersTheUpdateAboveTheInstalledVersion() {
        // Permissions are granted in advance and a user id is stored, so splash neither asks nor
        // goes to login.
        shadowOf(app as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE)
        prefs().edit().putString(Constant.PRES_USERID, "1").putString(Constant.PRES_USERNAME, "Shine Salon").commit()
        untilStarted(splash(), MainActivity::class.java)

        val seed = tmp.newFile("seed.json")
        // The seed now advertises version code 8, so the restarted server reports a version above
        // the installed one.
        seed.writeText(File("stubs/api/seed.json").readText().replace("\"versioncode\": \"7\"", "\"versioncode\": \"8\""))
        api.stop(); api = ApiServer(seed).start(); ApiClient.BASE_URL = api.baseUrl
        val splash = splash()
        until { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.btnupdate).performClick()
        val store = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(app.packageName, store.data!!.getQueryParameter("id"))
        // The store intent is the only activity started, and splash finishes instead of opening
        // main.
        assertNull(shadowOf(splash).nextStartedActivity)
        assertTrue(splash.isFinishing)

        // With the installed code raised to match the server, splash opens main without the
        // dialog.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 8
        untilStarted(splash(), MainActivity::class.java)
    }

    @Test
    fun loginStoresTheVerifiedSalonAndOpensMain() {
        val id = verifiedSalon(referal = "S7")
        loginToMain()
        val keys = with(Constant) { listOf(PRES_USERID, PRES_USERNAME, PRES_ADDRESS, PRES_MOBILE, PRES_PASSWORD, PRES_SALESMAN_ID) }
        // The password is not stored, and the referral given to verifiedSalon is kept as the
        // salesman id.
        assertEquals(listOf(id, "Shine Salon", "MG Road", "9876543210", null, "S7"), keys.map { prefs().getString(it, null) })
    }

    @Test
    fun registerFromLoginPicksStateAndDistrictAddsAPincodeRowAndOpensOtp() {
        val login = start(LoginActivity::class.java)
        click(login, R.id.txtRegister)
        val reg = follow(login, RegisterActivity::class.java)
        assertEquals(listOf("Kerala", "Tamil Nadu", "Karnataka", "Maharashtra"), pick(reg, R.id.txtstate, "Karnataka"))
        assertEquals("Karnataka", text(reg, R.id.txtstate))
        assertEquals(listOf("Bengaluru Urban", "Mysuru"), pick(reg, R.id.txtdistrict, "Mysuru"))
        assertEquals("Mysuru", text(reg, R.id.txtdistrict))
        // The pincode list is laid out again after each add so the new row exists as a child.
        val rows = reg.findViewById<RecyclerView>(R.id.rvList)
        lay(rows)
        click(reg, R.id.txtAdd)
        lay(rows)
        assertEquals(2, rows.childCount)
        rows.getChildAt(0).findViewById<TextView>(R.id.edtnewpincode).text = "570013"
        click(reg, R.id.txtAdd)
        lay(rows)
        assertEquals(3, rows.childCount)
        // After the second add, the adapter's values hold the text typed into the first row plus
        // one empty value.
        assertEquals(listOf("570013", ""), (rows.adapter as PincodeAdapter).edtvalueslist)
        type(reg, R.id.edtname, "Shine Salon"); type(reg, R.id.edtaddress, "MG Road"); type(reg, R.id.edtLocation, "Jayalakshmipuram")
        type(reg, R.id.edtpincode, "570012"); type(reg, R.id.edtphone, "9876543210"); click(reg, R.id.unisex)
        type(reg, R.id.edtpassword, "secret"); type(reg, R.id.edtconfirm, "secret")
        click(reg, R.id.txtRegister)
        val otp = untilStarted(reg, OTPActivity::class.java)
        // single() also asserts that exactly one salon was saved.
        val salon = api.salons.single()
        assertEquals(salon.id, otp.intent.getStringExtra("id"))
        assertEquals("Registered successfully, OTP sent to 9876543210", toast())
        // The server must hold the typed values, the ids of the picked state and district, and
        // Unisex from the radio button. The pincode is the main field's value, not the extra
        // rows'.
        assertEquals(listOf("Shine Salon", "3", "302", "570012", "Unisex", "secret"),
            with(salon) { listOf(name, stateId, districtId, pincode, servingGender, password) })
    }

    @Test
    fun aPickerShowingWhenRegisterIsRecreatedClosesAndOpensAgain() {
        val screen = Robolectric.buildActivity(RegisterActivity::class.java).setup()
        click(screen.get(), R.id.txtstate)
        until { screen.get().supportFragmentManager.findFragmentByTag("name")?.view != null }
        // After recreation the open picker is gone, and the check below shows a new one opens and
        // still sets the field.
        screen.recreate(); idle()
        assertNull(screen.get().supportFragmentManager.findFragmentByTag("name"))
        pick(screen.get(), R.id.txtstate, "Kerala")
        assertEquals("Kerala", text(screen.get(), R.id.txtstate))
    }

    @Test
    fun registerChecksRunInTheCodesOrder() {
        val reg = start(RegisterActivity::class.java)
        click(reg, R.id.txtdistrict)
        assertEquals("Select State", toast())
        val fields = listOf(R.id.edtname, R.id.edtaddress, R.id.edtLocation, R.id.edtpincode, R.id.edtphone, R.id.edtpassword, R.id.edtconfirm)
        val seen = mutableListOf<String?>()
        fun submit() {
            // Clears the last toast and all field errors, so each submit records only the message
            // it raised itself.
            ShadowToast.reset(); fields.forEach { reg.findViewById<TextView>(it).error = null }
            click(reg, R.id.txtRegister)
            // A toast wins, otherwise the first field error in form order.
            seen += toast() ?: fields.firstNotNullOfOrNull { error(reg, it) }
        }
        // Each fix is applied after a submit, so the eleven fixes plus the final submit record
        // twelve messages. The five-digit phone is refused like an empty one, and differing
        // passwords give their own message.
        listOf({ type(reg, R.id.edtname, "Shine") }, { type(reg, R.id.edtaddress, "MG Road") }, { pick(reg, R.id.txtstate, "Kerala") },
            { pick(reg, R.id.txtdistrict, "Kozhikode") }, { type(reg, R.id.edtLocation, "Calicut") }, { type(reg, R.id.edtpincode, "673001") },
            { type(reg, R.id.edtphone, "98765") }, { type(reg, R.id.edtphone, "9876543210") }, { click(reg, R.id.gents) },
            { type(reg, R.id.edtpassword, "a") }, { type(reg, R.id.edtconfirm, "b") }).forEach { submit(); it() }
        submit()
        assertEquals(listOf("Enter Name", "Enter Address", "Select State", "Select District", "Enter Location", "Enter Pincode",
            "Enter Contact Number", "Enter Contact Number", "Select Type", "Enter password", "Confirm password", "Enter same password"), seen)
        // No failed submit reached the server.
        assertTrue(api.salons.isEmpty())
    }

    @Test
    fun otpFromAnUnverifiedLoginResendsThenVerifiesBackToLoginAndMain() {
        // Registers directly through the API client, synchronously, leaving an unverified salon
        // for the login below.
        val id = ApiClient.getClient.getsaloonRegistration("Shine Salon", "9876543210", "secret", "MG Road", "1", "101", "",
            "0.0", "0.0", "682001", "Kochi", "Gents").execute().body()!!.register!![0].id!!
        val login = start(LoginActivity::class.java)
        login(login, "9876543210", "secret")
        val otp = untilStarted(login, OTPActivity::class.java)
        assertEquals(id, otp.intent.getStringExtra("id"))
        // The resend must change the code the server holds, and the new code is the one typed.
        val first = api.salons.single().otp
        click(otp, R.id.llResend)
        until { api.salons.single().otp != first }
        type(otp, R.id.edtotp, api.salons.single().otp)
        click(otp, R.id.txtSubmit)
        // A verified OTP returns to login, and only then does login open main.
        val again = untilStarted(otp, LoginActivity::class.java)
        login(again, "9876543210", "secret")
        untilStarted(again, MainActivity::class.java)
    }

    @Test
    fun forgotPasswordFromLoginSendsTheRegisteredMobileBackToLogin() {
        verifiedSalon()
        val login = start(LoginActivity::class.java)
        click(login, R.id.txtforgot)
        val forgot = follow(login, ForgotPasswordActivity::class.java)
        type(forgot, R.id.edtforgot, "9876543210")
        click(forgot, R.id.txtSubmit)
        untilStarted(forgot, LoginActivity::class.java)
        // Forgot password must also finish itself after sending the user back to login.
        assertTrue(forgot.isFinishing)
    }

    @Test
    fun accountScreensShowFieldErrorsAndTheServersRefusals() {
        val id = verifiedSalon()
        val login = start(LoginActivity::class.java)
        login(login, "", "")
        assertEquals("Enter Username", error(login, R.id.edtusername))
        login(login, "9876543210", "")
        assertEquals("Enter Password", error(login, R.id.edtpassword))
        login(login, "9876543210", "wrong")
        // A wrong password for this salon is refused with this toast.
        untilToast("Saloon not Approved")
        // Built directly with the salon id extra, as login would pass it.
        val otp = Robolectric.buildActivity(OTPActivity::class.java, Intent(app, OTPActivity::class.java).putExtra("id", id)).setup().get()
        click(otp, R.id.txtSubmit)
        assertEquals("enter OTP", error(otp, R.id.edtotp))
        type(otp, R.id.edtotp, "0000"); click(otp, R.id.txtSubmit)
        untilToast("Invalid OTP")
        val forgot = start(ForgotPasswordActivity::class.java)
        click(forgot, R.id.txtSubmit)
        assertEquals("enter Mobile Number", error(forgot, R.id.edtforgot))
        type(forgot, R.id.edtforgot, "9000000000"); click(forgot, R.id.txtSubmit)
        untilToast("Mobile number not registered")
        // None of the refusals starts another screen.
        listOf(login, otp, forgot).forEach { assertNull(shadowOf(it).nextStartedActivity) }
    }

    @Test
    fun homeShowsTheNameAndSixEntriesWithIcons() {
        verifiedSalon()
        val main = loginToMain()
        assertEquals("Shine Salon", main.findViewById<TextView>(R.id.txtName).text.toString())
        val grid = main.findViewById<RecyclerView>(R.id.rvHome)
        lay(grid)
        assertEquals(6, grid.adapter!!.itemCount)
        // Icons may arrive after layout, so the test waits until every row has a drawable.
        until { (0 until grid.childCount).all { grid.getChildAt(it).findViewById<ImageView>(R.id.ivImage).drawable != null } }
        assertEquals(6, grid.childCount)
    }

    @Test
    fun homeEntriesOpenTheirScreensAndBackReturnsToTheGridThenAsksForASecondPress() {
        verifiedSalon()
        val main = loginToMain()
        // Each triple is the grid index, the menu item or null, and the fragment expected on top.
        val screens = listOf<Triple<Int, Int?, KClass<*>>>(Triple(0, null, SetUpSaloonFragment::class),
            Triple(1, R.id.txtAdd, NewBookingFragment::class), Triple(1, R.id.txtView, ViewBookingFragment::class),
            Triple(1, R.id.txtCancel, CancelBookingFragment::class), Triple(1, R.id.txtCompleted, CompleteBookingFragment::class),
            Triple(2, null, ViewVisitorRegisterFragment::class), Triple(3, R.id.txtAdd, OrderKitFragment::class),
            Triple(3, R.id.txtView, ViewOrderedKitFragment::class), Triple(4, null, SettingsFragment::class))
        screens.forEachIndexed { n, (i, item, screen) ->
            entry(main, i, item)
            assertEquals(screen, current(main)!!::class)
            // Alternates the back arrow and system back, so both ways are shown to return to
            // HomeFragment.
            if (n % 2 == 0) click(main, R.id.ivback) else main.onBackPressed()
            idle()
            assertTrue(current(main) is HomeFragment)
        }
        entry(main, 5)
        // Grid entry 5 shares through a chooser instead of opening a fragment.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).nextStartedActivity.action)
        main.onBackPressed()
        // The first back press on home only warns. The second one finishes the activity.
        assertEquals("Please click BACK again to exit.", toast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun logoutFromTheTopBarAndFromThePowerIconClearsPreferencesAndOpensLogin() {
        verifiedSalon()
        val main = loginToMain()
        entry(main, 4)
        // The settings screen shows the top bar holding the logout icon.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.llTop).visibility)
        click(main, R.id.ivlogout)
        yes()
        follow(main, LoginActivity::class.java)
        // Logout must clear every preference and finish main.
        assertTrue(prefs().all.isEmpty() && main.isFinishing)
        val again = loginToMain()
        // The power icon lives in the current fragment's own view, not in the activity's top bar.
        current(again)!!.requireView().findViewById<View>(R.id.ivPower).performClick()
        yes()
        follow(again, LoginActivity::class.java)
        assertTrue(prefs().all.isEmpty() && again.isFinishing)
    }
}
