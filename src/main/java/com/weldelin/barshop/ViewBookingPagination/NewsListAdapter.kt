/*
 * Shows active bookings through the footer adapter, reusing the cancel list's diff callback and
 * handing the user id to each row's bind.
 */
package com.weldelin.barshop.ViewBookingPagination

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torviro.NewsViewHolder
import com.weldelin.barshop.CancelPagination.CancelListAdapter
import com.weldelin.barshop.Pojo.ViewBookingDetails
import com.study.projecthappiness.Pagination.PagedListFooterAdapter

/**
 * Active bookings in row_view_booking rows, with call, complete and cancel buttons.
 */
class NewsListAdapter(retry: () -> Unit, private val userId: String) :
    PagedListFooterAdapter<ViewBookingDetails>(retry, CancelListAdapter.NewsDiffCallback) {

    override fun createItemHolder(parent: ViewGroup): RecyclerView.ViewHolder = NewsViewHolder.create(parent)

    /**
     * The cast holds because data rows come only from createItemHolder. The item is getItem's
     * result and may be null.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder, item: ViewBookingDetails?, position: Int) {
        (holder as NewsViewHolder).bind(item, position, userId)
    }
}
