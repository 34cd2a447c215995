/*
 * Shows the users who want to join a given together-trip entry, filtered by a type passed in the
 * launching Intent. onCreate builds a Repository through Dagger, reads the extras, and then runs
 * init, which sets up the list and listeners and starts the first load. A refresh replaces the
 * whole list. Load-more appends the next page, using the last row's update time as the cursor.
 * Both requests send the same user id, aboutWithId and derived state.
 */
package com.evbevio.cyrivel.activity.page1.together

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evbevio.repo.Repository
import com.evbevio.repo.bean.TogetherWantedInfo
import com.evbevio.repo.di.DaggerRepoComponent
import com.evbevio.repo.di.RepoModule
import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.base.BaseActivity
import com.evbevio.cyrivel.config.UserConfig
import com.evbevio.cyrivel.util.Utils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class TogetherWantedActivity : BaseActivity() {
    private val srl_together_wanted by lazy { findViewById<SwipeRefreshLayout>(R.id.srl_together_wanted) }
    private val rv_together_wanted by lazy { findViewById<RecyclerView>(R.id.rv_together_wanted) }

    var api: Repository? = null
    var adapter = TogetherWantedAdapter(R.layout.item_together_wanted, ArrayList())
    var aboutWithId: Int = -1
    var type: Int = -1
    var state: Int = -1

    companion object {
        private const val  ABOUT_WITH_ID_KEY = "about_with_id_key"
        private const val  ABOUT_WITH_FILTER_TYPE = "about_whit_filter_type"
        fun launcher(context: Context, aboutWithId: Int, type: Int) {
            val intent = Intent(context, TogetherWantedActivity::class.java)
            intent.putExtra(ABOUT_WITH_ID_KEY, aboutWithId)
            intent.putExtra(ABOUT_WITH_FILTER_TYPE, type)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_together_wanted)
        api = DaggerRepoComponent
            .builder()
            .repoModule(RepoModule(this))
            .build()
            .repository()

        aboutWithId = intent?.getIntExtra(ABOUT_WITH_ID_KEY, -1) ?: -1
        type = intent?.getIntExtra(ABOUT_WITH_FILTER_TYPE, -1) ?: -1
        // Maps the launch type to the filter the requests expect: type 1 gives state 2, type 2
        // gives state 3, and any other value, including the -1 default, gives -1.
        state = when(type) {
            1 -> 2
            2 -> 3
            else -> {-1}
        }
        setTitle("结伴的人")
        init()
    }

    override fun getStatusBarColor(): Int {
        return Color.parseColor("#ffffff")
    }

    private fun init() {
        // initView must run first so the adapter is attached to the RecyclerView before initEvent
        // binds the load-more listener to it.
        initView()
        initEvent()
        loadData()
    }

    private fun loadData() {
        val userId = UserConfig.getInstance().userId.toInt()
        // The spinner is turned on in onSubscribe and off in onComplete or onError. Each change is
        // posted so it runs on the view's UI thread queue, whichever thread calls the Observer.
        api?.getTogetherWanted(userId, aboutWithId, state)?.subscribe(object : Observer<TogetherWantedInfo> {
            override fun onComplete() {
                srl_together_wanted.post {
                    srl_together_wanted.isRefreshing = false
                }
            }

            override fun onSubscribe(d: Disposable) {
                srl_together_wanted.post {
                    srl_together_wanted.isRefreshing = true
                }
            }

            override fun onNext(t: TogetherWantedInfo) {
                // Only a resultCode of 10000 replaces the adapter's rows; any other code keeps the
                // current list and shows the server message.
                if (t.resultCode == 10000) {
                    adapter.setNewData(t.result)
                } else {
                    Utils.getInstance().showTextToast(t.resultMsg)
                }
            }

            override fun onError(e: Throwable) {
                srl_together_wanted.post {
                    srl_together_wanted.isRefreshing = false
                }
                Utils.getInstance().showTextToast("服务器连接失败")
            }
        })
    }

    private fun initEvent() {
        srl_together_wanted.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5)
        srl_together_wanted.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadData()
            }
        })
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            // Requests the page after the last loaded row by passing that row's updateTime, which
            // is -1 when the list is empty. Rows from a successful response are appended rather
            // than replacing the list.
            override fun onLoadMoreRequested() {
                // 此处加载更多
                api?.getTogetherWantedMore(UserConfig.getInstance().userId.toInt(), adapter.getLastUpDataTime(), aboutWithId, state)?.subscribe(object : Observer<TogetherWantedInfo> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: TogetherWantedInfo) {
                        if (t.resultCode == 10000) {
                            adapter.addData(t.result)
                            rv_together_wanted.post {
                                // loadMoreEnd stops the adapter from asking for more pages, while
                                // loadMoreComplete lets the next scroll to the bottom request
                                // another one.
                                if (t.expand == 0) {
                                    //没有更多数据
                                    adapter.loadMoreEnd()
                                } else {
                                    adapter.loadMoreComplete()
                                }
                            }
                        } else {
                            adapter.loadMoreFail()
                            Utils.getInstance().showTextToast(t.resultMsg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Reporting the failure lets the adapter leave its loading state and offer
                        // a retry.
                        adapter.loadMoreFail()
                        Utils.getInstance().showTextToast("服务器连接失败")
                    }
                })
            }
        }, rv_together_wanted)
    }

    private fun initView() {
        rv_together_wanted.layoutManager = LinearLayoutManager(this)
        rv_together_wanted.adapter = adapter
    }
}
