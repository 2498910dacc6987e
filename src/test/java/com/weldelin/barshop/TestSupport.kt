package com.weldelin.barshop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.RuntimeEnvironment
import com.study.firebasecrash.Retrofit.ApiClient
import com.weldelin.barshop.Activity.LoginActivity
import com.weldelin.barshop.Utils.Constant
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.api.ApiServer

/**
 * Runs each test against a fresh API stand-in, with the app's ApiClient pointed at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var api: ApiServer
    val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startApi() {
        // Retrofit hands callbacks to the main looper, as on a device, only on "Dalvik".
        System.setProperty("java.vm.name", "Dalvik")
        // Port 0 binds a free port, so each test gets a fresh server with empty state.
        api = ApiServer().start()
        ApiClient.BASE_URL = api.baseUrl
    }

    @After
    fun stopApi() = api.stop()

    /** Runs the main looper until [done] holds (the stand-in answers on other threads). */
    fun until(done: () -> Boolean) {
        // After 15 seconds the check fails the test with "timed out" rather than hanging it.
        val end = System.currentTimeMillis() + 15000
        while (true) {
            // done is checked before the deadline, so a condition met late still passes.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            // Gives the server's threads time to answer between passes.
            Thread.sleep(10)
        }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun untilToast(text: String) = until { toast() == text }

    /** The activity [from] started next, launched as Android would. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        // Unlike peek, this removes the intent from the queue.
        val intent = shadowOf(from).nextStartedActivity
        check(intent.component?.className == type.name) { "started ${intent.component}" }
        // Launched with that intent so its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun <T : Activity> untilStarted(from: Activity, type: Class<T>): T {
        until { shadowOf(from).peekNextStartedActivity() != null }
        return follow(from, type)
    }

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<TextView>(id).setText(text)

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    /** A salon registered and verified at the stand-in; returns its id. */
    fun verifiedSalon(mobile: String = "9876543210", password: String = "secret", referal: String = "S1"): String {
        val id = ApiClient.getClient.getsaloonRegistration("Shine Salon", mobile, password, "MG Road", "1", "1",
            referal, "0.0", "0.0", "560001", "Indiranagar", "Unisex").execute().body()!!.register!![0].id!!
        // The OTP only goes to the server's log, so it is read from the server's state.
        val otp = api.salons.first { it.id == id }.otp
        ApiClient.getClient.getOTP(id, otp).execute()
        return id
    }

    /** Logs in through the login screen and follows the app to its home screen. */
    fun loginToMain(mobile: String = "9876543210", password: String = "secret"): MainActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        type(login, R.id.edtusername, mobile)
        type(login, R.id.edtpassword, password)
        click(login, R.id.txtLogin)
        return untilStarted(login, MainActivity::class.java)
    }

    fun prefs() = app.getSharedPreferences(Constant.PRES_PREFERENCE_NAME, Context.MODE_PRIVATE)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs [send], which starts a request, goes Back at once and then lets the reply arrive. */
    fun leaveBeforeReply(main: MainActivity, send: () -> Unit) {
        send()
        // Back runs synchronously, so the screen is gone before the reply is delivered.
        main.supportFragmentManager.popBackStackImmediate()
        // idle() then runs the reply's callback against the closed screen.
        Thread.sleep(500); idle()
    }

    fun current(activity: AppCompatActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fl_container)
}
