/*
 * Signs a user in with a username and password and sends them to one of two screens based on the
 * server's reply. The login view validates both fields through valid, then funlogin enqueues
 * userLogin. A true status with otpverifiedstatus "NotVerified" passes the user's id to
 * OTPActivity. Any other true status stores the profile in private SharedPreferences and opens
 * MainActivity, and a false status shows a toast. The register and forgot links start their
 * screens without finishing this one, so back returns here.
 */
package com.weldelin.barshop.Activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.weldelin.barshop.MainActivity
import com.weldelin.barshop.Pojo.LoginPojo
import com.weldelin.barshop.R
import com.weldelin.barshop.Utils.Constant
import com.study.firebasecrash.Retrofit.ApiClient
import com.study.firebasecrash.Retrofit.ApiInterface
import kotlinx.android.synthetic.main.activity_login.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        txtRegister.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                val intent : Intent = Intent(this@LoginActivity, RegisterActivity::class.java)
                startActivity(intent)
            }
        })

        txtLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                val userName : String = edtusername.text.toString()
                val password : String = edtpassword.text.toString()
                // valid sets the inline error on the first empty field and returns false, so no
                // request is sent until both fields are filled.
                if (valid(userName, password)) {
                    funlogin(userName, password)

                }
            }
        })

        txtforgot.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                val intent : Intent = Intent(this@LoginActivity, ForgotPasswordActivity::class.java)
                startActivity(intent)
            }
        })

    }

    /**
     * The progress view stays visible until one of the two callbacks runs.
     */
    private fun funlogin(username : String, password : String) {
        progress?.setVisibility(View.VISIBLE)
        val apiService : ApiInterface = ApiClient.getClient
        val call : Call<LoginPojo> = apiService.userLogin(username, password)
        call.enqueue(object : Callback<LoginPojo> {
            override fun onResponse(call : Call<LoginPojo>, response : Response<LoginPojo>) {
                progress?.setVisibility(View.GONE)
                if (response.isSuccessful) {
                    if (response.body()?.status!!) {
                        // Only the exact string "NotVerified" sends the user to OTP entry; any
                        // other value takes the stored-session path.
                        if (response.body()!!.otpverifiedstatus.equals("NotVerified")) {
                            val intent : Intent =
                                    Intent(this@LoginActivity, OTPActivity::class.java)
                            // OTPActivity reads this value back under the same "id" key and uses
                            // it for both its verify and resend requests.
                            intent.putExtra("id", response.body()?.id!!)
                            startActivity(intent)
                            finish()
                        } else {
                            val editor : SharedPreferences.Editor =
                                    getSharedPreferences(Constant.PRES_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                            editor.putString(Constant.PRES_USERID, response.body()?.id!!)
                            // Any stored password is removed while the profile fields are written;
                            // MainActivity's logout later clears this same preferences file.
                            editor.remove(Constant.PRES_PASSWORD)
                            editor.putString(Constant.PRES_USERNAME, response.body()?.name!!)
                            editor.putString(Constant.PRES_ADDRESS, response.body()!!.address!!)
                            editor.putString(Constant.PRES_MOBILE, response.body()!!.mobile!!)
                            editor.putString(
                                    Constant.PRES_SALESMAN_ID,
                                    response.body()!!.salesman_id!!
                            )
                            // commit writes to disk synchronously before MainActivity starts, so
                            // the values are already saved when the next screen opens.
                            editor.commit()

                            val intent : Intent = Intent(this@LoginActivity, MainActivity::class.java)
                            startActivity(intent)
                            finish()
                        }
                    } else {
                        // A false status always shows this fixed text, whatever the server sends
                        // in its message field.
                        Toast.makeText(this@LoginActivity, "Saloon not Approved", Toast.LENGTH_LONG).show()
                    }
                }
            }

            // Failures only hide the progress view and print the stack trace; the user sees no
            // message.
            override fun onFailure(call : Call<LoginPojo>, t : Throwable) {
                progress?.setVisibility(View.GONE)
                t.printStackTrace()
            }
        })
    }

    /**
     * Checks username before password and returns on the first empty one, so each attempt shows at
     * most one error. Whitespace-only values pass.
     */
    private fun valid(username : String, password : String) : Boolean {
        if (username.length == 0 || username.equals("")) {
            edtusername.error = "Enter Username"
            return false
        }
        if (password.length == 0 || password.equals("")) {
            edtpassword.error = "Enter Password"
            return false
        }
        return true
    }

}
