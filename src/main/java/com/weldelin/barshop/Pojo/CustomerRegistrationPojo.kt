/*
 * Wraps the "register" array of a registration reply as RegisterList entries, which is null when
 * the key is absent.
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CustomerRegistrationPojo {
    @SerializedName("register")
    @Expose
    var register: List<RegisterList>? = null
        private set
}
