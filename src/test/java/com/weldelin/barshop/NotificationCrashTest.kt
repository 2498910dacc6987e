/*
 * Checks the messaging service declared in the manifest and the crash handler set up by the test
 * application. `deliver` finds the one service in this package that answers the messaging event
 * action and runs it with Robolectric, passing the given intent. `notifications` reads what the
 * NotificationManager shadow has posted. A message carrying the logged-in salon's id is posted on
 * a configured channel, a message for another id is dropped, a new token is logged, and a crash on
 * any thread opens a mail intent before reaching the handler that was installed earlier.
 */
package com.weldelin.barshop

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessaging
import com.weldelin.barshop.Activity.TestApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class NotificationCrashTest : AppTestBase() {

    /**
     * A getter, so each read sees the notifications posted so far.
     */
    private val notifications get() =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** Hands [intent] to the manifest's messaging service, as the messaging service would. */
    private fun deliver(intent: Intent) {
        // `single()` fails unless exactly one service in the package answers the event.
        val name = app.packageManager.queryIntentServices(Intent(EVENT).setPackage(app.packageName), 0)
            .single().serviceInfo.name
        // Creating the service and then starting it with the intent is how the message reaches it
        // here.
        Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().startCommand(0, 1)
    }

    private val EVENT = "com.google.firebase.MESSAGING_EVENT"

    private fun message(saloonId: String) = Intent(EVENT)
        .putExtra("saloonid", saloonId).putExtra("heading", "New booking").putExtra("message", "Asha at 10:30 AM")

    @Test
    fun aMessageForTheLoggedInSalonIsNotifiedOnItsChannel() {
        val id = verifiedSalon()
        loginToMain()
        // Logging in subscribes the app to this topic.
        assertTrue("ServiceNow" in FirebaseMessaging.getInstance().topics)

        deliver(message(id))
        val posted = notifications.single()
        assertEquals("New booking", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Asha at 10:30 AM", posted.extras.getString(Notification.EXTRA_TEXT))
        val channel = (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .getNotificationChannel(posted.channelId)
        assertEquals("Android4Dev", channel.id)
        assertEquals(app.getString(R.string.notifications_admin_channel_name), channel.name)
        assertEquals(app.getString(R.string.notifications_admin_channel_description), channel.description)
        // The sound is the raw resource `tick_tock` of this package.
        assertEquals("android.resource://${app.packageName}/${R.raw.tick_tock}", channel.sound.toString())
    }

    @Test
    fun aMessageForAnotherSalonIsDroppedAndANewTokenIsLogged() {
        verifiedSalon()
        loginToMain()
        // A `saloonid` that is not the logged-in salon's posts nothing.
        deliver(message("another salon"))
        assertTrue(notifications.isEmpty())

        // A new-token intent delivers its token, which must show up under the log tag.
        deliver(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-42"))
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseToken").any { it.msg == "token-42" })
    }

    @Test
    fun anUncaughtExceptionMailsItsStackTraceThenReachesThePreviousHandler() {
        val previous = mutableListOf<Throwable>()
        // Installed before `onCreate` so that the app's handler keeps this one as the handler to
        // pass on to.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> previous += e }
        (app as TestApplication).onCreate()
        val crash = Thread { throw IllegalStateException("boom") }
        crash.start()
        // `join` waits until the thread has died and both handlers have run.
        crash.join()
        val mail = shadowOf(app as Application).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("message/rfc822", mail.type)
        assertEquals(listOf("crash.reports@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        val trace = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text starts with the exception's `toString` and contains frame lines.
        assertTrue(trace.startsWith("java.lang.IllegalStateException: boom") && "\tat " in trace)
        // The earlier handler still receives the same exception once.
        assertEquals("boom", previous.single().message)
    }
}
