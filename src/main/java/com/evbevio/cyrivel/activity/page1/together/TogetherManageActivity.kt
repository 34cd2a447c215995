/*
 * Shows a user's together entries in a swipe-refreshable RecyclerView backed by
 * TogetherManageAdapter, and swaps in an empty view when there is nothing to show. onCreate
 * registers with EventBus, builds the Repository through Dagger, wires the views, refresh and
 * load-more handlers, then fetches the first page. A full load replaces the adapter data.
 * Load-more passes adapter.lastUpdateTime and appends the result. In both cases the response's
 * expand flag decides whether paging may continue. TogetherRefreshEvent posts patch a single row
 * in place until onDestroy unregisters the page.
 */
package com.evbevio.cyrivel.activity.page1.together

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.evbevio.repo.Repository
import com.evbevio.repo.bean.AboutWithInfo
import com.evbevio.repo.di.DaggerRepoComponent
import com.evbevio.repo.di.RepoModule
import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.base.BaseActivity
import com.evbevio.cyrivel.config.UserConfig
import com.evbevio.cyrivel.util.Utils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *@describe 约伴管理页面
 */

class TogetherManageActivity : BaseActivity() {
    /**
     * Views are looked up lazily, so they must not be touched before setContentView runs in
     * onCreate.
     */
    private val rv_together_manage by lazy { findViewById<RecyclerView>(R.id.rv_together_manage) }
    private val rl_empty_view by lazy { findViewById<View>(R.id.rl_empty_view) }
    private val vsrv_together_manager_refresh by lazy { findViewById<SwipeRefreshLayout>(R.id.vsrv_together_manager_refresh) }
    /**
     * Stays null until onCreate builds it, and the ?. calls in loadData and the load-more listener
     * skip the request while it is null.
     */
    private var api: Repository?= null
    /**
     * Starts with an empty list; refreshData and loadMoreData fill it later.
     */
    private var adapter = TogetherManageAdapter(R.layout.item_together_manage_like,R.layout.item_together_manage_head,ArrayList())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_together_manamge)
        // onRefreshEvent receives events only between this call and the unregister in onDestroy.
        EventBus.getDefault().register(this)
        api = DaggerRepoComponent.builder().repoModule(RepoModule(this))
            .build().repository()
        init()
        title = "约伴管理"
    }

    private fun init(){
        // initView attaches the adapter before initEvent registers load-more on the same
        // RecyclerView, and loadData runs last so the first response reaches a fully wired list.
        initView()
        initEvent()
        loadData()
    }
    private fun initView() {
        rv_together_manage.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_together_manage.adapter = adapter
        // The adapter reports emptiness through this listener, and the page toggles the list and
        // empty view the same way loadData does on isContentEmpty.
        adapter.setEmptyListener(object : TogetherHistoryEmptyListener {
            override fun isEmpty(isEmpty: Boolean) {
                if (isEmpty){
                    rv_together_manage.visibility = View.GONE
                    rl_empty_view.visibility = View.VISIBLE
                } else{
                    rv_together_manage.visibility = View.VISIBLE
                    rl_empty_view.visibility = View.GONE
                }
            }

        })
    }

    private fun initEvent() {
        vsrv_together_manager_refresh.setColorSchemeResources(R.color.color_63d9ff,
                R.color.color_00b5f0,
                R.color.color_1e88e5)
        // Pulling down reruns loadData, which replaces the adapter data rather than appending to
        // it.
        vsrv_together_manager_refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                loadData()
            }
        })
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {

            override fun onLoadMoreRequested() {
                // The page to fetch depends on adapter.lastUpdateTime, so it follows whatever the
                // adapter has already loaded.
                api ?.getAboutWithInfoMore(adapter.lastUpdateTime, UserConfig.getInstance().userId.toInt())
                    ?.subscribe(object : Observer<AboutWithInfo>{
                        override fun onSubscribe(d: Disposable) {
                            registerRequest(d)
                        }

                        override fun onNext(info: AboutWithInfo) {
                            // Any result code other than 10000 marks this load-more as failed.
                            if (info.resultCode == 10000) {
                                if (info.result.isNotEmpty()) {
                                    adapter.loadMoreData(info.getResult())
                                    // Paging state is set in a post after the rows are appended;
                                    // expand 0 calls loadMoreEnd to stop paging, and any other
                                    // value calls loadMoreComplete to leave it open for the next
                                    // scroll.
                                    rv_together_manage.post {
                                        if (info.expand == 0){
                                            adapter.loadMoreEnd()
                                        }else{
                                            adapter.loadMoreComplete()
                                        }

                                    }
                                } else {
                                    // An empty page ends paging even when the result code is
                                    // 10000.
                                    adapter.loadMoreEnd()
                                }
                            } else {
                                rv_together_manage.post(Runnable { adapter.loadMoreFail() })
                            }
                        }

                        // Stream errors are handled the same way as a bad result code.
                        override fun onError(e: Throwable) {
                                rv_together_manage.post(Runnable { adapter.loadMoreFail() })
                        }

                        override fun onComplete() {
                        }

                    })
            }
        }, rv_together_manage)
    }

    /**
     * The spinner is shown in onSubscribe and hidden in onComplete or onError, so it clears
     * however the stream ends.
     */
    private fun loadData() {
        val userId = UserConfig.getInstance().userId.toInt()
        api?.getAboutWithInfo(userId)?.subscribe(object : Observer<AboutWithInfo> {
            override fun onComplete() {
                vsrv_together_manager_refresh.post(Runnable { vsrv_together_manager_refresh.isRefreshing = false })
            }

            override fun onSubscribe(d: Disposable) {
                registerRequest(d)
                vsrv_together_manager_refresh.post(Runnable { vsrv_together_manager_refresh.isRefreshing = true })
            }

            override fun onNext(info: AboutWithInfo) {
                if (info.resultCode == 10000) {
                    // When content is empty, the adapter data is left as it was and only
                    // visibility changes.
                    if (info.isContentEmpty) {
                        rv_together_manage.visibility = View.GONE
                        rl_empty_view.visibility = View.VISIBLE
                    } else {
                        rv_together_manage.visibility = View.VISIBLE
                        rl_empty_view.visibility = View.GONE
                        adapter.refreshData(info.getResult())
                        rv_together_manage.post {
                            if (info.expand==0){
                                adapter.loadMoreEnd()
                            }else{
                                adapter.loadMoreComplete()
                            }

                        }
                    }
                } else {
                    // A bad result code shows resultMsg as a toast and leaves the list untouched.
                    Utils.getInstance().showTextToast(info.resultMsg)
                }
            }

            override fun onError(e: Throwable) {
                vsrv_together_manager_refresh.post(Runnable { vsrv_together_manager_refresh.isRefreshing = false })
            }
        })
    }

    companion object {
        fun launcher(context: Context){
            val intent = Intent(context,TogetherManageActivity::class.java)
            context.startActivity(intent)
        }

    }
    /**
     * Nothing happens unless needRefresh is true and index is non-negative, so the default index
     * of -1 is ignored. For example, index 2 with newStatus "x" and an empty newLeaveMessage sets
     * row 2's stateDesc to "x", keeps its first item's content, zeroes its msgCount, and redraws
     * row 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event:TogetherRefreshEvent){
        val index = event.index
        val data = adapter.data
        if (index != null && event.needRefresh) {
            if (index >= 0){
                val entity = data[index]
                if (!TextUtils.isEmpty(event.newLeaveMessage)){
                    entity?.t?.items?.get(0)?.content = event.newLeaveMessage
                }
                if (!TextUtils.isEmpty(event.newStatus)){
                    entity?.t?.stateDesc = event.newStatus
                }
                // The first item's msgCount is cleared on every event that reaches this line, even
                // when neither text changed.
                entity?.t?.items!![0].msgCount = 0
                runOnUiThread {
                    adapter.notifyItemChanged(event.index!!)
                }
            }
        }
    }

    /**
     * Events posted after this call are no longer delivered to this page.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
