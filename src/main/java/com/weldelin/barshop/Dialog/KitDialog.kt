/*
 * Presents a kit picker as a dialog without a title bar, filling a vertical RecyclerView from the
 * list given to the constructor. A caller supplies its OnBusIdvalue listener through setBusId
 * before showing the dialog. Once the view exists, the adapter gets an OnBusdetails object that
 * relays a tapped row's id and number to that listener and then dismisses the dialog.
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
import com.weldelin.barshop.Adapter.KitDialogAdapter
import com.weldelin.barshop.Pojo.KitList
import com.weldelin.barshop.R

class KitDialog(val data:List<KitList>? = null) : DialogFragment() {
    /**
     * Set only through setBusId; onViewCreated checks that it is initialized before any list
     * setup.
     */
    lateinit var onBusidval: OnBusIdvalue

    private lateinit var busdetailsval: KitDialogAdapter.OnBusdetails

    fun setBusId(busdetails: OnBusIdvalue) {
        onBusidval = busdetails
    }

    override public fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)

        return inflater.inflate(R.layout.fragment_class_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment manager recreates a showing dialog without its list and callback, so that
        // copy closes; the caller opens a new one.
        if (!::onBusidval.isInitialized) return dismiss()
        requireView().findViewById<TextView>(R.id.txtHeading).text="Select Kit"

        busdetailsval = object : KitDialogAdapter.OnBusdetails {
            override fun onBus(id: String, number: String) {
                onBusidval.onBusId(id, number)
                dismiss()

            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // A new adapter is made each time the view is created, holding the constructor's list as
        // passed, which is null when none was given.
        val adapter = KitDialogAdapter(activity, fragmentManager, data)
        adapter.setBusInterface(busdetailsval)
        requireView().findViewById<RecyclerView>(R.id.rvList).setAdapter(adapter)

    }


    interface OnBusIdvalue {
        fun onBusId(id: String, number: String)
    }

}
