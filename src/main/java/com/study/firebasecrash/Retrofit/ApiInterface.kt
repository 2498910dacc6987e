/*
 * Declares the backend endpoints the app posts to, each path resolved against the base URL that
 * ApiClient supplies. Every method returns an unexecuted Retrofit Call whose response body Gson
 * turns into the named Pojo type, and nothing is sent until the caller executes or enqueues that
 * Call. Form-encoded methods send their String parameters as form fields under the names in each
 * Field annotation, so the server sees those names, not the Kotlin parameter names. Ids, dates,
 * coordinates and paging values all travel as Strings, so their formatting is up to the caller.
 */
package com.study.firebasecrash.Retrofit

import com.weldelin.barshop.Pojo.CustomerPojo
import com.weldelin.barshop.Pojo.CustomerRegistrationPojo
import com.weldelin.barshop.Pojo.DistrictPojo
import com.weldelin.barshop.Pojo.KitPojo
import com.weldelin.barshop.Pojo.KitViewPojo
import com.weldelin.barshop.Pojo.LoginPojo
import com.weldelin.barshop.Pojo.RegistrationPojo
import com.weldelin.barshop.Pojo.SaloonSetupPojo
import com.weldelin.barshop.Pojo.StatesPojo
import com.weldelin.barshop.Pojo.SuccessPojo
import com.weldelin.barshop.Pojo.TimeSlotPojo
import com.weldelin.barshop.Pojo.Versionmodel
import com.weldelin.barshop.Pojo.ViewBookingPojo
import com.weldelin.barshop.Pojo.VisitorPojo
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiInterface {

    /**
     * This method has no FormUrlEncoded annotation because it has no fields, and Retrofit rejects
     * a form-encoded method that declares none; the same holds for getKit and appVersion.
     */
    @POST("get_states.aspx")
    fun getState(): Call<StatesPojo>

    @FormUrlEncoded
    @POST("get_districts.aspx")
    fun getDistrict(@Field("state_id") state_id: String): Call<DistrictPojo>

    /**
     * Sends twelve fields in one form body; the server receives the field names exactly as spelled
     * here, including referalcode and serving_gender.
     */
    @FormUrlEncoded
    @POST("saloon_registration.aspx")
    fun getsaloonRegistration(
        @Field("name") name: String,
        @Field("mobile") mobile: String,
        @Field("password") password: String,
        @Field("address") address: String,
        @Field("stateid") stateid: String,
        @Field("districtid") districtid: String,
        @Field("referalcode") referalcode: String,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String,
        @Field("pincode") pincode: String,
        @Field("location") location: String,
        @Field("serving_gender") serving_gender: String

    ): Call<RegistrationPojo>

    /**
     * The credentials go in the POST body, which the HEADERS logging level set in ApiClient does
     * not print.
     */
    @FormUrlEncoded
    @POST("saloon_login.aspx")
    fun userLogin(
        @Field("username") username: String,
        @Field("password") password: String
    ): Call<LoginPojo>

    /**
     * The Kotlin parameter user_id is sent as the field userid, the same field name that getOTP
     * uses.
     */
    @FormUrlEncoded
    @POST("saloon_resendotp.aspx")
    fun getResend(
        @Field("userid") user_id: String
    ): Call<SuccessPojo>


    @FormUrlEncoded
    @POST("saloon_mobile_verification.aspx")
    fun getOTP(
        @Field("userid") userid: String,
        @Field("otp") otp: String
    ): Call<SuccessPojo>


    @FormUrlEncoded
    @POST("saloon_forgot_password.aspx")
    fun getForgot(
        @Field("mobile") mobile: String

    ): Call<SuccessPojo>

    /**
     * The data field carries a single string built by the caller; this interface does not shape or
     * check its contents.
     */
    @FormUrlEncoded
    @POST("saloon_setup.aspx")
    fun getSaloonSetup(
        @Field("saloonid") saloonid: String,
        @Field("seatcapacity") seatcapacity: String,
        @Field("oneperson_time") oneperson_time: String,
        @Field("data") data: String,
        @Field("pincode") pincode: String,
        @Field("serving_gender") serving_gender: String

    ): Call<SuccessPojo>

    /**
     * Sends the old and new passwords together in one form body for the given saloonid.
     */
    @FormUrlEncoded
    @POST("saloon_changepassword.aspx")
    fun getSettings(
        @Field("saloonid") saloonid: String,
        @Field("oldpassword") oldpassword: String,
        @Field("newpassword") newpassword: String

    ): Call<SuccessPojo>

    /**
     * Asks for the slots of one saloon on one date, and the date string is passed through
     * unchanged.
     */
    @FormUrlEncoded
    @POST("time_slot.aspx")
    fun getTmeSlot(
        @Field("saloonid") saloonid: String,
        @Field("date") date: String

    ): Call<TimeSlotPojo>

    @FormUrlEncoded
    @POST("customer_registartion.aspx")
    fun getCustomerRegistration(
        @Field("name") name: String,
        @Field("mobile") mobile: String,
        @Field("password") password: String
    ): Call<CustomerRegistrationPojo>


    @FormUrlEncoded
    @POST("visitor_registration.aspx")
    fun getVisitorRegistration(
        @Field("saloonid") saloonid: String,
        @Field("name") name: String,
        @Field("mobile") mobile: String,
        @Field("address") address: String
    ): Call<SuccessPojo>

    @FormUrlEncoded
    @POST("view_saloon_setup.aspx")
    fun getSetSaloon(
        @Field("saloonid") saloonid: String
    ): Call<SaloonSetupPojo>


    @FormUrlEncoded
    @POST("getcustomer_bymobile.aspx")
    fun getCustomer(
        @Field("mobile") mobile: String
    ): Call<CustomerPojo>

    /**
     * addedtype is sent as given, and no value for it is set or checked here.
     */
    @FormUrlEncoded
    @POST("booking.aspx")
    fun getBooking(
        @Field("saloonid") saloonid: String,
        @Field("customerid") customerid: String,
        @Field("date") date: String,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String,
        @Field("comment") comment: String,
        @Field("addedtype") addedtype: String

    ): Call<SuccessPojo>

    /**
     * The value passed as the Kotlin parameter date goes out as the status form field, along with
     * modifiedtype and modifiedby.
     */
    @FormUrlEncoded
    @POST("change_bookingstatus.aspx")
    fun getCancel(
        @Field("id") id: String,
        @Field("status") date: String,
        @Field("modifiedtype") modifiedtype: String,
        @Field("modifiedby") modifiedby: String
    ): Call<SuccessPojo>

    /**
     * index and size page the bookings between from_date and to_date, and status filters them;
     * both paging values are sent as Strings.
     */
    @FormUrlEncoded
    @POST("view_bookings.aspx")
    fun viewBooking(
        @Field("saloonid") saloonid: String,
        @Field("from_date") from_date: String,
        @Field("to_date") to_date: String,
        @Field("index") index: String,
        @Field("size") size: String,
        @Field("status") status: String
    ): Call<ViewBookingPojo>


    /**
     * Pages visitors the same way as viewBooking, with keyword in place of status as the filter.
     */
    @FormUrlEncoded
    @POST("view_visitor_registration.aspx")
    fun ViewVisitor(
        @Field("saloonid") saloonid: String,
        @Field("from_date") from_date: String,
        @Field("to_date") to_date: String,
        @Field("index") index: String,
        @Field("size") size: String,
        @Field("keyword") keyword: String
    ): Call<VisitorPojo>

    /**
     * Posts with an empty body and expects the list of kits as a KitPojo.
     */
    @POST("view_kit.aspx")
    fun getKit(): Call<KitPojo>

    /**
     * quantity is a String like every other field, so the caller converts the number before the
     * call.
     */
    @FormUrlEncoded
    @POST("kit_order.aspx")
    fun getOrder(
        @Field("saloonid") saloonid: String,
        @Field("salesman_id") salesman_id: String,
        @Field("kitid") kitid: String,
        @Field("quantity") quantity: String

    ): Call<SuccessPojo>


    //view_kit_orders.aspx

    @FormUrlEncoded
    @POST("view_kit_orders.aspx")
    fun ViewKit(
        @Field("saloonid") saloonid: String,
        @Field("from_date") from_date: String,
        @Field("to_date") to_date: String,
        @Field("index") index: String,
        @Field("size") size: String,
        @Field("salesman_id") salesman_id: String
    ): Call<KitViewPojo>

    /**
     * Takes no parameters and returns the server's Versionmodel for the saloon app.
     */
    @POST("app_version_saloon.aspx")
    fun appVersion(): Call<Versionmodel>
}
