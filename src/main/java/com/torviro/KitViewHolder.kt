/*
 * Shows one kit entry in a list row: the adapter calls create to inflate the row layout and get a
 * holder, then bind to copy the kit's fields into it. create also stores the hosting activity and
 * its fragment manager in companion fields shared by every holder.
 */
package com.torviro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.weldelin.barshop.Pojo.KitViewPojoDetails
import com.weldelin.barshop.R
import kotlinx.android.synthetic.main.row_kit.view.*

class KitViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    // Rows are numbered from 1, so position 0 shows "1"; txtDate receives the quantity and txtTime
    // the addedon value.
    fun bind(news: KitViewPojoDetails?, position: Int) {

        if (news != null) {
            itemView.txtcount.text = (position + 1).toString()
            itemView.txtName.text = news.kitname
            itemView.txtDate.text = news.quantity
            itemView.txtTime.text = news.addedon

            print("NewsViewHolder.......kkk........working")
            news.addedon
        }
    }

    companion object {

        private lateinit var manager: FragmentManager
        private lateinit var contextval: AppCompatActivity

        /**
         * parent.context must be an AppCompatActivity, or both casts throw ClassCastException.
         */
        fun create(parent: ViewGroup): KitViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_kit, parent, false)
            manager = (parent.context as AppCompatActivity).supportFragmentManager
            contextval = parent.context as AppCompatActivity
            return KitViewHolder(view)
        }
    }

}
