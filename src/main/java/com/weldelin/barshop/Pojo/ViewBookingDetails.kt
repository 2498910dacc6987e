/*
 * One booking row: customer name and mobile, the saloon, booking date and time, when it was added,
 * a status and comment, and a location pair. Every value, including the coordinates, is a nullable
 * String.
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ViewBookingDetails {
    @SerializedName("comment")
    @Expose
    var comment: String? = null
        private set

    /**
     * This status is a String, unlike the Boolean status on the reply wrappers, so it is compared
     * as text.
     */
    @SerializedName("status")
    @Expose
    var status: String? = null
        private set

    @SerializedName("id")
    @Expose
    var id: String? = null
        private set

    @SerializedName("saloon")
    @Expose
    var saloon: String? = null
        private set

    @SerializedName("customermobile")
    @Expose
    var customermobile: String? = null
        private set

    @SerializedName("bookingdate")
    @Expose
    var bookingdate: String? = null
        private set

    @SerializedName("customername")
    @Expose
    var customername: String? = null
        private set

    @SerializedName("addedon")
    @Expose
    var addedon: String? = null
        private set

    @SerializedName("bookingtime")
    @Expose
    var bookingtime: String? = null
        private set

    /**
     * Latitude and longitude are text and must be parsed to numbers before use; a blank or
     * malformed value will not parse.
     */
    @SerializedName("latitude")
    @Expose
    var latitude: String? = null
        private set

    @SerializedName("longitude")
    @Expose
    var longitude: String? = null
        private set
}
