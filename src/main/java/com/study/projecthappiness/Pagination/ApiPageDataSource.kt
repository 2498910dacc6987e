package com.study.projecthappiness.Pagination

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Pages a list through one API call the way the booking data sources do: the first page is asked
 * with index "0", the next ones with 1, 2, ..., and a reply without items ends the list. A failed
 * call sets ERROR, and retry() asks for the same page again.
 */
abstract class ApiPageDataSource<T, R>(private val compositeDisposable: CompositeDisposable) :
    PageKeyedDataSource<Int, T>() {

    var state: MutableLiveData<State> = MutableLiveData()
    private var retryCompletable: Completable? = null

    /**
     * Builds the call for one page; index is the page number as text, "0" for the first page.
     */
    protected abstract fun fetch(index: String): Call<R>

    /**
     * The page's items, or null when the reply says there are none.
     */
    protected abstract fun items(body: R): List<T>?

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, T>) {
        // Page 0 has no previous key, so the next key handed to the paging library is 1.
        load("0", { loadInitial(params, callback) }) { callback.onResult(it, null, 1) }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, T>) {
        // The next key is the key just asked plus one, so page 1 leads to page 2.
        load(params.key.toString(), { loadAfter(params, callback) }) { callback.onResult(it, params.key + 1) }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, T>) {
        // Only forward paging: the first page has no previous key.
    }

    private fun load(index: String, again: () -> Unit, deliver: (List<T>) -> Unit) {
        state.postValue(State.LOADING)
        fetch(index).enqueue(object : Callback<R> {
            override fun onResponse(call: Call<R>, response: Response<R>) {
                // Any reply clears the pending retry, even a non-2xx one, because only onFailure
                // sets it.
                retryCompletable = null
                val page = response.body()?.let { items(it) }
                state.postValue(State.DONE)
                // Only a non-null page reaches the callback, and state is DONE either way.
                if (page != null) deliver(page)
            }

            override fun onFailure(call: Call<R>, t: Throwable) {
                // Holds this same load, with its params and callback, so retry() asks for this
                // page again.
                retryCompletable = Completable.fromAction(again)
                state.postValue(State.ERROR)
            }
        })
    }

    /**
     * Does nothing unless the last call failed. The rerun is added to the shared disposable, so
     * disposing it also ends a pending retry.
     */
    fun retry() {
        retryCompletable?.let {
            compositeDisposable.add(
                it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
            )
        }
    }
}
