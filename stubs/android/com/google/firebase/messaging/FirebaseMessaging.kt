// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (not served by any registry here):
// it records the topics the app subscribes to, as the messaging service would be told.
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {
    val topics: MutableSet<String> = linkedSetOf()

    /**
     * Returns nothing here; Firebase's returns a Task.
     */
    fun subscribeToTopic(topic: String) {
        topics.add(topic)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
