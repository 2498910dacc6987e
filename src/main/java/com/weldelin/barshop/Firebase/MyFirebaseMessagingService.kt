/*
 * Receives Firebase push messages and turns those meant for the stored user into system
 * notifications. onMessageReceived reads the saved user id and compares it with the message's
 * saloonid field. On a match it builds a notification whose title and text come from the heading
 * and message data fields, with the bundled tick_tock sound. On Android O and later it first sets
 * up the channel the notification is posted to, and a tap opens MainActivity. New tokens are only
 * logged.
 */
package com.weldelin.barshop.Firebase

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.weldelin.barshop.MainActivity
import com.weldelin.barshop.R
import com.weldelin.barshop.Utils.Constant
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Random

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Assigned in onMessageReceived before setupNotificationChannels runs; calling that method
     * first would throw because the lateinit is still unset.
     */
    private lateinit var notificationManager: NotificationManager
    private val TAG = "MyFirebaseToken"
    private val ADMIN_CHANNEL_ID = "Android4Dev"
    private var id: List<String>? = null
  

    var list: MutableList<String> = mutableListOf<String>()

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.i(TAG, token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        super.onMessageReceived(remoteMessage)

        println("hhhhhhhhhh" + remoteMessage.data)

        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        list.clear()

        var userId = getSharedPreferences(Constant.PRES_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(
            Constant.PRES_USERID,
            null
        )
        print(userId + ".....hhh ....id")



        println("Idval...." + list.size)

        // Only messages whose saloonid equals the stored id are shown, and all others are dropped.
        // When no id is stored and the message lacks saloonid, both sides are null and the
        // notification is still shown.
        if (remoteMessage.data["saloonid"] == userId) {

            // Used as the notification id, a value from 0 to 59999, so separate messages usually
            // appear side by side instead of replacing one another.
            val requestCode = Random().nextInt(60000)
            val context: Context = this@MyFirebaseMessagingService
            val defaultSoundUri =
                Uri.parse("android.resource://" + packageName + "/" + R.raw.tick_tock)
            val notificationBuilder =
                NotificationCompat.Builder(context, ADMIN_CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(remoteMessage.data["heading"])
                    .setContentText(remoteMessage.data["message"])
                    .setColor(Color.TRANSPARENT)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
            // Channels exist only from API 26; below that, no channel is set up and the sound set
            // on the builder applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE)
                val audioAttributes = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build()
                // Runs on every matching message; createNotificationChannel with an existing id
                // keeps that channel's sound and importance, so later changes here do not reach
                // existing installs.
                setupNotificationChannels(audioAttributes)
            }

            val intent = Intent(context, MainActivity::class.java)
            // bring an existing MainActivity to the front instead of stacking a new one
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("message", "notification")

            // Request code 0 is shared by all notifications, so FLAG_UPDATE_CURRENT makes every
            // pending tap reuse one PendingIntent carrying the latest extras.
            val contentIntent =
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            notificationBuilder.setContentIntent(contentIntent)
            val mNotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.notify(requestCode, notificationBuilder.build())
            return

        } else {
            return
        }
    }

    /**
     * Builds the high-importance channel with a red light, vibration, and the tick_tock sound
     * played with the given attributes, which mark it as an alarm sound.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun setupNotificationChannels(defaultAudioAttr: AudioAttributes) {
        val adminChannelName = getString(R.string.notifications_admin_channel_name)
        val adminChannelDescription = getString(R.string.notifications_admin_channel_description)
        val notificationSoundUri =
            Uri.parse("android.resource://" + packageName + "/" + R.raw.tick_tock)

        // IMPORTANCE_HIGH lets the channel play the sound set on it below and show heads-up.
        val adminChannel =
            NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_HIGH)
        adminChannel.description = adminChannelDescription
        adminChannel.enableLights(true)
        adminChannel.lightColor = Color.RED
        adminChannel.setSound(notificationSoundUri, defaultAudioAttr)
        adminChannel.enableVibration(true);
        notificationManager.createNotificationChannel(adminChannel)
    }
}
