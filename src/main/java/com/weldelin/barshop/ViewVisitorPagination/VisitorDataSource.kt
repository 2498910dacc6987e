/*
 * Feeds visitor pages to ApiPageDataSource. Each request sends the salon, date range, page index,
 * page size and keyword to the ViewVisitor call.
 */
package com.weldelin.barshop.ViewVisitorPagination

import com.weldelin.barshop.Pojo.VisitorPojo
import com.weldelin.barshop.Pojo.VisitorPojoDetails
import com.study.firebasecrash.Retrofit.ApiClient
import com.study.projecthappiness.Pagination.ApiPageDataSource
import io.reactivex.disposables.CompositeDisposable
import retrofit2.Call

/**
 * Pages the salon's visitors added between fromdate and todate (empty: no bound) that match keyword.
 */
class VisitorDataSource(
    private val userid: String,
    private val fromdate: String,
    private val todate: String,
    private val size: String,
    private val keyword: String,
    compositeDisposable: CompositeDisposable
) : ApiPageDataSource<VisitorPojoDetails, VisitorPojo>(compositeDisposable) {

    override fun fetch(index: String): Call<VisitorPojo> =
        ApiClient.getClient.ViewVisitor(userid, fromdate, todate, index, size, keyword)

    /**
     * Only a reply whose status is true yields items. A false or missing status returns null, so
     * no page is delivered and paging stops there.
     */
    override fun items(body: VisitorPojo): List<VisitorPojoDetails>? = if (body.status == true) body.data else null
}
