/*
 * Shows a paged list of history records in an expandable list, with pull-to-refresh and
 * scroll-triggered loading of further pages. The activity is the view for a presenter: onRefresh
 * asks for the first page with cursor 0, loadMore passes the updateTime of the last record held,
 * and the presenter answers through showLoadData or loadDataFail. The isLoading and currentState
 * fields gate the scroll listener, so a page is not requested while one is pending or after a
 * short page. The type extra picks the title and the empty text, and is handed to the presenter.
 */
package com.evbevio.cyrivel.activity.page2.airport.dynamic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.AbsListView
import android.widget.ExpandableListView
import android.widget.TextView

import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.adapter.PlaneDynamicAdapter
import com.evbevio.cyrivel.base.BaseActivity
import com.evbevio.cyrivel.model.HitoryRecord
import com.evbevio.cyrivel.view.LoadMoreListView

/**
 * Implements the view contract and both listeners, so one instance receives presenter results as
 * well as refresh and scroll gestures.
 */
class AirPlaneDynamicActivity : BaseActivity(), AirPlaneDynamicConstract.IAirPlaneDynamicView, SwipeRefreshLayout.OnRefreshListener,LoadMoreListView.LoadMoreListener {

    private lateinit var mPresenter : AirPlaneDynamicPresenter

    /**
     * Passed to the adapter, then cleared and appended in place before notifyDataSetChanged.
     */
    private val mData = ArrayList<HitoryRecord>()

    /**
     * Set by loadMore and cleared on every response, so scrolling does not fire a second page
     * request while one is pending.
     */
    var isLoading = false

    private lateinit var mListView : ExpandableListView

    private lateinit var mRefreshView: SwipeRefreshLayout

    private lateinit var adapter : PlaneDynamicAdapter

    // 1: everything loaded, 0: more pages may follow
    var currentState = 0

    private lateinit var emptyTv: TextView

    companion object {

        val EXTRA_TYPE = "EXTRA_TYPE"

        val TYPE_FLIGHT = "TYPE_FIGHT"

        val TYPE_HOTEL = "TYPE_HOTEL"

        /**
         * Any type other than TYPE_FLIGHT gets the non-flight title and empty text.
         */
        fun actionStart(context : Context, type : String) {
            val intent = Intent(context, AirPlaneDynamicActivity::class.java)
            intent.putExtra(EXTRA_TYPE, type)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_air_plane_dynamic)

        mPresenter = AirPlaneDynamicPresenter(this, intent.getStringExtra(EXTRA_TYPE))
        mListView = findViewById(R.id.listView) as ExpandableListView
        mRefreshView = findViewById(R.id.swiperefreshlayout) as SwipeRefreshLayout
        mRefreshView.setOnRefreshListener (this)

        setTitle(if (intent.getStringExtra(EXTRA_TYPE) == TYPE_FLIGHT) "航班记录" else "历史记录")
        adapter = PlaneDynamicAdapter(mContext, mData)
        emptyTv = findViewById(R.id.text_empty) as TextView
        if (intent.getStringExtra(EXTRA_TYPE) == TYPE_FLIGHT)
            emptyTv.setText("你还没有航班记录")
        else
            emptyTv.setText("你还没有入住记录")
        mListView.setAdapter(adapter)
        // groups always stay expanded
        mListView.setOnGroupClickListener { _, _, _, _ -> true }
        // Posted so that it runs after onCreate returns, showing the spinner and loading the first
        // page as a forced refresh.
        mRefreshView.post {
            mRefreshView.isRefreshing = true
            onRefresh()
        }
        mListView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Counts flat rows, groups and children alike; with 10 rows and 8 visible from
                // position 1, 1+8=9 >= 9, so loading starts one row before the end.
                if (firstVisibleItem+visibleItemCount >= totalItemCount- 1 && !isLoading && currentState != 1) {
                    loadMore()
                }
            }
        })
    }

    /**
     * First-page and later-page failures are handled alike; the empty hint appears only when
     * nothing is loaded, so rows already shown stay.
     */
    override fun loadDataFail(forceUpdate: Boolean) {
        mRefreshView.isRefreshing = false
        isLoading = false
        if (mData.isEmpty()) {
            emptyTv.setVisibility(View.VISIBLE)
        }
    }

    override fun showLoadData(data: MutableList<HitoryRecord>, forceUpdate: Boolean) {
        // A refresh replaces the list and stops the spinner; a later page is appended.
        if (forceUpdate) {
            mData.clear()
            mRefreshView.isRefreshing = false
        }
        mData.addAll(data)
        if (mData.isEmpty()) {
            emptyTv.setVisibility(View.VISIBLE)
        } else {
            emptyTv.setVisibility(View.GONE)
        }
        // A page under 10 records marks the end: 7 returned sets 1 and stops scroll loading, while
        // exactly 10 keeps 0, so one more request may come back empty.
        currentState = (if (data.size < 10) 1 else 0)
        adapter.notifyDataSetChanged()
        // Groups start collapsed and group clicks are blocked, so every group is expanded again
        // after each data change.
        for (i in 0 .. adapter.groupCount -1) {
            mListView.expandGroup(i)
        }
        isLoading=false
    }

    override fun onRefresh() {
        mPresenter.loadData(0L)
    }

    override fun loadMore() {
        isLoading = true
        // With an empty list the cursor is 0, which the presenter treats as a refresh.
        mPresenter.loadData(if (mData.size >0) mData.get(mData.size -1).updateTime else 0L)
    }

}
