/*
 * Shows visitors through the footer adapter and defines how DiffUtil matches visitor rows across
 * list updates.
 */
package com.weldelin.barshop.ViewVisitorPagination

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.torviro.VisitorViewHolder
import com.weldelin.barshop.Pojo.VisitorPojoDetails
import com.study.projecthappiness.Pagination.PagedListFooterAdapter

/**
 * Visitors in row_visitor rows.
 */
class VisitorListAdapter(retry: () -> Unit) :
    PagedListFooterAdapter<VisitorPojoDetails>(retry, VisitorDiffCallback) {

    override fun createItemHolder(parent: ViewGroup): RecyclerView.ViewHolder = VisitorViewHolder.create(parent)

    /**
     * The cast holds because data rows come only from createItemHolder. The item may be null.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder, item: VisitorPojoDetails?, position: Int) {
        (holder as VisitorViewHolder).bind(item, position)
    }

    companion object {
        /**
         * Two rows are the same visitor when their ids are equal, including when both are null.
         * Contents are compared with VisitorPojoDetails equals, so a row is rebound only when that
         * equals reports a difference.
         */
        val VisitorDiffCallback = object : DiffUtil.ItemCallback<VisitorPojoDetails>() {
            override fun areItemsTheSame(oldItem: VisitorPojoDetails, newItem: VisitorPojoDetails) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: VisitorPojoDetails, newItem: VisitorPojoDetails) = oldItem == newItem
        }
    }
}
