/*
 * Shows one together-trip pairing with another user: it loads that user's profile, the trip
 * target, their like state and up to five leave messages, and lets the current user post a reply.
 * The screen can be started from a full list bean or from four separate ids, and every request and
 * click uses the bean's fields when the bean is present and the ids otherwise. onCreate reads the
 * extras, wires the views and calls loadData, which pull-to-refresh also calls again. A successful
 * reply adds to the adapter and sets needRefresh and newLeaveMessage, which finish sends back in a
 * TogetherRefreshEvent along with the list index.
 */
package com.evbevio.cyrivel.activity.page1.together

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.evbevio.repo.Repository
import com.evbevio.repo.bean.AboutWithInfo
import com.evbevio.repo.bean.AboutWithLeaveMessageInfo
import com.evbevio.repo.bean.Base
import com.evbevio.repo.bean.LeaveMessageBody
import com.evbevio.repo.di.DaggerRepoComponent
import com.evbevio.repo.di.RepoModule
import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.config.UserConfig
import com.evbevio.cyrivel.glide.ImgLoader
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.util.ReMarkUtils
import com.evbevio.cyrivel.util.Utils
import com.evbevio.cyrivel.view.RoundImageView
import com.evbevio.cyrivel.view.dialog.CustomInputDialog
import com.evbevio.cyrivel.view.dialog.SimpleHUD

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import net.soulwolf.widget.ratiolayout.widget.RatioRelativeLayout

import org.greenrobot.eventbus.EventBus

class TogetherManageDetailActivity : AppCompatActivity() {

    companion object {
        /**
         * Extras keys for the list-bean entry path. The index is not used on this screen except to
         * be echoed back in the event that finish posts.
         */
        const val DETAIL_BEAN_KEY = "detail_bean_key"
        const val DETAIL_INDEX_KEY = "detail_index_key"

        /**
         * Starts the screen from a list row. The bean is stored as a Parcelable, so onCreate takes
         * the bean path and the id extras stay at their -1 defaults.
         */
        fun launcher(activity: Activity, bean: AboutWithInfo.ResultBean.ListBean, index: Int) {
            val intent = Intent(activity, TogetherManageDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(DETAIL_BEAN_KEY, bean)
            bundle.putInt(DETAIL_INDEX_KEY, index)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

        /**
         * 从其他方式进入
         */
        const val ABOUT_WITH_ID_KEY = "about_with_id_key"
        /**
         * Keys for the id-only entry path. Each is read with -1 as the default, so any id missing
         * from the bundle reaches the requests as -1.
         */
        const val USER_ID_KEY = "user_id_key"
        const val OTHER_USER_ID_KEY = "other_user_id_key"
        const val USER_ABOUT_WITH_ID_KEY = "user_about_with_id_key"

        /**
         * 外部函数
         *
         * @param context
         * @param aboutWithId        约伴的id
         * @param otherUserId        对方的ID
         * @param userId             自己的id
         * @param userAboutWithId    自己的约伴信息id
         */
        fun launcher(context: Context, aboutWithId: Int, otherUserId: Int, userId: Int, userAboutWithId: Int) {
            // Starts the screen without a bean, so data stays null in onCreate and every request
            // uses these four ints instead.
            val intent = Intent(context, TogetherManageDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(ABOUT_WITH_ID_KEY, aboutWithId)
            bundle.putInt(OTHER_USER_ID_KEY, otherUserId)
            bundle.putInt(USER_ID_KEY, userId)
            bundle.putInt(USER_ABOUT_WITH_ID_KEY, userAboutWithId)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Own user id from the extras, used only on the id path. The bean path uses the bean's userId
     * for loading and UserConfig's user id for replies.
     */
    private var userId = -1
    // 约伴的id
    var aboutId = -1
    // 对方用户的id
    var otherId = -1
    // 自己的约伴信息id
    var userAboutWithId = -1

    /**
     * Set only when the screen is launched with a list bean. Whether it is non-null decides the
     * path taken in the header click, loadData and the reply request.
     */
    var data: AboutWithInfo.ResultBean.ListBean? = null
    /**
     * List position from the extras, or -1 when absent.
     */
    var index: Int = -1

    // 刷新
    var needRefresh: Boolean = false
    // 变动的留言
    var newLeaveMessage = ""
    // 改变之后当前留言的状态
    var newStatus: String = ""
    // 当前约伴是否有描述
    var currentHasDesp: Boolean = false
    // 对方约伴是否有描述
    var otherAboutWithHasDesp: Boolean = false

    /**
     * Built in onCreate. Every use goes through a safe call, so if this is null the request is
     * simply skipped.
     */
    var api: Repository? = null

    /**
     * Created with an empty list. loadData replaces its contents with setNewData, and a successful
     * reply appends to it.
     */
    var leaveMessageAdapter = LeaveMessageAdapter(R.layout.item_about_with_deatil_leave_message, arrayListOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_together_manager_detail)

        // The repository must be built before loadData runs further down; otherwise the safe call
        // in loadData does nothing.
        api = DaggerRepoComponent.builder().repoModule(RepoModule(this)).build().repository()

        // Each getInt falls back to -1 both when its key is missing and, through the Elvis
        // operator, when the intent has no extras at all.
        data = intent.extras?.getParcelable(DETAIL_BEAN_KEY)
        index = intent.extras?.getInt(DETAIL_INDEX_KEY, -1) ?: -1
        aboutId = intent.extras?.getInt(ABOUT_WITH_ID_KEY, -1) ?: -1
        otherId = intent.extras?.getInt(OTHER_USER_ID_KEY, -1) ?: -1
        userId = intent.extras?.getInt(USER_ID_KEY, -1) ?: -1
        userAboutWithId = intent.extras?.getInt(USER_ABOUT_WITH_ID_KEY, -1) ?: -1

        // Opens the other user's trip detail unless the last load set otherAboutWithHasDesp, in
        // which case only a toast appears. The bean path passes the bean's otherAboutWithId in the
        // last slot; the id path passes userAboutWithId there.
        findViewById<RatioRelativeLayout>(R.id.rrl_together_user_deail).setOnClickListener {
            if (otherAboutWithHasDesp) {
                Utils.getInstance().showTextToast("你此次约伴已失效")
            } else {
                if (data != null) {
                    TogetherUserDetailActivity.actionStart(this@TogetherManageDetailActivity, data?.aboutWithId ?: -1, (data?.otherUserId
                            ?: -1).toString(), data?.otherAboutWithId ?: -1)
                } else {
                    TogetherUserDetailActivity.actionStart(this@TogetherManageDetailActivity, aboutId, otherId.toString(), userAboutWithId)
                }
            }
        }

        findViewById<ImageView>(R.id.iv_detail_back).setOnClickListener() {
            finish()
        }

        // Runs when there is no bean, or when the bean's userId differs from its first item's
        // userId. Then a showState of 5 shows the empty layout and hides the detail, and any other
        // value or a null bean does the reverse. When the two ids match, the layout's own
        // visibilities stay.
        if (!(data != null && data!!.userId == data!!.items!![0].userId)) {
            findViewById<LinearLayout>(R.id.ll_together_manage_deatail).visibility = if (data != null && data!!.showState == 5) View.GONE else View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_together_manager_emtpy).visibility = if (data != null && data!!.showState == 5) View.VISIBLE else View.GONE
        }

        // The adapter field already exists when the object is built, so results from this first
        // load land in the same adapter that is attached at the end of onCreate.
        loadData()

        // Reports the click and opens the input dialog. On confirm the message is posted: the bean
        // path sends UserConfig's id as the user and the bean's otherAboutWithId as
        // userAboutWithId, and the id path sends the extras.
        findViewById<TextView>(R.id.tv_return_message).setOnClickListener {
            APIClient.reportClick("2.5.1")
            CustomInputDialog(this, R.style.kdialog, 1).apply {
                setOnConfimClickListener(object : CustomInputDialog.OnConfimClickListener {
                    override fun onConfimClick(msg: String) {
                        APIClient.reportClick("2.5.2")

                        (if (null != data)
                            api?.postReturnLevaeMessage(LeaveMessageBody()
                                    .setAboutWithId(data!!.aboutWithId)
                                    .setUserId(UserConfig.getInstance().userId.toInt())
                                    .setOtherUserId(data!!.otherUserId)
                                    .setUserAboutWithId(data!!.otherAboutWithId)
                                    .setContent(msg))
                        else
                            api?.postReturnLevaeMessage(LeaveMessageBody().setAboutWithId(aboutId)
                                    .setUserId(userId)
                                    .setOtherUserId(otherId)
                                    .setUserAboutWithId(userAboutWithId)
                                    .setContent(msg)))?.subscribe(object : Observer<Base<*>> {
                                    // The loading HUD appears when the request is subscribed and
                                    // is dismissed in either onComplete or onError.
                                    override fun onSubscribe(d: Disposable) {
                                        SimpleHUD.showLoadingMessage(this@TogetherManageDetailActivity, "请稍后", false)
                                    }

                                    override fun onNext(base: Base<*>) {
                                        // A resultCode of 10000 counts as success. The message is
                                        // added locally without a reload, and if the list then
                                        // holds more than five items the oldest at position 0 is
                                        // removed. This keeps the same limit of five that loadData
                                        // requests; for example, five shown plus one new makes
                                        // six, so the first is dropped and five remain.
                                        if (base.resultCode == 10000) {
                                            leaveMessageAdapter.addData(AboutWithLeaveMessageInfo.ResultBean.CommentVOsBean().setContent(msg).setNickName(UserConfig.getInstance().nickName))
                                            if (leaveMessageAdapter.data.size > 5) {
                                                leaveMessageAdapter.data.removeAt(0)
                                                leaveMessageAdapter.notifyItemRemoved(0)
                                            }
                                            // finish reports these values. A failed result code
                                            // leaves them unchanged and only shows resultMsg.
                                            newLeaveMessage = msg
                                            needRefresh = true
                                        } else {
                                            Utils.getInstance().showTextToast(base.resultMsg)
                                        }
                                    }

                                    override fun onComplete() {
                                        SimpleHUD.dismiss()
                                    }

                                    override fun onError(e: Throwable) {
                                        SimpleHUD.dismiss()
                                        Utils.getInstance().showTextToast("服务器连接失败")
                                    }
                                })
                    }
                })
                show()
            }
        }

        findViewById<SwipeRefreshLayout>(R.id.srl_leave_message).setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5)

        // Pull-to-refresh reruns the whole loadData, which refreshes the header, target and state
        // tag as well as the messages.
        findViewById<SwipeRefreshLayout>(R.id.srl_leave_message).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadData()
            }
        })
        findViewById<RecyclerView>(R.id.rv_leave_message_list).layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.rv_leave_message_list).adapter = leaveMessageAdapter
    }

    /**
     * Requests up to five leave messages plus the other user's profile and trip, using the bean's
     * fields when data is set and the extras otherwise. The fourth argument is the own user id on
     * both paths.
     */
    private fun loadData() {
        (
                if (null != data) api?.getAboutWithleaveMessage(data!!.aboutWithId, data!!.otherUserId, 5, data!!.userId, data!!.otherAboutWithId)
                else api?.getAboutWithleaveMessage(aboutId, otherId, 5, userId, userAboutWithId)
                )?.subscribe(object : Observer<AboutWithLeaveMessageInfo> {

            override fun onNext(info: AboutWithLeaveMessageInfo) {
                if (info.resultCode == 10000) {
                    // 是否有描述的状态
                    currentHasDesp = info.result.showAboutwithState == 5
                    // Both flags compare a state field against 5. currentHasDesp comes from
                    // showAboutwithState and decides the reply button's visibility below.
                    // otherAboutWithHasDesp comes from myAboutwithState and blocks the header
                    // click.
                    otherAboutWithHasDesp = info.result.myAboutwithState == 5
                    // Replaces the whole list, so a reload drops any locally added replies and
                    // shows only what the server returns.
                    leaveMessageAdapter.setNewData(info.result?.commentVOs)
                    ImgLoader.display(findViewById<RoundImageView>(R.id.iv_user_face).context, info.result?.headIcon, findViewById<RoundImageView>(R.id.iv_user_face))
                    // A sex of "M" picks the male icon; any other value, including null, picks the
                    // female icon.
                    findViewById<ImageView>(R.id.iv_user_sex).setBackgroundResource(if ("M" == info.result?.sex) R.drawable.icon_male_12x12 else R.drawable.icon_female_12x12)
                    // The display name goes through ReMarkUtils keyed by the other user's id,
                    // which is the bean's otherUserId when present and the result's userId
                    // otherwise.
                    if (null != data)
                        findViewById<TextView>(R.id.tv_user_name).text = ReMarkUtils.suitNickName(info.result.nickname, data!!.otherUserId)
                    else
                        findViewById<TextView>(R.id.tv_user_name).text = ReMarkUtils.suitNickName(info.result.nickname, info.result.userId)
                    // A secureScore of zero or less hides the level badge. A positive score shows
                    // its number, so 87 shows "87".
                    if (0 >= info.result.secureScore) {
                        findViewById<TextView>(R.id.tv_level)?.visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_level)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_level)?.text = info.result.secureScore.toString()
                    }
                    // Combines the go-time type, go time, and from and to places with their post
                    // codes into one line of target text.
                    findViewById<TextView>(R.id.tv_about_with_target).text = TargetInfoBuilder()
                            .setGoTimeType_2(info.result.goTimeType)
                            .setGoTime_2(info.result.goTime)
                            .setFromPlacePostCode_2(info.result.fromPlacePostCode)
                            .setFromPlace_2(info.result.fromPlace)
                            .setToPlacePostCode_2(info.result.toPlacePostCode)
                            .setToPlace_2(info.result.toPlace)
                            .formatTarget()
                    // 当前约伴是否有描述
                    findViewById<TextView>(R.id.tv_return_message).visibility = if (currentHasDesp) View.GONE else View.VISIBLE
                    // States 1 to 5 override the reply button visibility just set from
                    // currentHasDesp. States 1 to 4 show the button with a matching tag, and state
                    // 5 hides it and marks the trip as expired. Any other or null state keeps the
                    // currentHasDesp visibility and leaves the tag untouched.
                    when (info.result?.state) {
                        1 -> {
                            findViewById<TextView>(R.id.tv_return_message).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_status).setBackgroundResource(R.drawable.bg_together_manager_belike_tag)
                            // The pronoun follows sex: "M" gives 他, and any other value gives 她.
                            findViewById<TextView>(R.id.tv_status).text = "喜欢了${if ("M" == info.result?.sex) "他" else "她"}的行程"
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tv_return_message).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_status).setBackgroundResource(R.drawable.bg_together_manager_belike_tag)
                            findViewById<TextView>(R.id.tv_status).text = "${if ("M" == info.result?.sex) "他" else "她"}喜欢了我的行程"
                        }
                        3 -> {
                            findViewById<TextView>(R.id.tv_return_message).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_status).setBackgroundResource(R.drawable.bg_together_manager_like_which_tag)
                            findViewById<TextView>(R.id.tv_status).text = "互相喜欢"
                        }
                        4 -> {
                            findViewById<TextView>(R.id.tv_return_message).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_status).setBackgroundResource(R.drawable.bg_together_manager_notify_tag)
                            findViewById<TextView>(R.id.tv_status).text = "留言"
                        }
                        5 -> {
                            findViewById<TextView>(R.id.tv_return_message).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_status).setBackgroundResource(R.drawable.bg_together_manager_disable_tag)
                            findViewById<TextView>(R.id.tv_status).text = "已失效"
                        }
                    }
                } else {
                    Utils.getInstance().showTextToast(info.resultMsg)
                }
            }

            override fun onError(e: Throwable) {
                // The spinner is stopped through post, as in the other callbacks. fl_content is
                // made visible only in onComplete, so a failed first load leaves it at its layout
                // visibility.
                findViewById<SwipeRefreshLayout>(R.id.srl_leave_message).post {
                    findViewById<SwipeRefreshLayout>(R.id.srl_leave_message).isRefreshing = false
                }
                Utils.getInstance().showTextToast("服务器连接失败")
            }

            override fun onSubscribe(d: Disposable) {
                findViewById<SwipeRefreshLayout>(R.id.srl_leave_message).post { findViewById<SwipeRefreshLayout>(R.id.srl_leave_message).isRefreshing = true }
            }

            override fun onComplete() {
                findViewById<SwipeRefreshLayout>(R.id.srl_leave_message).post { findViewById<SwipeRefreshLayout>(R.id.srl_leave_message).isRefreshing = false }
                // The content container is revealed only after a load has completed.
                findViewById<FrameLayout>(R.id.fl_content).visibility = View.VISIBLE
            }
        })
    }

    /**
     * Every call to finish, such as the back icon, posts the event before closing, even when
     * nothing changed, in which case needRefresh is false and newLeaveMessage is empty.
     */
    override fun finish() {
        EventBus.getDefault().post(TogetherRefreshEvent().apply {
            index = this@TogetherManageDetailActivity.index
            needRefresh = this@TogetherManageDetailActivity.needRefresh
            newLeaveMessage = this@TogetherManageDetailActivity.newLeaveMessage
            newStatus = this@TogetherManageDetailActivity.newStatus
        })
        super.finish()
    }

}
