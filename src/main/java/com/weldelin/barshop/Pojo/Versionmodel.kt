/*
 * Holds a version code and name with a status flag; unlike the sibling classes its setters are
 * public, so any code may overwrite them.
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Versionmodel {
    @SerializedName("versioncode")
    @Expose
    var versioncode: String? = null

    @SerializedName("versionname")
    @Expose
    var versionname: String? = null

    @SerializedName("status")
    @Expose
    var status: Boolean? = null
}
