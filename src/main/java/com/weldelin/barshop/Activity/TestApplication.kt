package com.weldelin.barshop.Activity

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

class TestApplication : MultiDexApplication() {
     override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        // MultiDexApplication already installs MultiDex, so this second call changes nothing.
        MultiDex.install(this);
    }
    override fun onCreate() {
        super.onCreate()

        // The previous handler still runs after handleUncaughtException, so the process ends as before.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(Thread.UncaughtExceptionHandler { thread, e ->
            handleUncaughtException(thread, e)
            previousHandler?.uncaughtException(thread, e) })
    }

    /**
     * Only starts the mail intent; the handler set in onCreate then hands the crash on.
     */
    fun handleUncaughtException(thread: Thread?, e: Throwable) {
        var errorlog: String? = Log.getStackTraceString(e)
        // Hand the stack trace to a mail app
        val emailIntent = Intent(Intent.ACTION_SEND)
        // message/rfc822 narrows the chooser to mail apps.
        emailIntent.type = "message/rfc822"
        emailIntent.putExtra(
            Intent.EXTRA_EMAIL, arrayOf(
                "crash.reports@mail.example"
            )
        )

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "MyApp Crash log file")
        emailIntent.putExtra(Intent.EXTRA_TEXT, errorlog)
        // NEW_TASK is required because startActivity is called from an Application context rather
        // than an activity.
        emailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(emailIntent)
    }
}
