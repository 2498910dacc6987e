/*
 * One day's opening setup: opening and closing hours, the day, an id and a holiday marker, all
 * kept as text.
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SetupList {
    @SerializedName("closing_hour")
    @Expose
    var closingHour: String? = null
        private set

    @SerializedName("day")
    @Expose
    var day: String? = null
        private set

    /**
     * isHoliday is a String, not a Boolean, so callers must compare its text to decide whether the
     * day is a holiday.
     */
    @SerializedName("is_holiday")
    @Expose
    var isHoliday: String? = null
        private set

    @SerializedName("opening_hour")
    @Expose
    var openingHour: String? = null
        private set

    @SerializedName("id")
    @Expose
    var id: String? = null
        private set
}
