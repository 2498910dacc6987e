/*
 * Loads booking details page by page from the viewBooking API for one user, date range and status,
 * and feeds them to the Paging library. loadInitial asks for index 0 and hands on key 1, and
 * loadAfter asks for its key and hands on key plus one. Each load posts LOADING and then DONE or
 * ERROR to the state LiveData. A network failure stores that load as a Completable, which retry()
 * runs later and tracks in the shared CompositeDisposable.
 */
package com.weldelin.barshop.ViewBookingPagination

import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.weldelin.barshop.Pojo.ViewBookingDetails
import com.weldelin.barshop.Pojo.ViewBookingPojo
import com.study.firebasecrash.Retrofit.ApiClient
import com.study.projecthappiness.Pagination.State

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * txtNo is the view shown when the first page comes back with a false status and hidden when it
 * has data.
 */
class NewsDataSource(
    private val userid: String,
    private val fromdate: String,
    private val todate: String,
    private val index: String,
    private val size: String,
    private val status: String,
    // To close all the subscribed call
    private val compositeDisposable: CompositeDisposable,
    private val activity: FragmentActivity?,
    private val txtNo: TextView
): PageKeyedDataSource<Int, ViewBookingDetails>(){

    private var retryCompletable: Completable? = null
    /**
     * Observers watch this for the progress of the current load. Callers reach it through the
     * instance that the factory posts.
     */
    var state: MutableLiveData<State> = MutableLiveData()
    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, ViewBookingDetails>
    ) {
        // LOADING is posted before the request is queued, so observers can react before any
        // response arrives.
        updateState(State.LOADING)
        System.out.print("NewsDatasource.......kkk........working")
        // The first page always requests index "0" with a size of "10".
        ApiClient.getClient.viewBooking(userid,fromdate,todate,"0","10",status).enqueue(object :
            Callback<ViewBookingPojo> {
            override fun onResponse(call: Call<ViewBookingPojo>, response: Response<ViewBookingPojo>) {
                if (response.isSuccessful) {
                    // A null body or a null status shows the empty view, as a false status does.
                    if (response.body()?.status == true) {
                        txtNo.visibility = View.GONE
                        updateState(State.DONE)
                        // The next key is 1, so the first loadAfter asks for index 1.
                        callback.onResult(response.body()?.data!!,null,1)
                    }
                    else {
                        updateState(State.DONE)
                        txtNo.visibility = View.VISIBLE
                    }
                }
            }
            // A network failure sets ERROR and stores this load for retry().
            override fun onFailure(call: Call<ViewBookingPojo>, t: Throwable) {
                updateState(State.ERROR)
                setRetry(Action { loadInitial(params, callback) })
            }
        })
    }



    /**
     * The key is the page index. After the initial load hands on 1, the first call requests index
     * "1" and passes 2 on to the next call.
     */
    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, ViewBookingDetails>) {
        updateState(State.LOADING)
        // Loading the current page
        val apiResponse = ApiClient.getClient.viewBooking(
            userid,
            fromdate,
            todate,
            params.key.toString(),
            "10",
            status)
        apiResponse.enqueue(object : Callback<ViewBookingPojo> {
                override fun onResponse(call: Call<ViewBookingPojo>, response: Response<ViewBookingPojo>) {
                    if (response.isSuccessful) {
                        if (response.body()?.status == true) {
                            updateState(State.DONE)
                            // The next key is params.key+1. For example, key 3 requests index "3"
                            // and sets 4 as the next key.
                            callback.onResult(response.body()?.data!!,params.key+1)
                        }
                        else {
                            updateState(State.DONE)
                        }
                    }
                }
                override fun onFailure(call: Call<ViewBookingPojo>, t: Throwable) {
                    updateState(State.ERROR)
                    setRetry(Action { loadAfter(params, callback) })
                }
            }
        )
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, ViewBookingDetails>) {
        TODO("not implemented")
    }

    //DATA SOURCE STATE

    /**
     * Update the state of the current query
     * @param state : State of the current query
     */
    private fun updateState(state: State) {
        // postValue delivers the value on the main thread later. If several values are posted
        // before that dispatch, observers may see only the last one.
        this.state.postValue(state)
    }

    /**
     * Retry query if possible
     */
    fun retry() {
        // Does nothing if no load has failed yet.
        if (retryCompletable != null) {
            // The stored Action calls loadInitial or loadAfter again, and those queue a new
            // Retrofit call. Adding the subscription to the composite lets the owner dispose it
            // along with the others.
            compositeDisposable.add(
                retryCompletable!!
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe()
            )
        }
    }
    /**
     * Set the Completable used to retry a failed API request
     * @param action : Completable to retry
     */
    private fun setRetry(action: Action?) {
        // Completable.fromAction defers the action until subscription, so storing it here does not
        // run the load again. A null action clears the retry.
        this.retryCompletable = if (action == null) null else Completable.fromAction(action)
    }
}
