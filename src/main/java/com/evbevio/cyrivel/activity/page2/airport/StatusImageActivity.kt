/*
 * Shows one image full screen through ImageFragment, optionally with an action button. Callers
 * start it via actionStart, which uses request code 1000. When the image path is local, the button
 * just returns RESULT_OK. Otherwise it calls updateFlightUserImage with an empty image value while
 * a wait dialog shows, and returns RESULT_OK only when the server's result code is a success.
 * Tapping the image closes the screen.
 */
package com.evbevio.cyrivel.activity.page2.airport

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.evbevio.cyrivel.ApplicationLike
import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageFragment
import com.evbevio.cyrivel.base.BaseActivity
import com.evbevio.cyrivel.config.UserConfig
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.model.HttpResp
import com.evbevio.cyrivel.model.StatusBarStyle
import com.evbevio.cyrivel.tools.MediaListener
import com.evbevio.cyrivel.util.FileUtils
import com.evbevio.cyrivel.util.RequestCallBackChild
import com.evbevio.cyrivel.view.dialog.SimpleHUDDialog
import com.lidroid.xutils.exception.HttpException
import com.lidroid.xutils.http.ResponseInfo

class StatusImageActivity : BaseActivity(), MediaListener {

    lateinit var button: ImageButton

    companion object {
        /**
         * The caller's onActivityResult should match request code 1000 and RESULT_OK; imgPath may
         * be null and goes to ImageFragment unchanged.
         */
        fun actionStart(context: Activity, editable: Boolean, flightId: String, imgPath: String?) {
            val intent = Intent(context, StatusImageActivity::class.java)
            intent.putExtra("img", imgPath)
            intent.putExtra("editable", editable)
            intent.putExtra("flight_id", flightId)
            context.startActivityForResult(intent, 1000)
        }
    }

    /**
     * Any tap on the shown media closes the viewer; long clicks and pager scrolling are ignored.
     */
    override fun mediaClick(mediaType: Int) {
        finish()
    }

    override fun mediaLongClick(mediaType: Int) {
    }

    override fun setViewPagerScrollable(isScrollable: Boolean) {
    }

    override fun hasActionBar(): Boolean {
        return false
    }

    override fun getStatusBarStyle(): StatusBarStyle {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_status_image)

        button = findViewById(R.id.button) as ImageButton
        // The button is shown only when the "editable" extra is true; a missing extra counts as
        // false.
        button.visibility = if (intent.getBooleanExtra("editable", false)) View.VISIBLE else View.GONE


        // replace, not add, leaves exactly one image fragment in the root container.
        supportFragmentManager.beginTransaction().replace(R.id.root,ImageFragment.newInstance(intent.getStringExtra("img"))).commit()

        button.setOnClickListener(object :View.OnClickListener {
            override fun onClick(p0: View?) {
                // A local image has no server copy to clear, so the caller is told OK at once.
                if(FileUtils.isLocalPath(intent.getStringExtra("img"))){
                    setResult(Activity.RESULT_OK)
                    finish()
                }else {
                    // The dialog is shown before the request and dismissed on every outcome path.
                    val simpleHUDDialog = SimpleHUDDialog.createDialog(mContext)
                    simpleHUDDialog.setMessage(R.string.wait_message)
                    simpleHUDDialog.show()

                    val flight_id = intent.getStringExtra("flight_id")
                    val instance = UserConfig.getInstance()
                    // The request passes the flight id, the current user id and an empty string as
                    // the image value.
                    APIClient.updateFlightUserImage(flight_id, instance.userId, "", object : RequestCallBackChild() {
                        override fun onFailure(error: HttpException?, msg: String?) {
                            super.onFailure(error, msg)
                            upLoadFailure()
                        }

                        override fun onSuccess(resp: ResponseInfo<String>?, body: String?) {
                            // The TypeReference keeps the generic HttpResp type for fastjson; only
                            // resultCode is read afterwards.
                            val httpResp = JSON.parseObject(resp?.result, object : TypeReference<HttpResp<Any>>() {

                            })

                            // A completed HTTP call is not enough; any other result code goes to
                            // the failure path.
                            if (httpResp.resultCode == APIClient.HTTP_RESULT_SUCCESS) {
                                simpleHUDDialog.dismiss()
                                // The application context keeps the toast valid while this
                                // activity finishes.
                                Toast.makeText(ApplicationLike.getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show()
                                setResult(Activity.RESULT_OK)
                                finish()
                            } else {
                                upLoadFailure()
                            }
                        }

                        // Used for both network errors and non-success codes; it leaves the screen
                        // open and sets no result.
                        private fun upLoadFailure() {
                            simpleHUDDialog.dismiss()
                            Toast.makeText(ApplicationLike.getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show()
                        }
                    })
                }
            }
        })
    }

}
