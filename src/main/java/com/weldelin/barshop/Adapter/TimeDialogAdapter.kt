/*
 * Lists times from TimeList items, one time_list_row TextView per item showing its time, and on
 * tap sends that item's date and time to the OnBusdetails callback. setBusInterface must be called
 * before any tap, and data must be non-null when the item count is requested.
 */
package com.weldelin.barshop.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.weldelin.barshop.Pojo.TimeList
import com.weldelin.barshop.R

class TimeDialogAdapter(var activity: FragmentActivity?,
                        val fragmentManager: FragmentManager?,
                        val data: List<TimeList>?) : RecyclerView.Adapter<TimeDialogAdapter.BusListDialogViewHolder>() {
    lateinit var onBusdetailsval:OnBusdetails
    fun setBusInterface(busdetails: OnBusdetails) {
        onBusdetailsval=busdetails
    }
    class BusListDialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var txtName:TextView=itemView.findViewById<TextView>(R.id.txtName)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BusListDialogViewHolder{
        val view=LayoutInflater.from(activity).inflate(R.layout.time_list_row,parent,false)
        return BusListDialogViewHolder(view)
    }
    override fun getItemCount(): Int {
        return data!!.size
    }
    override fun onBindViewHolder(holder: BusListDialogViewHolder, position: Int) {
        holder.txtName.setText(data?.get(position)!!.time)
        holder.txtName.setOnClickListener {
            // The callback's id parameter receives the date and its number parameter receives the
            // time, so listeners must read them in that order.
            onBusdetailsval.onBus(data?.get(position)?.date!!,data?.get(position)?.time!!)
        }
    }
    interface OnBusdetails{
        fun onBus(id: String, number:String)
    }
}
