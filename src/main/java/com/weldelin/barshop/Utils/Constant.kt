/*
 * Holds the app's shared constant values: the success and failure result codes, three intent keys
 * built from one package-name prefix, and the key names under which user details are stored.
 * PRES_PREFERENCE_NAME and PRES_PASSWORD are mutable, so any code that reads them sees the latest
 * assignment.
 */
package com.weldelin.barshop.Utils

object Constant {
    const val SUCCESS_RESULT = 0
    const val FAILURE_RESULT = 1
    /**
     * Each of the three keys below is this prefix plus a suffix; for example, RECEIVER is the
     * prefix followed by ".RECEIVER". Changing the prefix changes all three keys together.
     */
    private const val PACKAGE_NAME = "com.google.android.gms.location.sample.locationaddress"
    const val RECEIVER = "$PACKAGE_NAME.RECEIVER"
    const val RESULT_DATA_KEY = "$PACKAGE_NAME.RESULT_DATA_KEY"
    const val LOCATION_DATA_EXTRA = "$PACKAGE_NAME.LOCATION_DATA_EXTRA"

    /**
     * Plain vals in an object are not compile-time constants, so Java callers reach them through
     * getters on Constant.INSTANCE, not as static fields.
     */
    val PRES_SKILLS = "skills"

    val PRES_COURSE = "course"

    val PRES_RETIRED_DESIGNATION = "retired_designation"

    val PRES_RETIRED_COMPANY = "retired_company"

    val PRES_WOKING_EXPERIENCE = "working_experience"

    val PRES_WOKING_DESIGNATION = "working_designation"

    val PRES_WOKING_COMPAY = "working_company"

    val PRES_PASSOUT_YEAR = "passout"

    val PRES_INSTITUTE = "institute"

    val PRES_DOB = "dob"

    @JvmField
    var PRES_PREFERENCE_NAME = "USERDETAILS"

    val PRES_USERID = "userid"

    val PRES_COUNTRYID = "countryid"

    val PRES_STATEID = "stateid"

    val PRES_DISTRICTID = "districtid"

    val PRES_COUNTRYCODE = "countrycode"

    val PRES_STATECODE = "statecode"

    val PRES_TYPE = "role"

    val PRES_ABPID = "abp_id"

    @JvmField
    var PRES_PASSWORD = "phone"

    val PRES_SALESMAN_ID = "salesmanid"

    val PRES_GENDER = "gender"

    val PRES_PINCODE = "pincode"

    val PRES_ADDRESS = "address"

    val PRES_USERNAME = "name"

    val PRES_DESIGNATION = "designation"

    val PRES_EMAIL = "email"

    val PRES_OFFICE_ID = "office_id"

    val PRES_MOBILE = "mobile"

    val PRES_STATE = "state"

    val PRES_COUNTRY = "country"

    val PRES_LOCATION = "location"

    val PRES_SIGNIN = "signin"

    val PRES_LOCATION_CLOSE = "locationclose"

    val PRES_WORKING_HOUR = "workinghour"

    val PRES_LOC_TOTAL_TRACK_HOUR = "loctrackinghour"

    val PRES_PHOTO = "photo"

    val PRES_LOCATION_UPDATION_TIME = "locationtime"

    val PRES_LOGINFO = "loginfo"

    val PRES_JOURNEYID = "journeyid"

    val PRES_TALUKID = "taluk_id"

    val PRES_SHOPNAME = "shop_name"

    val PRES_LIST = "list"

}
