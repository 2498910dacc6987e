/*
 * Decoded login reply: the account's identity and contact fields, the outcome flag and message, an
 * OTP-verified marker and a salesman link. Each property is publicly readable, but its setter is
 * private, so outside Kotlin code cannot assign it and Gson fills the backing fields by
 * reflection.
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginPojo {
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

    @SerializedName("status")
    @Expose
    var status: Boolean? = null
        private set

    @SerializedName("Message")
    @Expose
    var message: String? = null
        private set

    @SerializedName("address")
    @Expose
    var address: String? = null
        private set

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null
        private set

    /**
     * Held as a String rather than a Boolean, so callers compare its text instead of testing it as
     * a flag.
     */
    @SerializedName("otpverifiedstatus")
    @Expose
    var otpverifiedstatus: String? = null
        private set

    @SerializedName("salesman_id")
    @Expose
    var salesman_id: String? = null
        private set
}
