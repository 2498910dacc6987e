/*
 * One time-slot entry with a "date" and a "time", both plain strings left for callers to parse.
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TimeList {
    @SerializedName("date")
    @Expose
    var date: String? = null
        private set

    @SerializedName("time")
    @Expose
    var time: String? = null
        private set
}
