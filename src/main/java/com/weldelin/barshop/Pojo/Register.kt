/*
 * One registration record holding account details, the server's message and status, and a referral
 * code. It has the same keys as RegisterList, plus referalcode.
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Register {
    @SerializedName("name")
    @Expose
    var name: String? = null
        private set

    @SerializedName("id")
    @Expose
    var id: String? = null
        private set

    @SerializedName("password")
    @Expose
    var password: String? = null
        private set

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null
        private set

    @SerializedName("Message")
    @Expose
    var message: String? = null
        private set

    @SerializedName("status")
    @Expose
    var status: Boolean? = null
        private set

    /**
     * The key is spelled "referalcode"; changing the spelling here without the server changing too
     * would leave this null.
     */
    @SerializedName("referalcode")
    @Expose
    var referalcode: String? = null
        private set
}
