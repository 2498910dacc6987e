/*
 * Holds the icon and title views of one home row. They are found once at creation, so each bind in
 * HomeAdapter reuses them instead of searching again.
 */
package com.weldelin.barshop.Adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.weldelin.barshop.R

class HomeViewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val ivImage: ImageView = itemView.findViewById<ImageView>(R.id.ivImage)

    val tvTitle: TextView = itemView.findViewById<TextView>(R.id.tvTitle)

}
