/*
 * Shows one tab of the dynamic feed as a pull-to-refresh RecyclerView list filled from one of two
 * endpoints, chosen by the type argument. onCreateView wires the views and adapter, runs the first
 * loadData and registers on the default EventBus. loadData replaces the adapter's data, and
 * loadMore appends the next page keyed by the last item's updateTime. EventBus handlers on the
 * main thread reload, patch or remove items in the shared adapter list until onDestroy
 * unregisters.
 */
package com.evbevio.cyrivel.activity.dynamic

import android.os.Bundle
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSON
import com.evbevio.base.Constants
import com.evbevio.repo.Repository
import com.evbevio.repo.di.DaggerRepoComponent
import com.evbevio.repo.di.RepoModule
import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.config.UserConfig
import com.evbevio.cyrivel.event.AutoShareEvent
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.model.DynamicInfoDB
import com.evbevio.cyrivel.model.DynamicModel
import com.evbevio.cyrivel.services.SendDycService
import com.evbevio.cyrivel.util.LogUtil
import com.evbevio.cyrivel.util.RequestCallBackChild
import com.evbevio.cyrivel.util.Utils
import com.lidroid.xutils.http.ResponseInfo
import com.trello.rxlifecycle2.components.support.RxFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 动态首页
 */
open class DynamicFragment : RxFragment() {
    /**
     * Tab title from the arguments. Only the value "关注" switches both requests to
     * queryFriendDynamic; anything else, null included, uses queryNewestDynamic.
     */
    var type: String? = null
    var list: RecyclerView? = null
    var refresh: SwipeRefreshLayout? = null
    /**
     * Created with the fragment, not the view, so its data is the one list that every request
     * callback and event handler below reads and edits.
     */
    var dynamicAdapter = DynamicAdapter(ArrayList())

    var api: Repository? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        type = arguments?.getString(TYPE_KEY)
        val root = inflater.inflate(R.layout.fragment_dynamic_list, null)
        list = root.findViewById(R.id.rv_dynamic_list) as RecyclerView
        refresh = root.findViewById(R.id.srv_dynamic_list) as SwipeRefreshLayout
        val component = DaggerRepoComponent.builder().repoModule(RepoModule(context)).build()
        api = component.repository()
        list?.layoutManager = LinearLayoutManager(context)
        list?.adapter = dynamicAdapter
        // The first load runs before the refresh and load-more listeners are attached; its onStart
        // already shows the spinner.
        loadData()
        refresh?.setColorSchemeResources(
                R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5)
        refresh?.setOnRefreshListener { loadData() }
        // The adapter calls loadMore when the user nears the end of the list; 3 is passed as its
        // pre-load number.
        dynamicAdapter.setOnLoadMoreListener({ loadMore() }, list)
        dynamicAdapter.setPreLoadNumber(3)
        // Guarded because onCreateView can run again for the same instance while it is still
        // registered, and EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        return root

    }

    /**
     * 加载数据
     */
    fun loadData() {
        // Same parameters as loadMore except deleteToken, which is left empty here so no paging
        // cursor is sent.
        val params = HashMap<String, String>()
        params.put("userId", UserConfig.getInstance().userId)
        params.put("deleteToken", "")
        APIClient.get("https://api.service.example/cyrivel/app/" + if ("关注" == type) "v2/dynamic/queryFriendDynamic" else "v2/dynamic/queryNewestDynamic", params, object : RequestCallBackChild() {
            // onStart and onFinish drive the spinner, so the first load, pull-to-refresh and every
            // event-triggered reload all show it while the request runs.
            override fun onStart() {
                refresh?.isRefreshing = true
            }

            override fun onFinish() {
                refresh?.isRefreshing = false
            }

            override fun onSuccess(responseInfo: ResponseInfo<String>, busiCode: String) {
                try {


                    LogUtil.e("返回数据：" + responseInfo.result)
                    val dynamicModel = JSON.parseObject(responseInfo.result, DynamicModel::class.java)

                    val resultCode = dynamicModel.resultCode

                    // Only 10000 changes the list, replacing all items. 9998 and 9999 show a
                    // toast, and any other code is ignored, leaving the current items shown.
                    when (resultCode) {
                        9998 -> Utils.getInstance().showTextToast("参数错误")

                        9999 -> Utils.getInstance().showTextToast(R.string.tip_server_fail)

                        10000 -> dynamicAdapter.setData(dynamicModel.result)

                    }
                } catch (e: java.lang.Exception) {
                    // A parse failure or missing field is only printed, and the list stays as it
                    // was.
                    e.printStackTrace()
                }

            }
        })
    }

    fun loadMore() {

        // Paging cursor. It stays empty for an empty list; otherwise it is the last item's
        // updateTime as text, so an updateTime of 1500 sends deleteToken "1500". A null bean gives
        // the text "null".
        var updateTime = ""

        if (dynamicAdapter.data.isNotEmpty()) {
            updateTime = (dynamicAdapter.data[dynamicAdapter.data.lastIndex]?.bean)?.updateTime.toString()
        }

        val params = HashMap<String, String>()
        params.put("userId", UserConfig.getInstance().userId)
        params.put("deleteToken", updateTime)
        APIClient.get("https://api.service.example/cyrivel/app/" + if ("关注" == type) "v2/dynamic/queryFriendDynamic" else "v2/dynamic/queryNewestDynamic", params, object : RequestCallBackChild() {

            override fun onFinish() {
                // Clears the adapter's loading state when the request finishes, in the same way
                // loadData's onFinish stops the spinner.
                dynamicAdapter.loadMoreComplete()
            }

            override fun onSuccess(responseInfo: ResponseInfo<String>, busiCode: String) {
                try {

                    LogUtil.e("返回数据：" + responseInfo.result)
                    val dynamicModel = JSON.parseObject(responseInfo.result, DynamicModel::class.java)

                    val resultCode = dynamicModel.resultCode

                    // An expand of 1 keeps paging open through loadMoreComplete; any other value
                    // calls loadMoreEnd. This runs before the result code is checked, so a 9998 or
                    // 9999 reply still sets the paging state.
                    if (dynamicModel.expand == 1) {
                        dynamicAdapter.loadMoreComplete()
                    } else {
                        dynamicAdapter.loadMoreEnd()
                    }

                    when (resultCode) {
                        9998 -> Utils.getInstance().showTextToast("参数错误")

                        9999 -> Utils.getInstance().showTextToast(R.string.tip_server_fail)

                        // On success the page is appended after the current items rather than
                        // replacing them.
                        10000 -> dynamicAdapter.addData(dynamicModel.result)


                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreateView. Because it runs in onDestroy, events still
        // arrive between view teardown and fragment destruction.
        EventBus.getDefault().unregister(this)
    }

    /**
     * All handlers run on the main thread because they touch the adapter and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun refreshDynamic(event: DynamicRefreshEvent) {
        loadData()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun removeDynamic(event: DynamicRemoveEvent) {
        dynamicAdapter.removeData(event.info)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun getAutoShareMessage(event: AutoShareEvent) {
        if (event.isHasNewAutoShare) {
            loadData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onItemRefreshEvent(event: DynamicItemRefreshEvent) {
        // The intent's action selects the case and its extras carry the data; unknown actions do
        // nothing.
        val intent = event.intent

        when (intent.action) {
        // 滚动到顶部并刷新
            "TOP_REFRESH" -> {
                list?.smoothScrollToPosition(0)
                loadData()
            }
            "SENDFAILE_DYNAMIC_ACTION" -> {
                // Only a DynamicInfoDB extra opens the resend dialog; a missing extra or any other
                // type is ignored.
                val dycInfo = intent.getSerializableExtra("dycInfo")
                if (dycInfo is DynamicInfoDB) {
                    sendAgainDialog(dycInfo)
                }
            }
            "UPDATE_DYNAMIC_TABLE" -> {
                // 点赞 收藏事件
                val db = intent.getSerializableExtra("dynamic") as? DynamicInfoDB
                if (db != null) {
                    // Copies the like, comment and collect fields into the first item whose bean
                    // id matches. forEachIndexed is inline, so the return leaves
                    // onItemRefreshEvent after that first match.
                    dynamicAdapter.data.forEachIndexed { index, item ->
                        if (db.id == item.bean.getId()) {
                            item.bean.greatState = db.greatState
                            item.bean.greatNumber = db.greatNumber
                            item.bean.commentsNumber = db.commentsNumber
                            item.bean.collectState = db.collectState
                            dynamicAdapter.notifyItemChanged(index)
                            return
                        }
                    }
                }
            }
            "DYNAMIC_DELETE" -> {
                val dynamicId = intent.getStringExtra("dynamicId")
                val extId = intent.getStringExtra(Constants.EXTID)
                // dynamicId wins when both extras are set; extId is checked only when dynamicId is
                // empty.
                when {
                    !TextUtils.isEmpty(dynamicId) -> {
                        // At most one item is removed. The return exits the whole handler right
                        // after the removal, so iteration never goes on over the changed list. An
                        // emptied list gets a full refresh instead of a single removal notice.
                        dynamicAdapter.data.forEachIndexed { index, _ ->
                            if (dynamicAdapter.data[index].bean.getId().toString() == dynamicId) {
                                dynamicAdapter.data.removeAt(index)
                                if (dynamicAdapter.data.isEmpty()) dynamicAdapter.notifyDataSetChanged() else dynamicAdapter.notifyItemRemoved(index)
                                return
                            }
                        }
                    }
                    !TextUtils.isEmpty(extId) -> {
                        // Same single-removal pattern, keyed by the string form of extId and
                        // compared with TextUtils.equals.
                        dynamicAdapter.data.forEachIndexed { index, item ->
                            if (TextUtils.equals(dynamicAdapter.data[index].bean.getExtId().toString(), (extId))) {
                                dynamicAdapter.data.remove(item)
                                if (dynamicAdapter.data.isEmpty()) dynamicAdapter.notifyDataSetChanged() else dynamicAdapter.notifyItemRemoved(index)
                                return
                            }
                        }
                    }
                }
            }



            "DYNAMIC_BLACK",
            "DYNAMIC_SHIELD" -> {
                // 拉黑或屏蔽好友后，移除该好友的动态
                val friendId = intent.getStringExtra("friendId")
                // Matches are collected first and then removed one by one. Each index is read just
                // before its removal, so notifyItemRemoved gets the current position. An empty
                // friendId matches nothing.
                val itemList = ArrayList<DynamicMultiItem>()
                for (i in 0 until dynamicAdapter.data.size) {
                    dynamicAdapter.data.forEachIndexed { _, item ->
                        if (!TextUtils.isEmpty(friendId) && item.bean.getUserId().toString() == friendId) {
                            itemList.add(item)
                        }
                    }

                    itemList.forEach { item ->
                        val index = dynamicAdapter.data.indexOf(item)
                        dynamicAdapter.data.remove(item)
                        dynamicAdapter.notifyItemRemoved(index)
                    }
                    itemList.clear()
                }

            }
            "NETWORK_FRAGMEN_STATE" -> {
                loadData()
            }
            "action_remark" -> dynamicAdapter.notifyDataSetChanged()
        }
    }

    private fun sendAgainDialog(dynamicInfoDB: DynamicInfoDB) {
        // dynamicType 12 selects the first prompt and the "继续发布" button; every other type gets the
        // second prompt and "确定".
        val content: String = if (12 == dynamicInfoDB.dynamicType) "图文发布失败，是否继续发布？" else "小视频发布失败，是否继续发布？"

        val sure: String = if (12 == dynamicInfoDB.dynamicType) "继续发布" else "确定"


        // The right button hands the saved record to SendDycService to publish it again; the left
        // button does nothing here.
        Utils.getInstance().showTowBtnDialog(activity, object : Utils.DialogClickListener {
            override fun clickRight(requestCode: Int) {
                val intent = Intent(activity, SendDycService::class.java)
                intent.putExtra("dycInfo", dynamicInfoDB)
                activity?.startService(intent)
            }

            override fun clickLeft(requestCode: Int) {

            }
        }, 1, "提示", content, "放弃", sure)
    }

    companion object {
        const val TYPE_KEY = "type"

        /**
         * Stores the tab title under TYPE_KEY; onCreateView reads it back into type, which chooses
         * the endpoint.
         */
        fun newInstance(type: String): Fragment {
            val bundle = Bundle()
            bundle.putString(TYPE_KEY, type)
            val dynamicFragment = DynamicFragment()
            dynamicFragment.arguments = bundle
            return dynamicFragment
        }
    }
}
