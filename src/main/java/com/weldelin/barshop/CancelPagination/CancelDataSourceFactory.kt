/*
 * Makes a new CancelDataSource with the same fixed query arguments whenever the paging library
 * asks for one, and publishes it through newsDataSourceLiveData so holders can reach the current
 * source's state and retry.
 */
package com.weldelin.barshop.CancelPagination

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.weldelin.barshop.Pojo.ViewBookingDetails

import io.reactivex.disposables.CompositeDisposable

class CancelDataSourceFactory(
    private val user_id : String, private val fromdate : String,
    private val todate : String,
    private val index : String,
    private val size : String, private val status: String,
    private val compositeDisposable: CompositeDisposable,
    private val activity: FragmentActivity?

) : DataSource.Factory<Int, ViewBookingDetails>() {

    val newsDataSourceLiveData = MutableLiveData<CancelDataSource>()

    override fun create(): DataSource<Int, ViewBookingDetails> {
        val dataSouce = CancelDataSource(
            user_id,fromdate,todate,index,size,status,compositeDisposable,activity
        )

        // postValue lets create run off the main thread, but observers see the new source only
        // after the main thread handles the post.
        newsDataSourceLiveData.postValue(dataSouce)

        return dataSouce
    }

}
