/*
 * Decoded district-list reply, with DistrictList entries under "data" plus "Message" and "status".
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DistrictPojo {
    @SerializedName("data")
    @Expose
    var data: List<DistrictList>? = null
        private set

    @SerializedName("Message")
    @Expose
    var message: String? = null
        private set

    /**
     * Boolean? so a missing "status" key reads as null rather than false.
     */
    @SerializedName("status")
    @Expose
    var status: Boolean? = null
        private set
}
