/*
 * Shows a list of flights between two cities for one date. onCreate reads the target city from the
 * intent, sets the query date to today, binds an AirLineAdapter to mData and starts location. Each
 * location result calls onRefresh. onRefresh asks the presenter for flights, either by city names
 * or by coordinates. The presenter answers through showAirLines or showAirLinesWithLocation, which
 * refill mData and notify the adapter. The ViewStub calendar and the city chooser activity change
 * the date or cities and refresh again.
 */
package com.evbevio.cyrivel.activity.page2.airport.airPlaneList

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.evbevio.cyrivel.ApplicationLike
import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.activity.page2.airport.city.AirPlaneCityChooseActivity
import com.evbevio.cyrivel.adapter.AirLineAdapter
import com.evbevio.cyrivel.base.BaseActivity
import com.evbevio.cyrivel.config.CommonSP
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.model.AirLine
import com.evbevio.cyrivel.model.StatusBarStyle
import com.evbevio.cyrivel.util.DateUtil
import com.evbevio.cyrivel.util.Utils
import com.evbevio.cyrivel.view.dialog.SimpleHUD
import com.evbevio.cyrivel.view.sortlistview.SortModel
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.MaterialCalendarView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Desc: 航班列表
 */
class AirPlaneListActivity : BaseActivity(), AirPlaneListConstract.IAirPlaneView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, Handler.Callback {

    override fun getStatusBarStyle(): StatusBarStyle = StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT

    override fun hasActionBar() = false

    /**
     * Shared list that the adapter renders; results are written into it in place and then the
     * adapter is notified, so this same instance must stay bound to the adapter set in onCreate.
     */
    val mData: ArrayList<AirLine> = ArrayList()
    /**
     * The presenter gets this activity as its view and reports back through showAirLines,
     * showAirLinesWithLocation, showRefreshing and hideLoading.
     */
    private val mPresenter: AirPlaneListPresenter = AirPlaneListPresenter(this)
    lateinit var mRecyclerView: RecyclerView
    lateinit var mCalendarBtn: ImageButton
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var mDateView: TextView
    /**
     * Both calendar fields stay null until the first calendar button click inflates the ViewStub;
     * a null mCalendarView is how onClick detects that first-time setup is still needed.
     */
    private var mCalendarContainer: View? = null
    private var mCalendarView: MaterialCalendarView? = null
    /**
     * Query date as a DateUtil.yyyyMMdd string; it starts as today and is replaced by a calendar
     * pick.
     */
    private var mToday: String? = null
    /**
     * Stays null until a location-based result or a city pick fills it; while it is empty,
     * onRefresh falls back to coordinates.
     */
    private var mFromCity: String? = null
    private var mToCity: String? = null //目标城市
    private lateinit var mFromCityTxt: TextView
    private lateinit var mToCityTxt: TextView
    private lateinit var mTip: TextView
    private lateinit var mListLL: LinearLayout
    private var amapLocation: AMapLocation? = null

    override fun locationFilared() {
    }

    /**
     * Every location result is stored and immediately triggers a reload.
     */
    override fun locationResult(amapLocation: AMapLocation?, postCode: String?) {
        this.amapLocation = amapLocation
        onRefresh()
    }

    override fun hideLoading() {
        SimpleHUD.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_air_plane_list)
        initView()
        // Set by actionStart under the "city" key.
        mToCity = intent.getStringExtra("city")
        mToday = DateUtil.yyyyMMdd.format(Date())
        mRecyclerView.adapter = AirLineAdapter(this, mData)
        // No data is requested here; the first load starts when locationResult arrives.
        locationUtil.start(this)
    }

    override fun showRefreshing(showRefreshing: Boolean) {
        refreshLayout.isRefreshing = showRefreshing
    }

    /**
     * Chooses the query route. If both cities are set, it loads by names with mToday and
     * forceUpdate true. If the from-city is empty but a location exists, it loads by latitude and
     * longitude plus the target city. Otherwise there is nothing to query, so both loading
     * indicators are cleared and the screen is not left spinning.
     */
    override fun onRefresh() {
        SimpleHUD.showLoadingMessage(mContext, R.string.wait_message, true)
        if (!TextUtils.isEmpty(mFromCity) && !TextUtils.isEmpty(mToCity)) {
            mPresenter.loadPlaneLines(mFromCity!!, mToCity!!, mToday!!, true)
        } else if (amapLocation != null) {
            // Coordinates go to the presenter as decimal strings from Double.toString.
            val la = amapLocation?.latitude.toString()
            val lb = amapLocation?.longitude.toString()
            mPresenter.loadPlaneLinesWithLocation(la, lb, mToCity!!)
        } else {
            hideLoading()
            showRefreshing(false)
        }
    }

    companion object {

        /**
         * These request codes tell onActivityResult which city the chooser's pick applies to.
         */
        val REQUEST_FOR_FROM_CITY = 1100
        val REQUEST_FOR_TO_CITY = 1101

        fun actionStart(context: Context, toCity: String) {
            val i = Intent(context, AirPlaneListActivity::class.java)
            i.putExtra("city", toCity)
            context.startActivity(i)
        }
    }

    private fun initView() {
        mRecyclerView = findViewById(R.id.recyclerView) as RecyclerView
        mCalendarBtn = findViewById(R.id.btn_calendar) as ImageButton
        refreshLayout = findViewById(R.id.refresh_layout) as SwipeRefreshLayout
        mDateView = findViewById(R.id.date) as TextView
        mFromCityTxt = findViewById(R.id.txt_from) as TextView
        mToCityTxt = findViewById(R.id.txt_to) as TextView
        mTip = findViewById(R.id.tip) as TextView
        mListLL = findViewById(R.id.ll_air_plane_list) as LinearLayout
        mCalendarBtn.setOnClickListener(this)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = manager
        refreshLayout.setOnRefreshListener(this)
    }

    /**
     * With forceUpdate true, the list is replaced and an empty result shows a "no flights found"
     * toast. With false, the airlines are appended to the current items and the loading HUD is
     * left as it is.
     */
    override fun showAirLines(airlines: List<AirLine>, forceUpdate: Boolean) {
        if (forceUpdate) {
            SimpleHUD.dismiss()
            mData.clear()
            if (airlines.isEmpty()) {
                Toast.makeText(ApplicationLike.getApplicationContext(), "未找到相关航班信息", Toast.LENGTH_SHORT).show()
            }
        }
        mData.addAll(airlines)
        mRecyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * The extra is read as comma-separated fields: from-city, to-city, then a date in yyyy-MM-dd.
     * With fewer than three fields the header is left unchanged. Once mFromCity is filled here,
     * later refreshes take the city-name route.
     */
    override fun showAirLinesWithLocation(airlines: List<AirLine>, extra: String?) {
        SimpleHUD.dismiss()
        mData.clear()
        val strings: List<String>? = extra?.split(",")
        if (strings != null && strings.size >= 3) {
            mFromCity = strings[0] //从城市
            mFromCityTxt.text = mFromCity
            mToCity = strings[1] //目标城市
            mToCityTxt.text = mToCity
            val format1 = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val format = SimpleDateFormat("MM-dd", Locale.getDefault())
            // Reformats the date for display, so a yyyy-MM-dd value such as 2020-03-07 is shown as
            // 03-07.
            mDateView.text = format.format(format1.parse(strings[2]))
        }
        if (airlines.isEmpty()) {
            Toast.makeText(ApplicationLike.getApplicationContext(), "未找到相关航班信息", Toast.LENGTH_SHORT).show()
        }
        mData.addAll(airlines)
        mRecyclerView.adapter?.notifyDataSetChanged()
        // The tip is shown only once. The preference flag is cleared right away, and a message
        // 3000 ms later runs handleMessage to slide the tip out.
        val sp = CommonSP.getInstance(this@AirPlaneListActivity)
        if (sp.isAirplaneTipsEnable()) {
            mTip.visibility = View.VISIBLE
            sp.setAirplaneTipsEnable(false)
            handler.sendEmptyMessageDelayed(0, 3000)
        }
    }

    /**
     * This activity is the Handler's Callback, so the delayed message is handled by handleMessage.
     */
    private val handler = Handler(this)

    override fun handleMessage(msg: Message?): Boolean {
        // Animates the tip's top margin from 0 to -37dp over 800 ms, which pulls it up out of
        // view. Returning false lets the Handler's own handling run as well.
        val va = ValueAnimator.ofInt(0, Utils.dip2px(mContext, -37f))
        va.duration = 800
        va.addUpdateListener { animation ->
            val llParams = mTip.layoutParams as LinearLayout.LayoutParams
            llParams.topMargin = animation.animatedValue as Int
            mTip.layoutParams = llParams
        }
        va.start()
        return false
    }

    /**
     * Compares the year and the day of year. If both arguments are null, both comparisons are null
     * == null, which gives true.
     */
    fun isTheSameDay(day1: Calendar?, day2: Calendar?): Boolean {
        return day1?.get(Calendar.YEAR) == day2?.get(Calendar.YEAR) && day1?.get(Calendar.DAY_OF_YEAR) == day2?.get(Calendar.DAY_OF_YEAR)
    }

    override fun onDestroy() {
        // Drops the pending tip message so the animation cannot run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        // The chooser intent is built on every click but used only by the txt_to and txt_from
        // branches.
        var i: Intent? = AirPlaneCityChooseActivity::class.java.let { Intent(this, it) }
        when (v?.id) {
            R.id.btn_calendar -> {
                // The first click inflates and configures the calendar; later clicks only toggle
                // its visibility.
                if (null == mCalendarView) {
                    mCalendarContainer = (findViewById(R.id.stub) as ViewStub).inflate()
                    mCalendarView = mCalendarContainer?.findViewById(R.id.calendarView) as MaterialCalendarView
                    // Selectable range is 30 days before to 30 days after now, applied through
                    // state().edit() below.
                    val date1 = Calendar.getInstance()
                    date1.add(Calendar.DAY_OF_YEAR, -30)
                    val calendar1 = CalendarDay.from(date1)
                    val date2 = Calendar.getInstance()
                    date2.add(Calendar.DAY_OF_YEAR, 30)
                    val calendar2 = CalendarDay.from(date2)
                    // Three decorators: a selection drawable on every day, disabled days before
                    // today, and a background drawable on today.
                    mCalendarView?.addDecorators(object : DayViewDecorator {
                        internal var drawable: Drawable? = ContextCompat.getDrawable(mContext, R.drawable.selector_materialdayview_day)

                        override fun shouldDecorate(day: CalendarDay?): Boolean {
                            return true
                        }

                        override fun decorate(view: DayViewFacade?) {
                            view?.setSelectionDrawable(mContext.resources.getDrawable(R.drawable.selector_materialdayview_day))
                        }

                    }, object : DayViewDecorator {
                        override fun shouldDecorate(day: CalendarDay?): Boolean {
                            return null != day && day.isBefore(CalendarDay.today())
                        }

                        override fun decorate(view: DayViewFacade?) {
                            view?.setDaysDisabled(true)
                        }

                    }, object : DayViewDecorator {
                        internal var drawable: Drawable? = ContextCompat.getDrawable(mContext, R.drawable.calendar_today)

                        override fun shouldDecorate(day: CalendarDay?): Boolean {
                            return isTheSameDay(day?.calendar, CalendarDay.today().calendar)
                        }

                        override fun decorate(view: DayViewFacade?) {
                            view?.setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.calendar_today))
                        }

                    })
                    mCalendarView?.state()?.edit()?.setMinimumDate(calendar1)?.setMaximumDate(calendar2)?.commit()
                    //Selection颜色设置为透明
                    mCalendarView?.selectionColor = 0
                    // CalendarDay months are zero-based, hence +1; month index 0 gives a title of
                    // the year, then "年1月".
                    mCalendarView?.setTitleFormatter({ day -> day.year.toString() + "年" + "${day.month+ 1}" + "月" })
                    // Picking a date updates the query date and header, reloads, hides the
                    // calendar and reports the click.
                    mCalendarView?.setOnDateChangedListener { widget, date, selected ->
                        mToday = DateUtil.yyyyMMdd.format(Date(date.calendar.timeInMillis))
                        mDateView.text = DateUtil.MMdd.format(Date(date.calendar.timeInMillis))
                        onRefresh()
                        mCalendarContainer?.visibility = View.GONE
                        APIClient.reportClick("1.2.1")
                    }
                    // The exit button inside the inflated layout routes back to onClick's
                    // R.id.exit branch.
                    mCalendarContainer?.findViewById<View>(R.id.exit)?.setOnClickListener(this)
                } else {
                    if (null != mCalendarContainer && mCalendarContainer?.visibility == View.VISIBLE) {
                        mCalendarContainer?.visibility = View.GONE
                    } else {
                        mCalendarContainer?.visibility = View.VISIBLE
                    }
                }
            }
            R.id.txt_to -> {
                // Passes the opposite city's current text under "from"; the request code decides
                // which city the result replaces.
                i?.putExtra("from", mFromCityTxt.text)
                startActivityForResult(i, REQUEST_FOR_TO_CITY)
            }
            R.id.txt_from -> {
                i?.putExtra("from", mToCityTxt.text)
                startActivityForResult(i, REQUEST_FOR_FROM_CITY)
            }
            R.id.exit -> mCalendarContainer?.visibility = View.GONE
            R.id.back -> {
                APIClient.reportClick("1.4.1")
                onBackPressed()
            }
        }
    }

    /**
     * Only RESULT_OK is handled. The chosen SortModel comes under "data", its name becomes the
     * city, and the reload that follows takes the city-name route once both cities are set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_FOR_TO_CITY) {
                val selectCity = data?.getSerializableExtra("data") as SortModel
                mToCity = selectCity.name
                mToCityTxt.text = mToCity
                this@AirPlaneListActivity?.onRefresh()
            } else if (requestCode == REQUEST_FOR_FROM_CITY) {
                val selectCity = data?.getSerializableExtra("data") as SortModel
                mFromCity = selectCity.name
                mFromCityTxt.text = mFromCity
                this@AirPlaneListActivity?.onRefresh()
            }
        }
    }

}
