/*
 * A variant of AirPlaneStateDialog with its own four preset status texts, emoji tags and icons.
 * onCreate assigns them before it calls super.onCreate. After the parent's initData runs, focus
 * moves from the content field to the ok view; either view being null throws at the `!!`.
 */
package com.evbevio.cyrivel.view.dialog

import android.content.Context
import android.os.Bundle
import com.evbevio.cyrivel.R

class HotelStateDialog(context: Context,emoj:String?,status :String?, inputCompletedListener: (String?, String?) -> Unit) : AirPlaneStateDialog(context,emoj,status, inputCompletedListener) {


    override fun initData() {
        super.initData()
        content!!.clearFocus()
        ok!!.requestFocus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        defaultState = listOf<String>("漫漫长夜，求聊天","月色撩人，有人相约吗","失眠中....还有没睡的嘛","一个精分患者请求连线")
        emojTxt = listOf<String>("[失望]","[抛媚眼]","[脸红2]","[滑稽]")
       defaultStateIcon = arrayOf<Int>(R.drawable.disappointed,R.drawable.wink,R.drawable.blushing1,R.drawable.geek)
        super.onCreate(savedInstanceState)
    }
}
