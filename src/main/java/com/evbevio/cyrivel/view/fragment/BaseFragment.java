package com.evbevio.cyrivel.view.fragment;

import android.support.v4.app.Fragment;

/**
 * Common parent of the app's plain fragments.
 */
public class BaseFragment extends Fragment {
}
