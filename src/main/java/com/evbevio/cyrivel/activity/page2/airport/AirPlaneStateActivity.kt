/*
 * Shows one traveller's flight card (route, departure time, flight number, status text, emoji,
 * photo) in a blurred overlay, built from the AirLineFriend passed in the "data" extra. The screen
 * has two modes decided by isSelf(): the owner can edit status and emoji, toggle flight-number
 * visibility, add or open a status photo and clear their entry, while anyone else sees a relation
 * line, address and a greeting action. The item is the one piece of shared state: server callbacks
 * update it only after a success result, and onBackPressed hands it back to the launcher. Photo
 * taking comes back through an EventBus event, which is uploaded first and then attached to the
 * flight.
 */
package com.evbevio.cyrivel.activity.page2.airport

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.evbevio.cyrivel.ApplicationLike
import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.activity.page2.airport.airPlane.AirPlaneFragment
import com.evbevio.cyrivel.activity.page4.ChatPreviewEvent
import com.evbevio.cyrivel.activity.page4.StrangerChatActivity
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity
import com.evbevio.cyrivel.activity.recorderVideo.CyrivelNewCameraActivity
import com.evbevio.cyrivel.base.BaseActivity
import com.evbevio.cyrivel.config.UserConfig
import com.evbevio.cyrivel.glide.ImgLoader
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.model.AirLineFriend
import com.evbevio.cyrivel.model.HttpResp
import com.evbevio.cyrivel.model.ReqTripMeetVO
import com.evbevio.cyrivel.model.StatusBarStyle
import com.evbevio.cyrivel.util.BlurBehind
import com.evbevio.cyrivel.util.FileUtils
import com.evbevio.cyrivel.util.JumpPermissionManagement
import com.evbevio.cyrivel.util.PermissionUtils
import com.evbevio.cyrivel.util.RequestCallBackChild
import com.evbevio.cyrivel.util.Utils
import com.evbevio.cyrivel.view.EmotionTextView
import com.evbevio.cyrivel.view.RoundImageView
import com.evbevio.cyrivel.view.dialog.AirPlaneStateDialog
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog
import com.evbevio.cyrivel.view.dialog.SimpleHUD
import com.evbevio.cyrivel.view.dialog.SimpleHUDDialog
import com.lidroid.xutils.exception.HttpException
import com.lidroid.xutils.http.ResponseInfo
import com.umeng.analytics.MobclickAgent

import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Objects

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Launched only through actionStart, which also supplies the "flight_id" and "hostFlightId" extras
 * that the network calls below read.
 */
class AirPlaneStateActivity : BaseActivity() {

    /**
     * Background view; for the owner a tap opens the status editor, and for others it is made
     * transparent.
     */
    var back: View? = null
    private lateinit var mAvatar: RoundImageView
    private lateinit var mSex: ImageView
    private lateinit var mFromCity: TextView
    private lateinit var mToCity: TextView
    private lateinit var mDate: TextView
    internal lateinit var mContent: TextView
    private lateinit var mAirNo: TextView
    private lateinit var mImage: ImageView
    private lateinit var mButton: Button
    private lateinit var mEye: ImageView
    internal lateinit var mEmoj: EmotionTextView
    private lateinit var mFaceIcon: ImageView
    private lateinit var mCamera: ImageView
    private lateinit var mAddressDivider: View
    private lateinit var mExtContainer: ViewGroup
    private lateinit var mRelationTxt: TextView
    private lateinit var mAddressTxt: TextView
    private lateinit var mName: TextView

    /**
     * The flight user being shown, from the "data" extra. Successful edits write back into it, so
     * its fields can differ from the launcher's copy until onBackPressed returns it.
     */
    internal var item: AirLineFriend? = null

    /**
     * The card shows the server's full timestamp (originDateFormat) without year or seconds.
     * SimpleDateFormat is not thread-safe, and these two instances are used only from initData.
     */
    private val dateFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
    private val originDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_air_plane_state)
        // Registration pairs with the unregister in onDestroy. onTakePhoto relies on it to receive
        // photos from the camera screen.
        EventBus.getDefault().register(this)
        // Applies BlurBehind's captured background, tinted with the given filter colour, to the
        // root layout.
        BlurBehind.getInstance().withFilterColor(Color.parseColor("#B3FFFFFF")).setBackground(findViewById<View>(R.id.constraint_layout))

        // The cast requires the "data" extra to hold an AirLineFriend, which actionStart always
        // puts there.
        item = intent.getSerializableExtra("data") as AirLineFriend

        // initView must run before anything below touches the lateinit views, or an
        // UninitializedPropertyAccessException is thrown.
        initView()
        back  = findViewById(R.id.background)
        if (isSelf()){
            back?.run {
                setOnClickListener {
                    // The dialog is seeded with the current emoji and status. Its callback updates
                    // the view at once, before the server answers, but writes into item only on a
                    // success code. After a failed update the screen shows the new text while
                    // onBackPressed still returns the old values.
                    AirPlaneStateDialog(this@AirPlaneStateActivity, item?.expression, item?.status) {
                        emotion, status ->
                        mEmoj.setEmojText(emotion, 30)
                        mContent.text = status ?: ""

                        val flightId = intent.getStringExtra("flight_id")

                        APIClient.updateFlightUserStatus(emotion, flightId, status, UserConfig.getInstance().userId,
                                object : RequestCallBackChild() {
                                    override fun onSuccess(resp: ResponseInfo<String>?, s: String?) {
                                        val response = JSON.parseObject<HttpResp<Any>>(resp?.result,
                                                object : TypeReference<HttpResp<Any>>() {})
                                        if (response.resultCode == APIClient.HTTP_RESULT_SUCCESS) {
                                            item?.expression = emotion
                                            item?.status = status
                                        }
                                        // One toast covers both outcomes: a fixed success text, or
                                        // the server's resultMsg on any other code.
                                        Toast.makeText(ApplicationLike.getApplicationContext(), if (response.resultCode == APIClient.HTTP_RESULT_SUCCESS) "更新成功" else response.resultMsg, Toast.LENGTH_SHORT).show()
                                    }
                                })
                    }.show()
                }
            }
            mEye.visibility = View.VISIBLE
        } else {
            // The extra container is looked up only in this branch; the owner's view never shows
            // it.
            mExtContainer = findViewById(R.id.ext_container)
            mExtContainer.visibility = View.VISIBLE
            mEye.visibility = View.GONE

            // The relation line combines a pronoun picked by sex ("M" versus anything else,
            // including null) with the tag text for the item's type. A null type falls back to
            // index 0 of AirPlaneFragment.tagItems.
            val relationTxt = String.format(Locale.getDefault(), "%s和你%s", if ("M" == item?.sex) "他" else "她",
                    AirPlaneFragment.tagItems[item?.type ?: 0].replace("同", "同一", false))
            mRelationTxt.text = relationTxt

            val address = item?.currentAddress?:""
            mAddressTxt.text = address

            back?.run {
                background = ColorDrawable(Color.TRANSPARENT)
            }
            findViewById<View>(R.id.divider).visibility = View.GONE

            mFaceIcon.visibility = if (item?.expression.isNullOrEmpty()) View.GONE else View.VISIBLE
            mButton.visibility = View.GONE

            // The greeting view routes its taps into onClick through the activity's listener.
            findViewById<TextView>(R.id.mSayHi).run {
                text = "打招呼"
                setOnClickListener(this@AirPlaneStateActivity)
            }
        }
        // Applies in both modes: with no current address, the address line and its divider are
        // hidden.
        if (TextUtils.isEmpty(item?.currentAddress ?: "")) {
            mAddressDivider.visibility = View.GONE
            mAddressTxt.visibility = View.GONE
        }
        mAvatar.setOnClickListener(this)
        mButton.setOnClickListener(this)
        mEye.setOnClickListener(this)
        initData()
    }

    /**
     * Only the owner returns a result, so the launcher receives the edited item with RESULT_OK.
     * Other users leave with no result set.
     */
    override fun onBackPressed() {
        if (isSelf()) {
            val intent = Intent()
            intent.putExtra("data", item as Serializable?)
            setResult(Activity.RESULT_OK, intent)
        }

        super.onBackPressed()
    }

    override fun getStatusBarStyle(): StatusBarStyle {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT
    }

    /**
     * Compares as strings, so a null item or userId becomes "null" and never matches a real stored
     * user id.
     */
    private fun isSelf(): Boolean {
        return TextUtils.equals(item?.userId.toString(), UserConfig.getInstance().userId)
    }

    private fun initView() {
        mAvatar = findViewById(R.id.avatar)
        mSex = findViewById(R.id.sex)
        mFromCity = findViewById(R.id.from_city)
        mToCity = findViewById(R.id.to_city)
        mDate = findViewById(R.id.txt_datetime)
        mContent = findViewById(R.id.content)
        mAirNo = findViewById(R.id.air_no)
        mImage = findViewById(R.id.image)
        mButton = findViewById(R.id.button)
        mEye = findViewById(R.id.eye)
        mEmoj = findViewById(R.id.emoj)
        mFaceIcon = findViewById(R.id.face_icon)
        mCamera = findViewById(R.id.camera)
        mAddressDivider = findViewById(R.id.divider_address)
        mRelationTxt = findViewById(R.id.relation)
        mAddressTxt = findViewById(R.id.address)
        mName = findViewById(R.id.tv_name)

        mEmoj.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // For the owner, the face icon appears only while the emoji text is empty, as a
                // prompt to add one. For other users it is hidden whenever the text changes.
                mFaceIcon.visibility = if (isSelf() && editable.toString().isEmpty()) View.VISIBLE else View.GONE
            }
        })

        // initData runs later and sets isSelected again from the "Y" check, so that assignment is
        // the one that decides the eye state.
        mEye.isSelected = "N" == item?.isShowFlightNo
    }

    private fun initData() {
        mFromCity.text = item?.fromCity
        mToCity.text = item?.toCity

        ImgLoader.displayAvatarWithSex(this, mAvatar, item?.headIcon, item?.sex)

        mSex.setImageResource(if (item?.sex == "M") R.drawable.icon_male_18x18 else R.drawable.icon_female_18x18)

        // The parse expects the "yyyy-MM-dd HH:mm:ss" pattern. A differently shaped
        // flightStartTime throws ParseException here and onCreate does not finish.
        mDate.text = dateFormat.format(originDateFormat.parse(item?.flightStartTime))
        // Eye selected means the number is visible. "Y" shows flightNum; any other value, null
        // included, shows the mask and the unhide icon.
        mAirNo.text = if (item?.isShowFlightNo == "Y") item?.flightNum else "******"
        mEye.isSelected = if (item?.isShowFlightNo == "Y") true else false

        mEye.setImageResource(if (mEye.isSelected) R.drawable.btn_hide else R.drawable.btn_unhide)
        mName.text = item?.nickName
        // The owner always sees their own status, even when empty. Others with no status get a
        // fixed placeholder line in a muted colour.
        if (isSelf() || !TextUtils.isEmpty(item?.status)) {
            mContent.text = item?.status
        } else {
            mContent.text = "不辜负旅途时光"
            mContent.setTextColor(Color.parseColor("#88a0bc"))
        }

        handleImage()
        if (!TextUtils.isEmpty(item?.expression)) {
            mFaceIcon.visibility = View.GONE
        }
        mEmoj.setEmojText(item?.expression, 30)
    }

    /**
     * Called again after each image change. The camera shortcut shows only for the owner with no
     * image, and the image view shows whenever any image path, local or remote, is set.
     */
    private fun handleImage() {
        mCamera.visibility = if (isSelf()) (if (TextUtils.isEmpty(item?.image)) View.VISIBLE else View.GONE) else View.GONE
        mImage.visibility = if (TextUtils.isEmpty(item?.image)) View.GONE else View.VISIBLE

        if (!TextUtils.isEmpty(item?.image)) {
            ImgLoader.display(this, item?.image, mImage)
        }
    }

    override fun hasActionBar(): Boolean {
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mSayHi -> {
                // Opens the chat with the host flight id, then leaves this screen. Because the
                // viewer is not the owner here, onBackPressed sets no result.
                StrangerChatActivity.actionFlightStart(this, item!!.userId.toString(), item!!.headIcon, item!!.nickName, item, intent.getStringExtra("hostFlightId"))
                onBackPressed()
                MobclickAgent.onEvent(mContext, "dazhaohu_qh")
                APIClient.reportClick("1.5.2")
            }
            R.id.avatar -> {
                // The trip-meet entry needs both ids as integers. A missing hostFlightId or a
                // non-numeric id throws, and the catch falls back to opening the home page by user
                // id string alone.
                try {
                    val vo = ReqTripMeetVO()
                    vo.refId = intent.getStringExtra("hostFlightId").toInt()
                    vo.targetId = item!!.userId
                    vo.type = 2
                    vo.userId = UserConfig.getInstance().userId.toInt()
                    HomePageActivity.actionStart(mContext, vo)
                    if (!isSelf()) {
                        APIClient.reportClick("1.5.1")
                    }
                } catch (e: Exception) {
                    HomePageActivity.actionStart(mContext, item?.userId.toString())
                }
            }
            R.id.eye -> {
                SimpleHUD.showLoadingMessage(mContext, R.string.wait_message, true)

                // Reported only when the number is currently hidden, that is when the tap asks to
                // show it.
                if (!v.isSelected) {
                    APIClient.reportClick("1.3.3")
                }
                // Sends the state before the toggle and flips locally only on success. Example:
                // number shown (selected true) → request sent with true → on success selected
                // becomes false, the mask appears and isShowFlightNo becomes "N".
                APIClient.hideUserFlightNum(intent.getStringExtra("flight_id"), v.isSelected,
                        object : RequestCallBackChild() {

                            override fun onFinish() {
                                super.onFinish()
                                // Dismissing in onFinish closes the loading HUD on failure as well
                                // as on success.
                                SimpleHUD.dismiss()
                            }

                            override fun onSuccess(responseInfo: ResponseInfo<String>?, s: String?) {

                                val response = JSON.parseObject<HttpResp<Any>>(responseInfo?.result,
                                        object : TypeReference<HttpResp<Any>>() {

                                        })

                                if (response.resultCode == APIClient.HTTP_RESULT_SUCCESS) {
                                    v.isSelected = !v.isSelected
                                    if (v.isSelected) {
                                        mAirNo.text = item?.flightNum ?: ""
                                        mEye.setImageResource(R.drawable.btn_hide)
                                    } else {
                                        mAirNo.text = "******"
                                        mEye.setImageResource(R.drawable.btn_unhide)
                                    }
                                    item?.isShowFlightNo = if (v.isSelected) "Y" else "N"
                                } else {
                                    Toast.makeText(mContext,
                                            response.resultMsg,
                                            Toast.LENGTH_SHORT).show()
                                }
                            }
                        })
            }
            R.id.camera -> {
                // Runtime permissions exist only from API 23. Older devices are checked through
                // JumpPermissionManagement, which shows a settings dialog when the camera is
                // unavailable.
                if (Build.VERSION.SDK_INT < 23) {
                    if (JumpPermissionManagement.hasCameraPermission(mContext)) {
                        CyrivelNewCameraActivity.actionStart(mContext, 1)
                    } else {
                        Utils.getInstance().showCameraPermissionDialog(mContext)
                    }
                } else {
                    // The request code must match the branch in mPermissionGrant, or the camera
                    // never opens.
                    PermissionUtils.requestPermission(mContext as Activity, PermissionUtils.CODE_CAMERA, mPermissionGrant)
                }
                APIClient.reportClick("1.3.2")
            }
            R.id.image -> {
                // Opens the full image, passing ownership and the flight id.
                StatusImageActivity.actionStart(this, isSelf(), intent.getStringExtra("flight_id"), item?.image)
            }
            // Any tap dispatched with the root layout's id closes the overlay the same way the
            // back key does.
            R.id.constraint_layout -> {
                APIClient.reportClick("1.5.0")
                onBackPressed()
            }
            R.id.button -> {
                MobclickAgent.onEvent(mContext, "qh_qcwzbtc")
                // Repeats the isSelf() check, so only the owner gets the confirmation. Index 0
                // clears the entry and index 1 only dismisses.
                if (TextUtils.equals(item?.userId.toString(), UserConfig.getInstance().userId)) {
                    val dialog = BottomMenuListDialog(this, listOf("确定", "取消"))
                    dialog.setTitle("清除信息后，其他途友就不再看见你，确定吗？")
                    dialog.setClickListener(object : BottomMenuListDialog.OnItemClickListener {
                        override fun onClick(index: Int) {
                            when (index) {
                                0 -> clearUserInfo()
                                1 -> dialog.dismiss()
                            }
                        }
                    })
                    dialog.show()
                }
            }
        }
    }

    /**
     * Receives the outcome of requestPermission. Only CODE_CAMERA is handled, and it opens the
     * camera with the same argument as the pre-23 path.
     */
    var mPermissionGrant: PermissionUtils.PermissionGrant = object : PermissionUtils.PermissionGrant {
        override fun onPermissionGranted(requestCode: Int) {
            when (requestCode) {
                PermissionUtils.CODE_CAMERA -> {
                    CyrivelNewCameraActivity.actionStart(mContext, 1)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any child activity returning RESULT_OK clears the image, so for the owner the camera
        // shortcut reappears.
        if (resultCode == Activity.RESULT_OK) {
            item?.image = ""
            handleImage()
        }
    }

    @Subscribe
    fun onTakePhoto(event: ChatPreviewEvent) {
        event.cloudAlbumDB?.let {
            item?.image = it.imagePath
            uploadStatusImg()
            handleImage()
        }
    }

    private fun uploadStatusImg() {
        // Only local files are uploaded; a remote URL in item.image skips the whole chain.
        if (FileUtils.isLocalPath(item?.image)) {
            val dialog = SimpleHUDDialog.createDialog(mContext)
            dialog.setMessage(R.string.wait_message)
            dialog.show()
            // A two-step chain: upload the file, then attach the returned "path" to the flight.
            // The loading dialog stays up until either step ends.
            APIClient.upload(File(item?.image), object : RequestCallBackChild() {
                override fun onStart() {
                    super.onStart()
                    dialog.show()
                }

                override fun onFailure(arg0: HttpException?, arg1: String?) {
                    super.onFailure(arg0, arg1)
                    uploadFailure()
                }

                override fun onSuccess(responseInfo: ResponseInfo<String>?, s: String?) {
                    val response = JSON.parseObject<HttpResp<Map<String, String>>>(responseInfo?.result, object : TypeReference<HttpResp<Map<String, String>>>() {

                    })
                    // This check uses the literal 10000, not APIClient.HTTP_RESULT_SUCCESS.
                    if (response.resultCode == 10000) {
                        val result = response.result
                        // If there is no "path" in the result, the dialog closes without a toast
                        // and item keeps the local path.
                        if (!TextUtils.isEmpty(result["path"])){

                            APIClient.updateFlightUserImage(intent.getStringExtra("flight_id"),
                                    UserConfig.getInstance().userId, result["path"],
                                    object : RequestCallBackChild() {
                                        override fun onFailure(arg0: HttpException?, arg1: String?) {
                                            super.onFailure(arg0, arg1)
                                            uploadFailure()
                                        }

                                        override fun onSuccess(responseInfo: ResponseInfo<String>?, s: String?) {

                                            val response = JSON.parseObject<HttpResp<Any>>(responseInfo?.result,
                                                    object : TypeReference<HttpResp<Any>>() {

                                                    })

                                            if (response.resultCode == APIClient.HTTP_RESULT_SUCCESS) {
                                                // Replaces the local path with the server path, so
                                                // onBackPressed returns the uploaded location.
                                                item?.image = result["path"]
                                                dialog.dismiss()
                                                Toast.makeText(ApplicationLike.getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show()
                                            } else {
                                                uploadFailure()
                                            }
                                        }
                                    })

                        } else {
                            dialog.dismiss()
                        }
                    } else {
                        dialog.dismiss()
                        Utils.getInstance().showTextToast(response.resultMsg)
                    }
                }

                // Shared by both steps' network failures and a failed attach result: it closes the
                // dialog and shows a fixed failure toast.
                private fun uploadFailure() {
                    dialog.dismiss()
                    Toast.makeText(ApplicationLike.getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Removes the owner's state for this flight on the server. Only a success code closes the
     * screen, and any other code toasts resultMsg and keeps it open.
     */
    private fun clearUserInfo() {
        APIClient.reportClick("1.4.0")
        APIClient.clearUserFlightState(UserConfig.getInstance().userId, intent.getStringExtra("flight_id"),
                object : RequestCallBackChild() {
                    override fun onSuccess(resp: ResponseInfo<String>?, s: String?) {
                        val response = JSON.parseObject<HttpResp<Objects>>(resp?.result,
                                object : TypeReference<HttpResp<Objects>>() {})
                        if (response.resultCode == APIClient.HTTP_RESULT_SUCCESS) {
                            Toast.makeText(this@AirPlaneStateActivity, "清除成功", Toast.LENGTH_SHORT).show()
                            // Result code 1000 signals a cleared entry, distinct from the
                            // RESULT_OK that onBackPressed sends. finish() bypasses onBackPressed,
                            // so no item is attached.
                            setResult(1000)
                            this@AirPlaneStateActivity.finish()
                        } else {
                            Toast.makeText(this@AirPlaneStateActivity, response.resultMsg, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

    companion object {
        /**
         * The launch happens inside BlurBehind's execute callback, and onCreate then applies
         * BlurBehind's background. The request code 999 lets the caller tell this screen's results
         * apart.
         */
        fun actionStart(context: Activity, flightId: String, data: AirLineFriend, hostFlightId: String) {
            BlurBehind.getInstance().execute(context) {
                val intent = Intent(context, AirPlaneStateActivity::class.java)
                intent.putExtra("data", data)
                intent.putExtra("flight_id", flightId)
                intent.putExtra("hostFlightId", hostFlightId)
                context.startActivityForResult(intent, 999)
            }
        }
    }
}
