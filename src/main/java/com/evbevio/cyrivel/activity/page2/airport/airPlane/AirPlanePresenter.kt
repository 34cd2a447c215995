/*
 * Loads flight users with APIClient.getAirLineDetail, parses the body with fastjson into
 * HttpResp<AirPlaneResp> and hands either the items or a failure to the view. The isRequesting
 * flag, cleared in onFinish, allows only one request at a time.
 */
package com.evbevio.cyrivel.activity.page2.airport.airPlane

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.model.AirPlaneResp
import com.evbevio.cyrivel.model.HttpResp
import com.evbevio.cyrivel.util.RequestCallBackChild
import com.lidroid.xutils.http.ResponseInfo

class AirPlanePresenter(var planeView: AirPlaneConstract.IAirPlaneView) :AirPlaneConstract.IAirPlanePresenter{
    var isRequesting = false
    override fun queryFlightUser(sex: String?, type: Int, flightId: String, updateTime: Long) {
        // A call made while a request is pending is dropped, not queued, so that call's sex and
        // type are never sent.
        if (!isRequesting) {
            isRequesting = true
            APIClient.getAirLineDetail(sex, type, flightId, updateTime, object : RequestCallBackChild() {
                override fun onFinish() {
                    super.onFinish()
                    isRequesting = false
                }

                override fun onSuccess(resp: ResponseInfo<String>?, r: String?) {
                    val s = resp?.result
                    val pr = object : TypeReference<HttpResp<AirPlaneResp>>() {}
                    val airLineDetal: HttpResp<AirPlaneResp> = JSON.parseObject<HttpResp<AirPlaneResp>>(s, pr)
                    if (airLineDetal.resultCode == APIClient.HTTP_RESULT_SUCCESS) {
                                // forceUpdate is true when updateTime <= 0, for example 0 on a
                                // first load, and false for a later timestamp.
                                planeView.showFlightUsers(airLineDetal.result.type, airLineDetal.result.items!!, updateTime <= 0, airLineDetal.expand);

                    } else {
                        // The failure callback echoes the request's updateTime back to the view.
                        planeView.loadPlaneFaile(updateTime)
                    }
                }

            })
        }
    }
}
