/*
 * Shows a paged feed of DynamicInfoDB posts in a pinned-section list, with pull-to-refresh, more
 * pages loaded on scroll or footer tap, and a switch between two categories. DiscoveryPresenter
 * does the loading and reports back through the view callbacks showStatus, showSubject, loadState,
 * setRefreshing and showLoading/hideLoading. onCreateView wires views, builds the adapter over the
 * shared datas list, creates the dialog, starts a refresh and registers a broadcast receiver. That
 * receiver and the EventBus handler edit datas in place or trigger a refresh, then redraw through
 * the adapter. The category field steers every load, the tab styling and the empty view.
 */
package com.evbevio.cyrivel.activity.main.discovery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.TextView

import com.evbevio.base.Constants
import com.evbevio.cyrivel.Manifest
import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.activity.page4.CheckNetWorkActivity
import com.evbevio.cyrivel.activity.plus.DynamicSendActivity
import com.evbevio.cyrivel.adapter.DiscoveryDynamicAdapter
import com.evbevio.cyrivel.event.AutoShareEvent
import com.evbevio.cyrivel.model.DynamicInfoDB
import com.evbevio.cyrivel.model.SpecialSubjectInfo
import com.evbevio.cyrivel.services.SendDycService
import com.evbevio.cyrivel.util.Utils
import com.evbevio.cyrivel.view.CustomFootView
import com.evbevio.cyrivel.view.LoadMoreListView
import com.evbevio.cyrivel.view.dialog.SimpleHUDDialog
import com.jakewharton.rxbinding2.view.RxView
import com.umeng.analytics.MobclickAgent

import de.halfbit.pinnedsection.PinnedSectionListView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.io.Serializable
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 发现界面
 */
class FragmentDiscovery : Fragment(), DiscoveryConstract.IDiscoveryView, View.OnClickListener, LoadMoreListView.LoadMoreListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    lateinit var loadingDialog : SimpleHUDDialog
    /**
     * Last state passed to loadState(). onScrollStateChanged reads it and stops automatic paging
     * once it is STATE_EMPTY or STATE_LOADING_COMPLETE.
     */
    private var loadState = STATE_NEXT_PAGE//当前页面加载的状态
    /**
     * The list given to the adapter at construction. Loads and broadcasts change it in place and
     * then call notifyDataSetChanged. After a forced update, index 0 holds a header placeholder
     * rather than a real post.
     */
    private var datas = ArrayList<DynamicInfoDB>()
    private var adapters: DiscoveryDynamicAdapter? = null

    /**
     * Built at field initialisation with this fragment as its view, so presenter callbacks can
     * arrive as soon as onCreateView starts loading.
     */
    private val mPresenter: DiscoveryConstract.IDiscoveryPresenter = DiscoveryPresenter(this)

    private var mTopBar: FrameLayout? = null//顶部title
    private var mAttentLayout: FrameLayout? = null//顶部关注跟全部直接切换布局
    private var btnPeopleAttention: TextView? = null//顶部按钮人脉
    private var btnPeopleAll: TextView? = null//顶部按钮全部
    private lateinit var footView: CustomFootView//listview foot
    private var mSendBtn: ImageView? = null


    lateinit var swipeRefreshLayout:SwipeRefreshLayout//下拉刷新控件
    lateinit var mListView:PinnedSectionListView//自定义listview
    lateinit private var mEmptyView:View//empty view
    lateinit private var mDivider:View//divider
    lateinit private var mTitleBg:View//title背景
    private var mShadowView: View? = null//title 横线布局
    lateinit private var loadingMsg:TextView//空提示语view
    /**
     * Flipped by the adapter callback in setAdapter. It is passed to every loadData call and
     * decides the button colours, the empty-view rule and which tab clicks are ignored.
     */
    var category = DiscoveryDynamicAdapter.DYNAMIC_ALl//全部 或 人脉用户发表的动态
    /**
     * Null until registRecever runs. onDestroy unregisters it only when it is non-null.
     */
    private var sendDycReceiverDes: SendDycReceiver?=null

    /**
     * The STATE_ codes are the values accepted by loadState.
     */
    companion object {
        val ARG_USERID = "ARG_USERID"//用户id参数
        val STATE_LOADING_FAILED = 1//加载失败
        val STATE_LOADING_COMPLETE = 2//完全加载
        val STATE_EMPTY = 3//空状态
        val STATE_NEXT_PAGE = 0//下一页状态

        /**
         * Stores userId in the arguments. onCreateView, loadMore and onRefresh read it back with
         * arguments!!, so an instance created without arguments throws there.
         */
        fun newInstance(userId: String?): FragmentDiscovery {
            val f = FragmentDiscovery()
            val args = Bundle()
            args.putString(ARG_USERID, userId)
            f.arguments = args
            return f
        }
    }

     fun registRecever(){
         // Unregisters any earlier receiver before making a new one, so calling this again never
         // leaves two receivers delivering the same broadcast.
         sendDycReceiverDes?.let { activity?.unregisterReceiver(it) }
         sendDycReceiverDes = SendDycReceiver()
         val deleteActionDes = IntentFilter()
         deleteActionDes.addAction("DYNAMIC_DELETE")
         deleteActionDes.addAction("DYNAMIC_BLACK")
         deleteActionDes.addAction("DYNAMIC_SHIELD")
         deleteActionDes.addAction("NETWORK_FRAGMEN_STATE")
         deleteActionDes.addAction("UPDATE_DYNAMIC_TABLE")
         deleteActionDes.addAction("action_remark")
         deleteActionDes.addAction("TOP_REFRESH")
         deleteActionDes.addAction("SENDFAILE_DYNAMIC_ACTION")

         // Only senders holding the app's own broadcast permission (signature level) get through: the app itself, not other apps.
         activity?.registerReceiver(sendDycReceiverDes, deleteActionDes, Manifest.permission.BROADCAST, null)
     }

    /**
     * Finds the views and attaches the listeners. It also adds the footer once and sets up the
     * burst-click detector on the title bar. It must run before setAdapter, which uses the
     * lateinit mListView.
     */
    private fun initView(contentView: View) {
        mTopBar = contentView.findViewById<FrameLayout>(R.id.fl_fragment_discovery)
        mAttentLayout = contentView.findViewById<FrameLayout>(R.id.layout_title)
        mShadowView = contentView.findViewById<View>(R.id.view_title_shadow)
        btnPeopleAttention = contentView.findViewById<TextView>(R.id.btn_people_attention)
        btnPeopleAll = contentView.findViewById<TextView>(R.id.btn_people_all)
        mSendBtn = contentView.findViewById<ImageView>(R.id.btn_toto_send)
        btnPeopleAttention?.setOnClickListener(this)
        btnPeopleAll?.setOnClickListener(this)
        mSendBtn?.setOnClickListener(this)

        swipeRefreshLayout = contentView.findViewById<SwipeRefreshLayout>(R.id.swiperefreshlayout)
        mListView = contentView.findViewById<PinnedSectionListView>(R.id.listview)
        mListView.setHeaderDividersEnabled(false)
        mListView.setFooterDividersEnabled(false)
        mListView.initShadow(false)
        mDivider = contentView.findViewById(R.id.divider)
        mTitleBg = contentView.findViewById(R.id.title_bg)
        mEmptyView = contentView.findViewById(R.id.empty)
        swipeRefreshLayout.setOnRefreshListener(this)
        // footView and loadingMsg are assigned only in this branch, and loadState later depends on
        // both.
        if (mListView.footerViewsCount == 0) {
            footView = CustomFootView(context)
            loadingMsg = footView.findViewById<TextView>(R.id.message)
            footView.setOnClickListener(this)
            // setOnClickListener above makes the footer clickable. This call sets isClickable back
            // to false, because only STATE_LOADING_FAILED allows a tap to retry.
            loadState(STATE_NEXT_PAGE, 0)
            mListView.addFooterView(footView)
        }

        swipeRefreshLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5)
        mListView.setOnScrollListener(this)

        // Called from onCreateView, where getView() is still null. At this point only the button
        // colours change and the indicator views stay as laid out.
        refreshBtnSytle()

        // 连续点击顶部布局时回到列表顶部
        val clickSubject=RxView.clicks(mAttentLayout!!).share()
        // share() gives buffer and its debounce boundary one click stream. Each buffer closes
        // after 200 ms without a click. For example, three taps 100 ms apart give one list of size
        // 3 and scroll to the top, while a single tap gives size 1 and does nothing.
        clickSubject.buffer(clickSubject.debounce(200, TimeUnit.MILLISECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object:Consumer<MutableList<Any>>{
                    override fun accept(list:MutableList<Any>) {
                        if (list.size>1)
                             mListView.smoothScrollToPosition(0)
                    }
                })

    }

    /**
     * The order matters. The views and adapter exist before any data arrives, and the dialog is
     * created before onRefresh so the presenter's showLoading can reach it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = View.inflate(context, R.layout.fragment_discovery, null)
        EventBus.getDefault().register(this)
        initView(contentView)
        setAdapter()//设置适配器

        // Lets the presenter fill the list from its cache for this user before the network refresh
        // below.
        mPresenter.initWithCache(arguments!!.getString(ARG_USERID))

        loadingDialog = SimpleHUDDialog.createDialog(context)
        loadingDialog.setMessage(R.string.wait_message)
        onRefresh()
        registRecever()
        // The back arrow finishes the hosting activity instead of popping the fragment.
        contentView.findViewById<ImageView>(R.id.find_depth_return).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                activity?.finish()
            }
        })
        return contentView
    }

    /**
     * Called by the presenter to start or stop the pull-to-refresh spinner.
     */
    override fun setRefreshing(isRefresh: Boolean) {
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    /**
     * 加载适配器数据
     */
    private fun setAdapter() {
        // The callback receives a category from the adapter and flips it. For example, DYNAMIC_ALl
        // becomes DYNAMIC_FRIEND and any other value becomes DYNAMIC_ALl. It then reloads the
        // first page and logs an analytics event.
        this.adapters = DiscoveryDynamicAdapter(context, datas, {
            category = if (it == DiscoveryDynamicAdapter.DYNAMIC_ALl) DiscoveryDynamicAdapter.DYNAMIC_FRIEND else DiscoveryDynamicAdapter.DYNAMIC_ALl
            onRefresh()
            MobclickAgent.onEvent(activity, "fx-qh")
        })
        mListView.setAdapter(adapters)
    }

    /**
     * 显示发现列表
     */
    override fun showStatus(data: List<DynamicInfoDB>, isForceUpdate: Boolean) {
        // A forced update replaces the list and puts a TYPE_HEADER placeholder first. A normal
        // update appends a page. For example, a forced load of 10 posts gives datas size 11, and a
        // next page of 10 then gives 21.
        if (isForceUpdate) {
            datas.clear()
            val dynamicInfo = DynamicInfoDB()
            dynamicInfo.dynamicType = DiscoveryDynamicAdapter.TYPE_HEADER
            datas.add(dynamicInfo)
            // The empty view appears only in the DYNAMIC_ALl category when a forced load returns
            // nothing. In the other category it is always hidden.
            if (category == DiscoveryDynamicAdapter.DYNAMIC_ALl) {
                mEmptyView.visibility = if (data.isEmpty()) View.VISIBLE else View.GONE//如果为空数据显示列表空
            } else {
                mEmptyView.visibility = View.GONE
            }
        }
        datas.addAll(data)
        adapters?.notifyDataSetChanged()//通知数据更新

        if (isForceUpdate) {
            // The jump to the top is delayed by 200 ms so it happens after the list has re-laid
            // out the new data.
            mListView.postDelayed(object : Runnable {
                override fun run() {
                    mListView.setSelection(0)
                }
            }, 200)
        }
    }

    /**
     * 显示专题
     */
    override fun showSubject(result: List<SpecialSubjectInfo>) {
        adapters?.setSubjects(result)
    }

    /**
     * 点击事件处理
     */
    override fun onClick(view: View) {
        // Each tab button acts only when category is not the value that the button excludes, and
        // then asks the adapter to notifyData with its category. A footer tap calls loadMore,
        // which is reachable only after a failed load because loadState controls whether the
        // footer is clickable.
        when (view.id) {
            R.id.btn_people_attention -> {
                if (category != DiscoveryDynamicAdapter.DYNAMIC_ALl) {
                    if (adapters != null)
                        adapters!!.notifyData(DiscoveryDynamicAdapter.DYNAMIC_FRIEND)
                }
            }
            R.id.btn_people_all -> {
                if (category != DiscoveryDynamicAdapter.DYNAMIC_FRIEND) {
                    if (adapters != null)
                        adapters!!.notifyData(DiscoveryDynamicAdapter.DYNAMIC_ALl)
                }
            }
            R.id.tv_activity_status_no_network_connect -> {
                startActivity(Intent(context, CheckNetWorkActivity::class.java))
            }
            R.id.btn_toto_send -> {
                context!!.startActivity(Intent(context, DynamicSendActivity::class.java))//发布动态
            }
            R.id.footview -> {
                loadMore()
            }
        }
    }

    /**
     * 刷新按钮并样式修改
     */
    fun refreshBtnSytle() {
        // Colours and indicators are chosen from category. With DYNAMIC_ALl, btnPeopleAttention
        // gets pressColor and the attention indicator is shown. Otherwise the roles swap.
        // Indicators change only once the fragment's view exists.
        val pressColor = Color.parseColor("#383a3e")
        val normalColor = Color.parseColor("#9fa2a9")
        if (category == DiscoveryDynamicAdapter.DYNAMIC_ALl) {
            btnPeopleAttention?.setTextColor(pressColor)
            btnPeopleAll?.setTextColor(normalColor)

            //关注跟全部动态中先的redircator
            view?.findViewById<View>(R.id.v_all_indicator)?.visibility = View.INVISIBLE
            view?.findViewById<View>(R.id.v_attention_indicator)?.visibility = View.VISIBLE

        } else {
            btnPeopleAll?.setTextColor(pressColor)
            btnPeopleAttention?.setTextColor(normalColor)

            //关注跟全部动态中先的redircator
            view?.findViewById<View>(R.id.v_all_indicator)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.v_attention_indicator)?.visibility = View.INVISIBLE
        }

    }

    /**
     * 设置加载状态
     */
    override fun loadState(state: Int, curPage: Int) {
        // STATE_EMPTY only rewrites the footer message and adds 80dp of top padding. It does not
        // call a footView state method, so the footer's earlier state stays in place.
        when (state) {
            STATE_LOADING_FAILED -> {
                footView.setLoadStateLoadFail()
            }
            STATE_EMPTY -> {
                loadingMsg.text = "这里还没有发动态,你来当第一吧"
                loadingMsg.setPadding(0, Utils.dip2px(context, 80f), 0, 0)
            }
            STATE_LOADING_COMPLETE -> {
                footView.setLoadStateComplete()
            }
            STATE_NEXT_PAGE -> {
                footView.setLoadStateLoading()
            }
        }
        // A failed load is the only state that lets the footer be tapped to retry. The state is
        // saved for the scroll listener.
        footView.isClickable = state == STATE_LOADING_FAILED
        loadState = state
    }

    /**
     * 显示正在连接对话框
     */
    override fun showLoading() {
        loadingDialog.show()
    }

    /**
     * 隐藏连接对话框
     */
    override fun hideLoading() {
        // hide() keeps the dialog attached so it can be shown again. The final dismiss happens in
        // onDestroy.
        loadingDialog.hide()
    }

    /**
     * 是否有自动分享成功监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getAutoShareMessage(event: AutoShareEvent) {
        // Delivered on the main thread by EventBus. The list reloads only when the event reports a
        // new auto-share.
        if (event.isHasNewAutoShare) {
            onRefresh()
        }
    }

    override fun onDestroyView() {
        // Pairs with the register call in onCreateView. A recreated view would otherwise register
        // the same subscriber twice, which EventBus rejects.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Dismisses the dialog and removes the receiver registered in onCreateView. Both live past
     * onDestroyView, so they are released only when the fragment itself ends.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadingDialog.dismiss()
        if(sendDycReceiverDes!=null)
            activity?.unregisterReceiver(sendDycReceiverDes)
    }
    /**
     * 数据加载更多回调
     */
    override fun loadMore() {
        // Without a network connection, it only marks the load as failed. The footer then becomes
        // tappable for a retry.
        if (Utils.getInstance().isNetworkAvailable(context)) {
            val adapter: ListAdapter = mListView.adapter
            val isAdapterEmpty = adapter.count == 0
            val userId=arguments!!.getString(ARG_USERID)
            var lastId=""
            // The cursor for the next page is the last item's updateTime as a string. For example,
            // 12345 gives lastId "12345". An empty adapter sends "" and asks for a first-page
            // load.
            if (!isAdapterEmpty&&datas.size>0) {
                val dynamicInfo = datas[datas.size - 1]
                lastId = dynamicInfo.updateTime.toString() + ""
            }
            mPresenter.loadData(userId, category, lastId, isAdapterEmpty)
        } else {
            loadState(STATE_LOADING_FAILED, mPresenter.currentPageNumber())
        }
    }

    /**
     * An empty cursor with the flag set to true asks for the first page, which the presenter
     * delivers as a forced update. The subject list reloads at the same time. Swipe, the category
     * switch, the auto-share event and the network broadcast all come through here.
     */
    override fun onRefresh() {
        refreshBtnSytle()//刷新顶部按钮样式
        mPresenter.loadData(arguments!!.getString(ARG_USERID), category, "", true)//默认获取关注跟全部动态
        mPresenter.loadSubjectData()//加载专题
    }

    /**
     * listview滚动监听
     * @param firstVisibleItem 第一个可见的item
     * @param visibleItemCount 可见的item的总数
     * @param totalItemCount item的总数
     */
    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // Children are indexed from the first visible row, so getChildAt(0) is always the top row
        // on screen.
        if (firstVisibleItem == 0) {
            mDivider.visibility = View.GONE
        } else {
            mDivider.visibility = View.VISIBLE
        }
        if (firstVisibleItem == 0) {
            // While row 0 is on top, the title background fades in with the fraction of that row
            // scrolled away. For example, height 200 and top -50 give alpha 0.25. Past row 0 it is
            // fully opaque.
            var alpha = -view.getChildAt(0).top.toFloat()
            alpha = alpha / view.getChildAt(0).height
            mTitleBg.alpha = alpha
        } else {
            mTitleBg.alpha = 1f
        }
        // When row 1 is on top, it turns invisible and the title shadow appears once 60% of the
        // row has scrolled off. For example, height 100 and top -60 give 60 ≥ 60, so the row is
        // hidden.
        if (firstVisibleItem == 1) {
            val slideHeight = -view.getChildAt(0).top.toFloat()
            val MAX_ALPHA_SLIDE = view.getChildAt(0)?.height?.toFloat()
            val MIN_ALPHA_SLIDE = MAX_ALPHA_SLIDE?.times(0.6)
            if (MIN_ALPHA_SLIDE != null) {
                if (slideHeight.toDouble() >= MIN_ALPHA_SLIDE) {
                    view.getChildAt(0).alpha = 0f
                    mShadowView?.visibility = View.VISIBLE
                } else {
                    view.getChildAt(0).alpha = 1f
                    mShadowView?.visibility = View.GONE
                }
            }
        } else if (firstVisibleItem > 1) {
            mShadowView?.visibility = View.VISIBLE
        } else if (firstVisibleItem < 1) {
            mShadowView?.visibility = View.GONE
        }

    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        // Pages load automatically only when scrolling stops at the last row (the footer
        // included), no request is running, and the last state still allows more.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                !mPresenter.isLoadingData() &&
                view.lastVisiblePosition == view.count - 1 &&
                loadState != STATE_EMPTY &&
                loadState != STATE_LOADING_COMPLETE) {
            loadMore()
        }
    }
   /**
    * Inner class, so it can change the fragment's datas and adapters directly on the main thread.
    */
   inner class SendDycReceiver:BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent?) {
             if(intent==null||intent.action==null) return
             when(intent.action){
                 "TOP_REFRESH"->{
                    mListView.setSelection(0)
                 }
                 "DYNAMIC_DELETE"->{
                     // A dynamicId takes priority over extId. Only the first match is removed, and
                     // the loop exits right away so removing by index cannot shift later elements.
                     val dynamicId=intent.getStringExtra("dynamicId")
                     val extId=intent.getStringExtra(Constants.EXTID)
                     if (!TextUtils.isEmpty(dynamicId)){
                         for (i in 0 until datas.size){
                             if (datas[i].id.toString().equals(dynamicId)){
                                 datas.removeAt(i)
                                 if (adapters!=null)
                                     adapters?.notifyDataSetChanged()
                                 return
                             }
                         }
                     }else if (!TextUtils.isEmpty(extId)){
                         val itr = datas.iterator()
                         while (itr.hasNext()) {
                             val dynamic = itr.next()
                             if (TextUtils.equals(dynamic.extId.toString(), extId)) {
                                 itr.remove()
                                 if (adapters != null) adapters?.notifyDataSetChanged()
                                 break
                             }
                         }
                     }
                 }
                 "DYNAMIC_BLACK",
                 "DYNAMIC_SHIELD"->{//拉黑或屏蔽后移除该用户的动态
                     // Every post whose userId equals friendId is collected first and removed
                     // afterwards, because removing inside the for-each over datas would throw
                     // ConcurrentModificationException. An empty friendId removes nothing.
                     val friendId=intent.getStringExtra("friendId")
                     val deleteList=ArrayList<DynamicInfoDB>()
                     for (i in 0 until  datas.size){
                         for (dynamic in datas) {
                             if (!TextUtils.isEmpty(friendId)){
                                 if (dynamic.userId.toString().equals(friendId)) {
                                     deleteList.add(dynamic)
                                 }
                             }
                         }
                         for (zndex in 0 until deleteList.size)
                             datas.remove(deleteList[zndex])
                         deleteList.clear()
                     }
                     if (adapters != null) adapters?.notifyDataSetChanged()
                 }
                 "NETWORK_FRAGMEN_STATE"->{//网络监听
                     onRefresh()
                 }
                 "UPDATE_DYNAMIC_TABLE"->{//修改当前变化的item布局
                     // Only the like, comment and collect fields of the matching post are copied,
                     // so its place in the list is kept. An extra that is not a DynamicInfoDB is
                     // ignored.
                     val updateDynamic=intent.getSerializableExtra("dynamic")
                     val dynamic= if (updateDynamic is DynamicInfoDB) updateDynamic else null
                     if (dynamic==null) return
                     val nowIterator = datas.iterator()
                     while (nowIterator.hasNext()) {
                         val updateDatas = nowIterator.next()
                         if (dynamic.id == updateDatas.id) {
                             updateDatas.greatState = dynamic.greatState
                             updateDatas.greatNumber=dynamic.greatNumber
                             updateDatas.commentsNumber=dynamic.commentsNumber
                             updateDatas.collectState=dynamic.collectState
                             if (adapters!=null)
                                 adapters!!.notifyDataSetChanged()
                             break
                         }
                     }
                 }
                 "action_remark"->{//修改备注
                     // Nothing in datas changes here. Redrawing lets the adapter show the new
                     // remark text.
                     if (adapters!=null)
                         adapters!!.notifyDataSetChanged()
                 }
                 "SENDFAILE_DYNAMIC_ACTION"->{//继续发布
                     val dycData=intent.getSerializableExtra("dycInfo")
                     // The null check and the type check both guard the cast into sendAgainDialog,
                     // so a missing or wrong extra is ignored.
                     if(dycData==null||dycData !is DynamicInfoDB)  return
                     sendAgainDialog(dycData)
                 }
             }
         }
        /**
         * Asks whether to send a failed post again. dynamicType 12 switches to the second title
         * and a different right-button label. The right button restarts SendDycService with the
         * same post, and the left button only closes the dialog.
         */
        private fun sendAgainDialog(dynamicInfoDB:DynamicInfoDB){
            var title="图文发布失败，是否继续发布？"
            var btn="继续发布"
            when(dynamicInfoDB.dynamicType){
                12->{
                    title="小视频发布失败，是否继续发布？"
                    btn="确定"
                }
            }
            Utils.getInstance().showTowBtnDialog(activity,object:Utils.DialogClickListener{
                override fun clickRight(requestCode: Int) {
                        val intent= Intent(activity, SendDycService::class.java)
                        intent.putExtra("dycInfo", dynamicInfoDB as Serializable)
                        activity?.startService(intent)
                }

                override fun clickLeft(requestCode: Int) {

                }
            },1,"提示",title,"放弃",btn)
        }
    }


    /*
    * 滚到最上面
    * */
    fun smoothListviewToTop() {
        // Same scroll as a burst of clicks on the title bar, but open for callers outside the
        // fragment.
        mListView.smoothScrollToPosition(0)
    }
}
