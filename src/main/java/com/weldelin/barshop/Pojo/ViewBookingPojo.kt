/*
 * Decoded booking listing, with ViewBookingDetails rows plus a message, a status and a text
 * "Count".
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ViewBookingPojo {
    @SerializedName("data")
    @Expose
    var data: List<ViewBookingDetails>? = null
        private set

    @SerializedName("Message")
    @Expose
    var message: String? = null
        private set

    /**
     * Count is sent separately from data, and nothing here ties it to the list size.
     */
    @SerializedName("Count")
    @Expose
    var count: String? = null
        private set

    @SerializedName("status")
    @Expose
    var status: Boolean? = null
        private set
}
