// Stand-in for Firebase Cloud Messaging's RemoteMessage: the data payload of a push message.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(extras: Bundle) {
    val data: Map<String, String> =
        extras.keySet().mapNotNull { key -> extras.getString(key)?.let { key to it } }.toMap()
}
