package com.evbevio.cyrivel.activity.dynamic

import android.widget.TextView

import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.model.DynamicInfoDB
import com.evbevio.cyrivel.util.LogUtil
import com.evbevio.cyrivel.util.RequestCallBackChild
import com.evbevio.cyrivel.util.Utils
import com.lidroid.xutils.exception.HttpException
import com.lidroid.xutils.http.ResponseInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * The answer to a like or unlike. The row was already updated when the user tapped, so 10000
 * needs nothing more; the other codes tell the user why it did not go through.
 */
internal class SupperCallBack(private val supper: TextView, private val dyc: DynamicInfoDB) : RequestCallBackChild() {

    override fun onSuccess(responseInfo: ResponseInfo<String>, resultMsg: String) {
        // Re-enabled before parsing, so a malformed reply still leaves the like button usable.
        supper.isClickable = true
        try {
            val resultCode = JSONObject(responseInfo.result).optInt("resultCode")
            LogUtil.i("cyrivel", "resultCode=" + resultCode + " dynamicId=" + dyc.id)
            when (resultCode) {
                9999 -> Utils.getInstance().showTextToast(R.string.tip_server_fail)
                30010 -> Utils.getInstance().showTextToast("你操作的频率过快,请稍后再试!")
                11999 -> Utils.getInstance().showTextToast("不可重复点赞")
                9989 -> Utils.getInstance().showTextToast("你不能对该用户进行点赞!")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            Utils.getInstance().showTextToast(R.string.tip_server_fail)
        }
    }

    override fun onFailure(error: HttpException?, msg: String?) {
        super.onFailure(error, msg)
        Utils.getInstance().showTextToast(R.string.tip_network_fail)
        supper.isClickable = true
    }
}
