/*
 * Wraps the "register" array as Register entries; an empty array gives an empty list and a missing
 * key gives null.
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RegistrationPojo {
    @SerializedName("register")
    @Expose
    var register: List<Register>? = null
        private set
}
