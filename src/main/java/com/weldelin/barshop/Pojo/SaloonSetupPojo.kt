/*
 * Decoded saloon setup: per-day SetupList rows in "data", plus a saloon-wide pincode, seat
 * capacity, time per person and gender served.
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SaloonSetupPojo {
    @SerializedName("data")
    @Expose
    var data: List<SetupList>? = null
        private set

    @SerializedName("Message")
    @Expose
    var message: String? = null
        private set

    @SerializedName("pincode")
    @Expose
    var pincode: String? = null
        private set

    /**
     * Seat capacity arrives as text and needs parsing before any arithmetic.
     */
    @SerializedName("seatcapacity")
    @Expose
    var seatcapacity: String? = null
        private set

    @SerializedName("status")
    @Expose
    var status: Boolean? = null
        private set

    /**
     * The Kotlin name is camelCase while the JSON key is "oneperson_time"; the annotation bridges
     * the two.
     */
    @SerializedName("oneperson_time")
    @Expose
    var onepersonTime: String? = null
        private set

    @SerializedName("serving_gender")
    @Expose
    var serving_gender: String? = null
        private set
}
