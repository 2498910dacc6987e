/*
 * Runs a salon registration screen. It collects name, address, state and district chosen from
 * server-loaded dialogs, a growing list of pincode rows, phone, type, a password pair and the
 * device's last known coordinates. It validates them and submits them through the Retrofit client;
 * on success it opens OTPActivity with the returned id. The state dialog's callback fills stateid,
 * which the district request needs, so the state must be picked before the district. Every network
 * callback hides the shared progress view that its request showed.
 */
package com.weldelin.barshop.Activity

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.weldelin.barshop.Adapter.PincodeAdapter
import com.weldelin.barshop.Dialog.DistrictDialog
import com.weldelin.barshop.Dialog.StateDialog
import com.weldelin.barshop.Pojo.DistrictPojo
import com.weldelin.barshop.Pojo.PincodePojo
import com.weldelin.barshop.Pojo.RegistrationPojo
import com.weldelin.barshop.Pojo.StatesPojo
import com.weldelin.barshop.R
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.study.firebasecrash.Retrofit.ApiClient
import kotlinx.android.synthetic.main.activity_register.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterActivity : AppCompatActivity() {

    /**
     * Set by the gender radio group to "Gents", "Ladies" or "Unisex"; an empty value means nothing
     * is checked, and valid() rejects that.
     */
    private var mygender = ""
    /**
     * Holds the server id chosen in the district dialog; the text view shows only the name, and
     * the API call sends this id instead.
     */
    private var districtid = ""
    /**
     * Starts at 0.0 and is overwritten when the last-location task succeeds, with null if the
     * device has no cached location.
     */
    private var latitude:Double?=0.0
    private var longitude:Double?=0.0
    private var stateid = ""
    private var pincodePojo:PincodePojo?=null
    private lateinit var fusedLocationClient: FusedLocationProviderClient
   /**
    * Number of pincode rows passed to the adapter; onCreate sets it to 1 from a, and each tap on
    * txtAdd adds one.
    */
   private var count = 0
    private var a: Int? = 1
    private val pincodelist=ArrayList<String>()
    /**
     * Seeded with a single empty entry, so the first adapter shows one blank pincode row.
     */
    private val edtvalueslist=ArrayList<String>()
    /**
     * Refilled on every add tap with the values typed into the rows currently shown.
     */
    private val edtvalueslistnew=ArrayList<String>()
    /**
     * Both listeners are lateinit; they are assigned below before the click listeners that open
     * the dialogs, so no tap can reach them uninitialised.
     */
    private lateinit var statevalues: StateDialog.OnBusIdvalue
    private lateinit var districtvalues: DistrictDialog.OnBusIdvalue
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // Requests the location at start-up and asynchronously, so the coordinates are usually
        // filled by the time the form is submitted.
        fusedLocationClient=LocationServices.getFusedLocationProviderClient(applicationContext!!)
        obtieneLocalizacion()

        statevalues = object : StateDialog.OnBusIdvalue {
            override fun onBusId(id: String, number: String) {

                // The dialog reports an id and a display value; the value is shown and the id is
                // kept for the registration request.
                txtstate.text = number
                stateid = id


            }
        }
        districtvalues = object : DistrictDialog.OnBusIdvalue {
            override fun onBusId(id: String, number: String) {

                // The id kept here is what sendFun sends; the text is used only for display.
                txtdistrict.text = number
                districtid = id


            }
        }
        txtRegister.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {

                    var namepojo = edtname.text.toString()
                    var address = edtaddress.text.toString()
                    var state = txtstate.text.toString()
                    var district = txtdistrict.text.toString()
                    var pincode = edtpincode.text.toString()
                    var phone = edtphone.text.toString()
                    var referal = edtreferal.text.toString()
                    // valid() checks stateid and districtid, not the state and district text read
                    // above.
                    if (valid(namepojo,address,state,district,pincode,phone)) {
                        // An empty string fills the pincode parameter; the typed pincode is passed
                        // as sendpincode, the value the API call actually sends.
                        sendFun(namepojo,address,state,district,"",phone,referal,pincode)

                    }
                }catch (e:Exception){

                }
            }
        })

        txtstate.setOnClickListener {
            SelectState()

        }

        txtdistrict.setOnClickListener {
            // Districts are fetched by stateid, so without a selected state there is nothing to
            // query.
            if (stateid.length==0){
                Toast.makeText(this@RegisterActivity,"Select State", Toast.LENGTH_SHORT).show()
            }else
            SelectDistrict()

        }

        edtvalueslist.add("")
        // The first adapter gets a one-entry list and count 1.
        count = a!!
        rvList.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        var adaper = PincodeAdapter(applicationContext!!,fragmentManager!!, edtvalueslist,count)

        rvList.adapter = adaper
        txtAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    // collect the pincodes typed so far before adding a new row
                    edtvalueslistnew.clear()
                    // Reads rows 0 to count-1 in order; a missing row or field adds "", so the
                    // list always has count entries. Example: rows "560001" and blank give
                    // ["560001", ""], and count then becomes 3.
                    for(i in 0 until count){
                        var row = rvList.getChildAt(i)
                        var edtnewpincode = row?.findViewById<EditText>(R.id.edtnewpincode)
                        var pincode = edtnewpincode?.text?.toString() ?: ""
                        edtvalueslistnew.add(pincode)
                    }
                    count = count + 1


                    // The new adapter gets one value fewer than count, and the extra row is the
                    // one just added; text is kept only if it was collected in the loop above.
                    var adaper = PincodeAdapter(applicationContext!!,fragmentManager!!, edtvalueslistnew,count)
                    rvList.adapter = adaper

                }catch (e:Exception){

                }
            }
        })
        gender.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                if (checkedId==R.id.gents){
                    mygender = "Gents"

                }else if (checkedId==R.id.ladies){
                    mygender = "Ladies"

                }else if (checkedId==R.id.unisex){
                    mygender = "Unisex"

                }
            }

        })

    }

    /**
     * Checks fields in a fixed order and stops at the first failure, so each tap shows at most one
     * error. Only the final else returns true.
     */
    private fun valid(
        namepojo: String,
        address: String,
        state: String,
        district: String,
        pincode: String,
        phone: String
    ): Boolean {
        var result = true

        if (namepojo.length==0){
            edtname.setError("Enter Name")
        }else if (address.length==0){
            edtaddress.setError("Enter Address")
        }else if (stateid.length==0) {
            Toast.makeText(this,"Select State",Toast.LENGTH_SHORT).show()
        }else if (districtid.length==0) {
            Toast.makeText(this,"Select District",Toast.LENGTH_SHORT).show()
        }else if (edtLocation!=null &&edtLocation.text!=null && edtLocation.text.length==0){
            edtLocation.setError("Enter Location")
            return false

        }else if (edtpincode!=null && edtpincode.text!=null && edtpincode.text.length==0){
            edtpincode.setError("Enter Pincode")
            return false

        }else if (phone.length==0){
            edtphone.setError("Enter Contact Number")
        }else if (phone.length<10 ||phone.length>13){
            edtphone.setError("Enter Contact Number")

        }else if (mygender.length==0){
            Toast.makeText(this,"Select Type",Toast.LENGTH_SHORT).show()
        }else if(edtpassword.text.length==0){
            edtpassword.setError("Enter password")
        }else if (edtconfirm.text.length==0){
            edtconfirm.setError("Confirm password")
        }else if (edtpassword.text.toString()!=edtconfirm.text.toString()){
            Toast.makeText(this,"Enter same password",Toast.LENGTH_SHORT).show()
        }
        else{
            return true

        }
         // Reached by every failing branch that has no return of its own.
         result = false
        return result
    }


    private fun sendFun(namepojo: String, address: String, state: String, district: String, pincode: String, phone: String, referal: String,sendpincode:String) {
        // Stays visible until onResponse or onFailure hides it.
        progress?.visibility = View.VISIBLE
        val apiInterface = ApiClient.getClient
        var password = edtpassword.text.toString()
        // Kotlin's toString on a nullable Double gives "null" when no location was found, and
        // "0.0" if the location callback has not run yet.
        var latitude1 = latitude.toString()
        var longitude1 = longitude.toString()
        var location = edtLocation.text.toString()

        // The server receives ids, coordinates, the location text, the typed pincode and the type
        // label; the state and district text are not sent.
        val doValidate = apiInterface.getsaloonRegistration(namepojo, phone, password,address,stateid,districtid,referal,latitude1,longitude1,sendpincode,location,mygender)
        println(namepojo+".............lllll....name.")
        println(phone+".............lllll.....phone")
        println(stateid+".............lllll.....stateid")
        println(districtid+".............lllll.....districtid")
        println(latitude.toString()+".............lllll.....latitude")
        println(longitude.toString()+".............lllll.....longitude")
        doValidate.enqueue(object : retrofit2.Callback<RegistrationPojo> {
            override fun onResponse(call: Call<RegistrationPojo>, response: Response<RegistrationPojo>) {


                progress?.visibility = View.GONE
                if (response.isSuccessful) {
                    // Only the first element of the register list is read. If status is true, its
                    // message is shown, OTPActivity gets its id as "id", and finish() removes this
                    // screen from the back stack. An unsuccessful HTTP response only hides the
                    // progress view.
                    if (response.body()?.register?.get(0)?.status!!) {
                        Toast.makeText(this@RegisterActivity, response.body()?.register?.get(0)?.message!!, Toast.LENGTH_LONG).show()
                        var intent =  Intent(this@RegisterActivity, OTPActivity::class.java)
                        intent.putExtra("id",response.body()?.register?.get(0)!!.id!!)
                        this@RegisterActivity.startActivity(intent)
                        finish()

                    }else{
                        Toast.makeText(this@RegisterActivity, response.body()?.register?.get(0)?.message!!, Toast.LENGTH_LONG).show()
                    }

                }

            }

            // Covers network and conversion failures: it logs the stack trace and shows a generic
            // retry message.
            override fun onFailure(call: Call<RegistrationPojo>, t: Throwable) {


                progress?.visibility = View.GONE
                t.printStackTrace()
                Toast.makeText(this@RegisterActivity, "please try later", Toast.LENGTH_LONG).show()
            }
        })
    }
    private fun obtieneLocalizacion() {
        // Uses only the cached last location; no new fix is requested, so the result may be null.
        fusedLocationClient.lastLocation
                .addOnSuccessListener( object :OnSuccessListener<Location>{
                    override fun onSuccess(location: Location?) {

                        latitude = location?.latitude
                        longitude= location?.longitude

                    }
                } )
    }
    /**
     * Fetches the state list on each tap and shows StateDialog only if the body's status is true.
     * The dialog reports the choice through statevalues.
     */
    private fun SelectState() {
        progress?.visibility = View.VISIBLE
        ApiClient.getClient.getState().enqueue(object : Callback<StatesPojo>{
            override fun onFailure(call: Call<StatesPojo>, t: Throwable) {

                    progress?.visibility = View.GONE
            }

            override fun onResponse(call: Call<StatesPojo>, response: Response<StatesPojo>) {
                progress?.visibility = View.GONE
                if (response.isSuccessful) {
                    var status = response.body()?.status
                    // A null status throws here; only the dialog-building code below is inside the
                    // try.
                    if (status!!)
                    {
                        try {
                            var mydata =response.body()!!.data
                            var dialog  = StateDialog(mydata)
                            dialog.setBusId(statevalues)
                            val ft = supportFragmentManager.beginTransaction()
                            // Shown through the support fragment manager with the tag "name".
                            dialog.show(ft, "name")
                        }catch (e:Exception){
                            e.printStackTrace()
                        }


                    }}

            }


        })
    }
    /**
     * Same flow as SelectState, but it requests districts for the current stateid and reports
     * through districtvalues.
     */
    private fun SelectDistrict() {
       progress?.visibility = View.VISIBLE
        ApiClient.getClient.getDistrict(stateid).enqueue(object : Callback<DistrictPojo>{
            override fun onFailure(call: Call<DistrictPojo>, t: Throwable) {
               progress?.visibility = View.GONE
            }

            override fun onResponse(call: Call<DistrictPojo>, response: Response<DistrictPojo>) {
                // The progress view is hidden before the status check, so a false status leaves
                // the screen idle with no message.
                progress?.visibility = View.GONE
                if (response.isSuccessful) {
                    var status = response.body()?.status
                    if (status!!)
                    {
                        try {
                            var mydata =response.body()!!.data
                            var dialog  = DistrictDialog(mydata)
                            dialog.setBusId(districtvalues)
                            val ft = supportFragmentManager.beginTransaction()
                            dialog.show(ft, "name")
                        }catch (e:Exception){
                            e.printStackTrace()
                        }


                    }}

            }


        })
    }

    // drops one trailing 'x' from the string
    fun method(str: String?): String?{
        var str = str;
        // Examples: "abcx" becomes "abc", "xx" becomes "x", and null or "" are returned unchanged.
        if (str != null && str.length > 0 && str.get(str.length-1) == 'x') {
            str = str.substring(0, str.length-1);
        }
        return str
    }


}
