/*
 * Decoded time-slot reply, with TimeList entries under "data" plus "Message" and "status".
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TimeSlotPojo {
    /**
     * An empty JSON array yields an empty list while a missing key yields null, so both cases need
     * handling.
     */
    @SerializedName("data")
    @Expose
    var data: List<TimeList>? = null
        private set

    @SerializedName("Message")
    @Expose
    var message: String? = null
        private set

    @SerializedName("status")
    @Expose
    var status: Boolean? = null
        private set
}
