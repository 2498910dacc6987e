package com.weldelin.barshop.Utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the cells of a grid of `columns` columns: `spacing` pixels between neighbouring columns
 * and between rows, none at the outer edges.
 */
class ItemDecorationAlbumColumns(private val spacing: Int, private val columns: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With 3 columns and spacing 30, columns 0, 1 and 2 get left 0, 10, 20 and right 20, 10,
        // 0. Each gap then sums to 30 and every cell gives up 20.
        val column = position % columns
        outRect.left = column * spacing / columns
        outRect.right = spacing - (column + 1) * spacing / columns
        // The first row gets no top space.
        outRect.top = if (position >= columns) spacing else 0
    }
}
