/*
 * Adds one footer row after the paged items and routes view types, holder creation and binding
 * between footer and data rows. Subclasses supply only the data row holder and its binding. The
 * footer exists only while the list has items and the state is LOADING or ERROR. getItemCount,
 * getItemViewType and setState all derive the footer from the same hasFooter test, so they stay in
 * step. The footer holder gets the retry lambda passed to the constructor.
 */
package com.study.projecthappiness.Pagination

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * A paged list whose last row is a footer showing the load state, as CancelListAdapter has it; the
 * subclass creates and binds the item rows.
 */
abstract class PagedListFooterAdapter<T>(
    private val retry: () -> Unit,
    diffCallback: DiffUtil.ItemCallback<T>
) : PagedListAdapter<T, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Starts as LOADING, so the footer shows as soon as the first page brings items, until
     * setState reports otherwise.
     */
    private var state = State.LOADING

    abstract fun createItemHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun bindItem(holder: RecyclerView.ViewHolder, item: T?, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == DATA_VIEW_TYPE) createItemHolder(parent) else ListFooterViewHolder.create(retry, parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == DATA_VIEW_TYPE) bindItem(holder, getItem(position), position)
        else (holder as ListFooterViewHolder).bind(state)
    }

    override fun getItemViewType(position: Int): Int =
        if (position < super.getItemCount()) DATA_VIEW_TYPE else FOOTER_VIEW_TYPE

    override fun getItemCount(): Int = super.getItemCount() + if (hasFooter()) 1 else 0

    /**
     * An empty list never gets a footer, so the first load's progress and error have to be shown
     * outside the list.
     */
    private fun hasFooter(): Boolean =
        super.getItemCount() != 0 && (state == State.LOADING || state == State.ERROR)

    /**
     * The footer row is inserted, rebound or removed as the new state asks.
     */
    fun setState(state: State) {
        // Read before the state changes, then compared with hasFooter() afterwards to pick the
        // notification. With 10 items, LOADING to DONE removes row 10, DONE to ERROR inserts row
        // 10, and LOADING to ERROR rebinds row 10.
        val hadFooter = hasFooter()
        this.state = state
        val footer = super.getItemCount()
        when {
            hadFooter && !hasFooter() -> notifyItemRemoved(footer)
            !hadFooter && hasFooter() -> notifyItemInserted(footer)
            hasFooter() -> notifyItemChanged(footer)
        }
    }

    companion object {
        private const val DATA_VIEW_TYPE = 1
        private const val FOOTER_VIEW_TYPE = 2
    }
}
