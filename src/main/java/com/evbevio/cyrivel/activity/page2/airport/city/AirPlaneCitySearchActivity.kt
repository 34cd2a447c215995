/*
 * Lets the user search a city list passed in as a serialized ArrayList of SortModel under the
 * "data" extra, and returns the chosen entry as the result. Each text change rebuilds the shared
 * mData list from the full list by name substring, then refreshes the ListView adapter that reads
 * mData directly. A tap either returns the SortModel under "data" with RESULT_OK and finishes, or
 * is refused when its name equals the "from" extra. When a non-blank query has no matches, a
 * status layer over the list shows the view built by createEmptyLayer.
 */
package com.evbevio.cyrivel.activity.page2.airport.city

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.base.BaseActivity
import com.evbevio.cyrivel.view.MyGenericStatusLayout
import com.evbevio.cyrivel.view.sortlistview.SortModel

class AirPlaneCitySearchActivity : BaseActivity() {
    private lateinit var mCancel: Button
    private lateinit var mContent: EditText
    private lateinit var mListView: ListView
    /**
     * Holds the current matches. The adapter reads this list live, so it is changed in place and
     * never replaced.
     */
    private var mData: ArrayList<SortModel> = arrayListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // Must run first, because the lines below use the lateinit views it binds.
        initView()
        mListView.adapter = object : BaseAdapter() {
            var holder:ViewHolder? = null
            var itemView:View? = null
            override fun getItem(position: Int): Any {
                return mData[position]
            }

            override fun getCount(): Int {
                return mData.size
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
                // A row is inflated only when there is no recycled view. The holder is kept in the
                // view's tag so reused rows skip the lookups.
                if (null == convertView) {
                    itemView = LayoutInflater.from(mContext).inflate(R.layout.item_search_air_city,parent,false)
                    holder = ViewHolder(itemView)
                    itemView?.tag = holder
                } else {
                    itemView = convertView
                    holder = itemView?.tag as ViewHolder
                }

                holder?.apply {
                    text1.text = mData[position].name
                }

                holder?.apply {
                    // Joins cityCode and eng_name with no separator, and null parts become empty.
                    // For example, "PEK" and "Beijing" show as "PEKBeijing".
                    text2.text = "${mData[position].cityCode?:""}${mData[position].eng_name?:""}"
                }
                return itemView
            }
        }
        mListView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
               // If the tapped name equals the "from" extra, a short toast is shown and nothing is
               // returned, so the screen stays open.
               val from = intent.getStringExtra("from")
                if (!TextUtils.isEmpty(from)) {
                   if (from == mData[position].name) {
                       Toast.makeText(mContext,"出发地和目的地不能相同哦！",Toast.LENGTH_SHORT).show()
                       return
                   }
               }
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("data", mData[position])
                })
                finish()
            }
        }
       // This is the full list and is never changed, so each edit filters from every city rather
       // than from the previous matches.
       @Suppress("UNCHECKED_CAST")  val originData:ArrayList<SortModel> = intent.getSerializableExtra("data") as ArrayList<SortModel>
        mContent.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // d is the same list object as mData, so clear and addAll update what the adapter
                // shows.
                var d = mData
                d.clear()
                // Matching is a case-sensitive substring test on name. An empty query matches
                // nothing, and a null name never matches.
                val filterData = originData.filter { item ->
                    s.toString().let {
                        if (!TextUtils.isEmpty(it)) {
                            item.name?.contains(it) == true
                        } else {
                            false
                        }
                    }
                }
                d.addAll(filterData)
                // The empty layer appears only for a query with non-space characters. For example,
                // "   " still filters, but if nothing matches, trim leaves it empty and the layer
                // stays hidden.
                if (d.size > 0) {
                    mGenericStatusLayout.hideEmpty()
                } else {
                    if (s.toString().trim().isNotEmpty()) {
                        mGenericStatusLayout.showEmpty()
                    } else {
                        mGenericStatusLayout.hideEmpty()
                    }
                }
                (mListView.adapter as BaseAdapter).notifyDataSetChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        mContent.requestFocus() // 获取焦点
        // No text is set between registering the watcher and this line, so the watcher only reads
        // this layout after it exists.
        mGenericStatusLayout = MyGenericStatusLayout(mContext)
        // Overlays the status layer on the list by constraining it to all four edges of the list's
        // id.
        mGenericStatusLayout.attachTo(mListView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT).apply {
            leftToLeft = mListView.id
            rightToRight = mListView.id
            topToTop = mListView.id
            bottomToBottom = mListView.id
        })
        // This activity supplies the empty view through createEmptyLayer.
        mGenericStatusLayout.setLayerCreator(this)


    }

    /**
     * Builds the no-results view, with a white background and the picture placed above the message
     * (top slot).
     */
    override fun createEmptyLayer(): View {
        val emptyView = View.inflate(mContext, R.layout.layout_deleted, null)
        emptyView.setBackgroundColor(Color.WHITE)
        mTvDelete = emptyView.findViewById(R.id.text_deleted) as TextView
        mTvDelete.text = "未找到相关城市"
        mTvDelete.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.pic_no_search_result,0,0)
        return emptyView
    }

    private fun initView() {
        mCancel = findViewById(R.id.cancel) as Button
        mContent = findViewById(R.id.content) as EditText
        mListView = findViewById(R.id.recyclerView) as ListView
        LinearLayoutManager(mContext).orientation = LinearLayoutManager.VERTICAL
        mCancel.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            // Cancel acts like back, so no result is set and the caller gets RESULT_CANCELED.
            R.id.cancel -> { onBackPressed() }
        }
    }

    override fun hasActionBar(): Boolean {
        return false
    }

    /**
     * Used with the ListView only as a holder for the two row TextViews, stored in each row's tag.
     */
    inner class ViewHolder: RecyclerView.ViewHolder {
        val text1:TextView
        val text2:TextView
        constructor(itemView: View?) :super(itemView) {
            text1 = itemView?.findViewById(R.id.text1) as TextView
            text2 = itemView?.findViewById(R.id.text2) as TextView
        }
    }

}
