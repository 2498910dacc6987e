/*
 * Builds a new NewsDataSource each time the Paging library calls create(), with the same query
 * arguments, disposable container and views. Each new source is also posted to
 * newsDataSourceLiveData, so callers can reach the current source's state and retry().
 */
package com.weldelin.barshop.ViewBookingPagination

import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.weldelin.barshop.Pojo.ViewBookingDetails

import io.reactivex.disposables.CompositeDisposable

class NewsDataSourceFactory(
    private val user_id: String,
    private val fromdate: String,
    private val todate: String,
    private val index: String,
    private val size: String,
    private val status: String,
    private val compositeDisposable: CompositeDisposable,
    private val activity: FragmentActivity?,
    private val txtNo: TextView
) : DataSource.Factory<Int, ViewBookingDetails>() {

    val newsDataSourceLiveData = MutableLiveData<NewsDataSource>()

    override fun create(): DataSource<Int, ViewBookingDetails> {
        System.out.print("NewsDatasource factory.......kkk........working")
        val newsDataSource = NewsDataSource(user_id, fromdate, todate, index, size, status, compositeDisposable, activity, txtNo)
        // postValue updates observers asynchronously, so the new source may appear in the LiveData
        // after create() has already returned it.
        newsDataSourceLiveData.postValue(newsDataSource)
        return newsDataSource
    }

}
