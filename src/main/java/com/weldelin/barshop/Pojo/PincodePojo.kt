/*
 * Carries a single "time" value from a reply.
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PincodePojo {
    /**
     * Has a public setter and starts as one space rather than null, so a reply without the key
     * leaves that space in place.
     */
    @SerializedName("time")
    @Expose
    var time: String? = " "
}
