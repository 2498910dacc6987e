package com.weldelin.barshop.CancelPagination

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

class CancelDataSource(

    private val userid: String,
    private val fromdate : String,
    private val todate : String,
    private val index : String, private val size : String,
    private val status : String, private val compositeDisposable: CompositeDisposable,
    private val activity: FragmentActivity?

) : PageKeyedDataSource<Int, ViewBookingDetails>() {

    var state: MutableLiveData<State> = MutableLiveData()
    private var retryCompletable: Completable? = null

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, ViewBookingDetails>) {

        updateState(State.LOADING)

        // The first request always asks for offset "0" and size "10", regardless of params or the
        // index and size properties; later pages are keyed from 1.
        ApiClient.getClient.viewBooking(userid,fromdate,todate,"0","10",status).enqueue(object :
            Callback<ViewBookingPojo> {
            override fun onResponse(
                call: Call<ViewBookingPojo>,
                response: Response<ViewBookingPojo>
            ) {
                if (response.isSuccessful) {
                    val status = response.body()?.status
                    // A successful HTTP response with a null body or null status lands in the else
                    // branch and ends the load as a false status does.
                    when (status) {
                        true -> {

                            updateState(State.DONE)

                            // Passing null as the previous key means loadBefore is never called;
                            // next key 1 is handed to loadAfter.
                            callback.onResult(response.body()?.data!!,
                                null, 1 )

                        }
                        // On status false the callback is never invoked, so the list receives no
                        // initial page and stays empty.
                        false -> {
                            updateState(State.DONE)
                        }
                        else -> updateState(State.DONE)
                    }
                }
            }

            override fun onFailure(call: Call<ViewBookingPojo>, t: Throwable) {
                // A failure sets ERROR and stores this load for retry().
                updateState(State.ERROR)
                setRetry(Action { loadInitial(params, callback) })
            }

        })


    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, ViewBookingDetails>) {

        updateState(State.LOADING)


        // The page key is sent as the offset parameter, so it counts pages (1, 2, ...) rather than
        // items.
        ApiClient.getClient.viewBooking(userid,fromdate,todate,params.key.toString(),"10",status).enqueue(object :
            Callback<ViewBookingPojo> {
            override fun onResponse(
                call: Call<ViewBookingPojo>,
                response: Response<ViewBookingPojo>
            ) {
                if (response.isSuccessful) {
                    val status = response.body()?.status
                    when (status) {
                        true -> {

                            updateState(State.DONE)

                            // Each page advances the key by one: key 1 yields next key 2.
                            callback.onResult(response.body()?.data!!,
                                (params.key + 1)
                            )

                        }
                        // Not calling the callback here stops further appends, because the paged
                        // list waits on it.
                        false -> {
                            updateState(State.DONE)
                        }
                        else -> updateState(State.DONE)
                    }

                }
            }

            override fun onFailure(call: Call<ViewBookingPojo>, t: Throwable) {
                // A failure sets ERROR and stores this load for retry().
                updateState(State.ERROR)
                setRetry(Action { loadAfter(params, callback) })
            }

        })

    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, ViewBookingDetails>) {
        TODO("not implemented")
    }

    /**
     * postValue is used because Retrofit callbacks and paging loads may run off the main thread.
     */
    private fun updateState(state: State) {
        this.state.postValue(state)
    }

    /**
     * Does nothing unless setRetry stored an action, as a failed load does.
     */
    fun retry() {
        if (retryCompletable != null) {
            compositeDisposable.add(retryCompletable!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe())
        }
    }

    private fun setRetry(action: Action?) {
        retryCompletable = if (action == null) null else Completable.fromAction(action)
    }
}
