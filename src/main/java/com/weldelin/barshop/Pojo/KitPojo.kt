/*
 * Decoded reply holding KitList entries under "data" with the reply's "Message" text and "status"
 * flag.
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class KitPojo {
    @SerializedName("data")
    @Expose
    var data: List<KitList>? = null
        private set

    /**
     * The key is capitalised "Message"; a lowercase key in the JSON would leave this null.
     */
    @SerializedName("Message")
    @Expose
    var message: String? = null
        private set

    @SerializedName("status")
    @Expose
    var status: Boolean? = null
        private set
}
