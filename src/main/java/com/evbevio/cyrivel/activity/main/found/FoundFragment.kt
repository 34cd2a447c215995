package com.evbevio.cyrivel.activity.main.found

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.evbevio.repo.Repository
import com.evbevio.repo.bean.FoundStatusInfo
import com.evbevio.repo.bean.Resp
import com.evbevio.repo.di.DaggerRepoComponent
import com.evbevio.repo.di.RepoModule
import com.evbevio.cyrivel.ApplicationLike
import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.activity.dynamic.DynamicListActivity
import com.evbevio.cyrivel.activity.page2.SubjectActivity
import com.evbevio.cyrivel.activity.page2.airport.AirportActivity
import com.evbevio.cyrivel.activity.page2.airport.airPlane.AirPlaneActivity
import com.evbevio.cyrivel.activity.page2.brush.CajianActivity
import com.evbevio.cyrivel.activity.page2.fingerprintpair.FingerScanActivity
import com.evbevio.cyrivel.activity.page2.groupbook.GroupListActivity
import com.evbevio.cyrivel.activity.page2.hotel.HotelStatusActivity
import com.evbevio.cyrivel.activity.page2.land.LandMainActivity
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity
import com.evbevio.cyrivel.activity.removed.destination.DestinationListActivity
import com.evbevio.cyrivel.activity.square.SpecialSubectWebActivity
import com.evbevio.cyrivel.activity.welcome.login.UserLoginActivity
import com.evbevio.cyrivel.config.UserConfig
import com.evbevio.cyrivel.glide.ImgLoader
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.model.AirPlaneResp
import com.evbevio.cyrivel.model.DestinationCity
import com.evbevio.cyrivel.model.HttpResp
import com.evbevio.cyrivel.model.SpecialSubjectInfo
import com.evbevio.cyrivel.util.RequestCallBackChild
import com.evbevio.cyrivel.util.UMengShareUtil
import com.evbevio.cyrivel.util.Utils
import com.evbevio.cyrivel.view.RoundImageView
import com.evbevio.cyrivel.view.dialog.SimpleHUD
import com.lidroid.xutils.exception.HttpException
import com.lidroid.xutils.http.ResponseInfo
import com.lidroid.xutils.http.callback.RequestCallBack
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader
import io.reactivex.Flowable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import net.soulwolf.widget.ratiolayout.widget.RatioRelativeLayout
import org.greenrobot.eventbus.EventBus
import org.reactivestreams.Subscription

class FoundFragment : Fragment() {

    companion object {
        fun newInstance() : Fragment {
            return FoundFragment()
        }
    }

    private var sub : Subscription? = null

    private val statusDisposables = CompositeDisposable()

    private var api : Repository? = null
    var refresh : VerticalSwipeRefreshLayout? = null

    private val REQUEST_CODE_PING_TUAN = 9
    internal val REQUEST_CODE_AIR_LINE = 10

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        api = DaggerRepoComponent.builder().repoModule(RepoModule(context)).build().repository()
        return inflater.inflate(R.layout.fragmenet_found, null)
    }


    override fun onResume() {
        super.onResume()
        init()
    }

    private fun init() {
        loadSubjectData()

        refreshFoundStatus()
        sub?.cancel()
        Flowable.interval(5, TimeUnit.MINUTES)
                .doOnSubscribe {
                    sub = it
                }
                .subscribe {
                    refreshFoundStatus()
                }

        initEvent()
    }

    private fun initEvent() {
        refresh = view!!.findViewById(R.id.srl_found)
        refresh?.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5)

        refresh?.setOnRefreshListener {
            refreshFoundStatus()
            loadSubjectData()
        }

        view!!.findViewById<RatioRelativeLayout>(R.id.rl_friend_dynamic).setOnClickListener {
            DynamicListActivity.launcher(context!!)

            view!!.findViewById<RoundImageView>(R.id.riv_friend_face).visibility = View.GONE
            refreshUnReadStatus()

        }

        view!!.findViewById<RatioRelativeLayout>(R.id.rl_group).setOnClickListener {
            APIClient.reportClick("13.1.6")
            MobclickAgent.onEvent(activity, "dianjizj")

            startActivityForResult(Intent(context, GroupListActivity::class.java), REQUEST_CODE_PING_TUAN)
            view!!.findViewById<View>(R.id.v_group_point_tag).visibility = View.GONE
            refreshUnReadStatus()
        }

        view!!.findViewById<RatioRelativeLayout>(R.id.rl_flight).setOnClickListener {


            view!!.findViewById<View>(R.id.v_flight_point_tag).visibility = View.GONE
            refreshUnReadStatus()

            APIClient.reportClick("13.1.7")
            //航线
            view!!.findViewById<RatioRelativeLayout>(R.id.rl_flight).post({
                SimpleHUD.showLoadingMessage(activity, false, false)
            })

            APIClient.getAirLineDetail(null, 0, "", 0, object : RequestCallBackChild() {
                override fun onSuccess(responseInfo: ResponseInfo<String>, type: String) {
                    SimpleHUD.dismiss()
                    val httpResp: HttpResp<AirPlaneResp> = JSON.parseObject(responseInfo.result, object : TypeReference<HttpResp<AirPlaneResp>>() {})
                    if (httpResp.result?.type == 0) {
                        startActivityForResult(Intent(this@FoundFragment.context, AirportActivity::class.java), REQUEST_CODE_AIR_LINE)
                    } else {
                        val intent = Intent(activity, AirPlaneActivity::class.java)
                        intent.putExtra("EXTRA_DATA", httpResp.result)
                        startActivityForResult(intent, REQUEST_CODE_AIR_LINE)
                    }
                }

                override fun onFailure(exception: HttpException, str: String) {
                    super.onFailure(exception, str)
                    SimpleHUD.dismiss()
                    Toast.makeText(ApplicationLike.getApplicationContext(), "请求失败,请稍后重试", Toast.LENGTH_SHORT).show()
                }
            })

        }
        view!!.findViewById<RatioRelativeLayout>(R.id.rl_talk).setOnClickListener {

            view!!.findViewById<View>(R.id.v_talk_point_tag).visibility = View.GONE
            refreshUnReadStatus()

            APIClient.reportClick("13.1.8")
            MobclickAgent.onEvent(activity, "dianjiss")

            startActivityForResult(Intent(activity, HotelStatusActivity::class.java), REQUEST_CODE_JIU_DIAN)
        }
        view!!.findViewById<RatioRelativeLayout>(R.id.rl_miss).setOnClickListener {
            APIClient.reportClick("13.1.9")
            MobclickAgent.onEvent(activity, "meet_click")

            val instance = UserConfig.getInstance()
            if (TextUtils.isEmpty(instance.userId)) {
                startActivity(Intent(activity, UserLoginActivity::class.java))
                Utils.getInstance().showTextToast("你还未登录，请登录!")
                activity!!.finish()
            } else {
                startActivityForResult(Intent(activity, CajianActivity::class.java), REQUEST_CODE_CA_JIAN)
            }
        }
        view!!.findViewById<RatioRelativeLayout>(R.id.rl_suit).setOnClickListener {
            //指纹
            MobclickAgent.onEvent(activity, "fingerprint_click")
            APIClient.reportClick("13.1.10")
            val instance = UserConfig.getInstance()
            if (TextUtils.isEmpty(instance.userId)) {
                startActivity(Intent(activity, UserLoginActivity::class.java))
                Utils.getInstance().showTextToast("你还未登录，请登录!")
                activity!!.finish()
            } else {
                startActivityForResult(Intent(activity, FingerScanActivity::class.java), REQUEST_CODE_FINGER_SCAN)
            }
        }
        view!!.findViewById<RatioRelativeLayout>(R.id.rl_game).setOnClickListener {
            MobclickAgent.onEvent(activity, "interestingsocial_click")
            APIClient.reportClick("13.2.0")
            startActivityForResult(Intent(activity, LandMainActivity::class.java), REQUEST_CODE_LAND_MAIN)
        }

        view!!.findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            context?.startActivity(Intent(context, SubjectActivity::class.java))
        }

    }

    private val REQUEST_CODE_YUE_BAN = 4
    private val REQUEST_CODE_JIU_DIAN = 5
    private val REQUEST_CODE_CA_JIAN = 6
    private val REQUEST_CODE_FINGER_SCAN = 7
    private val REQUEST_CODE_LAND_MAIN = 8

    internal fun refreshUnReadStatus() {
        val flag = view!!.findViewById<View>(R.id.v_flight_point_tag).visibility == View.VISIBLE
                || view!!.findViewById<View>(R.id.v_group_point_tag).visibility == View.VISIBLE
                || view!!.findViewById<View>(R.id.v_talk_point_tag).visibility == View.VISIBLE
                || view!!.findViewById<RoundImageView>(R.id.riv_friend_face).visibility == View.VISIBLE
        EventBus.getDefault().post(FoundPageUnreadEvent(flag))
    }

    private fun loadSubjectData() {
        val map : MutableMap<String,String> = HashMap()
        val userId = UserConfig.getInstance().userId
        map["userId"] = userId
        APIClient.get("https://api.tripapp.example/tripapp/app//v2/discover/queryHomeDiscoverSubjectList", map, object : RequestCallBackChild() {
            override fun onSuccess(responseInfo: ResponseInfo<String>, type: String) {
                val resp = JSON.parseObject<HttpResp<List<SpecialSubjectInfo>>>(responseInfo.result, object : TypeReference<HttpResp<List<SpecialSubjectInfo>>>() {

                })

                setBannerVisible(resp.result != null && resp.result.isNotEmpty())

                if (resp.resultCode == APIClient.HTTP_RESULT_SUCCESS) {
                    if (resp?.result?.isNotEmpty() == true) {
                        val list = resp.result.map { it.banImg }
                        view!!.findViewById<Banner>(R.id.b_found)
                                .setImageLoader(object : ImageLoader() {
                                    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                                        ImgLoader.display(context, path as String, imageView)
                                    }
                                })
                        view!!.findViewById<Banner>(R.id.b_found)
                                .setImages(list)
                        view!!.findViewById<Banner>(R.id.b_found)
                                .setOnBannerListener { position ->
                                    APIClient.reportClick("13.1.0")
                                    val info = resp.result[position]
                                    UMengShareUtil.url = String.format(Locale.getDefault(), "%s&userId=%s", info.url, UserConfig.getInstance().userId)
                                    SpecialSubectWebActivity.actionToWeb(this@FoundFragment.context, UMengShareUtil.url)
                                }
                        view!!.findViewById<Banner>(R.id.b_found)
                                .start()
                    }
                } else {
                    Utils.getInstance().showTextToast(resp.resultMsg)
                }
            }

            override fun onFailure(arg0: HttpException?, arg1: String?) {
                super.onFailure(arg0, arg1)
                Utils.getInstance().showTextToast("服务器断开连接")
            }
        })
    }

    internal fun setBannerVisible(visible : Boolean) {
        view!!.findViewById<Banner>(R.id.b_found).visibility = if(visible) View.VISIBLE else View.GONE
        view!!.findViewById<ImageView>(R.id.iv_banner_error).visibility = if(visible) View.GONE else View.VISIBLE
    }

    private fun refreshFoundStatus() {
        if (TextUtils.isEmpty(UserConfig.getInstance().userId)) {
            refresh?.post { refresh?.isRefreshing = false }
            return
        }
        api?.getFoundStatus(UserConfig.getInstance().userId.toInt(), ApplicationLike.currentCityPostCode)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : Observer<FoundStatusInfo> {
            override fun onSubscribe(d: Disposable) {
                statusDisposables.add(d)
            }

            override fun onNext(data: FoundStatusInfo) {
                if (data.resultCode == 10000) {

                    if (data.result.destinatDesc.length > 0) {
                        view!!.findViewById<TextView>(R.id.tv_found_target_desc).text = data.result.destinatDesc
                    }

                    if (data.result.userIcons?.isEmpty() == false) {
                        view!!.findViewById<RoundImageView>(R.id.riv_friend_face).visibility = View.VISIBLE
                        ImgLoader.display(context, data.result.userIcons,
                                view!!.findViewById<RoundImageView>(R.id.riv_friend_face))
                    } else {
                        view!!.findViewById<RoundImageView>(R.id.riv_friend_face).visibility = View.GONE
                    }

                    if (data.result.dynamicIcons.size > 0) {
                        ImgLoader.display(context, data.result.dynamicIcons.get(0),
                                view!!.findViewById<RoundImageView>(R.id.iv_group_face_1))
                        view!!.findViewById<RoundImageView>(R.id.iv_group_face_1).visibility = View.VISIBLE
                    } else {
                        view!!.findViewById<RoundImageView>(R.id.iv_group_face_1).visibility = View.GONE
                    }
                    if (data.result.dynamicIcons.size > 1) {
                        ImgLoader.display(context, data.result.dynamicIcons.get(1),
                                view!!.findViewById<RoundImageView>(R.id.iv_group_face_2))
                        view!!.findViewById<RoundImageView>(R.id.iv_group_face_2).visibility = View.VISIBLE
                    } else {
                        view!!.findViewById<RoundImageView>(R.id.iv_group_face_2).visibility = View.GONE
                    }
                    if (data.result.dynamicIcons.size > 2) {
                        ImgLoader.display(context, data.result.dynamicIcons.get(2),
                                view!!.findViewById<RoundImageView>(R.id.iv_group_face_3))
                        view!!.findViewById<RoundImageView>(R.id.iv_group_face_3).visibility = View.VISIBLE
                    } else {
                        view!!.findViewById<RoundImageView>(R.id.iv_group_face_3).visibility = View.GONE
                    }

                    EventBus.getDefault().post(FoundPageUnreadEvent((data.result.userIcons != null && data.result.userIcons.isNotEmpty())
                            or data.result.isNewPtGroup or data.result.isNewFlight or data.result.isNewHotel))

                    view!!.findViewById<RatioRelativeLayout>(R.id.rrl_target_layout).setOnClickListener {
                        val map : MutableMap<String,String> = HashMap()
                        val userId = UserConfig.getInstance().userId
                        map["userId"] = userId
                        APIClient.get("https://api.tripapp.example/tripapp/app/v2/destination/queryMyDestination",
                                map,
                                object : RequestCallBackChild() {
                                    override fun onStart() {
                                        super.onStart()
                                        view!!.findViewById<RatioRelativeLayout>(R.id.rrl_target_layout).post({ SimpleHUD.showLoadingMessage(this@FoundFragment.context, "加载中", false) })
                                    }

                                    override fun onSuccess(responseInfo: ResponseInfo<String>, type: String) {
                                        SimpleHUD.dismiss()
                                        val httpResp : HttpResp<List<DestinationCity>> = JSON.parseObject(responseInfo.result, object : TypeReference<HttpResp<List<DestinationCity>>>(){})
                                        if (httpResp.resultCode == 10000) {

                                            if(httpResp.result.isNotEmpty()) {
                                                DestinationListActivity.launcher(activity, httpResp.result)
                                            } else {
                                                startActivityForResult(Intent(this@FoundFragment.context, NewsDestinationActivity::class.java), 1)
                                                APIClient.reportClick("9.4.2")
                                            }
                                        }
                                    }

                                    override fun onFailure(exception: HttpException, str: String) {
                                        super.onFailure(exception, str)
                                        SimpleHUD.dismiss()
                                    }
                                })
                    }

                    view!!.findViewById<View>(R.id.v_group_point_tag).visibility = if(data.result.isNewPtGroup) View.VISIBLE else View.GONE
                    view!!.findViewById<View>(R.id.v_flight_point_tag).visibility = if(data.result.isNewFlight) View.VISIBLE else View.GONE
                    view!!.findViewById<View>(R.id.v_talk_point_tag).visibility = if(data.result.isNewHotel) View.VISIBLE else View.GONE
                } else {
                    Utils.getInstance().showTextToast(data.resultMsg)
                }
            }

            override fun onError(e: Throwable) {
                refresh?.post {
                    refresh?.isRefreshing = false
                }
                Utils.getInstance().showTextToast("服务器连接失败")
            }

            override fun onComplete() {
                refresh?.post {
                    refresh?.isRefreshing = false
                }
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data : Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if(data != null) {
                val postCode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE")
                if(!TextUtils.isEmpty(postCode)) {
                    val userId = UserConfig.getInstance().userId
                    APIClient.get("https://api.tripapp.example/tripapp/app//v2/destination/insertMyDestination",
                            hashMapOf("userId" to userId, "postCode" to postCode),
                            object : RequestCallBack<Resp<*, *>>() {
                                override fun onFailure(error: HttpException?, msg: String?) {
                                    Utils.getInstance().showTextToast("添加目的地失败")
                                }

                                override fun onSuccess(responseInfo: ResponseInfo<Resp<*, *>>?) {
                                    Utils.getInstance().showTextToast("添加目的地成功")

                                    refreshFoundStatus()
                                }

                            })
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        sub?.cancel()
        statusDisposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        sub?.cancel()
    }
}
