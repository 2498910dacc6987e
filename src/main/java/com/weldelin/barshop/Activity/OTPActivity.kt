/*
 * Checks a one-time code for the account whose id arrives in the "id" extra from LoginActivity,
 * and can ask the server to send the code again. The submit view rejects an empty code, then
 * sendData posts the id and the code. A true status returns to LoginActivity so the user signs in
 * again, and a false status shows the server message. ResendData posts only the id. Both requests
 * show the progress view until their callback runs.
 */
package com.weldelin.barshop.Activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.weldelin.barshop.Pojo.SuccessPojo
import com.weldelin.barshop.R
import com.study.firebasecrash.Retrofit.ApiClient
import com.study.firebasecrash.Retrofit.ApiInterface
import kotlinx.android.synthetic.main.activity_o_t_p.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OTPActivity : AppCompatActivity() {


    /**
     * Replaced in onCreate by the launching intent's extra, and read by both requests.
     */
    private var id : String? = ""

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_o_t_p)

        id = intent.getStringExtra("id")
        println("$id.....myid")

        txtSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                // An empty code gets an inline error and no request is sent.
                if (edtotp.text.length == 0) {
                    edtotp.error = "enter OTP"
                } else {
                    sendData()
                }
            }
        })

        llResend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                ResendData()
            }
        })
    }

    private fun sendData() {
        progress?.setVisibility(View.VISIBLE)
        val apiService : ApiInterface = ApiClient.getClient

        // The id set in onCreate is sent together with the code as typed.
        apiService.getOTP(id!!, edtotp.text.toString()).enqueue(object : Callback<SuccessPojo> {
            override fun onResponse(call : Call<SuccessPojo>, response : Response<SuccessPojo>) {
                progress?.setVisibility(View.GONE)
                if (response.isSuccessful) {
                    // On success the user goes back to LoginActivity; logging in again now takes
                    // the verified path.
                    if (response.body()?.status!!) {

                        val intent : Intent =
                                Intent(this@OTPActivity, LoginActivity::class.java)
                        startActivity(intent)
                        // finish removes this screen, so back from login does not reopen OTP
                        // entry.
                        finish()

                    } else {
                        Toast.makeText(applicationContext, response.body()?.message!!, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // Failures only hide the progress view; the user can submit again.
            override fun onFailure(call : Call<SuccessPojo>, t : Throwable) {
                progress?.setVisibility(View.GONE)
            }
        })
    }

    private fun ResendData() {
        progress?.setVisibility(View.VISIBLE)
        val apiService : ApiInterface = ApiClient.getClient

        // Only the account id is sent; the code field is not read.
        apiService.getResend(id!!).enqueue(object : Callback<SuccessPojo> {
            override fun onResponse(call : Call<SuccessPojo>,
                                    response : Response<SuccessPojo>) {
                progress?.setVisibility(View.GONE)
                if (response.isSuccessful) {
                    response.body()?.status!!
                }
            }

            // Failures only hide the progress view.
            override fun onFailure(call : Call<SuccessPojo>, t : Throwable) {
                progress?.setVisibility(View.GONE)
            }
        })
    }
}
