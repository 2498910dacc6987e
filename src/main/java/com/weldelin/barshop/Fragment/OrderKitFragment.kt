/*
 * Lets the user order a kit. onViewCreated reads the user and salesman ids from shared
 * preferences. Tapping txtkit fetches the kit list and opens KitDialog, whose callback stores the
 * chosen id in kitid and shows its number in txtkit. Tapping txtorder sends that id with the
 * edtnos text through fuSendOrder. Both requests show the progress bar, hide it in their callbacks
 * (returning early once the view is gone), and a successful order pops this fragment off the back
 * stack.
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
import com.weldelin.barshop.Dialog.KitDialog
import com.weldelin.barshop.MainActivity
import com.weldelin.barshop.Pojo.KitPojo
import com.weldelin.barshop.Pojo.SuccessPojo
import com.weldelin.barshop.R
import com.weldelin.barshop.Utils.Constant
import com.study.firebasecrash.Retrofit.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderKitFragment : Fragment() {
    private var userId: String? = ""
    private var salesmanId: String? = ""

    /**
     * Assigned in onViewCreated before either click listener is set, so it is initialized by the
     * time Kit() hands it to KitDialog.
     */
    private lateinit var kitvalues: KitDialog.OnBusIdvalue
    /**
     * Id of the kit picked in KitDialog; stays empty until onBusId runs.
     */
    private var kitid = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?  {

        return inflater.inflate(R.layout.fragment_order_kit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as MainActivity).hideActionbar("Na")
        // Shows the activity's back icon and sets the shared title text for this screen.
        activity?.findViewById<ImageView>(R.id.ivback)?.visibility = View.VISIBLE
        activity?.findViewById<TextView>(R.id.txtTitle)?.text = "Order TC Kit"

        val sharedPreferences =
            requireActivity().getSharedPreferences(
                Constant.PRES_PREFERENCE_NAME,
                Context.MODE_PRIVATE
            )

        // Both ids default to null when the key is absent; fuSendOrder passes them with !!.
        userId = sharedPreferences.getString(Constant.PRES_USERID, null)
        salesmanId = sharedPreferences.getString(Constant.PRES_SALESMAN_ID, null)


        // Receives the kit picked in KitDialog
        kitvalues = object : KitDialog.OnBusIdvalue {
            // The dialog passes both values: number is only displayed, while id is kept for the
            // order request.
            override fun onBusId(id: String, number: String) {

                requireView().findViewById<TextView>(R.id.txtkit).text = number
                kitid = id
            }
        }

        requireView().findViewById<TextView>(R.id.txtorder).setOnClickListener {

            // Only edtnos is checked here; an empty field gets an inline error and no request is
            // sent.
            if (requireView().findViewById<EditText>(R.id.edtnos).text.toString().isEmpty())
                requireView().findViewById<EditText>(R.id.edtnos).error = "Enter kit number "
            else
                if (activity != null) {
                    fuSendOrder()
                }
        }



        requireView().findViewById<TextView>(R.id.txtkit).setOnClickListener {
            if (activity != null) {
                Kit()
            }
        }
    }

    /**
     * Posts userId, salesmanId, kitid and the current edtnos text; the progress bar shown here is
     * hidden by whichever callback runs.
     */
    private fun fuSendOrder() {

        requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
        ApiClient.getClient.getOrder(
            userId!!,
            salesmanId!!,
            kitid,
            requireView().findViewById<EditText>(R.id.edtnos).text.toString()
        )
            .enqueue(object : Callback<SuccessPojo> {
                override fun onFailure(call: Call<SuccessPojo>, t: Throwable) {
                    // A network failure hides the progress bar and asks the user to try later.
                    (view ?: return).findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    Toast.makeText(activity, "please try later", Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(
                    call: Call<SuccessPojo>,
                    response: Response<SuccessPojo>
                ) {

                    (view ?: return).findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    // A non-2xx response only hides the progress bar, with no message.
                    if (response.isSuccessful) {
                        // Both outcomes toast the server's message; only status true leaves the
                        // screen.
                        if (response.body()?.status!!) {

                            Toast.makeText(
                                activity,
                                response.body()?.message!!,
                                Toast.LENGTH_SHORT
                            ).show()

                            // Returns to the previous screen after the order is accepted.
                            fragmentManager?.popBackStack()

                        } else {

                            Toast.makeText(
                                activity,
                                response.body()?.message!!,
                                Toast.LENGTH_SHORT
                            ).show()

                        }
                    }
                }
            })
    }

    /**
     * Loads the kit list and opens KitDialog with it, wiring kitvalues so the selection comes back
     * through onBusId.
     */
    private fun Kit() {
        requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
        ApiClient.getClient.getKit()
            .enqueue(object : Callback<KitPojo> {
                // A failed kit request only hides the progress bar, with no message to the user.
                override fun onFailure(call: Call<KitPojo>, t: Throwable) {
                    (view ?: return).findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                }

                override fun onResponse(
                    call: Call<KitPojo>,
                    response: Response<KitPojo>
                ) {

                    (view ?: return).findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    if (response.isSuccessful) {
                        if (response.body()?.status!!) {
                            // Any exception while building or showing the dialog, such as a null
                            // body or a detached activity, is caught and its stack trace printed
                            // instead of crashing.
                            try {
                                val model = response.body()!!.data
                                val dialog = KitDialog(model)
                                dialog.setBusId(kitvalues)
                                // The dialog is shown on the activity's fragment manager under the
                                // tag "name".
                                dialog.show(activity?.supportFragmentManager!!, "name")

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            })
    }


}
