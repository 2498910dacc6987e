/*
 * One visitor record with a name, address, mobile, an id and separate added date and added time
 * fields, all nullable strings.
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VisitorPojoDetails {
    @SerializedName("name")
    @Expose
    var name: String? = null
        private set

    /**
     * The date and time of addition come as two keys, "addedon" and "addedtime", so callers
     * combine them when they need both.
     */
    @SerializedName("addedon")
    @Expose
    var addedon: String? = null
        private set

    @SerializedName("addedtime")
    @Expose
    var addedtime: String? = null
        private set

    @SerializedName("address")
    @Expose
    var address: String? = null
        private set

    @SerializedName("id")
    @Expose
    var id: String? = null
        private set

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null
        private set
}
