/*
 * Shows a list of kits in a RecyclerView, one kit_row per item with name, price and an image
 * loaded by Glide, and reports a tapped row's id and name through the OnBusdetails callback.
 * setBusInterface must run before any row is tapped, because the lateinit callback is read only
 * inside the click listener. data must be non-null by the time the RecyclerView asks for the item
 * count.
 */
package com.weldelin.barshop.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.weldelin.barshop.Pojo.KitList
import com.weldelin.barshop.R

class KitDialogAdapter(var activity: FragmentActivity?,
                       val fragmentManager: FragmentManager?,
                       val data: List<KitList>?) : RecyclerView.Adapter<KitDialogAdapter.BusListDialogViewHolder>() {
    /**
     * Unset until setBusInterface runs; a tap before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onBusdetailsval:OnBusdetails
    fun setBusInterface(busdetails: OnBusdetails) {
        onBusdetailsval=busdetails
    }
    class BusListDialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var txtName:TextView=itemView.findViewById<TextView>(R.id.txtName)
        var ivImage:ImageView=itemView.findViewById<ImageView>(R.id.ivImage)
        var txtPrice:TextView=itemView.findViewById<TextView>(R.id.txtPrice)
        var llTop:LinearLayout=itemView.findViewById<LinearLayout>(R.id.llTop)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BusListDialogViewHolder{
        val view=LayoutInflater.from(activity).inflate(R.layout.kit_row,parent,false)
        return BusListDialogViewHolder(view)
    }
    override fun getItemCount(): Int {
        return data!!.size
    }
    override fun onBindViewHolder(holder: BusListDialogViewHolder, position: Int) {
        // Placeholder and error both use ic_photo, so a row shows the same icon while its image
        // loads and when the load fails.
        val request = RequestOptions()
        request.placeholder(R.drawable.ic_photo)
        request.error(R.drawable.ic_photo)
        holder.txtName.text=data?.get(position)?.name
        holder.txtPrice.text=data?.get(position)?.price
        Glide.with(activity!!).setDefaultRequestOptions(request).load(data?.get(position)?.image).into(holder.ivImage)
        // The listener reads data at the position captured when the row was bound, not the
        // holder's current adapter position.
        holder.llTop.setOnClickListener {
            // Throws if the item's id or name is null.
            onBusdetailsval.onBus(data?.get(position)?.id!!,data?.get(position)?.name!!)
        }
    }
    interface OnBusdetails{
        fun onBus(id:String, number:String)
    }
}
