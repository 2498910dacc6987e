/*
 * Inflates row_pincode rows, each holding one EditText through PincodeViewholder, with the row
 * count supplied by the caller.
 */
package com.weldelin.barshop.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.weldelin.barshop.R

class PincodeAdapter (
    val context: Context,
    val fragmentManager: android.app.FragmentManager, val edtvalueslist: ArrayList<String>,val count: Int)  : RecyclerView.Adapter<PincodeViewholder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PincodeViewholder {
        val view=LayoutInflater.from(context).inflate(R.layout.row_pincode,parent,false)
        return PincodeViewholder(view)
    }

    /**
     * The count comes from the constructor argument, not from edtvalueslist, so the two sizes can
     * differ.
     */
    override fun getItemCount(): Int {
        return count

    }

    /**
     * Binding writes nothing into the row's EditText; it only prints count and the list size to
     * standard output.
     */
    override fun onBindViewHolder(holder: PincodeViewholder, position: Int) {
        println(count.toString()+"....ggg......."+edtvalueslist.size)

    }

}
