/*
 * Loads the discovery screen's subject list and dynamic feed over HTTP and caches the feed per
 * user with LitePal. loadData reports loading state, calls one of two feed endpoints, hands the
 * parsed items to the view and stores each raw successful response through updateCache;
 * initWithCache parses that stored text again so the view can show data without a request.
 * isLoadingData is set when a request starts and cleared on success or failure.
 */
package com.evbevio.cyrivel.activity.main.discovery

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.activity.dynamic.ItemType
import com.evbevio.cyrivel.adapter.DiscoveryDynamicAdapter
import com.evbevio.cyrivel.config.UserConfig
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.model.CacheDB
import com.evbevio.cyrivel.model.DynamicModel
import com.evbevio.cyrivel.model.HttpResp
import com.evbevio.cyrivel.model.SpecialSubjectInfo
import com.evbevio.cyrivel.util.LogUtil
import com.evbevio.cyrivel.util.RequestCallBackChild
import com.evbevio.cyrivel.util.Utils
import com.lidroid.xutils.exception.HttpException
import com.lidroid.xutils.http.ResponseInfo
import org.litepal.crud.DataSupport

class DiscoveryPresenter(val mView: DiscoveryConstract.IDiscoveryView) : DiscoveryConstract.IDiscoveryPresenter {


    /**
     * Sends the userId from UserConfig; the view is updated only when resultCode equals
     * APIClient.HTTP_RESULT_SUCCESS, and no failure handling is overridden here.
     */
    override fun loadSubjectData() {
        val ps = HashMap<String, String>()
        val userConfig = UserConfig.getInstance()
        ps["userId"] = userConfig.userId
        APIClient.get("https://api.travelapp.example/cyrivel/app//v2/discover/queryHomeDiscoverSubjectList", ps,
                object : RequestCallBackChild() {
                    override fun onSuccess(resp: ResponseInfo<String>, content: String) {
                        val recommendSubject = JSON.parseObject(resp.result, object : TypeReference<HttpResp<List<SpecialSubjectInfo>>>() {

                        })
                        val result = recommendSubject.result
                        if (recommendSubject.resultCode == APIClient.HTTP_RESULT_SUCCESS) {
                            mView.showSubject(result)
                        }
                    }
                })
    }

    private var isLoadingData = false
    /**
     * Starts at 0, and nothing in this class changes it, so every loadState call reports page 0.
     */
    private var currentPage = 0        // 记载第几页

    /**
     * Update-or-insert keyed by userId: an existing row has its dynamicNewsJson replaced through
     * updateAll under the same userId condition; otherwise a new row is saved. The first cached
     * response inserts the row, and each later one overwrites it.
     */
    private fun updateCache(userId: String, cacheString: String) {
        val findCache = DataSupport.where("userId = ?", userId).limit(1).find(CacheDB::class.java)
        if (findCache != null && findCache.size > 0) {
            val cacheDB = findCache[0]
            cacheDB.dynamicNewsJson = cacheString
            cacheDB.updateAll("userId = ?", userId)
        } else {
            val cacheDB = CacheDB()
            cacheDB.userId = userId
            cacheDB.dynamicNewsJson = cacheString
            cacheDB.save()
        }
    }

    /**
     * Only the first CacheDB row for userId is used, and nothing is shown if its text is empty,
     * its resultCode is not 10000 or its result is null.
     */
    override fun initWithCache(userId: String?) {
        val dynamicInfoList = DataSupport.where("userId = ?", userId).find(CacheDB::class.java)
        if (dynamicInfoList != null && dynamicInfoList.size > 0) {
            val cacheDB = dynamicInfoList[0]
            if (!TextUtils.isEmpty(cacheDB.dynamicNewsJson)) {
                val dynamicModel = JSON.parseObject(cacheDB.dynamicNewsJson, DynamicModel::class.java)
                val resultCode = dynamicModel.resultCode
                if (resultCode == 10000) {
                    val data = dynamicModel.result ?: return
                    //兼容处理
                    if (data.size > 0) {
                        val model = data[0]
                        // Only the first element is checked: a cached list whose dynamicTypes are
                        // [16, 7, 16] is shown as [7, 16].
                        if (model.dynamicType == ItemType.TYPE_AUTO_SHARE_WALL) {
                            data.removeAt(0)
                        }
                    }
                    mView.showStatus(data, true)
                }
            }
        }
    }

    /**
     * Sends only userId and deleteToken, with no page number; a category equal to DYNAMIC_ALl
     * selects queryFriendDynamic, and any other value selects queryNewestDynamic.
     */
    override fun loadData(userId: String, category: Int, deleteToken: String, isRefresh: Boolean) {
        // Reports STATE_NEXT_PAGE before the request, so the view shows loading whatever the
        // outcome.
        mView.loadState(FragmentDiscovery.STATE_NEXT_PAGE, currentPage)
        val ps = HashMap<String, String>()
        ps["userId"] = userId
        ps["deleteToken"] = deleteToken
        isLoadingData = true
        val prefix = if (category == DiscoveryDynamicAdapter.DYNAMIC_ALl) "v2/dynamic/queryFriendDynamic" else "v2/dynamic/queryNewestDynamic"
        // Matched by hideLoading in onFinish under the same isRefresh check.
        if (isRefresh) {
            mView.showLoading()
        }

        APIClient.get("https://api.travelapp.example/cyrivel/app/" + prefix, ps, object : RequestCallBackChild() {
            override fun onFinish() {
                super.onFinish()
                if (isRefresh) {
                    mView.hideLoading()
                }
            }

            override fun onSuccess(responseInfo: ResponseInfo<String>, content: String) {
                try {
                    // The flags are cleared before parsing, so a parse error caught below still
                    // leaves isLoadingData false and refreshing stopped.
                    isLoadingData = false
                    mView.setRefreshing(false)
                    LogUtil.e("返回数据：" + responseInfo.result)
                    val dynamicModel = JSON.parseObject(responseInfo.result, DynamicModel::class.java)
                    // A resultCode other than 9998, 9999 or 10000 matches no branch, so the view
                    // keeps the STATE_NEXT_PAGE set before the request, and no toast appears.
                    when (dynamicModel.resultCode) {

                        9998//当前最后获取的id不合法

                        -> {
                            mView.loadState(FragmentDiscovery.STATE_LOADING_FAILED, currentPage)
                            Utils.getInstance().showTextToast("参数错误")
                        }
                        9999 //服务器数据为空写
                        -> {
                            mView.loadState(FragmentDiscovery.STATE_LOADING_FAILED, currentPage)
                            Utils.getInstance().showTextToast(R.string.tip_server_fail)
                        }
                        // A null result is reported as STATE_LOADING_COMPLETE without calling
                        // showStatus, but the response is still cached below.
                        10000 -> {
                            val data = dynamicModel.result
                            if (data != null) {
                                mView.showStatus(data, isRefresh)
                                if (dynamicModel.expand == 1) {
                                    mView.loadState(FragmentDiscovery.STATE_NEXT_PAGE, currentPage)
                                } else {
                                    mView.loadState(FragmentDiscovery.STATE_LOADING_COMPLETE, currentPage)
                                }
                            } else {
                                mView.loadState(FragmentDiscovery.STATE_LOADING_COMPLETE, currentPage)
                            }
                            LogUtil.d("cyrivel", responseInfo.result)
                            // Runs for every 10000 response, later pages included, so the cache
                            // holds whichever page loaded last.
                            updateCache(userId, responseInfo.result)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    mView.loadState(FragmentDiscovery.STATE_LOADING_FAILED, currentPage)
                }

            }

            // The cache is left as it was; the flags are cleared the same way as in onSuccess.
            override fun onFailure(exception: HttpException, msg: String) {
                super.onFailure(exception, msg)
                isLoadingData = false
                mView.setRefreshing(false)
                mView.loadState(FragmentDiscovery.STATE_LOADING_FAILED, currentPage)
                Utils.getInstance().showTextToast(R.string.error_network)
            }
        })
    }

    override fun isLoadingData(): Boolean {
        return isLoadingData
    }

    override fun currentPageNumber(): Int {
        return currentPage
    }

}
