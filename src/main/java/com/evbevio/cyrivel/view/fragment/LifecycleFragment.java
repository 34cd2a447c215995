package com.evbevio.cyrivel.view.fragment;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * @describe fragment生命周期
 */
public class LifecycleFragment extends RxFragment {
}
