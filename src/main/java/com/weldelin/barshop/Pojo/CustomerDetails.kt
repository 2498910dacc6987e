package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One customer found by mobile; each field is null when its key is absent.
 */
class CustomerDetails {
    /**
     * Gson fills these fields through the annotations; the private setters leave other code
     * read-only.
     */
    @SerializedName("id")
    @Expose
    var id: String? = null
        private set

    @SerializedName("name")
    @Expose
    var name: String? = null
        private set

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null
        private set
}
