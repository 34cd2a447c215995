/*
 * Shows a list of flights in a RecyclerView, one item_airline row per AirLine, with its name and
 * number, departure time, cities, passenger count and icon. Tapping a row opens AirPlaneActivity
 * for that flight's id and closes the current screen.
 */
package com.evbevio.cyrivel.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evbevio.cyrivel.AppManager
import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.activity.page2.airport.AirportActivity
import com.evbevio.cyrivel.activity.page2.airport.airPlane.AirPlaneActivity
import com.evbevio.cyrivel.glide.ImgLoader
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.model.AirLine
import java.text.SimpleDateFormat
import java.util.Locale

class AirLineAdapter(val context: Context, val data: List<AirLine>) : RecyclerView.Adapter<AirLineAdapter.ViewHolder>() {

    /**
     * This is overwritten on every bind, so it holds the last bound row, not the tapped one; the
     * click handler therefore reads data[adapterPosition].
     */
    lateinit var item: AirLine

    val simpleDateFormatter = SimpleDateFormat("HH:mm 起飞", Locale.getDefault())
    val originDateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    override fun onBindViewHolder(holder: AirLineAdapter.ViewHolder, position: Int) {
        item = data[position]
        holder.airCompany?.text = item.flightName.orEmpty() + item.flightNum
        // The stored time is parsed with the full pattern and reformatted to hour and minute, so a
        // value whose time part is 08:30:00 shows as "08:30 起飞".
        holder.airTime?.text = simpleDateFormatter.format(originDateFormatter.parse(item.flightStartTime))
        holder.airFrom?.text = item.fromCityFlightName
        holder.airTo?.text = item.toCityFlightName
        holder.airPeopleNum?.text = item.peploeNum.toString() + "人"
        ImgLoader.display(context, item.flightIcon, holder.icon)//加载图标
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AirLineAdapter.ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_airline, parent, false))

    inner class ViewHolder(itemView: View?):RecyclerView.ViewHolder(itemView) {
        val airCompany: TextView = itemView?.findViewById(R.id.air_company) as TextView
        val airTime: TextView = itemView?.findViewById(R.id.air_time) as TextView
        val airFrom: TextView = itemView?.findViewById(R.id.air_fromcity) as TextView
        val airTo: TextView = itemView?.findViewById(R.id.air_tocity) as TextView
        val airPeopleNum: TextView = itemView?.findViewById(R.id.air_friend_count) as TextView
        val icon: ImageView = itemView?.findViewById(R.id.icon) as ImageView
        init {
            itemView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // NO_POSITION means the holder no longer maps to a row, and indexing data with
                    // it would fail.
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        APIClient.reportClick("1.2.0")
                        // The id travels as a String extra, and context must be an Activity
                        // because the next line casts it to finish the screen.
                        context.startActivity(Intent(context, AirPlaneActivity::class.java).putExtra("FLIGHT_ID", data[adapterPosition].id.toString()))
                        (context as Activity).finish()
                        // This also passes AirportActivity's class to AppManager to finish.
                        AppManager.getAppManager().finishActivity(AirportActivity::class.java)
                    }
                }
            })
        }
    }
}
