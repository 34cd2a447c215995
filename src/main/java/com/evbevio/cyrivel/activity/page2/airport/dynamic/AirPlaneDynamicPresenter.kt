/*
 * Fetches plane or hotel records by type and cursor, parses the JSON reply and passes the outcome
 * to the view. Each callback derives forceUpdate from updateTime <= 0, so a zero cursor replaces
 * the list while a positive one appends.
 */
package com.evbevio.cyrivel.activity.page2.airport.dynamic

import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.evbevio.cyrivel.ApplicationLike
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.model.HitoryRecord
import com.evbevio.cyrivel.model.HttpResp
import com.evbevio.cyrivel.util.RequestCallBackChild
import com.lidroid.xutils.exception.HttpException
import com.lidroid.xutils.http.ResponseInfo

class AirPlaneDynamicPresenter(var dynamicView: AirPlaneDynamicConstract.IAirPlaneDynamicView, val type : String) : AirPlaneDynamicConstract.IAirPlaneDynamicPresenter{

    /**
     * Raised when a request is sent and lowered in the callback's onFinish.
     */
    var isLoading = false

    override fun loadData(updateTime: Long) {
        isLoading = true
        APIClient.getPlaneOrHotelRecord(updateTime, type, object : RequestCallBackChild() {
            override fun onFinish() {
                super.onFinish()
                isLoading = false
            }

            override fun onFailure(error: HttpException?, msg: String?) {
                super.onFailure(error, msg)
                // Network failure; the view resets its spinner and flags, and updateTime <= 0
                // tells it whether the failed load was a refresh.
                dynamicView.loadDataFail(updateTime <= 0)
            }

            override fun onSuccess(response: ResponseInfo<String>?, msg: String?) {
                // The TypeReference subclass keeps the generic HttpResp<ArrayList<HitoryRecord>>
                // type through erasure, so the list elements are parsed as HitoryRecord.
                val resp = JSON.parseObject<HttpResp<ArrayList<HitoryRecord>>>(response?.result, object : TypeReference<HttpResp<ArrayList<HitoryRecord>>>() {

                })
                // Only the success code sends the list on; resp.result reaches the view unchanged.
                if (resp.resultCode == APIClient.HTTP_RESULT_SUCCESS) {
                    dynamicView.showLoadData(resp.result, updateTime <= 0)
                } else {
                    // On a non-success code a toast appears and the view is told the load failed,
                    // so it can reset its spinner and loading flags.
                    Toast.makeText(ApplicationLike.getApplicationContext(), resp.resultMsg, Toast.LENGTH_SHORT).show()
                    dynamicView.loadDataFail(updateTime <= 0)
                }
            }

        })
    }
}
