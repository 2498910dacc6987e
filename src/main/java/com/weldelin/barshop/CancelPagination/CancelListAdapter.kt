/*
 * Shows paged booking rows followed by one footer row that reflects the load state and offers
 * retry. Both getItemCount and getItemViewType are derived from super.getItemCount(), so the
 * footer, when present, is always the last position. The owner must pass each data source state
 * change to setState, which sends the matching insert, remove or change notification for the
 * footer.
 */
package com.weldelin.barshop.CancelPagination

import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.weldelin.barshop.Pojo.ViewBookingDetails
import com.torviro.CancelViewHolder
import com.study.projecthappiness.Pagination.ListFooterViewHolder
import com.study.projecthappiness.Pagination.State

class CancelListAdapter(private val retry: () -> Unit, val userId: String) : PagedListAdapter<ViewBookingDetails, RecyclerView.ViewHolder>(
    NewsDiffCallback
) {
    companion object {
        /**
         * Rows count as the same booking when their id matches, and as unchanged only when the
         * whole objects are equal.
         */
        val NewsDiffCallback = object : DiffUtil.ItemCallback<ViewBookingDetails>() {
            override fun areItemsTheSame(
                oldItem: ViewBookingDetails,
                newItem: ViewBookingDetails
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: ViewBookingDetails,
                newItem: ViewBookingDetails
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    private val DATA_VIEW_TYPE = 1
    private val FOOTER_VIEW_TYPE = 2

    /**
     * Starts as LOADING, so a footer appears as soon as the first rows arrive, until setState says
     * otherwise.
     */
    private var state = State.LOADING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == DATA_VIEW_TYPE) {
            CancelViewHolder.create(parent)
        } else {
            ListFooterViewHolder.create(retry, parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == DATA_VIEW_TYPE) {
            (holder as CancelViewHolder).bind(getItem(position),position,userId)
        } else {
            (holder as ListFooterViewHolder).bind(state)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with 10 loaded items, positions 0 to 9 are data and position 10 is the footer.
        return if (position < super.getItemCount()) DATA_VIEW_TYPE else FOOTER_VIEW_TYPE
    }

    override fun getItemCount(): Int {
        return super.getItemCount() + if (hasFooter()) 1 else 0
    }

    private fun hasFooter(): Boolean {
        // An empty list never shows a footer, so an error on the first load shows no retry row
        // here.
        return super.getItemCount() != 0 && (state == State.LOADING || state == State.ERROR)
    }

    fun setState(state: State) {
        // Footer presence must be read before the state changes, so the old and new layouts can be
        // compared.
        val hadFooter = hasFooter()
        this.state = state
        // The footer sits at index super.getItemCount(); it is inserted, rebound or removed there
        // as the new state asks.
        when {
            hadFooter && !hasFooter() -> notifyItemRemoved(super.getItemCount())
            !hadFooter && hasFooter() -> notifyItemInserted(super.getItemCount())
            hasFooter() -> notifyItemChanged(super.getItemCount())
        }
    }
}
