/*
 * Lets the user register a visitor by name, contact number and address under the user id saved in
 * shared preferences. Tapping register reads the three fields and checks them with valid. If they
 * pass, sendData posts them with an async Retrofit call while a progress view is shown. A reply
 * with a true status shows the server message and pops back to the previous screen; any other
 * reply leaves the form open and shows a message.
 */
package com.weldelin.barshop.Fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.weldelin.barshop.MainActivity
import com.weldelin.barshop.Pojo.SuccessPojo
import com.weldelin.barshop.R
import com.weldelin.barshop.Utils.Constant
import com.study.firebasecrash.Retrofit.ApiClient

import kotlinx.android.synthetic.main.fragment_visitor_register.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VisitorRegisterFragment : Fragment() {

    /**
     * Null when no id is saved; sendData's userId!! then throws.
     */
    private var userId: String? = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_visitor_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as MainActivity).hideActionbar("Na")
        activity?.apply {
            findViewById<ImageView>(R.id.ivback)?.visibility = View.VISIBLE
        }
        activity?.apply {
            findViewById<TextView>(R.id.txtTitle)?.text = "Visitor Register"
        }

        val preferences = activity!!.getSharedPreferences(Constant.PRES_PREFERENCE_NAME, Context.MODE_PRIVATE)
        userId = preferences.getString(Constant.PRES_USERID, null)

        requireView().txtRegister.setOnClickListener {
            val name = requireView().edtname.text.toString()
            val contact = requireView().edtcontact.text.toString()
            val address = requireView().edtaddress.text.toString()
            // The activity check skips the request when the fragment is detached; valid runs only
            // if it passes.
            if (activity != null && valid()) {
                sendData(name, contact, address)
            }
        }
    }

    /**
     * Checks the fields in order and puts an error only on the first that fails. The contact must
     * have 10 to 12 characters, so 9 fails and 12 passes. It returns true only when all three
     * pass.
     */
    private fun  valid(): Boolean {

        if (requireView().edtname.text.isEmpty()) {
            requireView().edtname.error = "Enter Name"
        } else if (requireView().edtcontact.text.isEmpty() || requireView().edtcontact.text.length < 10 || requireView().edtcontact.text.length > 12) {
            requireView().edtcontact.error = "Enter Mobile Number"
        } else if (requireView().edtaddress.text.isEmpty()) {
            requireView().edtaddress.error = "Enter Address"
        } else {
            return true
        }
        return false
    }

    //send Data to server
    private fun sendData(name: String, contact: String, address: String) {
        requireView().progress?.visibility = View.VISIBLE
        val apiService = ApiClient.getClient
        val call_register = apiService.getVisitorRegistration(userId!!, name, contact, address)
        // enqueue returns at once and the callbacks run later, possibly after the view is gone,
        // which is why each one returns early when view is null.
        call_register.enqueue(object : Callback<SuccessPojo> {
            // On network failure the spinner is hidden and the user is asked to try later.
            override fun onFailure(call: Call<SuccessPojo>, t: Throwable) {
                (view ?: return).progress?.visibility = View.GONE
                Toast.makeText(activity, "please try later", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<SuccessPojo>, response: Response<SuccessPojo>) {
                (view ?: return).progress?.visibility = View.GONE
                // isSuccessful means an HTTP 2xx code; the body's status decides between leaving
                // the form and staying on it.
                if (response.isSuccessful) {
                    if (response.body()?.status!!) {
                        Toast.makeText(activity, response.body()?.message!!, Toast.LENGTH_SHORT).show()
                        // Returns to the screen that opened this form, such as the visitor list.
                        fragmentManager?.popBackStack()

                    }
                    else
                        Toast.makeText(activity, response.body()?.message!!, Toast.LENGTH_SHORT).show()
                } else
                    Toast.makeText(activity, "please try later", Toast.LENGTH_SHORT).show()
            }

        })
    }


}
