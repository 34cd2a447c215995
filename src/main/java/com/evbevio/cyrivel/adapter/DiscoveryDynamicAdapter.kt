/*
 * Drives a ListView feed of dynamic posts, adding two special row types on top of the rows that
 * DynamicAdapter builds. Items whose dynamicType is TYPE_HEADER become a horizontal RecyclerView
 * strip of special subjects, and TYPE_PINED items become a toolbar with a send button and
 * following/all filter buttons. The adapter keeps a shared category (0 or 1) and a subjects list.
 * Toolbar clicks change category, report it through the constructor callback and rebind the list,
 * so the toolbar is redrawn in the new state. The strip's inner adapter reads subjects directly,
 * and setSubjects keeps an extra placeholder as its last entry.
 */
package com.evbevio.cyrivel.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.activity.page2.SubjectActivity
import com.evbevio.cyrivel.activity.plus.DynamicSendActivity
import com.evbevio.cyrivel.activity.square.SpecialSubectWebActivity
import com.evbevio.cyrivel.config.UserConfig
import com.evbevio.cyrivel.glide.ImgLoader
import com.evbevio.cyrivel.model.DynamicInfoDB
import com.evbevio.cyrivel.model.SpecialSubjectInfo
import com.evbevio.cyrivel.util.UMengShareUtil
import com.umeng.analytics.MobclickAgent

import de.halfbit.pinnedsection.PinnedSectionListView

import java.util.Locale

/**
 * categoryListener is invoked with the new category value every time the filter changes, whether
 * from the toggle button or from notifyData.
 */
class DiscoveryDynamicAdapter(activity: Context?, mDatas: List<DynamicInfoDB>?, categoryListener: (Int) -> Unit) : DynamicAdapter(activity, mDatas),PinnedSectionListView.PinnedSectionListAdapter,View.OnClickListener{
    /**
     * Set to the view last returned for an ordinary row in getView.
     */
    var itemView :View?=null
    /**
     * These three refer to the widgets of whichever toolbar row was bound most recently and are
     * overwritten on every bind.
     */
    private var btnFilter : TextView? = null
    private var btnPeopleAttention: TextView?=null
    private var btnPeopleAll:TextView?=null
     /**
      * Read live by the header strip's adapter, which treats the final entry as the "more" tile.
      */
     var subjects = ArrayList<SpecialSubjectInfo>()
    val onCategoryChangeory: (Int) -> Unit = categoryListener
    //动态类型 0代表好友动态   1代表所有动态
    var category : Int = DYNAMIC_FRIEND
    /**
     * All four arrays below are indexed by category, so category must stay 0 or 1; for example,
     * category 0 shows arrayTitle[0] and gives the following button the checked background and
     * color_4d7bff, while the all button gets transparent and color_7e8aae.
     */
    private val arrayTitle = arrayOf("切换为全部","切换为关注")
    private val arrayTitleBackground = arrayOf(R.drawable.bg_dynamic_attention_checked,R.drawable.transparent)
    private val arrayTitleTextColor= arrayOf(ContextCompat.getColor(context,R.color.color_4d7bff),ContextCompat.getColor(context,R.color.color_7e8aae))
    private val arrayAllTitleBackground = arrayOf(R.drawable.transparent,R.drawable.bg_dynamic_attention_checked)
    private val arrayAllTitleTextColor = arrayOf(ContextCompat.getColor(context,R.color.color_7e8aae),ContextCompat.getColor(context,R.color.color_4d7bff))

    /**
     * An empty SpecialSubjectInfo is always appended, so the strip always has at least one tile,
     * the "more" entry, even when datas is empty.
     */
    fun setSubjects(datas:List<SpecialSubjectInfo>){
        subjects.clear()
        subjects.addAll(datas)
        subjects.add(SpecialSubjectInfo())
        notifyDataSetChanged()
    }

    /**
     * Only when the superclass returns -1 for an item does its dynamicType decide the row: -3
     * gives the header strip, -2 the toolbar, and anything else stays -1.
     */
    override fun getItemViewType(position: Int): Int {
        var ret = super.getItemViewType(position)
        if(ret == -1){
            var data = getItem(position);
            when(data.dynamicType){
                TYPE_HEADER ->{
                    ret = TYPE_HEADER
                }
                TYPE_PINED ->{
                    ret = TYPE_PINED
                }
                else -> ret = -1
            }
        }
        return ret
    }

    override fun getViewTypeCount(): Int {
        // Reports two more types than the superclass for the header and toolbar rows.
        return super.getViewTypeCount() + 2
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view = when(getItemViewType(position)){
            TYPE_HEADER ->{
                getViewForPinedHeader(convertView)
            }
            TYPE_PINED ->{
                getViewForPinedView(convertView)
            }
            else ->{
                itemView = super.getView(position, convertView, parent)
                val viewDivider = itemView?.findViewById<View>(R.id.list_divider)
                // The visibility is set in both branches because recycled convertViews keep their
                // old divider state; only position 2 hides it.
                when(position){
                    2 ->{
                        viewDivider?.visibility = View.GONE

                    }
                    else ->{
                        viewDivider?.visibility = View.VISIBLE
                    }
                }
                itemView
            }
        }
        return view
    }

    override fun onClick(v: View?) {
        if(v != null && v.id == R.id.btn_send){
            context.startActivity(Intent(context, DynamicSendActivity::class.java))
        }else if(v != null && v.id == R.id.btn_category_filter){
            // Flips between the two values, e.g. 1 becomes 0, then reports the new value through
            // the callback and redraws.
            category = if(category == DYNAMIC_ALl) DYNAMIC_FRIEND else DYNAMIC_ALl
            onCategoryChangeory.invoke(category)
            notifyDataSetChanged()
        }else if(v != null && v.id == R.id.btn_people_attention){
            //点击动态关注按钮
            if(category!= DYNAMIC_FRIEND) notifyData(DYNAMIC_FRIEND)
        }else if(v != null && v.id == R.id.btn_people_all){
            //点击全部动态按钮
            if(category != DYNAMIC_ALl) notifyData(DYNAMIC_ALl)
        }
    }

    private fun getViewForPinedView(convertView: View?) : View{
        // A recycled view is reused as is, but its labels, colours and listeners are still
        // reapplied below, so the toolbar always reflects the current category.
        val view = if(convertView == null) {
            View.inflate(context, R.layout.item_dynamic_send, null)
        } else convertView
        btnFilter = view?.findViewById<TextView>(R.id.btn_category_filter)
        val sendView = view!!.findViewById<ImageView>(R.id.btn_send)
        sendView?.setOnClickListener(this)
        btnFilter?.setOnClickListener(this)
        btnFilter?.text = arrayTitle[category]
        btnPeopleAll = view.findViewById(R.id.btn_people_all)
        btnPeopleAttention = view.findViewById(R.id.btn_people_attention)
        //category 0代表好友动态   1代表所有动态
        btnPeopleAttention?.setBackgroundResource(arrayTitleBackground[category])
        btnPeopleAttention?.setTextColor(arrayTitleTextColor[category])
        btnPeopleAll?.setBackgroundResource(arrayAllTitleBackground[category])
        btnPeopleAll?.setTextColor(arrayAllTitleTextColor[category])
        btnPeopleAll?.setOnClickListener(this)
        btnPeopleAttention?.setOnClickListener(this)
        return view
    }

    private fun getViewForPinedHeader(convertView: View?) : View{
        var view = convertView
        // The RecyclerView and its adapter are set up only when the view is first inflated; a
        // recycled header keeps its existing adapter, which still reads the shared subjects list.
        if(convertView == null){
            view = View.inflate(context, R.layout.item_dynamic_header, null)
            val recyclerView: RecyclerView = view!!.findViewById(R.id.recyclerView)
            val manager = LinearLayoutManager(context);
            manager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = manager
            recyclerView.adapter = object : RecyclerView.Adapter<ViewHolder>(){
                override fun getItemCount() = subjects.size

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_discover_vp_more,parent,false))

                override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
                    val subject = subjects[position]
                    // The last position is the placeholder from setSubjects, so it shows the
                    // "more" image and text and logs a MobclickAgent event instead of loading a
                    // banner.
                    if(position == subjects.size-1){
                        viewHolder.text?.visibility = View.VISIBLE
                        viewHolder.image?.setImageResource(R.drawable.find_bg_subject_more)
                        MobclickAgent.onEvent(context,"fx_ckgd")
                    }else {
                        ImgLoader.display(context,subject.banImg,viewHolder.image)
                        viewHolder.text?.visibility = View.GONE
                        viewHolder.text?.setTextColor(ContextCompat.getColor(context,R.color.white))
                        viewHolder.text?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
            }
        }
        return view!!
    }

    /**
     * Used by the following/all buttons, which call it only when the chosen category differs from
     * the current one.
     */
    fun notifyData(result: Int) {
        category = result
        onCategoryChangeory.invoke(category)
        notifyDataSetChanged()
    }



    /**
     * Returns false for every view type, so PinnedSectionListView pins no row.
     */
    override fun isItemViewTypePinned(viewType: Int): Boolean {
        return false;
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var text: TextView = itemView.findViewById(R.id.text)
        var image: ImageView = itemView.findViewById(R.id.image)
        init {
            itemView.setOnClickListener {
                //位置无效时不处理
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // Same rule as onBindViewHolder: the last tile opens SubjectActivity, and any
                    // other tile opens its subject page.
                    if (adapterPosition == subjects.size - 1) {
                        context.startActivity(Intent(context, SubjectActivity::class.java))
                    } else {
                        val subject = subjects[adapterPosition]
                        // Builds "<subject.url>&userId=<id>" and stores it in UMengShareUtil.url
                        // before opening the web page with that same string.
                        UMengShareUtil.url = String.format(Locale.getDefault(), "%s&userId=%s", subject.url, UserConfig.getInstance().userId)
                        SpecialSubectWebActivity.actionToWeb(context,UMengShareUtil.url)
                    }
                }
            }
        }
    }

    /**
     * DYNAMIC_FRIEND and DYNAMIC_ALl serve as category values and as array indexes, while
     * TYPE_PINED and TYPE_HEADER are compared with each item's dynamicType and also returned as
     * view types.
     */
    companion object {
        //0我的关注动态   1全部动态
        val DYNAMIC_FRIEND = 0
        val DYNAMIC_ALl = 1
        //置顶的list type
        val TYPE_PINED = -2
        val TYPE_HEADER = -3
    }
}
