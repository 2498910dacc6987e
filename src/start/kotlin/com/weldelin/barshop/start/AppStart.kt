package com.weldelin.barshop.start

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.study.firebasecrash.Retrofit.ApiClient
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.api.ApiServer
import java.io.File
import kotlin.system.exitProcess

/**
 * The app's start on Robolectric, the Android host: the API stand-in runs, the manifest's launcher
 * activity is launched, a permission prompt is allowed as a user would, and each activity the app
 * starts is followed to the screen it lands on, which is printed and saved as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        System.setProperty("java.vm.name", "Dalvik") // Retrofit then answers on the main looper
        // The server must be running and ApiClient pointed at it before the first screen makes a
        // call.
        val api = ApiServer().start()
        ApiClient.BASE_URL = api.baseUrl
        val app = RuntimeEnvironment.getApplication()
        // The walk starts from the manifest's launcher intent.
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen: Activity? = null
        // Each pass launches what the previous screen started, until a screen starts nothing
        // within settle's rounds.
        while (intent != null) {
            // resolveActivity finds the class for both the launcher intent and the intents screens
            // start.
            screen = Robolectric.buildActivity(Class.forName(intent.resolveActivity(app.packageManager).className) as Class<Activity>, intent)
                .setup().get()
            intent = settle(screen)
        }
        // Throws if the package has no launcher intent, since no screen was ever set.
        val view = screen!!.window.decorView
        // The bitmap takes the decor view's laid-out size.
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(shot))
        // The path is relative to the working directory, and the target folder must already exist.
        File("target/start.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("The app landed on ${screen.javaClass.simpleName}; screenshot: target/start.png")
        api.stop()
    }

    /** Runs the screen for a while, allowing what it asks; returns the next activity it starts. */
    private fun settle(screen: Activity): android.content.Intent? {
        var answered: Any? = null
        // Runs at most 300 rounds of about 10 ms each, so roughly three seconds plus looper work.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            // A request already answered is skipped, so each prompt is granted only once.
            shadowOf(screen).lastRequestedPermission?.takeIf { it !== answered }?.let { asked ->
                answered = asked
                // Grants at the package level as well, so later permission checks also pass.
                shadowOf(screen.application).grantPermissions(*asked.requestedPermissions)
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            }
            // Only activities inside this package are followed; others, such as a store or browser
            // view, are passed over.
            shadowOf(screen).nextStartedActivity?.takeIf { it.component?.packageName == screen.packageName }
                ?.let { return it }
            Thread.sleep(10)
        }
        return null
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Lets the check run from a plain main method. The exit code is 0 only when the test
            // passed.
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
