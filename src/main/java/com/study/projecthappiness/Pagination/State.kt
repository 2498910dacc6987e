/*
 * Load status of a paged list, which ListFooterViewHolder.bind turns into footer visibility.
 */
package com.study.projecthappiness.Pagination

enum class State {
    DONE,
    LOADING,
    ERROR
}
