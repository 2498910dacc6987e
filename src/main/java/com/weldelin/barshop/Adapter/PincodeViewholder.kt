/*
 * Holds the EditText with id edtnewpincode from each row_pincode row used by PincodeAdapter.
 */
package com.weldelin.barshop.Adapter

import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.weldelin.barshop.R

class PincodeViewholder (itemView: View) : RecyclerView.ViewHolder(itemView){
    val edtpincode: EditText = itemView.findViewById(R.id.edtnewpincode)
}
