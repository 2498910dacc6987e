/*
 * One kit row as the server sends it, with every field kept as a nullable String, so the quantity
 * and dates need parsing by callers.
 */
package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class KitViewPojoDetails {
    @SerializedName("addedon")
    @Expose
    var addedon: String? = null
        private set

    /**
     * Quantity is text, not a number; a non-numeric value shows up only when a caller parses it.
     */
    @SerializedName("quantity")
    @Expose
    var quantity: String? = null
        private set

    @SerializedName("saloon")
    @Expose
    var saloon: String? = null
        private set

    @SerializedName("kitname")
    @Expose
    var kitname: String? = null
        private set

    @SerializedName("id")
    @Expose
    var id: String? = null
        private set

    @SerializedName("salesman")
    @Expose
    var salesman: String? = null
        private set
}
