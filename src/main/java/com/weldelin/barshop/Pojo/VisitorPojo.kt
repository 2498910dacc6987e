/*
 * Decoded visitor listing, with VisitorPojoDetails rows under "data" plus "Message", "Count" and
 * "status".
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VisitorPojo {
    @SerializedName("data")
    @Expose
    var data: List<VisitorPojoDetails>? = null
        private set

    @SerializedName("Message")
    @Expose
    var message: String? = null
        private set

    /**
     * Count is a String and may be null; parse it before any numeric use.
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
