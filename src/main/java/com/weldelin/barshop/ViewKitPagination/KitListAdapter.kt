/*
 * Shows ordered kits through the footer adapter and defines how DiffUtil matches kit rows across
 * list updates.
 */
package com.weldelin.barshop.ViewKitPagination

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.torviro.KitViewHolder
import com.weldelin.barshop.Pojo.KitViewPojoDetails
import com.study.projecthappiness.Pagination.PagedListFooterAdapter

/**
 * Ordered kits in row_kit rows.
 */
class KitListAdapter(retry: () -> Unit) : PagedListFooterAdapter<KitViewPojoDetails>(retry, KitDiffCallback) {

    override fun createItemHolder(parent: ViewGroup): RecyclerView.ViewHolder = KitViewHolder.create(parent)

    /**
     * The cast holds because data rows come only from createItemHolder. The item may be null.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder, item: KitViewPojoDetails?, position: Int) {
        (holder as KitViewHolder).bind(item, position)
    }

    companion object {
        /**
         * Two rows are the same kit when their ids are equal, including when both are null.
         * Contents are compared with KitViewPojoDetails equals, so a row is rebound only when that
         * equals reports a difference.
         */
        val KitDiffCallback = object : DiffUtil.ItemCallback<KitViewPojoDetails>() {
            override fun areItemsTheSame(oldItem: KitViewPojoDetails, newItem: KitViewPojoDetails) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: KitViewPojoDetails, newItem: KitViewPojoDetails) = oldItem == newItem
        }
    }
}
