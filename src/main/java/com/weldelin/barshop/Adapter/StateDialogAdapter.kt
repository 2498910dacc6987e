/*
 * Lists state names from StatesPojo.SatesList items, one class_list_row TextView per item, and
 * passes the tapped item's id and name to the OnBusdetails callback. setBusInterface must run
 * before any tap, and data must be non-null when the RecyclerView asks for the item count.
 */
package com.weldelin.barshop.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.weldelin.barshop.Pojo.StatesPojo
import com.weldelin.barshop.R

class StateDialogAdapter(var activity: FragmentActivity?,
                         val fragmentManager: FragmentManager?,
                         val data: List<StatesPojo.SatesList>?) : RecyclerView.Adapter<StateDialogAdapter.BusListDialogViewHolder>() {
    lateinit var onBusdetailsval:OnBusdetails
    fun setBusInterface(busdetails: OnBusdetails) {
        onBusdetailsval=busdetails
    }
    class BusListDialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var txtName:TextView=itemView.findViewById<TextView>(R.id.txtName)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BusListDialogViewHolder{
        val view=LayoutInflater.from(activity).inflate(R.layout.class_list_row,parent,false)
        return BusListDialogViewHolder(view)
    }
    override fun getItemCount(): Int {
        // A null list throws NullPointerException here instead of showing an empty list.
        return data!!.size
    }
    override fun onBindViewHolder(holder: BusListDialogViewHolder, position: Int) {
        holder.txtName.setText(data?.get(position)!!.name)
        // Only the name TextView takes clicks; id and name are read again from data at the bound
        // position, and a null id or name throws.
        holder.txtName.setOnClickListener {
            onBusdetailsval.onBus(data?.get(position)?.id!!,data?.get(position)?.name!!)
        }
    }
    interface OnBusdetails{
        fun onBus(id: String, number:String)
    }
}
