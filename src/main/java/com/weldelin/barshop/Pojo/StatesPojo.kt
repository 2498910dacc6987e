/*
 * Decoded state-list reply whose "data" entries use the nested SatesList type, each with a "Name"
 * and an "ID".
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StatesPojo {
    @SerializedName("data")
    @Expose
    var data: List<SatesList>? = null
        private set

    @SerializedName("Message")
    @Expose
    var message: String? = null
        private set

    @SerializedName("status")
    @Expose
    var status: Boolean? = null
        private set

    /**
     * Nested, so other code refers to it as StatesPojo.SatesList; it reads the same keys as
     * DistrictList.
     */
    class SatesList {
        @SerializedName("Name")
        @Expose
        var name: String? = null
            private set

        @SerializedName("ID")
        @Expose
        var id: String? = null
            private set
    }
}
