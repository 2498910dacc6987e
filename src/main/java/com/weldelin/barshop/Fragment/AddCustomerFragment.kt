/*
 * Shows a form for registering a new customer and sends it to the server. onViewCreated adapts
 * MainActivity's toolbar and wires the register button. That button runs valid and, only when it
 * passes, funregister. funregister posts the name, mobile and password asynchronously through the
 * Retrofit ApiInterface. On a positive first result it shows the server's message and leaves the
 * screen by popping the back stack.
 */
package com.weldelin.barshop.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.weldelin.barshop.MainActivity
import com.weldelin.barshop.Pojo.CustomerRegistrationPojo
import com.weldelin.barshop.R
import com.study.firebasecrash.Retrofit.ApiClient
import com.study.firebasecrash.Retrofit.ApiInterface
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddCustomerFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_customer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).hideActionbar("Na")
        activity?.findViewById<ImageView>(R.id.ivback)?.visibility = View.VISIBLE
        activity?.findViewById<TextView>(R.id.txtTitle)?.text = "Add Customer"


        requireView().findViewById<TextView>(R.id.txtregister).setOnClickListener {

            // The activity check keeps the request from starting while the fragment is detached.
            if (valid() && activity != null) {
                funregister()
            }
        }

    }

    /**
     * Checks fields from top to bottom and stops at the first failure, so only that field gets an
     * error. Mobile length must be 10 to 13 characters: 9 digits fails, 13 passes and 14 fails.
     */
    private fun valid(): Boolean {
        if (requireView().findViewById<EditText>(R.id.edtname).text.length == 0) {
            requireView().findViewById<EditText>(R.id.edtname).error = "Enter Name"

            return false
        } else {
            if (requireView().findViewById<EditText>(R.id.edtmobile).text.length == 0 || requireView().findViewById<EditText>(
                    R.id.edtmobile
                ).text.length > 13 || requireView().findViewById<EditText>(R.id.edtmobile).text.length < 10
            ) {
                requireView().findViewById<EditText>(R.id.edtmobile).error =
                    "Enter valid mobile number"

                return false
            } else {

                if (requireView().findViewById<EditText>(R.id.edtpassword).text.length == 0) {
                    requireView().findViewById<EditText>(R.id.edtpassword).error =
                        "Enter Password"
                    return false
                } else if (requireView().findViewById<EditText>(R.id.edtconfirm).text.length == 0) {
                    requireView().findViewById<EditText>(R.id.edtconfirm).error =
                        "Enter Password"
                    return false
                } else if (requireView().findViewById<EditText>(R.id.edtconfirm).text.toString() != requireView().findViewById<EditText>(
                        R.id.edtpassword
                    ).text.toString()
                ) {
                    // A mismatch is reported by a toast rather than a field error, so neither
                    // password field is marked.
                    Toast.makeText(
                        activity,
                        "Password missmatch",
                        Toast.LENGTH_SHORT
                    ).show()
                    return false
                } else {
                    return true
                }

            }
        }
    }

    private fun funregister() {

        // The progress bar stays visible until onResponse or onFailure hides it.
        requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
        val apiService: ApiInterface = ApiClient.getClient



        // Values are read once here, so edits made while the request runs are not sent.
        val namepre: String = requireView().findViewById<EditText>(R.id.edtname).text.toString()
        val mobile: String = requireView().findViewById<EditText>(R.id.edtmobile).text.toString()
        val passwordpre: String =
            requireView().findViewById<EditText>(R.id.edtpassword).text.toString()

        val flagCall = apiService.getCustomerRegistration(namepre, mobile, passwordpre)
        // enqueue runs the call off the main thread and delivers the callbacks back on it, so
        // views can be touched inside them.
        flagCall.enqueue(object : Callback<CustomerRegistrationPojo> {
            override fun onResponse(
                call: Call<CustomerRegistrationPojo>,
                response: Response<CustomerRegistrationPojo>
            ) {

                // This callback can fire after the view is destroyed, since the call is not
                // cancelled when the fragment goes away; it then returns without touching it.
                (view ?: return).findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                // A non-2xx response only hides the progress bar and shows nothing to the user.
                if (response.isSuccessful) {

                    // Only the first entry of register decides the outcome. Its status chooses
                    // between closing the screen and staying on the form, and its message is shown
                    // either way.
                    if (response.body()?.register?.get(0)?.status!!) {


                        Toast.makeText(
                            activity,
                            response.body()?.register?.get(0)?.message!!,
                            Toast.LENGTH_SHORT
                        ).show()

                        // Popping the back stack returns to the screen that opened this form.
                        fragmentManager?.popBackStack()


                    } else {
                        Toast.makeText(
                            activity,
                            response.body()?.register?.get(0)?.message!!,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            }

            // A network failure hides the progress bar and asks the user to try later.
            override fun onFailure(call: Call<CustomerRegistrationPojo>, t: Throwable) {
                (view ?: return).findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                Toast.makeText(activity, "please try later", Toast.LENGTH_SHORT).show()
            }


        })
    }
}
