/*
 * Decoded kit listing, with KitViewPojoDetails rows, a message, a status flag and a row count.
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class KitViewPojo {
    @SerializedName("data")
    @Expose
    var data: List<KitViewPojoDetails>? = null
        private set

    @SerializedName("Message")
    @Expose
    var message: String? = null
        private set

    /**
     * "Count" arrives as a String, so callers must parse it before using it as a number, and it is
     * null when absent.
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
