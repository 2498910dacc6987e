/*
 * Collects a mobile number and submits it to the forgot-password endpoint, returning to the login
 * screen when the server reports success. A click on the submit view checks only that the field is
 * non-empty, then sendData shows the progress view and enqueues the Retrofit call. The callback
 * hides the progress view on every outcome, opens LoginActivity on a true status, and otherwise
 * shows the server's message as a toast.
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
import kotlinx.android.synthetic.main.activity_forgot_password.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        txtSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                // An empty field gets an inline error and no request is sent; any non-empty text,
                // including spaces, is submitted as is.
                if (edtforgot.text.length == 0) {
                    edtforgot.error = "enter Mobile Number"
                } else {
                    sendData()
                }
            }
        })
    }

    private fun sendData() {
        progress?.setVisibility(View.VISIBLE)
        val apiService : ApiInterface = ApiClient.getClient

        // enqueue runs the request in the background and Retrofit delivers the callbacks on the
        // Android main thread, so the views can be touched directly inside them.
        apiService.getForgot(edtforgot.text.toString()).enqueue(object : Callback<SuccessPojo> {
            override fun onResponse(call : Call<SuccessPojo>, response : Response<SuccessPojo>) {
                progress?.setVisibility(View.GONE)
                // A non-2xx response only hides the progress view and shows nothing else.
                if (response.isSuccessful) {
                    if (response.body()?.status!!) {

                        val intent : Intent =
                                Intent(this@ForgotPasswordActivity, LoginActivity::class.java)
                        startActivity(intent)
                        // finish removes this screen, so pressing back on the login screen does
                        // not return here.
                        finish()

                    } else {
                        Toast.makeText(applicationContext, response.body()?.message!!, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // Network or parsing failures only hide the progress view; the user can submit again.
            override fun onFailure(call : Call<SuccessPojo>, t : Throwable) {
                progress?.setVisibility(View.GONE)
            }
        })
    }
}
