/*
 * Holds a LiveData paged list of bookings built from CancelDataSourceFactory, and exposes the load
 * state of whichever data source the factory made last. Retry is passed on to that latest source.
 * The CompositeDisposable is shared by every factory and source and is disposed when the ViewModel
 * is cleared. dataClear swaps in a new factory and list for new query arguments.
 */
package com.weldelin.barshop.CancelPagination

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.weldelin.barshop.Pojo.ViewBookingDetails
import com.study.projecthappiness.Pagination.State

import io.reactivex.disposables.CompositeDisposable

class CancelListViewModel(  user_id : String,fromdate : String,
                            todate : String,
                             index : String,
                                 size : String,  status: String,
                             activity: FragmentActivity?) : ViewModel() {
    private val compositeDisposable = CompositeDisposable()

    var newsList: LiveData<PagedList<ViewBookingDetails>>

    /**
     * Pages of 5 give an initial load hint of 10.
     */
    private val pageSize = 5

    private var newsDataSourceFactory: CancelDataSourceFactory

    /**
     * Each read builds a new switchMap over the factory current at that moment, so callers must
     * read state again after dataClear.
     */
    val state: LiveData<State>
        get() = Transformations.switchMap(newsDataSourceFactory.newsDataSourceLiveData,
            CancelDataSource::state)
    init {

        newsDataSourceFactory = CancelDataSourceFactory(user_id,fromdate,todate,index,size,status,compositeDisposable, activity)

        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize*2)
            .setEnablePlaceholders(false)
            .build()

        newsList = LivePagedListBuilder(newsDataSourceFactory, config).build()


    }
    fun retry() {
        // The value is null until the factory has created a source, and then this does nothing.
        newsDataSourceFactory.newsDataSourceLiveData.value?.retry()
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    /**
     * newsList is replaced rather than updated, so observers of the previous LiveData keep the old
     * list until they observe the new one.
     */
    fun dataClear(user_id : String,fromdate : String,
                  todate : String,
                  index : String,
                  size : String,  status: String,activity: FragmentActivity?){
        System.out.print("NewsViewModelList.......kkk........dataclear")

        newsDataSourceFactory = CancelDataSourceFactory(user_id,fromdate,todate,index,size,status,compositeDisposable,activity)

        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize*2)
            .setEnablePlaceholders(false)
            .build()

        newsList = LivePagedListBuilder(newsDataSourceFactory, config).build()

    }

    fun listIsEmpty(): Boolean {
        // Returns true before any page has loaded, because the list value is still null.
        return newsList.value?.isEmpty() ?: true
    }
}
