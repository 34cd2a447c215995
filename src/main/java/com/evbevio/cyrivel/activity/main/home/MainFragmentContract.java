/*
 * Declares the empty view, presenter and model interfaces for the home fragment.
 */
package com.evbevio.cyrivel.activity.main.home;

public class MainFragmentContract {
    interface IView {}

    interface IPresenter {}

    interface IModel {}
}
