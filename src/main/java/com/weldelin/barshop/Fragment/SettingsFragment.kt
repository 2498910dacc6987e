/*
 * Lets the stored user change their password. onViewCreated reads the user id from shared
 * preferences and wires the update button. A tap reads the three fields, checks them with valid,
 * and passes them to sendData. sendData shows a progress bar and posts the user id, old and new
 * password through ApiClient. The asynchronous callback hides the bar, shows a message, and on an
 * accepted change pops the back stack.
 */
package com.weldelin.barshop.Fragment

import android.content.Context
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
import com.weldelin.barshop.Pojo.SuccessPojo
import com.weldelin.barshop.R
import com.weldelin.barshop.Utils.Constant
import com.study.firebasecrash.Retrofit.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingsFragment : Fragment()
{

    /**
     * Filled in onViewCreated; it stays null when preferences hold no id, and then sendData's
     * userId!! throws.
     */
    private var userId: String? = ""

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).hideActionbar("Na")
        // Safe calls skip the back icon and title when the hosting activity lacks those views.
        activity?.findViewById<ImageView>(R.id.ivback)?.visibility = View.VISIBLE
        activity?.findViewById<TextView>(R.id.txtTitle)?.text = "Change Password"

        val prefs = activity!!.getSharedPreferences(Constant.PRES_PREFERENCE_NAME, Context.MODE_PRIVATE)

        userId = prefs.getString(Constant.PRES_USERID, null)

        view.findViewById<TextView>(R.id.txtUpdate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val old: String = view.findViewById<EditText>(R.id.edtold).text.toString()
                val password: String = view.findViewById<EditText>(R.id.edtnew).text.toString()
                val confirm: String = view.findViewById<EditText>(R.id.edtconfirm).text.toString()
                // Sends only after validation passes and while the fragment is still attached,
                // because the callbacks use activity for toasts.
                if (valid(old, password, confirm) && activity != null)
                    sendData(old, password)
            }
        })
    }

    private fun sendData(old: String, password: String) {
        // The progress bar is optional; every use checks for null first.
        val progress: ProgressBar? = view!!.findViewById(R.id.progress)
        if (progress != null)
            progress.visibility = View.VISIBLE
        val call: Call<SuccessPojo> = ApiClient.getClient.getSettings(userId!!, old, password)
        // Retrofit runs the request off the main thread and delivers both callbacks on Android's
        // main thread.
        call.enqueue(object : Callback<SuccessPojo> {
            override fun onFailure(call: Call<SuccessPojo>, t: Throwable) {
                // Nothing is left to update once the fragment's view has been destroyed.
                val progress: ProgressBar? = (view ?: return).findViewById(R.id.progress)
                if (progress != null)
                    progress.visibility = View.GONE
                Toast.makeText(activity, "please try later", Toast.LENGTH_SHORT).show()

            }

            override fun onResponse(
                    call: Call<SuccessPojo>,
                    response: Response<SuccessPojo>
            ) {
                val progress: ProgressBar? = (view ?: return).findViewById(R.id.progress)
                if (progress != null)

                    progress.visibility = View.GONE
                // Non-2xx responses hide the progress bar and ask to try later.
                if (response.isSuccessful) {
                    // Throws if the body or its status is null; true means the server accepted the
                    // change.
                    if (response.body()?.status!!) {
                        Toast.makeText(activity, response.body()?.message!!, Toast.LENGTH_SHORT).show()
                        if (fragmentManager != null)
                            // Returns to the previous screen once the password has changed.
                            fragmentManager!!.popBackStack()


                    } else {
                        // A false status shows the server's message and keeps this screen open for
                        // another try.
                        Toast.makeText(activity, response.body()?.message!!, Toast.LENGTH_SHORT).show()

                    }
                } else
                    Toast.makeText(activity, "please try later", Toast.LENGTH_SHORT).show()
            }

        })
    }


    /**
     * Checks run in order and stop at the first problem. For example, with old empty and new set
     * to "x", only edtold gets an error. A mismatch between the new and confirm fields, compared
     * case-sensitively, shows a toast and marks no field.
     */
    private fun valid(old: String, password: String, confirm: String): Boolean {
        if (old.length == 0) {
            view!!.findViewById<EditText>(R.id.edtold).setError("Enter old password")

        } else if (password.length == 0) {
            view!!.findViewById<EditText>(R.id.edtnew).setError("Enter new password")

        } else if (confirm.length == 0) {
            view!!.findViewById<EditText>(R.id.edtconfirm).setError("Confirm password")

        } else if (!password.equals(confirm))
            Toast.makeText(activity, "Enter same password", Toast.LENGTH_SHORT).show()

        else
            return true
        // Every failing branch falls through to here.
        return false

    }
}
