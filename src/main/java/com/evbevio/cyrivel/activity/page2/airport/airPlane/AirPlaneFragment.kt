/*
 * Shows a list of people linked to a flight, taken either from a presenter query by flight id or
 * from a serialized response passed in the arguments. onCreateView picks the source by checking
 * which argument is set. filter and loadMore ask the presenter for data, and the IAirPlaneView
 * callbacks showFlightUsers and loadPlaneFaile fill mData and drive the list footer. The adapter
 * reads the shared mData list, treats row 0 as the user's own entry with its own styling, and
 * opens AirPlaneStateActivity when a row is tapped.
 */
package com.evbevio.cyrivel.activity.page2.airport.airPlane

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.activity.page2.airport.AirPlaneStateActivity
import com.evbevio.cyrivel.glide.ImgLoader
import com.evbevio.cyrivel.model.AirLineFriend
import com.evbevio.cyrivel.model.AirPlaneResp
import com.evbevio.cyrivel.view.EmotionTextView
import com.evbevio.cyrivel.view.LoadMoreListView
import com.evbevio.cyrivel.view.MatrixRelativeLayout
import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

class AirPlaneFragment : Fragment(), AirPlaneConstract.IAirPlaneView, AbsListView.OnScrollListener, LoadMoreListView.LoadMoreListener {

    var sex: String? = null
    var type: Int = 0

    lateinit var mListView: LoadMoreListView
    lateinit var adapter: AirPlaneAdapter
    val mData = arrayListOf<AirLineFriend>()
    val mPresenter = AirPlanePresenter(this)
    val data: ArrayList<AirLineFriend>
        get() = mData

    /**
     * Stores sex and type so later loadMore pages reuse the same filter, then queries again from
     * cursor 0.
     */
    fun filter(sex: String?, type: Int) {
        this.sex = sex
        this.type = type
        // arguments!! throws if the fragment was built without one of the newInstance factories.
        val flightId = arguments!!.getString(EXTRA_FLIGHT_ID) ?: ""
        mPresenter.queryFlightUser(this.sex, this.type, flightId, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = View.inflate(context, R.layout.fragment_aiport, null)
        mListView = view.findViewById(R.id.recyclerView)
        adapter = AirPlaneAdapter(mData, context)
        mListView.setLoadMoreAdapter(adapter)
        mListView.setLoadMoreListener(this)
        //设置滑动监听
        mListView.setOnScrollDelegateListener(this)
        //获取航班人
        val flightId = arguments!!.getString(EXTRA_FLIGHT_ID) ?: ""
        if (!TextUtils.isEmpty(flightId)) {
            // mData is a fragment field, so when the view is recreated it keeps its rows, and the
            // query continues from the last row's updateTime instead of 0.
            val updateTime = if (mData.size > 0) mData[mData.size - 1].updateTime else 0L
            mPresenter.queryFlightUser(sex, type, flightId, updateTime?:0)
        } else {
            val airplanResp = arguments!!.getSerializable(EXTRA_DATA) as AirPlaneResp
            // When items exist, the first item and its flightId are stored on the host activity,
            // which must be an AirPlaneActivity. Row clicks later read airLineFriend back from it.
            if ((airplanResp.items?.size?:0) > 0) {
                (activity as AirPlaneActivity).flightId = airplanResp.items?.get(0)?.flightId.toString()
                (activity as AirPlaneActivity).airLineFriend = airplanResp.items?.get(0)
            }
            // forceUpdate replaces any existing rows. Fewer than 10 items counts as the last page:
            // 7 items gives "0" and ends paging, while 10 items gives "1" and keeps it open.
            showFlightUsers(airplanResp.type, airplanResp.items, true, if ((airplanResp.items?.size ?: 0) < 10) "0" else "1")
        }
        return view
    }

    override fun showFlightUsers(type: Int?, airlineUser: java.util.ArrayList<AirLineFriend>?, forceUpdate: Boolean, expand: String) {
        // For type 2 the ended-flight toast is shown, and both the rows and the footer state are
        // left unchanged.
        if (type == 2) {
            Toast.makeText(context, "你的航班已结束，期待下次的偶遇", Toast.LENGTH_SHORT).show()
            return
        }
        // With forceUpdate false the new rows are appended, which is how later pages extend the
        // list.
        if (forceUpdate) {
            mData.clear()
        }
        if (airlineUser != null && !airlineUser.isEmpty()) {
            mData.addAll(airlineUser)
        }
        adapter.notifyDataSetChanged()

        // Only "0" stops paging and drops the footer; any other value re-arms load more.
        if ("0" == expand) {
            mListView.loadMoreEnd()
            mListView.removeFooter()
        } else {
            mListView.loadMoreStart()
        }
    }

    /**
     * The updateTime argument is ignored; the footer only switches to its failure state.
     */
    override fun loadPlaneFaile(updateTime: Long) {
        mListView.loadMoreFail()
    }

    override fun loadMore() {
        val flightId = arguments!!.getString(EXTRA_FLIGHT_ID) ?: ""
        // The last row's updateTime is the paging cursor, and it falls back to 0 when the list is
        // empty or the value is null.
        val updateTime = if (mData.size > 0) mData[mData.size - 1].updateTime ?: 0L else 0L
        mPresenter.queryFlightUser(sex, type, flightId, updateTime)
    }

    /**
     * Invalidates every visible child on each scroll callback so the rows redraw while the list
     * moves.
     */
    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        //刷新屏幕可视区域的item
        val count = mListView.childCount
        for (i in 0 until count) {
            mListView.getChildAt(i).invalidate()
        }
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

    }

    /**
     * Replaces row 0, the user's own entry, so mData must already hold at least one row.
     */
    fun updateSelfData(item: AirLineFriend?) {
        if (item != null) {
            mData[0] = item
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Holds the same list object as mData, so fragment changes appear after notifyDataSetChanged.
     */
    inner class AirPlaneAdapter(var data: ArrayList<AirLineFriend>, var context: Context?) : BaseAdapter() {
        override fun getItem(position: Int): Any {
            return data[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return data.size
        }

        /**
         * These fields are shared by all getView calls and are overwritten on each call.
         */
        lateinit var item: AirLineFriend
        var holder: ViewHolder? = null
        lateinit var itemView: MatrixRelativeLayout

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            if (convertView == null) {
                // A new row is inflated against mListView without attaching it, set to vertical
                // mode, and given its ViewHolder as its tag. Recycled rows reuse that holder.
                itemView = LayoutInflater.from(context).inflate(R.layout.item_plane_arc, mListView, false) as MatrixRelativeLayout
                itemView.setMode(MatrixRelativeLayout.MODE_VERTICAL)
                itemView.setTag(ViewHolder(itemView))
            } else {
                itemView = convertView as MatrixRelativeLayout
            }
            holder = itemView.tag as ViewHolder
            item = data[position]
            // type indexes tagItems, e.g. type 1 picks tagItems[1]. A type at or above the array
            // size leaves the label a recycled row already had.
            if (item.type < tagItems.size) {
                holder?.tag?.text = tagItems[item.type]
            }

            // Row 0, the user's own row, never shows location or divider, and neither does any row
            // without an address.
            if (TextUtils.isEmpty(item.currentAddress) || position == 0) {
                holder?.location?.visibility = View.GONE
                holder?.divider?.visibility = View.GONE
            } else {
                holder?.location?.visibility = View.VISIBLE
                holder?.divider?.visibility = View.VISIBLE
                holder?.location?.text = item.currentAddress
            }
            // The text is the expression followed by the status. Only row 0 with neither one falls
            // back to an add-status prompt.
            holder?.status?.setEmojText("${item.expression ?: ""}" + (if (position == 0 && TextUtils.isEmpty(item.expression ?: "") && TextUtils.isEmpty(item.status)) "添加状态" else item.status
                    ?: ""), 14)
            // Hidden only when both the rendered text and the expression are empty.
            holder?.status?.visibility = if (TextUtils.isEmpty(holder?.status?.text) && TextUtils.isEmpty(item.expression)) View.GONE else View.VISIBLE

            val imageUrl = item.image
            if (TextUtils.isEmpty(imageUrl)) {
                holder?.image?.visibility = View.GONE
            } else {
                holder?.image?.visibility = View.VISIBLE
                ImgLoader.display(context, imageUrl, holder?.image)
            }
            // Row 0 gets white text and the mine background; every other row gets textSharpColor
            // and the others background.
            setTextColor(holder?.status, position)
            holder?.view?.setBackgroundResource(if (position == 0) R.drawable.bg_message_mine else R.drawable.bg_message_others)
            ImgLoader.displayAvatarWithSex(context, holder?.avatar, item.headIcon.toString() + "", item.sex)
            // Only "M" selects the male icon; any other value, null included, gets the female
            // icon.
            holder?.sex?.setImageResource(if (TextUtils.equals("M", item.sex)) R.drawable.male_12x12 else R.drawable.female_12x12)
            holder?.tag?.visibility = if (position == 0) View.GONE else View.VISIBLE
            // Records the bound position for the click handler set up in ViewHolder.
            holder?.position = position
            return itemView
        }

        fun setTextColor(textView: TextView?, position: Int) {
            if (textView != null) {
                textView.setTextColor(if (position == 0) context!!.resources.getColor(R.color.white) else context!!.resources.getColor(R.color.textSharpColor))
            }
        }

        inner class ViewHolder(itemView: View) {
            /**
             * Looks up each child view once per inflated row, so recycled rows skip findViewById.
             */
            val avatar: ImageView = itemView!!.findViewById(R.id.avatar)
            val sex: ImageView = itemView.findViewById(R.id.sex)
            val tag: TextView = itemView.findViewById(R.id.txt_same_tag)
            val divider: View = itemView.findViewById(R.id.divider)
            val location: TextView = itemView.findViewById(R.id.txt_location)
            val status: EmotionTextView = itemView.findViewById(R.id.txt_address)
            val image: ImageView = itemView.findViewById(R.id.image)
            val view: View = itemView.findViewById(R.id.container)
            /**
             * Stays -1 until getView binds the row, and clicks are ignored until then.
             */
            var position = -1

            init {
                // throttleFirst lets through at most one click per second. The handler reads mData
                // at the row's current position, so it uses the data shown at click time, and it
                // passes the host activity's stored flightId or an empty string.
                RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe({
                    if (position != -1) {
                        AirPlaneStateActivity.actionStart(context as Activity, mData[position].flightId.toString(), mData[position], (activity as AirPlaneActivity).airLineFriend?.flightId?.toString() ?: "")
                    }
                })
            }
        }
    }

    companion object {
        private val EXTRA_FLIGHT_ID = "EXTRA_FLIGHT_ID"
        private val EXTRA_DATA = "EXTRA_DATA"
        /**
         * Indexed by AirLineFriend.type; the labels mean same flight, same destination, same gate
         * and same airport.
         */
        val tagItems = arrayOf("", "同航班", "同目的地", "同登机口", "同机场")

        /**
         * This factory stores a flight id, so onCreateView queries the presenter. The overload
         * below passes a ready response that is shown without a query.
         */
        fun newInstance(flightId: String): AirPlaneFragment {
            val fragment = AirPlaneFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_FLIGHT_ID, flightId)
            fragment.arguments = bundle
            return fragment
        }

        fun newInstance(airplanResp: AirPlaneResp?): AirPlaneFragment {
            val fragment = AirPlaneFragment()
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_DATA, airplanResp)
            fragment.arguments = bundle
            return fragment
        }
    }
}
