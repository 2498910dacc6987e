/*
 * Registration record with name, id, password, mobile, message and status, used as an element of
 * CustomerRegistrationPojo's "register" array.
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RegisterList {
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

    /**
     * Status and Message sit on each list element rather than on the wrapper, so callers read them
     * from an entry.
     */
    @SerializedName("status")
    @Expose
    var status: Boolean? = null
        private set
}
