/*
 * Loads a user's saved shop settings from the server into a form, lets the user edit them, and
 * posts the edited form back. The user id is read from shared preferences in onViewCreated and is
 * used by both the initial load (SetUpsaloon) and the submit (sendData). The form holds seven days
 * of opening and closing times, each set through one shared 24-hour picker dialog, plus seven
 * holiday check boxes, a seating capacity, a time per person, a pincode and a three-way type
 * choice. On submit, Valid gates sendData, which flattens the week into a single delimited string
 * and sends it with the other fields. The mygender field is shared state: the radio listener
 * writes it and the load writes it, and Valid and sendData read it.
 */
package com.weldelin.barshop.Fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.weldelin.barshop.MainActivity
import com.weldelin.barshop.Pojo.SaloonSetupPojo
import com.weldelin.barshop.Pojo.SuccessPojo
import com.weldelin.barshop.R
import com.weldelin.barshop.Utils.Constant
import com.michaldrabik.classicmaterialtimepicker.CmtpTimeDialogFragment
import com.study.firebasecrash.Retrofit.ApiClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A single fragment owns both the load and the save flows; all view lookups go through
 * requireView(), so its methods may only run while the view exists.
 */
class SetUpSaloonFragment : Fragment() {

    /**
     * Starts empty and stays empty until a radio button is chosen or the load fills it; Valid
     * refuses to submit while it is empty.
     */
    private var mygender: String = ""
    /**
     * These seven day flags are written only at the start of sendData, as "1" or "0", and are read
     * back in the same call, so their values between submits do not matter.
     */
    private var sunval: String = ""
    private var satval: String = ""
    /**
     * Nullable because it comes from getString with a null default; both network calls apply !! to
     * it, so they require a user id to be stored before this screen opens.
     */
    private var userId: String? = ""
    private var frival:String=""
    private var thuval:String=""
    private var wedval:String=""
    private var tueval:String=""
    private var monval:String=""
    /**
     * Inflates without attaching (false) and passes the container only so the root gets correct
     * layout params; the fragment manager adds the view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_set_up_saloon_two, container, false)
    }

    /**
     * The order matters: userId is read before SetUpsaloon runs, because the load request is built
     * from it, and every listener is wired before any server data arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).hideActionbar("Na")
        activity?.findViewById<ImageView>(R.id.ivback)?.visibility = View.VISIBLE

        activity?.findViewById<TextView>(R.id.txtTitle)?.text = "Set Up Saloon"

        // activity!! means this line throws if the fragment is detached, but onViewCreated runs
        // only while it is attached.
        val sharedPreferences = activity!!.getSharedPreferences(Constant.PRES_PREFERENCE_NAME, Context.MODE_PRIVATE)
        userId = sharedPreferences.getString(Constant.PRES_USERID, null)

        // Maps each radio id to the exact string the server uses; SetUpsaloon compares
        // serving_gender against the same three strings, so they must stay in step.
        requireView().findViewById<RadioGroup>(R.id.gender).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                if (checkedId == R.id.rbMale) {
                    mygender = "Gents"
                }
                if (checkedId == R.id.rbFemale) {
                    mygender = "Ladies"
                }
                if (checkedId == R.id.rbUnisex) {
                    mygender = "Unisex"
                }
            }
        })


        // One time picker dialog is shared by all opening/closing hour fields
        val cmtpFragment = CmtpTimeDialogFragment.newInstance()

        // The fourteen time fields (seven days, open and close) all follow this same pattern.
        requireView().findViewById<TextView>(R.id.txtmonopen).setOnClickListener {
            // Each tap replaces the listener on the one shared dialog, so a picked time is written
            // only to the field tapped last, and never to a field tapped earlier.
            cmtpFragment.setOnTime24PickedListener { time ->
                requireView().findViewById<TextView>(R.id.txtmonopen).text = time.toString()
            }
            // Shown through childFragmentManager, so the dialog belongs to this fragment rather
            // than to the activity.
            cmtpFragment.show(childFragmentManager, "TimePicker")
        }

        requireView().findViewById<TextView>(R.id.txtmonclose).setOnClickListener {
            cmtpFragment.setOnTime24PickedListener { time ->
                requireView().findViewById<TextView>(R.id.txtmonclose).text = time.toString()
            }
            cmtpFragment.show(childFragmentManager, "TimePicker")
        }

        requireView().findViewById<TextView>(R.id.txttueopen).setOnClickListener {
            cmtpFragment.setOnTime24PickedListener { time ->
                requireView().findViewById<TextView>(R.id.txttueopen).text = time.toString()
            }
            cmtpFragment.show(childFragmentManager, "TimePicker")
        }

        requireView().findViewById<TextView>(R.id.txttueclose).setOnClickListener {
            cmtpFragment.setOnTime24PickedListener { time ->
                requireView().findViewById<TextView>(R.id.txttueclose).text = time.toString()
            }
            cmtpFragment.show(childFragmentManager, "TimePicker")
        }

        requireView().findViewById<TextView>(R.id.txtwedopen).setOnClickListener {
            cmtpFragment.setOnTime24PickedListener { time ->
                requireView().findViewById<TextView>(R.id.txtwedopen).text = time.toString()
            }
            cmtpFragment.show(childFragmentManager, "TimePicker")
        }

        requireView().findViewById<TextView>(R.id.txtwedclose).setOnClickListener {
            cmtpFragment.setOnTime24PickedListener { time ->
                requireView().findViewById<TextView>(R.id.txtwedclose).text = time.toString()
            }
            cmtpFragment.show(childFragmentManager, "TimePicker")
        }

        requireView().findViewById<TextView>(R.id.txtthuopen).setOnClickListener {
            cmtpFragment.setOnTime24PickedListener { time ->
                requireView().findViewById<TextView>(R.id.txtthuopen).text = time.toString()
            }
            cmtpFragment.show(childFragmentManager, "TimePicker")
        }

        requireView().findViewById<TextView>(R.id.txtthuclose).setOnClickListener {
            cmtpFragment.setOnTime24PickedListener { time ->
                requireView().findViewById<TextView>(R.id.txtthuclose).text = time.toString()
            }
            cmtpFragment.show(childFragmentManager, "TimePicker")
        }

        requireView().findViewById<TextView>(R.id.txtfriopen).setOnClickListener {
            cmtpFragment.setOnTime24PickedListener { time ->
                requireView().findViewById<TextView>(R.id.txtfriopen).text = time.toString()
            }
            cmtpFragment.show(childFragmentManager, "TimePicker")
        }

        requireView().findViewById<TextView>(R.id.txtfriclose).setOnClickListener {
            cmtpFragment.setOnTime24PickedListener { time ->
                requireView().findViewById<TextView>(R.id.txtfriclose).text = time.toString()
            }
            cmtpFragment.show(childFragmentManager, "TimePicker")
        }

        requireView().findViewById<TextView>(R.id.txtsatopen).setOnClickListener {
            cmtpFragment.setOnTime24PickedListener { time ->
                requireView().findViewById<TextView>(R.id.txtsatopen).text = time.toString()
            }
            cmtpFragment.show(childFragmentManager, "TimePicker")
        }

        requireView().findViewById<TextView>(R.id.txtsatclose).setOnClickListener {
            cmtpFragment.setOnTime24PickedListener { time ->
                requireView().findViewById<TextView>(R.id.txtsatclose).text = time.toString()
            }
            cmtpFragment.show(childFragmentManager, "TimePicker")
        }

        requireView().findViewById<TextView>(R.id.txtsunopen).setOnClickListener {
            cmtpFragment.setOnTime24PickedListener { time ->
                requireView().findViewById<TextView>(R.id.txtsunopen).text = time.toString()
            }
            cmtpFragment.show(childFragmentManager, "TimePicker")
        }

        requireView().findViewById<TextView>(R.id.txtsunclose).setOnClickListener {
            cmtpFragment.setOnTime24PickedListener { time ->
                requireView().findViewById<TextView>(R.id.txtsunclose).text = time.toString()
            }
            cmtpFragment.show(childFragmentManager, "TimePicker")
        }



        // Submitting does nothing unless the fragment is attached and Valid passes; sendData then
        // hides the progress bar again in both callbacks.
        requireView().findViewById<TextView>(R.id.txtSubmit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (activity != null) {

                    if (Valid()) {

                        sendData()
                    }
                }
            }
        })

        // The saved settings are fetched once per view creation, which prefills the form before
        // the user edits it.
        if (activity != null) {
            SetUpsaloon()
        }
    }




    /**
     * Checks the fields in a fixed order and stops at the first problem, so only one error shows
     * at a time. For example, if both seating and pincode are empty, only seating gets an error.
     * The time fields and holiday boxes are not checked, so an empty time is sent as an empty
     * piece of the hours string.
     */
    private fun Valid(): Boolean {
        // Only an empty length is rejected; any non-empty text, including spaces, passes.
        if (requireView().findViewById<EditText>(R.id.edtmaximumseating).text.length == 0) {
            requireView().findViewById<EditText>(R.id.edtmaximumseating).error =
                "enter maximum seating capacity"
        } else if (requireView().findViewById<EditText>(R.id.edttimeneeded).text.length == 0) {
            requireView().findViewById<EditText>(R.id.edttimeneeded).error =
                "enter time needed for one person"
        } else if (requireView().findViewById<EditText>(R.id.edtpincode).text.length == 0) {
            requireView().findViewById<EditText>(R.id.edtpincode).error =
                "enter pincode"
        }
        else if (mygender.length == 0) {
            Toast.makeText(activity, "Select Type", Toast.LENGTH_SHORT).show()
        } else {
            return true
        }
        // Every failing branch falls through to here; true is returned only from the final else.
        return false
    }


    /**
     * Reads the whole form, builds the request and posts it; the result is reported by toast, and
     * the screen pops off the back stack only when the server reports success.
     */
    private fun sendData() {


        // Shown before the request starts; both callbacks hide it again once the view still
        // exists.
        requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE

       // Each holiday box becomes "1" when checked and "0" otherwise. All seven flags are
       // rewritten on every submit, so no earlier value is carried over.
       if(requireView().findViewById<CheckBox>(R.id.monholi).isChecked)
       {
           monval = "1"
       }
       else
       {
           monval = "0"
       }

       if(requireView().findViewById<CheckBox>(R.id.tueholi).isChecked)
       {
           tueval = "1"
       }
       else
       {
           tueval = "0"
       }

       if(requireView().findViewById<CheckBox>(R.id.wedholi).isChecked)
       {
           wedval = "1"
       }
       else
       {
           wedval = "0"
       }

       if(requireView().findViewById<CheckBox>(R.id.thuholi).isChecked)
       {
           thuval = "1"
       }
       else
       {
           thuval = "0"
       }

       if(requireView().findViewById<CheckBox>(R.id.friholi).isChecked)
       {
           frival = "1"
       }
       else
       {
           frival = "0"
       }

       if(requireView().findViewById<CheckBox>(R.id.satholi).isChecked)
       {
           satval = "1"
       }
       else
       {
           satval = "0"
       }

       if(requireView().findViewById<CheckBox>(R.id.sunholi).isChecked)
       {
           sunval = "1"
       }
       else
       {
           sunval = "0"
       }


        // Times are taken from the displayed text, which holds either what the picker wrote or
        // what the load filled in.
        val monopen = requireView().findViewById<TextView>(R.id.txtmonopen).text.toString()
        val monclose = requireView().findViewById<TextView>(R.id.txtmonclose).text.toString()
        val monholi = monval

        val tueopen = requireView().findViewById<TextView>(R.id.txttueopen).text.toString()
        val tueclose = requireView().findViewById<TextView>(R.id.txttueclose).text.toString()
        val tueholi = tueval

        val wedopen = requireView().findViewById<TextView>(R.id.txtwedopen).text.toString()
        val wedclose = requireView().findViewById<TextView>(R.id.txtwedclose).text.toString()
        val wedholi = wedval

        val thuopen = requireView().findViewById<TextView>(R.id.txtthuopen).text.toString()
        val thuclose = requireView().findViewById<TextView>(R.id.txtthuclose).text.toString()
        val thuholi = thuval

        val friopen = requireView().findViewById<TextView>(R.id.txtfriopen).text.toString()
        val friclose = requireView().findViewById<TextView>(R.id.txtfriclose).text.toString()
        val friholi = frival

        val satopen = requireView().findViewById<TextView>(R.id.txtsatopen).text.toString()
        val satclose = requireView().findViewById<TextView>(R.id.txtsatclose).text.toString()
        val satholi = satval

        val sunopen = requireView().findViewById<TextView>(R.id.txtsunopen).text.toString()
        val sunclose = requireView().findViewById<TextView>(R.id.txtsunclose).text.toString()
        val sunholi = sunval

        // Days are joined with "&", and each day's name, open time, close time and holiday flag
        // with "~", Monday through Sunday in the same order SetUpsaloon reads data indices 0 to 6.
        // For example, if Monday shows 09:00 and 18:00 with its box unchecked, the first piece is
        // Monday~09:00~18:00~0.
        val saloonhour = "Monday~"+monopen+"~"+monclose+"~"+monholi+"&Tuesday~"+tueopen+"~"+tueclose+"~"+tueholi+"&Wednesday~"+wedopen+"~"+wedclose+"~"+wedholi+"&Thursday~"+thuopen+"~"+thuclose+"~"+thuholi+"&Friday~"+friopen+"~"+friclose+"~"+friholi+"&Saturday~"+satopen+"~"+satclose+"~"+satholi+"&Sunday~"+sunopen+"~"+sunclose+"~"+sunholi

        // Arguments go in this order: user id, seating, time per person, hours string, pincode,
        // type; the three text fields are sent as typed, without trimming.
        ApiClient.getClient
            .getSaloonSetup(
                userId!!,
                requireView().findViewById<EditText>(R.id.edtmaximumseating).text.toString(),
                requireView().findViewById<EditText>(R.id.edttimeneeded).text.toString(),
                saloonhour,
                requireView().findViewById<EditText>(R.id.edtpincode).text.toString(),
                mygender
            )
            .enqueue(object : Callback<SuccessPojo> {
                // The callback can arrive after the user has left; view ?: return exits before any
                // view access in that case.
                override fun onResponse(call: Call<SuccessPojo>, response: Response<SuccessPojo>) {
                    (view ?: return).findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    // A response that is not successful only hides the progress bar; no message is
                    // shown.
                    if (response.isSuccessful) {

                        // The body's status decides between the two branches, and both show the
                        // server's message; only the success branch leaves the screen.
                        if (response.body()?.status!!) {

                            Toast.makeText(activity, response.body()?.message!!, Toast.LENGTH_SHORT)
                                .show()
                            // Success returns to the previous screen through the fragment
                            // manager's back stack.
                            fragmentManager?.popBackStack()


                        } else {
                            Toast.makeText(activity, response.body()?.message!!, Toast.LENGTH_SHORT)
                                .show()

                        }
                    }
                }

                // A network failure only hides the progress bar; the form stays as it was, so the
                // user can submit again.
                override fun onFailure(call: Call<SuccessPojo>, t: Throwable) {
                    (view ?: return).findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE

                }
            })
    }


    /**
     * Fetches the stored settings for userId and copies them into every form control; nothing is
     * changed when the request fails or the status is false.
     */
    private fun SetUpsaloon() {
        // Exceptions thrown while looking up views or enqueueing are swallowed here; the callbacks
        // run later, outside this block.
        try {

            if (activity != null) {
                // Unlike sendData, this uses a non-safe call, so the layout must contain the
                // progress id.
                requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE

                ApiClient.getClient
                    .getSetSaloon(userId!!)
                    .enqueue(object : Callback<SaloonSetupPojo> {
                        // On failure the form keeps its layout defaults, so the user fills it in
                        // from scratch.
                        override fun onFailure(call: Call<SaloonSetupPojo>, t: Throwable) {
                            (view ?: return).findViewById<ProgressBar>(R.id.progress).visibility = View.GONE

                        }

                        // As in sendData, the callback stops if the view is gone before it touches
                        // any control.
                        override fun onResponse(
                            call: Call<SaloonSetupPojo>, response: Response<SaloonSetupPojo>

                        ) {
                            (view ?: return).findViewById<ProgressBar>(R.id.progress).visibility = View.GONE

                            if (response.isSuccessful) {
                                // The prefill happens only when the body's status is true;
                                // otherwise the form keeps its defaults.
                                if (response.body()?.status!!) {

                                    // The data list is read by position: 0 is Monday through 6 is
                                    // Sunday, matching the order sendData writes. At least seven
                                    // entries are expected.
                                    requireView().findViewById<TextView>(R.id.txtmonopen).text =
                                        response.body()?.data?.get(0)?.openingHour
                                    requireView().findViewById<TextView>(R.id.txtmonclose).text =
                                        response.body()?.data?.get(0)?.closingHour
                                    // The literal is on the left, so a null isHoliday yields false
                                    // rather than an exception; a box is checked only for exactly
                                    // "1".
                                    requireView().findViewById<CheckBox>(R.id.monholi).isChecked  ="1" == response.body()?.data?.get(0)?.isHoliday

                                    requireView().findViewById<TextView>(R.id.txttueopen).text =
                                        response.body()?.data?.get(1)?.openingHour
                                    requireView().findViewById<TextView>(R.id.txttueclose).text =
                                        response.body()?.data?.get(1)?.closingHour
                                    requireView().findViewById<CheckBox>(R.id.tueholi).isChecked =  "1" == response.body()?.data?.get(1)?.isHoliday


                                    requireView().findViewById<TextView>(R.id.txtwedopen).text =
                                        response.body()?.data?.get(2)?.openingHour
                                    requireView().findViewById<TextView>(R.id.txtwedclose).text  =
                                        response.body()?.data?.get(2)?.closingHour
                                    requireView().findViewById<CheckBox>(R.id.wedholi).isChecked = "1" == response.body()?.data?.get(2)?.isHoliday


                                    requireView().findViewById<TextView>(R.id.txtthuopen).text =
                                        response.body()?.data?.get(3)?.openingHour
                                    requireView().findViewById<TextView>(R.id.txtthuclose).text  =
                                        response.body()?.data?.get(3)?.closingHour
                                    requireView().findViewById<CheckBox>(R.id.thuholi).isChecked = "1" == response.body()?.data?.get(3)?.isHoliday



                                    requireView().findViewById<TextView>(R.id.txtfriopen).text =
                                        response.body()?.data?.get(4)?.openingHour
                                    requireView().findViewById<TextView>(R.id.txtfriclose).text =
                                        response.body()?.data?.get(4)?.closingHour
                                    requireView().findViewById<CheckBox>(R.id.friholi).isChecked =  "1" == response.body()?.data?.get(4)?.isHoliday



                                    requireView().findViewById<TextView>(R.id.txtsatopen).text =
                                        response.body()?.data?.get(5)?.openingHour
                                    requireView().findViewById<TextView>(R.id.txtsatclose).text =
                                        response.body()?.data?.get(5)?.closingHour
                                    requireView().findViewById<CheckBox>(R.id.satholi).isChecked = "1" == response.body()?.data?.get(5)?.isHoliday


                                    requireView().findViewById<TextView>(R.id.txtsunopen).text =
                                        response.body()?.data?.get(6)?.openingHour
                                    requireView().findViewById<TextView>(R.id.txtsunclose).text =
                                        response.body()?.data?.get(6)?.closingHour
                                    requireView().findViewById<CheckBox>(R.id.sunholi).isChecked = "1" == response.body()?.data?.get(6)?.isHoliday

                                    // These three values are applied with !!, so each must be
                                    // present in a successful body.
                                    requireView().findViewById<EditText>(R.id.edtmaximumseating).setText(
                                        response.body()?.seatcapacity!!
                                    )

                                    requireView().findViewById<EditText>(R.id.edttimeneeded).setText(
                                        response.body()?.onepersonTime!!
                                    )

                                    requireView().findViewById<EditText>(R.id.edtpincode).setText(
                                        response.body()?.pincode!!

                                    )



                                    // Sets all three buttons and mygender for a known type; any
                                    // other value leaves the radio group and mygender untouched,
                                    // so Valid will still ask for a choice.
                                    if (response.body()?.serving_gender == "Gents") {
                                        // Setting the other two to false explicitly keeps exactly
                                        // one button checked, whatever state the group was in
                                        // before.
                                        requireView().findViewById<RadioButton>(R.id.rbMale).isChecked  =true
                                        requireView().findViewById<RadioButton>(R.id.rbFemale).isChecked = false
                                        requireView().findViewById<RadioButton>(R.id.rbUnisex).isChecked =false
                                        mygender = "Gents"
                                    }
                                    else if (response.body()?.serving_gender == "Ladies") {
                                        requireView().findViewById<RadioButton>(R.id.rbMale).isChecked  =false
                                        requireView().findViewById<RadioButton>(R.id.rbFemale).isChecked  =true
                                        requireView().findViewById<RadioButton>(R.id.rbUnisex).isChecked  =false
                                        mygender = "Ladies"
                                    }
                                    else if (response.body()?.serving_gender == "Unisex") {
                                        requireView().findViewById<RadioButton>(R.id.rbMale).isChecked  =false
                                        requireView().findViewById<RadioButton>(R.id.rbFemale).isChecked  =false
                                        requireView().findViewById<RadioButton>(R.id.rbUnisex).isChecked   =true
                                        mygender = "Unisex"
                                    }
                                }
                            }
                        }
                    })
            }

        } catch (e: Exception) {

        }
    }


}
