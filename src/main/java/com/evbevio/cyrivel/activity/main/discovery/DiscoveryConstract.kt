/*
 * Contract between the discovery screen and its presenter: the presenter fetches subject lists and
 * paged dynamic feeds, then reports data, loading state and refresh state back through these view
 * callbacks.
 */
package com.evbevio.cyrivel.activity.main.discovery

import com.evbevio.cyrivel.base.BasePresenter
import com.evbevio.cyrivel.base.BaseView
import com.evbevio.cyrivel.model.DynamicInfoDB
import com.evbevio.cyrivel.model.SpecialSubjectInfo

/**
 * Desc:  发现的契约类
 */

interface DiscoveryConstract {

    interface IDiscoveryView : BaseView {

        /**
         * The presenter passes true when it replays the cache and otherwise passes loadData's
         * isRefresh flag.
         */
        fun showStatus(data: List<DynamicInfoDB>, isForceUpdate: Boolean)

        fun loadState(state: Int, curPage: Int)

        fun setRefreshing(isRefresh: Boolean)

        fun showLoading()
        fun hideLoading()

        fun showSubject(result: List<SpecialSubjectInfo>)
    }


    interface IDiscoveryPresenter : BasePresenter {

        fun loadSubjectData()
        fun initWithCache(userId: String?)
        fun loadData(userId: String, category: Int, deleteToken: String, isRefresh: Boolean)
        fun isLoadingData(): Boolean
        fun currentPageNumber(): Int
    }
}
