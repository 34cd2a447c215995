/*
 * Shows a flight screen: it hosts a fragment, loads the flight conversation list and loops plane
 * and cloud animations while the screen is in front. A non-empty FLIGHT_ID extra builds the
 * fragment from that id; otherwise a serialized EXTRA_DATA response is required, or the screen
 * closes. The conversation list is reloaded on every resume and whenever a chat message with
 * groupId 0 arrives through MessageDispatcher, which is registered in onCreate and unregistered in
 * onDestroy. The filter dialog's sex and type are kept here, passed to the fragment and shown in a
 * tip. onPause bumps animRound so animation restarts still waiting from before the pause are
 * dropped.
 */
package com.evbevio.cyrivel.activity.page2.airport.airPlane

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.activity.page2.airport.dynamic.AirPlaneDynamicActivity
import com.evbevio.cyrivel.base.BaseActivity
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.im.listener.IMessageDispatchListener
import com.evbevio.cyrivel.im.listener.MessageDispatcher
import com.evbevio.cyrivel.model.AirLineFriend
import com.evbevio.cyrivel.model.AirPlaneResp
import com.evbevio.cyrivel.model.ConversationDb
import com.evbevio.cyrivel.model.StatusBarStyle
import com.evbevio.cyrivel.storage.ConversationManager
import com.evbevio.cyrivel.util.Utils
import com.evbevio.cyrivel.view.dialog.AirLineFileterDialog
import com.cyrivel.msgsys.network.protocol.response.Message
import com.umeng.analytics.MobclickAgent

class AirPlaneActivity : BaseActivity(), View.OnClickListener, IMessageDispatchListener {
    val mData = ArrayList<ConversationDb>()
    var mFilterIB: ImageButton? = null
    var mHistoryIB: ImageButton? = null
    lateinit var mFilterTip:TextView
    var listView: ListView? = null
    var mFragment:AirPlaneFragment?=null
    var sex: String? = null
    var type = 0
    private lateinit var mImgPlane: ImageView
    private lateinit var mImgCloud: ImageView
    private lateinit var mImgCloud2: ImageView
    private var screenWidth = 0
    /**
     * Generation counter for the animation loop: each run captures it, and a restart goes ahead
     * only if it has not changed since.
     */
    private var animRound = 0
    /**
     * Stays empty when the extra is absent, and that selects the EXTRA_DATA path in onCreate.
     */
    var flightId = ""
        var airLineFriend: AirLineFriend? = null

    /**
     * Because the base implementation is skipped, no fragment or view state is written to
     * outState.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        // 不调用父类实现,不保存实例状态
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_air_plane)

        mFilterIB = findViewById(R.id.ib_filter) as ImageButton
        mHistoryIB = findViewById(R.id.ib_history) as ImageButton
        mImgCloud = findViewById(R.id.image_cloud) as ImageView
        mImgCloud2 = findViewById(R.id.image_cloud2) as ImageView
        mImgPlane = findViewById(R.id.image_plane) as ImageView
        mFilterTip = findViewById(R.id.filter_tip) as TextView
        mHistoryIB?.setOnClickListener(this)
        mFilterIB?.setOnClickListener(this)
       screenWidth = Utils.getScreenWidth(mContext)
        flightId = intent.getStringExtra("FLIGHT_ID") ?: ""

        // If the data extra is missing, the toast, finish and return skip the fragment
        // transaction, the dispatcher registration and the first refresh.
        mFragment = if (!TextUtils.isEmpty(flightId)) {
            AirPlaneFragment.newInstance(flightId)
        } else {
            val data = intent.getSerializableExtra("EXTRA_DATA") as AirPlaneResp?
            if (data == null) {
                Toast.makeText(mContext, "获取数据失败,请稍后重试", Toast.LENGTH_SHORT).show();
                this.finish()
                return;
            }
            AirPlaneFragment.newInstance(data)
        }
        supportFragmentManager.beginTransaction().replace(R.id.container, mFragment).commit()
        MessageDispatcher.getInstance().register(this)

        refresh()
    }

    /**
     * 飞机和云朵动画
     */
    private fun startViewAnimaion() {
        // Each view gets a different duration, so the three drift out of step as they loop.
        viewAnimation(mImgPlane, 9500)
        viewAnimation(mImgCloud, 11500)
        viewAnimation(mImgCloud2, 13500)

    }

    /**
     * @param view   view
     * @param during 时间
     */
    fun viewAnimation(view: View, during: Long) {
        // Random extra offset in the range [0, 80) pixels, drawn again on every loop.
        val disDelta = (80 * Math.random()).toFloat()//随机生成位移

        // The plane crosses from fully off the left edge to past the right edge. With screenWidth
        // 1080, width 100 and disDelta 40, it runs from -140 to 1220. A cloud moves left from
        // disDelta until it is fully off the left edge. With left 500, width 200 and disDelta 40,
        // it runs from 40 to -740.
        val translateAnimation = if (view.id == R.id.image_plane) {
            TranslateAnimation(-disDelta - view.measuredWidth, (screenWidth + view
                    .measuredWidth) + disDelta, 0f, 0f)
        } else {
            TranslateAnimation(disDelta, -view.left-disDelta-view.measuredWidth.toFloat(), 0f, 0f)
        }

        val round = animRound
        translateAnimation.duration = during
        translateAnimation.interpolator = LinearInterpolator()
        translateAnimation.repeatCount = 0
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                // After a 2500 ms pause the view starts again with a new random offset. The round
                // check makes a restart posted before onPause do nothing, so onResume's new chain
                // does not run alongside the old one.
                view.postDelayed({ if (round == animRound) viewAnimation(view, during) }, 2500)
            }
        })
        view.startAnimation(translateAnimation)
    }


    override fun hasActionBar(): Boolean {
        return false
    }

    /**
     * Null messages and messages with any other groupId do not trigger a reload.
     */
    override fun onReceiveChatMessage(message: Message?) {
        if (message != null && message.groupId == 0) {
            refresh();
        }
    }

    override fun onReceiveNotifyMessage(message: Message?) {
    }

    /**
     * Reloads mData from ConversationManager. The adapter is notified only when listView has been
     * set.
     */
    private fun refresh() {
        mData.clear();
        mData.addAll(ConversationManager.getInstance(application).queryFlightConversation())

        if (listView != null) {
            (listView!!.adapter as BaseAdapter).notifyDataSetChanged()
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.ib_filter) {
            AirLineFileterDialog.Builder(this)
                    .setSex(sex)
                    .setType(type)
                    .setOnCompletedListener { sex, type ->
                        this.sex = sex
                        this.type = type
                        mFragment?.filter(sex, type)
                        // A null sex together with type 0 means no filter, so the tip is hidden.
                        if (sex == null && type == 0) {
                            mFilterTip.visibility = View.GONE
                        } else {
                            mFilterTip.visibility = View.VISIBLE
                            // "M" gives air_boy and "F" gives air_girl. Any other value gives 0,
                            // which sets no left drawable.
                            val drawableId = if ("M" == sex) R.drawable.air_boy else if
                            ("F" == sex) R.drawable.air_girl else 0

                            mFilterTip.setCompoundDrawablesWithIntrinsicBounds(drawableId,0,0,0)

                                // Types 1, 2 and 4 get labels and 0 clears the text. Any other
                                // value, such as 3, leaves the previous text in place.
                                when (type) {
                                    0->mFilterTip.text=""
                                    1 -> mFilterTip.text = "同航班"
                                    2 -> mFilterTip.text = "同目的地"
                                    4 -> mFilterTip.text = "同机场"
                                }


                        }
                    }

                    .show();

            APIClient.reportClick("1.6.0")
        } else if (v?.id == R.id.ib_history) {
            AirPlaneDynamicActivity.actionStart(this, AirPlaneDynamicActivity.TYPE_FLIGHT)

        } else if (v?.id == R.id.back) {
            this.finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Bumped before the animations are cleared, so any end callback that still runs schedules
        // a restart that will not fire.
        animRound++
        mImgCloud2.clearAnimation()
        mImgCloud.clearAnimation()
        mImgPlane.clearAnimation()

        MobclickAgent.onPageEnd("PageQiHang")
    }

    override fun onResume() {
        super.onResume()
        refresh();

        MobclickAgent.onPageStart("PageQiHang")
        // 开始动画
        startViewAnimaion()
    }

    override fun getStatusBarStyle(): StatusBarStyle {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT

    }

    override fun onDestroy() {
        super.onDestroy()
        MessageDispatcher.getInstance().unregister(this)
    }
    /**
     * For request 999, result 1000 closes the screen. Any other result passes the "data" extra to
     * the fragment, or null when that extra is absent or is not an AirLineFriend.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode==999){
            if(resultCode==1000){
                this.finish()
            }else{
                mFragment?.updateSelfData(data?.getSerializableExtra("data") as? AirLineFriend)
            }

        }
    }
}
