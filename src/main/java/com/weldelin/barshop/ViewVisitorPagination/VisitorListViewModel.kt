/*
 * Exposes a paged LiveData list of visitors, built from a VisitorDataSourceFactory for the given
 * user id, dates, index, size and status, together with the load state of the factory's current
 * data source. dataClear() replaces both the factory and newsList. A screen must therefore observe
 * newsList again after calling it, since the old LiveData keeps its old parameters.
 */
package com.weldelin.barshop.ViewVisitorPagination

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.weldelin.barshop.Pojo.VisitorPojoDetails
import com.study.projecthappiness.Pagination.State

import io.reactivex.disposables.CompositeDisposable

@Suppress("unused")
class VisitorListViewModel(user_id: String,
                           fromdate: String,
                           todate: String,
                           index: String,
              size: String,
              status: String,
              activity: FragmentActivity?) : ViewModel() {
    private val compositeDisposable = CompositeDisposable()
    private val pageSize = 5
    var newsList: LiveData<PagedList<VisitorPojoDetails>>
    private var newsDataSourceFactory: VisitorDataSourceFactory
    init {
        newsDataSourceFactory = VisitorDataSourceFactory(user_id,fromdate,todate,
            index,size,status, compositeDisposable,activity)
        // Loads 5 items per page and asks for 10 on the first load. Placeholders are disabled, so
        // the list holds only loaded items.
        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize * 2)
            .setEnablePlaceholders(false)
            .build()
        print("NewsViewModelList.......kkk........working")
        newsList = LivePagedListBuilder(newsDataSourceFactory, config).build()
    }

    /**
     * This is a getter, so each read builds a new switchMap over the factory current at that
     * moment. A state LiveData taken before dataClear() keeps following the old factory.
     */
    val state: LiveData<State> get() = Transformations.switchMap(newsDataSourceFactory.newsDataSourceLiveData, VisitorDataSource::state)

    fun retry() {
        // Does nothing while the factory has not yet produced a data source.
        newsDataSourceFactory.newsDataSourceLiveData.value?.retry()
    }

    fun dataClear(user_id: String,
                  fromdate: String,
                  todate: String,
                  index: String,
                  size: String,
                  status: String,
                  activity: FragmentActivity?) {
        print("NewsViewModelList.......kkk........dataclear")
        newsDataSourceFactory = VisitorDataSourceFactory(user_id,fromdate,todate,
            index,size,status, compositeDisposable,activity)
        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize * 2)
            .setEnablePlaceholders(false)
            .build()
        newsList = LivePagedListBuilder(newsDataSourceFactory, config).build()

    }

    /**
     * Also true when no paged list has been delivered yet.
     */
    fun listIsEmpty(): Boolean = newsList.value?.isEmpty() ?: true

    override fun onCleared() {
        super.onCleared()
        // Disposes the single CompositeDisposable handed to every factory this model created.
        compositeDisposable.dispose()
    }
}
