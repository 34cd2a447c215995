/*
 * Shows an expandable list of HitoryRecord groups, whose children are the AirPlaneDynamic entries
 * in each group's items list. A group view is reused when the list hands one back. A child view is
 * inflated fresh on every call, then filled through a ViewHolder that is stored as the view's tag.
 * Tapping a child opens HomePageActivity for that entry's userId. Group and child IDs are just
 * their positions, and hasStableIds reports false.
 */
package com.evbevio.cyrivel.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity
import com.evbevio.cyrivel.glide.ImgLoader
import com.evbevio.cyrivel.model.AirPlaneDynamic
import com.evbevio.cyrivel.model.HitoryRecord
import com.evbevio.cyrivel.util.DateUtil
import com.evbevio.cyrivel.util.Utils
import com.evbevio.cyrivel.view.LineLinearLayout

/**
 * Every HitoryRecord in data must have a non-null items list, because getChildrenCount and
 * getChild unwrap it with !!.
 */
class PlaneDynamicAdapter(var context: Context,
                          var data: List<HitoryRecord>) : BaseExpandableListAdapter() {

    var item : AirPlaneDynamic? = null
    /**
     * Points to the ViewHolder of the child view built most recently, and is replaced on each
     * getChildView call.
     */
    var holder: PlaneDynamicAdapter.ViewHolder? = null

    override fun getGroup(groupPosition: Int): HitoryRecord {
        return data[groupPosition]
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        var convertView1 = convertView

        // A new view is inflated only when no recycled one is passed in. The root of
        // item_group_history must be a LineLinearLayout, since the view is cast to it next, and
        // offsetDrawY gets true only for the first group.
        if (null == convertView1) {
            convertView1 = View.inflate(context, R.layout.item_group_history, null)
        }

        (convertView1 as LineLinearLayout).offsetDrawY(0 == groupPosition)
        val title = convertView1.findViewById(R.id.title) as TextView
        // The title is the day, two spaces, then the name, for example "Mon" and "Trip" give "Mon
        // Trip".
        title.setText(getGroup(groupPosition).day + "  " + getGroup(groupPosition).name)

        return convertView1
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View? {
        // Because a new view is inflated every time, the click listener and the field values never
        // carry over from an earlier child.
        val convertView1 = android.view.View.inflate(this.context, R.layout.item_airplane_dynamic, null)
        holder = ViewHolder(convertView1)
        convertView1.tag = this.holder

        val childItem = getChild(groupPosition, childPosition)
        holder?.title?.text = childItem.nickName
        // A sex of "M" picks the male default avatar, and any other value, including null, picks
        // the female one; the chosen drawable is passed along with headIcon.
        ImgLoader.display(context,  if ("M" == childItem.sex) R.drawable.avatar_male else R.drawable.avatar_female, childItem.headIcon, holder?.avatar)
        holder?.sex?.setImageResource(if("M" == childItem.sex) R.drawable.male_12x12 else R.drawable.female_12x12)
        holder?.subtitle?.text = childItem.descr
        // A null level is shown as level 1.
        holder?.level?.setImageResource(Utils.getLevelIconResId(childItem.lev ?: 1))
        holder?.medal?.text = childItem.medalName
        // The medal label is hidden when medalName is null or empty.
        holder?.medal?.visibility = if (TextUtils.isEmpty(childItem.medalName)) View.GONE else View.VISIBLE
        holder?.time?.text = DateUtil.formatTimeWithMinute((childItem.time))
        convertView1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The userId is turned into a string by concatenation, for example 42 gives "42".
                HomePageActivity.actionStart(context, "" + childItem.userId)// 查看好友信息
            }
        })

        return convertView1
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A null items list throws here.
        return data[groupPosition].items!!.size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): AirPlaneDynamic {
        return data[groupPosition].items!![childPosition]
    }

    override fun getGroupCount(): Int {
        return data.size
    }

    /**
     * Child IDs repeat across groups, for example child 0 of every group has ID 0.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Children cannot be selected, so taps reach only the OnClickListener set in getChildView.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }

    /**
     * Looks up the seven child views once per inflated view. Each cast fails if
     * item_airplane_dynamic holds a different view type under that id.
     */
    inner class ViewHolder (itemView: View) {
            val title: TextView = itemView.findViewById(R.id.title) as TextView
            val avatar: ImageView = itemView.findViewById(R.id.avatar) as ImageView
            val sex: ImageView = itemView.findViewById(R.id.sex) as ImageView
            val subtitle: TextView = itemView.findViewById(R.id.subtitle) as TextView
            val level: ImageView = itemView.findViewById(R.id.level) as ImageView
            val medal: TextView = itemView.findViewById(R.id.medal) as TextView
            val time: TextView = itemView.findViewById(R.id.time) as TextView
    }
}
