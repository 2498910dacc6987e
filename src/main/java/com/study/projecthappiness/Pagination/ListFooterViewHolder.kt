/*
 * Shows the footer row at the end of a paged list. create inflates item_list_footer and connects
 * its error text to a retry callback, and bind then shows the progress bar or the error text to
 * match a State.
 */
package com.study.projecthappiness.Pagination

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldelin.barshop.R

class ListFooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(retry: () -> Unit, parent: ViewGroup): ListFooterViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_footer, parent, false)
            // The listener is set once at creation, so a holder keeps the same retry lambda for as
            // long as it is reused.
            view.findViewById<TextView>(R.id.txt_error).setOnClickListener { retry() }
            return ListFooterViewHolder(view)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the footer's height steady, and in DONE both views are
     * hidden.
     */
    fun bind(status: State) {
        itemView.findViewById<ProgressBar>(R.id.progress_bar).visibility =
            if (status == State.LOADING) View.VISIBLE else View.INVISIBLE
        itemView.findViewById<TextView>(R.id.txt_error).visibility =
            if (status == State.ERROR) View.VISIBLE else View.INVISIBLE
    }
}
