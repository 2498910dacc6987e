/*
 * Minimal reply with only a "Message" text and a "status" flag, both null if the server omits
 * them.
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SuccessPojo {
    @SerializedName("Message")
    @Expose
    var message: String? = null
        private set

    @SerializedName("status")
    @Expose
    var status: Boolean? = null
        private set
}
