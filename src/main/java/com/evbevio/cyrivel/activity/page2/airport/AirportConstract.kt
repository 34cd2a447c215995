/*
 * Empty contract pairing a Presenter marker interface with a BaseView-based View.
 */
package com.evbevio.cyrivel.activity.page2.airport

import com.evbevio.cyrivel.base.BaseView

interface AirportConstract {

    interface Presenter

    interface View : BaseView
}
