/*
 * Shows one visitor in a list row: the adapter calls create to inflate the row layout, then bind
 * copies the visitor's name, address, mobile, addedon and addedtime into its text views. create
 * also stores the activity and its fragment manager in private companion fields.
 */
package com.torviro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.weldelin.barshop.Pojo.VisitorPojoDetails
import com.weldelin.barshop.R
import kotlinx.android.synthetic.main.row_visitor.view.*

class VisitorViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    // txtDate receives the address. When news is null, the row keeps any text left from an earlier
    // bind.
    fun bind(news: VisitorPojoDetails?, position: Int) {



        if (news != null) {
            itemView.txtName.text = news.name
            itemView.txtDate.text = news.address
            itemView.txtMobile.text = news.mobile
            itemView.txtCalender.text = news.addedon
            itemView.txtTime.text = news.addedtime

        }
    }

    companion object {

        private lateinit var manager: FragmentManager
        private lateinit var contextval: AppCompatActivity

        fun create(parent: ViewGroup): VisitorViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_visitor, parent, false)
            manager = (parent.context as AppCompatActivity).supportFragmentManager
            contextval = parent.context as AppCompatActivity
            return VisitorViewHolder(view)
        }
    }

}
