/*
 * Contract pairing a view that receives flight users or a load failure with a presenter querying
 * them by filter, flight and time.
 */
package com.evbevio.cyrivel.activity.page2.airport.airPlane

import com.evbevio.cyrivel.model.AirLineFriend
import java.util.ArrayList

 interface AirPlaneConstract{

     interface IAirPlaneView{
         fun showFlightUsers(type: Int?, airlineUser: ArrayList<AirLineFriend>?, forceUpdate: Boolean, expand: String)
         fun loadPlaneFaile(updateTime: Long)
     }
     interface IAirPlanePresenter{
         fun queryFlightUser(sex:String?, type:Int,flightId:String,updateTime:Long)
     }
 }
