/*
 * Shows a two-tab city picker, domestic first and abroad second, where each tab is an
 * AirPlaneCityFragment created when the activity is constructed. The search button gathers the
 * cities held by both fragments and opens AirPlaneCitySearchActivity for a result. A city returned
 * from there is passed straight back to this activity's caller with RESULT_OK, and this activity
 * then finishes. Cancel just goes back.
 */
package com.evbevio.cyrivel.activity.page2.airport.city

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Button
import android.widget.Toast

import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.base.BaseActivity
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.util.Utils
import com.evbevio.cyrivel.view.PagerSlidingTabStrip
import com.evbevio.cyrivel.view.sortlistview.SortModel
import com.phillipcalvin.iconbutton.IconButton

class AirPlaneCityChooseActivity : BaseActivity() {
    /**
     * Both fragments are built once as fields, so the pager adapter and the search button read the
     * cities held by these same instances.
     */
    private val fragment = AirPlaneCityFragment.newInstance(AirPlaneCityFragment.TYPE_INTERNAL)
    private val aboardFragment = AirPlaneCityFragment.newInstance(AirPlaneCityFragment.TYPE_ABROAD)

    private var viewPager: ViewPager? = null
    private var pageSlidingTabStrip: PagerSlidingTabStrip? = null
    private var search: IconButton? = null
    private var cancel: Button? = null

    /**
     * Request code matched in onActivityResult to tell the search result apart from other results.
     */
    private val REQUEST_SEARCH_CITY = 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_airplane_choose_city)

        viewPager = findViewById(R.id.viewpager) as ViewPager
        pageSlidingTabStrip = findViewById(R.id.page_sliding) as PagerSlidingTabStrip
        search = findViewById(R.id.search) as IconButton
        cancel = findViewById(R.id.cancel) as Button
        // The activity itself is the click listener; onClick dispatches on the view id.
        cancel?.setOnClickListener(this)
        search?.setOnClickListener(this)

        viewPager?.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // Position 0 is the domestic tab and any other position is the abroad one;
                // getCount limits positions to 0 and 1.
                return if (position == 0) fragment else aboardFragment
            }

            override fun getPageTitle(position: Int): CharSequence {
                return if (position == 0) getString(R.string.in_china) else {
                    APIClient.reportClick("1.1.3")
                    getString(R.string.abroad)
                }
            }

            override fun getCount(): Int {
                return 2
            }
        }

        pageSlidingTabStrip?.setViewPager(viewPager)
        var paddingWidth = Utils.getScreenWidth(this)
        // The indicator padding is an eighth of the screen width; for example, 1080 px gives 135
        // px.
        pageSlidingTabStrip?.setIndicatorPadding(paddingWidth / 8)
        pageSlidingTabStrip?.setTextColor(Color.parseColor("#999999"))
        pageSlidingTabStrip?.setSelectedTextColor(Color.parseColor("#4d7bff"))
        pageSlidingTabStrip?.setTextSize(Utils.dip2px(mContext, 16F))
        pageSlidingTabStrip?.setSelectedTextSize(16)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.search -> {
                val sortModelList = ArrayList<SortModel>()
                val intent = Intent(this, AirPlaneCitySearchActivity::class.java)
                // Passes on the from extra this activity was started with, unchanged.
                intent.putExtra("from", this.intent.getStringExtra("from"))
                sortModelList.addAll(fragment.cities)
                sortModelList.addAll(aboardFragment.cities)
                // When neither tab has any cities loaded, a short reload toast is shown instead of
                // opening the search; the click is reported in both cases.
                if (sortModelList.isEmpty()) {
                    Toast.makeText(mContext, "请重新加载", Toast.LENGTH_SHORT).show()
                } else {
                    intent.putExtra("data", sortModelList)
                    startActivityForResult(intent, REQUEST_SEARCH_CITY)
                }

                APIClient.reportClick("1.1.4")
            }

            R.id.cancel -> {
                APIClient.reportClick("1.1.1")
                this.onBackPressed()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SEARCH_CITY && resultCode == Activity.RESULT_OK) {
            // A missing or non-SortModel extra yields null, which is still put in the reply.
            val sortModel: SortModel? = data?.getSerializableExtra("data") as? SortModel
            val i = Intent()
            i.putExtra("data", sortModel)
            setResult(Activity.RESULT_OK, i)
            finish()
        }
    }

    override fun hasActionBar(): Boolean {
        return false
    }
}
