package com.weldelin.barshop.CompletedPagination

import com.weldelin.barshop.CancelPagination.CancelListViewModel

/**
 * Completed bookings page in exactly as the other statuses do: CancelListViewModel takes the
 * status it lists.
 */
typealias CompletedListViewModel = CancelListViewModel
