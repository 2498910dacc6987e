/*
 * Shows a list of districts as tappable rows and reports the chosen one to a listener. The host
 * supplies the list when it creates the adapter and registers an OnBusdetails through
 * setBusInterface. Each tap on a row's name passes that district's id and name to onBus.
 */
package com.weldelin.barshop.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.weldelin.barshop.Pojo.DistrictList
import com.weldelin.barshop.R

class DistrictDialogAdapter(
    var activity: FragmentActivity?,
    val fragmentManager: FragmentManager?,
    val data: List<DistrictList>?
) : RecyclerView.Adapter<DistrictDialogAdapter.BusListDialogViewHolder>() {
    /**
     * This must be set through setBusInterface before any row is tapped, because as a lateinit it
     * holds no value until then.
     */
    lateinit var onBusdetailsval: OnBusdetails
    fun setBusInterface(busdetails: OnBusdetails) {
        this.onBusdetailsval = busdetails
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BusListDialogViewHolder {
        var view = LayoutInflater.from(activity)
            .inflate(R.layout.class_list_row, parent, false)
        return BusListDialogViewHolder(view)
    }

    override fun getItemCount(): Int {

        // The list is required here. The row count equals its size, so an empty list shows no
        // rows.
        return data!!.size
    }

    override fun onBindViewHolder(holder: BusListDialogViewHolder, position: Int) {
        holder.txtName.text = data?.get(position)!!.name

        holder.txtName.setOnClickListener {
            onBusdetailsval.onBus(data?.get(position)?.id!!, data?.get(position)?.name!!)

        }


    }

    class BusListDialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtName: TextView = itemView.findViewById<TextView>(R.id.txtName)

    }

    interface OnBusdetails {

        fun onBus(id: String, number: String)

    }
}
