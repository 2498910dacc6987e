package com.weldelin.barshop.Pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One kit of the catalogue. Price is text as sent, and image is the picture's URL.
 */
class KitList {
    /**
     * Gson sets these fields by reflection despite the private setters, so other code can only
     * read them.
     */
    @SerializedName("id")
    @Expose
    var id: String? = null
        private set

    @SerializedName("name")
    @Expose
    var name: String? = null
        private set

    @SerializedName("price")
    @Expose
    var price: String? = null
        private set

    @SerializedName("image")
    @Expose
    var image: String? = null
        private set
}
