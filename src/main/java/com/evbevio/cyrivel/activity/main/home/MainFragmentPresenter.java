/*
 * Keeps the view it is given and creates its own MainFragmentModel; it defines no other behaviour.
 */
package com.evbevio.cyrivel.activity.main.home;

public class MainFragmentPresenter implements MainFragmentContract.IPresenter{
    private MainFragmentContract.IView mView;
    private MainFragmentContract.IModel mModel;

    public MainFragmentPresenter(MainFragmentContract.IView view){
        mView =view;mModel=new MainFragmentModel();
    }

}
