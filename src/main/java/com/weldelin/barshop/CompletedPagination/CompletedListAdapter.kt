/*
 * Shows completed bookings through the footer adapter, reusing the cancel list's diff callback and
 * handing the user id to each row's bind.
 */
package com.weldelin.barshop.CompletedPagination

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torviro.CompletedViewHolder
import com.weldelin.barshop.CancelPagination.CancelListAdapter
import com.weldelin.barshop.Pojo.ViewBookingDetails
import com.study.projecthappiness.Pagination.PagedListFooterAdapter

/**
 * Completed bookings in row_completed_booking rows.
 */
class CompletedListAdapter(retry: () -> Unit, private val userId: String) :
    PagedListFooterAdapter<ViewBookingDetails>(retry, CancelListAdapter.NewsDiffCallback) {

    override fun createItemHolder(parent: ViewGroup): RecyclerView.ViewHolder = CompletedViewHolder.create(parent)

    /**
     * The cast holds because data rows come only from createItemHolder. The item is getItem's
     * result and may be null.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder, item: ViewBookingDetails?, position: Int) {
        (holder as CompletedViewHolder).bind(item, position, userId)
    }
}
