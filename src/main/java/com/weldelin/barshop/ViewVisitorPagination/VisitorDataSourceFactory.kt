package com.weldelin.barshop.ViewVisitorPagination

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.weldelin.barshop.Pojo.VisitorPojoDetails
import io.reactivex.disposables.CompositeDisposable

/**
 * Builds visitor data sources for one filter (status is the search keyword) and publishes the
 * newest, so its state and retry can be reached.
 */
class VisitorDataSourceFactory(
    private val user_id: String,
    private val fromdate: String,
    private val todate: String,
    private val index: String,
    private val size: String,
    private val status: String,
    private val compositeDisposable: CompositeDisposable,
    private val activity: FragmentActivity?
) : DataSource.Factory<Int, VisitorPojoDetails>() {

    /**
     * Holds the newest data source. It is set by postValue, so a read right after create may still
     * see the previous one.
     */
    val newsDataSourceLiveData = MutableLiveData<VisitorDataSource>()

    override fun create(): DataSource<Int, VisitorPojoDetails> {
        // status goes in as the keyword.
        val dataSource = VisitorDataSource(user_id, fromdate, todate, size, status, compositeDisposable)
        newsDataSourceLiveData.postValue(dataSource)
        return dataSource
    }
}
