/*
 * Holds a decoded reply carrying a list of CustomerDetails records, the server's message text and
 * a status flag.
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CustomerPojo {
    /**
     * Stays null when the reply has no "data" key, so callers must null-check before iterating.
     */
    @SerializedName("data")
    @Expose
    var data: List<CustomerDetails>? = null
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
