/*
 * Presenter takes an updateTime cursor and answers through showLoadData or loadDataFail, where
 * forceUpdate marks a first-page load.
 */
package com.evbevio.cyrivel.activity.page2.airport.dynamic

import com.evbevio.cyrivel.base.BasePresenter
import com.evbevio.cyrivel.base.BaseView
import com.evbevio.cyrivel.model.HitoryRecord

interface AirPlaneDynamicConstract {

    interface IAirPlaneDynamicView : BaseView {
        fun loadDataFail(forceUpdate: Boolean)
        fun showLoadData(data: MutableList<HitoryRecord>, forceUpdate: Boolean)
    }

    interface IAirPlaneDynamicPresenter : BasePresenter {
        fun loadData(updateTime : Long)
    }
}
