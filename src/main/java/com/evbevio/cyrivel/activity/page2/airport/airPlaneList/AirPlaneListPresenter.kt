/*
 * Fetches airline lists through APIClient and hands them to the view held in planeView. Each load
 * method passes an anonymous RequestCallBackChild. Its onSuccess parses the response body with
 * fastjson into HttpResp<List<AirLine>>. On a success code it forwards the list to the view, and
 * otherwise it shows resultMsg as a short toast. Its onFinish then stops the refresh indicator and
 * hides loading.
 */
package com.evbevio.cyrivel.activity.page2.airport.airPlaneList

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.evbevio.cyrivel.ApplicationLike
import com.evbevio.cyrivel.activity.page2.airport.airPlaneList.AirPlaneListConstract.IAirPlanePresenter
import com.evbevio.cyrivel.activity.page2.airport.airPlaneList.AirPlaneListConstract.IAirPlaneView
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.model.AirLine
import com.evbevio.cyrivel.model.HttpResp
import com.evbevio.cyrivel.util.RequestCallBackChild
import com.lidroid.xutils.http.ResponseInfo
import android.widget.Toast

class AirPlaneListPresenter(planeView: IAirPlaneView) : IAirPlanePresenter {

    /**
     * Mutable, so the view the callbacks report to can be swapped; the callbacks read this
     * property when they run, not when the request starts.
     */
    var planeView: IAirPlaneView = planeView


    override fun loadPlaneLinesWithLocation(latitude: String, longitude: String, toCity: String) {
        APIClient.getPlaneLinesWithLocation(latitude, longitude, toCity,
                object : RequestCallBackChild() {
                    override fun onSuccess(responseInfo: ResponseInfo<String>?, extra: String?) {
                        // The anonymous TypeReference subclass keeps the generic type
                        // HttpResp<List<AirLine>> at runtime, so fastjson can build the nested
                        // list of AirLine.
                        val resp = JSON.parseObject<HttpResp<List<AirLine>>>(responseInfo?.result,
                                object : TypeReference<HttpResp<List<AirLine>>>() {})
                        if (resp.resultCode == APIClient.HTTP_RESULT_SUCCESS) {
                            // On this path resultMsg is passed to the view as the extra text
                            // instead of being shown as a toast.
                            planeView.showAirLinesWithLocation(resp.result, resp.resultMsg)
                        } else {
                            Toast.makeText(ApplicationLike.getApplicationContext(), resp.resultMsg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        planeView.showRefreshing(false)
                        planeView.hideLoading()
                    }
                }
        )
    }


    override fun loadPlaneLines(fromCity: String, toCity: String, date: String, forceUpdate: Boolean) {
        APIClient.getPlaneLines(fromCity, toCity, date,
                object : RequestCallBackChild() {
                    override fun onSuccess(responseInfo: ResponseInfo<String>?, extra: String?) {
                        val resp = JSON.parseObject<HttpResp<List<AirLine>>>(responseInfo?.result,
                                object : TypeReference<HttpResp<List<AirLine>>>() {})
                        if (resp.resultCode == APIClient.HTTP_RESULT_SUCCESS) {
                            // forceUpdate is not sent to the server; it is only carried through to
                            // the view with the result.
                            planeView.showAirLines(resp.result, forceUpdate)
                        } else {
                            Toast.makeText(ApplicationLike.getApplicationContext(), resp.resultMsg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()

                        planeView.showRefreshing(false)
                        planeView.hideLoading()
                    }
                })
    }
}
