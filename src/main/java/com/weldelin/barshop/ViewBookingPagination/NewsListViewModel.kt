/*
 * Builds a paged list of bookings from a NewsDataSourceFactory made for one filter, with pages of
 * five and a first load of ten. State and retry reach the newest data source through the factory's
 * LiveData. One CompositeDisposable is handed to every factory and disposed when the view model is
 * cleared.
 */
package com.weldelin.barshop.ViewBookingPagination

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.weldelin.barshop.Pojo.ViewBookingDetails
import com.study.projecthappiness.Pagination.State
import io.reactivex.disposables.CompositeDisposable

/**
 * Paged bookings for one filter, as CancelListViewModel, with txtNo shown when there are none.
 */
class NewsListViewModel(user_id: String, fromdate: String, todate: String, index: String,
                        size: String, status: String, activity: FragmentActivity?, txtNo: TextView) : ViewModel() {
    private val compositeDisposable = CompositeDisposable()
    private val pageSize = 5
    var newsList: LiveData<PagedList<ViewBookingDetails>>
    private var newsDataSourceFactory: NewsDataSourceFactory

    /**
     * Each read builds a new switchMap over the factory current at that moment. A LiveData
     * obtained before dataClear therefore keeps following the old factory's sources.
     */
    val state: LiveData<State>
        get() = Transformations.switchMap(newsDataSourceFactory.newsDataSourceLiveData, NewsDataSource::state)

    init {
        newsDataSourceFactory = NewsDataSourceFactory(user_id, fromdate, todate, index, size, status,
            compositeDisposable, activity, txtNo)
        newsList = LivePagedListBuilder(newsDataSourceFactory, config()).build()
    }

    private fun config() = PagedList.Config.Builder()
        .setPageSize(pageSize)
        .setInitialLoadSizeHint(pageSize * 2)
        .setEnablePlaceholders(false)
        .build()

    fun retry() {
        // Does nothing while the factory has not yet published a source.
        newsDataSourceFactory.newsDataSourceLiveData.value?.retry()
    }

    /**
     * Replaces the factory and list for a new filter; observers must observe newsList and state
     * again.
     */
    fun dataClear(user_id: String, fromdate: String, todate: String, index: String, size: String,
                  status: String, activity: FragmentActivity?, txtNo: TextView) {
        newsDataSourceFactory = NewsDataSourceFactory(user_id, fromdate, todate, index, size, status,
            compositeDisposable, activity, txtNo)
        // Only newsList is replaced. The old list and anything observing it are left untouched.
        newsList = LivePagedListBuilder(newsDataSourceFactory, config()).build()
    }

    /**
     * A list that has not been delivered yet counts as empty, so the screen's own progress and
     * error views apply before the first page.
     */
    fun listIsEmpty(): Boolean = newsList.value?.isEmpty() ?: true

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
