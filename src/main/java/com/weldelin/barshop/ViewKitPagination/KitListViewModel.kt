/*
 * Builds a LiveData paged list of kit orders through an inline DataSource.Factory. The factory
 * makes a KitDataSource for the given dates and posts each one to dataSourceLiveData. State and
 * retry go through that LiveData, so they follow whichever source was made last, including after
 * dataClear builds a list for new dates. Pages hold five items, with a first load of ten.
 */
package com.weldelin.barshop.ViewKitPagination

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.weldelin.barshop.Pojo.KitViewPojoDetails
import com.study.projecthappiness.Pagination.State
import io.reactivex.disposables.CompositeDisposable

/**
 * Paged kit orders of one salon between two dates, as VisitorListViewModel pages visitors.
 */
class KitListViewModel(private val userId: String, fromdate: String, todate: String,
                       private val size: String, private val salesmanId: String) : ViewModel() {
    private val compositeDisposable = CompositeDisposable()
    private val pageSize = 5
    /**
     * Shared by every list this view model builds, so state keeps working after dataClear without
     * being observed again.
     */
    private val dataSourceLiveData = MutableLiveData<KitDataSource>()
    var newsList: LiveData<PagedList<KitViewPojoDetails>> = build(fromdate, todate)
        private set

    val state: LiveData<State> = Transformations.switchMap(dataSourceLiveData, KitDataSource::state)

    private fun build(fromdate: String, todate: String): LiveData<PagedList<KitViewPojoDetails>> {
        val factory = object : DataSource.Factory<Int, KitViewPojoDetails>() {
            // Called by the paging library for each new source, also after an invalidation. The
            // dates are the ones captured by the build call that made this factory.
            override fun create(): DataSource<Int, KitViewPojoDetails> =
                KitDataSource(userId, fromdate, todate, size, salesmanId, compositeDisposable)
                    .also { dataSourceLiveData.postValue(it) }
        }
        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize * 2)
            .setEnablePlaceholders(false)
            .build()
        return LivePagedListBuilder(factory, config).build()
    }

    fun retry() {
        // A posted source reaches value only on the main thread, so retry does nothing before
        // that.
        dataSourceLiveData.value?.retry()
    }

    /**
     * Lists the orders of a new date range; newsList must be observed again.
     */
    fun dataClear(fromdate: String, todate: String) {
        newsList = build(fromdate, todate)
    }

    /**
     * A list that has not been delivered yet counts as empty.
     */
    fun listIsEmpty(): Boolean = newsList.value?.isEmpty() ?: true

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
