/*
 * Books a customer appointment: the user finds a customer by phone number, picks a date and a time
 * slot, and submits the booking with the device's last known coordinates. onViewCreated wires
 * every click handler, and each handler runs a Retrofit call whose callback fills shared fields
 * (customerid, sendDate) or the on-screen text views. Booking needs a customer, a date and a time,
 * in that order, and choosing a new date clears any chosen time. A shared progress bar is shown
 * before each request and hidden in its callbacks.
 */
package com.weldelin.barshop.Fragment

import android.app.DatePickerDialog
import android.content.Context
import android.location.Location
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

import com.weldelin.barshop.Dialog.TimeDialog
import com.weldelin.barshop.MainActivity
import com.weldelin.barshop.Pojo.CustomerPojo
import com.weldelin.barshop.Pojo.SuccessPojo
import com.weldelin.barshop.Pojo.TimeList
import com.weldelin.barshop.Pojo.TimeSlotPojo
import com.weldelin.barshop.R
import com.weldelin.barshop.Utils.Constant
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.study.firebasecrash.Retrofit.ApiClient

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewBookingFragment : Fragment() {
    /**
     * Read from shared preferences in onViewCreated; it is null if no user id was stored, and
     * funBooking and Time both unwrap it with !!.
     */
    private var userId: String? = ""
    /**
     * Set only by a successful customer search, from the first entry of the returned list.
     */
    private var customerid: String? = ""
    /**
     * Stays 0.0 until the location listener runs; becomes null if no last location is known, so it
     * is sent as "null" in that case.
     */
    private var latitude: Double? = 0.0
    private var longitude: Double? = 0.0
    /**
     * Date in MM/dd/yyyy form, sent to the time-slot and booking requests; set by either the date
     * picker or the time dialog callback.
     */
    private var sendDate = ""
    /**
     * Holds the picked date and seeds the date picker's initial year, month and day.
     */
    var cal = Calendar.getInstance()
    private var textDate = ""
    /**
     * Assigned in onViewCreated and handed to every TimeDialog that Time() creates.
     */
    private lateinit var timevalues: TimeDialog.OnBusIdvalue
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_new_booking, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).hideActionbar("Na")
        activity?.findViewById<ImageView>(R.id.ivback)?.visibility = View.VISIBLE
        activity?.findViewById<TextView>(R.id.txtTitle)?.text = "New Booking"
        // Uses activity!!, so this code assumes the fragment is attached when its view is created.
        userId = activity!!.getSharedPreferences(
            Constant.PRES_PREFERENCE_NAME,
            Context.MODE_PRIVATE
        )
            .getString(Constant.PRES_USERID, null)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity!!)
        // Starts the location lookup early so coordinates are likely ready by the time the booking
        // is sent.
        obtieneLocalizacion()
        val date =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateDateInView()
            }
        // Receives a date string and a time label through onBusId and writes both to the screen
        // and to sendDate.
        timevalues = object : TimeDialog.OnBusIdvalue {
            override fun onBusId(dateval: String, number: String) {

                // Date.parse turns dateval into milliseconds, which are then formatted as
                // MM/dd/yyyy for the server.
                val sdf = SimpleDateFormat("MM/dd/yyyy", Locale.US)
                textDate = sdf.format(Date.parse(dateval))
                sendDate = textDate
                // Same instant formatted as dd MMM yyyy for display, matching the format
                // updateDateInView uses.
                val sdf1 = SimpleDateFormat("dd MMM yyyy")
                val displayDate = sdf1.format(Date.parse(dateval))

                requireView().findViewById<TextView>(R.id.txtdate).text = displayDate
                requireView().findViewById<TextView>(R.id.txttime).text = ""
                requireView().findViewById<TextView>(R.id.txttime).text = number

            }

        }
        requireView().findViewById<TextView>(R.id.txtdate).setOnClickListener {


            DatePickerDialog(
                activity!!,
                date,  // open the picker on the currently selected date
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
            ).apply {
                // Earlier days are disabled, so the earliest day that can be picked is today.
                datePicker.minDate = System.currentTimeMillis() - 1000
                show()
            }
        }

        requireView().findViewById<TextView>(R.id.txttime).setOnClickListener {
            // Slots are fetched per date, so a date must be chosen before the time list can be
            // requested.
            if (requireView().findViewById<TextView>(R.id.txtdate).text.isEmpty())
                Toast.makeText(activity, "Select Date", Toast.LENGTH_SHORT).show()
            else
                Time()
        }

        requireView().findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            // Accepts 10 to 13 characters, so a 9-digit entry is refused while a 13-character
            // number with a leading + and country code passes; the empty check is also covered by
            // the length < 10 test.
            if (requireView().findViewById<EditText>(R.id.edtSearch).text.isEmpty() || requireView().findViewById<EditText>(
                    R.id.edtSearch
                ).text.length < 10 || requireView().findViewById<EditText>(R.id.edtSearch).text.length > 13
            )
                Toast.makeText(activity, "Enter valid phone number", Toast.LENGTH_SHORT)
                    .show()
            else
                SearchCustomer()
        }

        requireView().findViewById<TextView>(R.id.txtbooking).setOnClickListener {
            if (Valid()) {
                if (activity != null) {
                    funBooking()
                }
            }
        }

        requireView().findViewById<TextView>(R.id.txtadd).setOnClickListener {
            // Adds to the back stack so pressing back returns to this booking screen.
            fragmentManager?.beginTransaction()
                ?.replace(R.id.fl_container, AddCustomerFragment())
                ?.addToBackStack("")?.commitAllowingStateLoss()
        }
    }

    /**
     * Checks customer, then date, then time; the first empty field shows its own toast and returns
     * false, and true comes back only when all three are filled.
     */
    private fun Valid(): Boolean {
        if (requireView().findViewById<TextView>(R.id.txtname).text.isEmpty()) {
            Toast.makeText(activity, "Select Customer", Toast.LENGTH_SHORT).show()
        } else if (requireView().findViewById<TextView>(R.id.txtdate).text.isEmpty()) {
            Toast.makeText(activity, "Select Date", Toast.LENGTH_SHORT).show()
        } else if (requireView().findViewById<TextView>(R.id.txttime).text.isEmpty()) {
            Toast.makeText(activity, "Select Time", Toast.LENGTH_SHORT).show()
        } else
            return true
        return false
    }

    private fun funBooking() {
        // Joins the MM/dd/yyyy date and the time label with a single space, for example
        // "MM/dd/yyyy" followed by the slot text.
        val date = sendDate + " " + requireView().findViewById<TextView>(R.id.txttime).text.toString()
        println("$userId.....................userid")
        println("$date.....................date")
        println("$customerid.....................custid")
        println("$latitude.....................lat")
        println("$longitude.....................long")
        requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
        // The two empty and fixed trailing arguments are passed the same way on every booking.
        ApiClient.getClient.getBooking(
            userId!!,
            customerid!!,
            date,
            latitude.toString(),
            longitude.toString(),
            "",
            "saloon"
        )
            .enqueue(object : Callback<SuccessPojo> {
                override fun onFailure(call: Call<SuccessPojo>, t: Throwable) {
                    // Callbacks return at once if the view was destroyed before the network call
                    // returns.
                    (view ?: return).findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    Toast.makeText(activity, "please try later", Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(
                    call: Call<SuccessPojo>,
                    response: Response<SuccessPojo>
                ) {
                    (view ?: return).findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    if (response.isSuccessful) {
                        // The success branch needs a response body whose status is true; a false
                        // status shows the server's message instead.
                        if (response.body()?.status!!) {
                            Toast.makeText(activity, response.body()?.message, Toast.LENGTH_SHORT)
                                .show()
                            // A successful booking closes this screen by returning to the previous
                            // back-stack entry.
                            fragmentManager?.popBackStack()
                        } else
                            Toast.makeText(activity, response.body()?.message, Toast.LENGTH_SHORT)
                                .show()
                    }
                }
            })
    }

    private fun SearchCustomer() {
        requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
        // Sends the raw text from the search box; the length check in the click handler has
        // already run.
        ApiClient.getClient.getCustomer(requireView().findViewById<EditText>(R.id.edtSearch).text.toString())
            .enqueue(object : Callback<CustomerPojo> {
                override fun onFailure(call: Call<CustomerPojo>, t: Throwable) {
                    (view ?: return).findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    Toast.makeText(activity, "please try later", Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(
                    call: Call<CustomerPojo>,
                    response: Response<CustomerPojo>
                ) {
                    (view ?: return).findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    if (response.isSuccessful) {
                        // Only the first customer in the returned data list is used, for the name,
                        // the mobile number and customerid.
                        if (response.body()?.status!!) {
                            Toast.makeText(activity, "Customer Selected", Toast.LENGTH_SHORT).show()

                            requireView().findViewById<TextView>(R.id.txtname).text =
                                response.body()?.data?.get(
                                    0
                                )?.name
                            requireView().findViewById<TextView>(R.id.txtmobile).text =
                                response.body()?.data?.get(
                                    0
                                )?.mobile

                            customerid = response.body()?.data?.
                                get(0)?.id
                            // Clears the search box once a customer has been chosen.
                            requireView().findViewById<EditText>(R.id.edtSearch).setText("")
                        } else
                            Toast.makeText(activity, response.body()?.message, Toast.LENGTH_SHORT)
                                .show()
                    }
                }
            })
    }

    /**
     * Runs after the date picker sets cal; it writes the display date, stores the server date in
     * sendDate and empties the time field, since a slot picked for the old date no longer applies.
     */
    private fun updateDateInView() {
        val myFormat = "dd MMM yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        textDate = sdf.format(cal.time)
        requireView().findViewById<TextView>(R.id.txtdate).text = sdf.format(cal.time)
        // The server expects MM/dd/yyyy while the screen shows dd MMM yyyy, so two separate
        // formats are kept.
        sendDate = SimpleDateFormat("MM/dd/yyyy", Locale.US).format(cal.time)
        requireView().findViewById<TextView>(R.id.txttime).text = ""
    }

    /**
     * Fetches the time slots for userId and sendDate, then opens a TimeDialog whose choice comes
     * back through timevalues.onBusId.
     */
    private fun Time() {
        requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
        println("$sendDate............sendDate")
        ApiClient.getClient.getTmeSlot(userId!!, sendDate)
            .enqueue(object : Callback<TimeSlotPojo> {
                override fun onFailure(call: Call<TimeSlotPojo>, t: Throwable) {
                    (view ?: return).findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    Toast.makeText(activity, "please try later", Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(
                    call: Call<TimeSlotPojo>,
                    response: Response<TimeSlotPojo>
                ) {
                    (view ?: return).findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    if (response.isSuccessful) {
                        if (response.body()?.status!!) {
                            // Any exception while building or showing the dialog, such as a
                            // missing activity, is caught and only printed.
                            try {
                                val data: List<TimeList>? = response.body()!!.data
                                // The dialog is given the slot list, which may be null.
                                val dialog = TimeDialog(data)
                                dialog.setBusId(timevalues)
                                dialog.show(activity?.supportFragmentManager!!, "name")
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        } else
                            Toast.makeText(activity, response.body()?.message, Toast.LENGTH_SHORT)
                                .show()
                    }
                }
            })
    }

    /**
     * Asks for the last known location asynchronously; the fields are updated only when the
     * success listener fires, and a null location sets both to null.
     */
    private fun obtieneLocalizacion() {
        fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
            latitude = location?.latitude
            longitude = location?.longitude
        }

    }

}
