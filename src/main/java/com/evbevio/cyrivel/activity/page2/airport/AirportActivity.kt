/*
 * Main airport screen whose only wired action is the city button. Tapping it opens
 * AirPlaneCityChooseActivity for a result and reports the click. When that screen returns
 * RESULT_OK, the chosen SortModel's name is passed to AirPlaneListActivity. The title is removed,
 * the action bar is hidden and a fixed status bar color is set.
 */
package com.evbevio.cyrivel.activity.page2.airport

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button

import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.activity.page2.airport.airPlaneList.AirPlaneListActivity
import com.evbevio.cyrivel.activity.page2.airport.city.AirPlaneCityChooseActivity
import com.evbevio.cyrivel.base.BaseActivity
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.view.sortlistview.SortModel

class AirportActivity : BaseActivity() {

    private lateinit var mCity: Button
    /**
     * Request code for the city picker; onActivityResult compares against it to recognise the
     * picker's reply.
     */
    private var REQUEST_FOR_CITY = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, or Android throws, so this
        // precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_airport)
        mCity = findViewById(R.id.btn_city) as Button
        mCity.setOnClickListener(this)

    }

    override fun getStatusBarColor(): Int {
        return Color.parseColor("#424444")
    }

    override fun onClick(v: View?) {
        val id = v?.id

        when (id) {
            R.id.exit -> onBackPressed()
            R.id.btn_city -> {
                startActivityForResult(Intent(this, AirPlaneCityChooseActivity::class.java), REQUEST_FOR_CITY)
                // The click is reported after the picker is launched.
                APIClient.reportClick("1.1.0")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_FOR_CITY && resultCode == Activity.RESULT_OK) {
            // The picker returns its selection as a Serializable SortModel under the "data" key.
            val sortModel = data?.getSerializableExtra("data") as SortModel
            AirPlaneListActivity.actionStart(this, sortModel.name)
        }
    }

    override fun hasActionBar(): Boolean {
        return false
    }
}
