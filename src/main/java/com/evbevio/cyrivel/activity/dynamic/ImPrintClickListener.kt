/*
 * Opens the city imprint screen for the imprint attached to a dynamic item; no click code is
 * reported.
 */
package com.evbevio.cyrivel.activity.dynamic

import android.content.Intent
import android.view.View
import android.widget.FrameLayout

import com.evbevio.cyrivel.activity.page5.mine.myhomepage.CityImprintActivity
import com.evbevio.cyrivel.model.DynamicExtImprint

internal class ImPrintClickListener(private val imprint: FrameLayout, private val ext: DynamicExtImprint) : View.OnClickListener {

    override fun onClick(v: View?) {
        val intent = Intent(imprint.context, CityImprintActivity::class.java)
        // The id is sent as a String via toString, so the receiver must read it with a string
        // getter.
        intent.putExtra("EXTRA_CITY_ID", ext.id.toString())
        imprint.context.startActivity(intent)
    }
}
