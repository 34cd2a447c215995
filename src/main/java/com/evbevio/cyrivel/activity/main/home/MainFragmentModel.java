/*
 * Empty model that MainFragmentPresenter creates for itself on construction.
 */
package com.evbevio.cyrivel.activity.main.home;

public class MainFragmentModel implements MainFragmentContract.IModel{
}
