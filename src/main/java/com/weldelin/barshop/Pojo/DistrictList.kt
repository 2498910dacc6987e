/*
 * One district entry read from the capitalised "Name" and "ID" keys; the key case must match the
 * JSON exactly.
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DistrictList {
    @SerializedName("Name")
    @Expose
    var name: String? = null
        private set

    @SerializedName("ID")
    @Expose
    var id: String? = null
        private set
}
