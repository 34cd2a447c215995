/*
 * Shows a city picker: a letter-indexed city list with a side letter bar, a grid of hot cities in
 * a header row, and loading, error and empty layers. onCreateView builds the views, attaches the
 * status layout and asks the presenter to load cities. The presenter answers through showCities or
 * loadCitiesFail. showCities uses the page-type argument to pick the domestic or abroad lists and
 * turns them into letter-sorted SortModel entries through sort. Tapping a city returns it as the
 * "data" extra and finishes the host activity, unless it matches the activity's "from" extra.
 */
package com.evbevio.cyrivel.activity.page2.airport.city

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.adapter.base.CommonAdapter
import com.evbevio.cyrivel.adapter.base.ViewHolder
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.model.AirPlaneCity
import com.evbevio.cyrivel.view.MyGenericStatusLayout
import com.evbevio.cyrivel.view.sortlistview.SideBar
import com.evbevio.cyrivel.view.sortlistview.SortAdapter
import com.evbevio.cyrivel.view.sortlistview.SortModel
import com.lsjwzh.loadingeverywhere.GenericStatusLayout
import java.io.Serializable

class AirPlaneCityFragment : Fragment(), AirPlaneCityConstract.IInternalAirPlaneView, GenericStatusLayout.ILayerCreator {

    lateinit var mGenericStatusLayout: MyGenericStatusLayout
    private val mData = java.util.ArrayList<SortModel>()
    private var listview: ListView? = null
    private var sideBar: SideBar? = null
    private var sortAdapter: SortAdapter? = null
    /**
     * The presenter is built with this fragment as its view, so its results come back through
     * showCities and loadCitiesFail.
     */
    private val planeCityPresenter=  AirplaneCityPresenter(this)

    /**
     * The reload button hides the error layer and shows the loading layer before it asks again, so
     * the two layers are never both visible.
     */
    override fun createErrorLayer(): View {
        return View.inflate(context, R.layout.layout_netwaork_error, null).apply {
            findViewById<View>(R.id.reload).setOnClickListener {
                mGenericStatusLayout.hideError()
                mGenericStatusLayout.showLoading()
                planeCityPresenter.loadCities()
            }
        }
    }

    override fun loadCitiesFail() {
        mGenericStatusLayout.hideLoading()
        mGenericStatusLayout.showError()
    }

    override fun createLoadingLayer(): View {
        return View.inflate(context, R.layout.layout_loading, null)
    }

    /**
     * This layer is shown only from the abroad branch of showCities, so its text speaks about
     * international flights.
     */
    override fun createEmptyLayer(): View {
        return View.inflate(context, R.layout.layout_deleted, null).apply {
            (findViewById<View>(R.id.text_deleted) as TextView).apply {
                text = "暂不支持国际航班，敬请期待！"
                setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.none_zhuanti, 0, 0)
            }
        }
    }


    /**
     * Order matters: initView must set listview before setupLoadState attaches the status layout
     * over it. mGenericStatusLayout is lateinit and is only assigned in setupLoadState, so
     * showLoading must come after it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return View.inflate(context, R.layout.fragment_internal_airplane_city, null).apply {
            initView(this)
            setupLoadState(listview)
            mGenericStatusLayout.showLoading()
            planeCityPresenter.loadCities()
        }
    }

    private fun initView(view: View) {
        listview = view.findViewById<View>(R.id.listview) as ListView
        sideBar = view.findViewById<View>(R.id.sidebar) as SideBar
        listview?.setHeaderDividersEnabled(false);
        sideBar!!.setOnTouchingLetterChangedListener(object : com.evbevio.cyrivel.view.sortlistview.SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String) {
                // The count comes from whatever adapter the ListView holds, which is only assigned
                // at the end of showCities.
                val count = listview?.adapter?.count!!

                if (count > 0) {
                    //该字母首次出现的位置
                    val position = sortAdapter?.getPositionForSection(s[0].code)
                    // The hot-city label has no letter section, so it jumps to row 0, where the
                    // header grid sits when it was added.
                    if ("热门" == s) {
                        listview?.setSelection(0)
                    } else if (position!! >= 0) {
                        // setSelection counts header rows, so the first row for a letter is
                        // shifted by the header count to step past the hot-city header.
                        listview?.setSelection(position + (listview?.headerViewsCount ?: 0))
                    }
                }
            }
        })
    }

    /**
     * The status layout covers the list with match-parent bounds. Registering this fragment as
     * layer creator makes it use createErrorLayer, createLoadingLayer and createEmptyLayer.
     */
    private fun setupLoadState(view: View?) {
        mGenericStatusLayout = MyGenericStatusLayout(context)
        val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mGenericStatusLayout.attachTo(view, params)
        mGenericStatusLayout.setLayerCreator(this)
    }

    companion object {

        val TYPE_INTERNAL = 0
        val TYPE_ABROAD = 1

        /**
         * Its value 0 is used only as a bundle key. Both "$TYPE_PAGE_CATEGORY" and toString() give
         * the key "0", so writer and reader agree.
         */
        private var TYPE_PAGE_CATEGORY = 0

        fun newInstance(pageType: Int): AirPlaneCityFragment {
            val fragment = AirPlaneCityFragment()
            val args = Bundle()
            args.putInt("$TYPE_PAGE_CATEGORY", pageType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun showCities(internalCities: List<AirPlaneCity>?, hotCities: List<AirPlaneCity>?, abroadCities: List<AirPlaneCity>?, hotAbroadCities: List<AirPlaneCity>?) {
        // The callback can arrive after the fragment has been detached, when context is null. In
        // that case nothing is built.
        context ?: return
        sideBar?.setVisibility(View.VISIBLE)
        val view = View.inflate(this@AirPlaneCityFragment.context, R.layout.header_support_city, null)
        view.setBackgroundColor(Color.parseColor("#FAFAFA"))
        val gridView = view.findViewById<View>(R.id.gridview) as GridView
        // A missing argument falls back to TYPE_INTERNAL. Any value other than 0 takes the abroad
        // branch.
        when (arguments!!.getInt(TYPE_PAGE_CATEGORY.toString(), TYPE_INTERNAL)) {
            TYPE_INTERNAL -> {
                mData.clear()
                mData.addAll(sort(internalCities))

                sortAdapter = SortAdapter(context, mData, true)
                gridView.adapter = object : CommonAdapter<SortModel>(this@AirPlaneCityFragment.context, sort(hotCities), R.layout.des_gridview_item) {
                    override fun convert(helper: ViewHolder?, item: SortModel?, position: Int) {
                        helper?.getView<TextView>(R.id.des_hotname)?.text = item?.name
                    }
                }

                // The header is added only when there are hot cities. Only then is
                // headerViewsCount 1, which the side-bar jump adds to the section position.
                if (hotCities?.isNotEmpty() == true)
                    listview?.addHeaderView(view)

            }
            else -> {
                mData.clear()
                mData.addAll(sort(abroadCities))
                sortAdapter = SortAdapter(context, mData, true)

                gridView.adapter = object : CommonAdapter<SortModel>(this@AirPlaneCityFragment.context, sort(hotAbroadCities), R.layout.des_gridview_item) {
                    override fun convert(helper: ViewHolder?, item: SortModel?, position: Int) {
                        helper?.getView<TextView>(R.id.des_hotname)?.text = item?.name
                    }
                }

                if (hotAbroadCities?.isNotEmpty() == true)
                    listview?.addHeaderView(view)
                else if (abroadCities?.isEmpty() != false) {
                    sideBar?.setVisibility(View.GONE)
                    mGenericStatusLayout.showEmpty()
                }


            }
        }

        sortAdapter!!.setClickListener(object : SortAdapter.OnClickListener {
            override fun onClick(model: SortModel) {
                val fromCity = (activity as Activity).intent.getStringExtra("from")
                // A city equal to the non-empty departure city passed in as "from" is refused, and
                // the picker stays open.
                if (!TextUtils.isEmpty(fromCity) && fromCity == model.name) {
                    Toast.makeText(activity, "出发地和目的地不能相同哦！", Toast.LENGTH_SHORT).show()
                    return
                }
                APIClient.reportClick("1.1.2")
                val intent = Intent()
                intent.putExtra("data", model)
                (activity as Activity).setResult(Activity.RESULT_OK, intent)
                (activity as Activity).finish()
            }
        })

        gridView.setOnItemClickListener { parent, view, position, id ->
            val intent = Intent()
            val item: Serializable = gridView.adapter.getItem(position) as Serializable
            // The grid applies the same rule in another order. A name equal to "from" is refused
            // only when "from" is non-empty.
            if ((item as SortModel).name == activity?.intent?.getStringExtra("from")) {
                val fromCity = activity?.intent?.getStringExtra("from")
                if (!TextUtils.isEmpty(fromCity)) {
                    Toast.makeText(activity, "出发地和目的地不能相同哦!", Toast.LENGTH_SHORT).show()
                    return@setOnItemClickListener
                }

            }
            APIClient.reportClick("1.1.2")
            intent.putExtra("data", item)
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        }
        sortAdapter?.setCurrentMode("INTENT_MODE_CHOOSE_CITY")
        // The adapter is set after any header view has been added. On older Android versions, a
        // header can't be added once an adapter is set.
        listview?.adapter = sortAdapter
        // Loading is hidden here even on the abroad path where showEmpty was called, so the empty
        // layer stays on its own.
        mGenericStatusLayout.hideLoading()


    }

    /**
     * Maps cities to SortModel entries with a sort letter taken from pyCity. A null list gives an empty list.
     * For example, "beijing" gives "B", while a pyCity that is null or starts with a non-letter
     * gives "#".
     */
    fun sort(cities: List<AirPlaneCity>?): List<SortModel> {
        val list = ArrayList<SortModel>()
        cities.orEmpty().forEach {
            SortModel().let {
                model ->
                model.name = it.city
                // Abroad entries also carry the city code and the pinyin name. Domestic entries
                // keep only the name and the letter.
                if (arguments!!.getInt(TYPE_PAGE_CATEGORY.toString(), TYPE_INTERNAL) == TYPE_ABROAD){
                    model.country_code = it.cityCode
                    model.eng_name = it.pyCity
                }
                // Only the first character of the upper-cased pinyin is kept. For example,
                // "shanghai" gives "S".
                val letter = (it.pyCity?.toUpperCase()?.subSequence(0, 1))
                if (!TextUtils.isEmpty(letter)) {
                    if (letter != null && letter.matches(Regex("[a-zA-Z]")))
                        model.sortLetters = letter.toString()
                    else
                        model.sortLetters = "#"
                } else
                    model.sortLetters = "#"

                list.add(model)
            }
        }
        // The sort goes by letter only, so cities that share a letter keep their input order. "#"
        // sorts before "A", so entries without a letter come first.
        list.sortWith(Comparator { lhs, rhs -> lhs.sortLetters.compareTo(rhs.sortLetters) })
        return list
    }

    /**
     * 获取所有城市
     * @return list
     */
    val cities: List<SortModel>
        get() = mData

}
