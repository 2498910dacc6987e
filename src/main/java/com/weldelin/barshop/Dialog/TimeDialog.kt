/*
 * Displays a titleless time picker whose rows come from the constructor's list, using its own
 * fragment_time_list layout rather than the one the other pickers share. setBusId must supply the
 * caller's OnBusIdvalue before the dialog is shown. In onViewCreated the adapter's OnBusdetails
 * callback is bridged to that listener, so picking a row forwards two strings and dismisses the
 * dialog.
 */
package com.weldelin.barshop.Dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldelin.barshop.Adapter.TimeDialogAdapter
import com.weldelin.barshop.Pojo.TimeList
import com.weldelin.barshop.R

class TimeDialog(val data:List<TimeList>? = null) : DialogFragment() {
    lateinit var onBusidval: OnBusIdvalue
    /**
     * Assigned in onViewCreated, so the adapter's callback can reach the listener held in
     * onBusidval.
     */
    private lateinit var busdetailsval: TimeDialogAdapter.OnBusdetails

    fun setBusId(busdetails: OnBusIdvalue) {
        onBusidval = busdetails
    }

    override public fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)

        return inflater.inflate(R.layout.fragment_time_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment manager recreates a showing dialog without its list and callback, so that
        // copy closes; the caller opens a new one.
        if (!::onBusidval.isInitialized) return dismiss()
        requireView().findViewById<TextView>(R.id.txtHeading).text="Select Time"

        busdetailsval = object : TimeDialogAdapter.OnBusdetails {
            // The adapter's first value is named date here but reaches the caller as the id
            // argument of onBusId.
            override fun onBus(date: String, number: String) {
                onBusidval.onBusId(date, number)
                dismiss()

            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val adapter = TimeDialogAdapter(activity, fragmentManager, data)
        // Prints the list's size to standard output each time the view is created.
        System.out.println(data!!.size)
        adapter.setBusInterface(busdetailsval)
        requireView().findViewById<RecyclerView>(R.id.rvList).setAdapter(adapter)

    }


    interface OnBusIdvalue {
        fun onBusId(id: String, number: String)
    }

}
