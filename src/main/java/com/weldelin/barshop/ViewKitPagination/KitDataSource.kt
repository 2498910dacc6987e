/*
 * Feeds kit pages to ApiPageDataSource. Each request sends the salon, date range, page index, page
 * size and salesman id to the ViewKit call.
 */
package com.weldelin.barshop.ViewKitPagination

import com.weldelin.barshop.Pojo.KitViewPojo
import com.weldelin.barshop.Pojo.KitViewPojoDetails
import com.study.firebasecrash.Retrofit.ApiClient
import com.study.projecthappiness.Pagination.ApiPageDataSource
import io.reactivex.disposables.CompositeDisposable
import retrofit2.Call

/**
 * Pages the salon's kit orders added between fromdate and todate (empty: no bound).
 */
class KitDataSource(
    private val userid: String,
    private val fromdate: String,
    private val todate: String,
    private val size: String,
    private val salesmanId: String,
    compositeDisposable: CompositeDisposable
) : ApiPageDataSource<KitViewPojoDetails, KitViewPojo>(compositeDisposable) {

    override fun fetch(index: String): Call<KitViewPojo> =
        ApiClient.getClient.ViewKit(userid, fromdate, todate, index, size, salesmanId)

    /**
     * Only a reply whose status is true yields items. A false or missing status returns null, so
     * no page is delivered and paging stops there.
     */
    override fun items(body: KitViewPojo): List<KitViewPojoDetails>? = if (body.status == true) body.data else null
}
