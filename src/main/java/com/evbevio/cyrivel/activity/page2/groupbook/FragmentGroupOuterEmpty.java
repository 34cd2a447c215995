/*
 * A fragment that only displays a fixed layout, with no data or behavior; onCreateView inflates it
 * through the fragment's context without attaching it to the container, so the fragment manager
 * places it.
 */
package com.evbevio.cyrivel.activity.page2.groupbook;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbevio.cyrivel.R;

public class FragmentGroupOuterEmpty extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_group_outer_empty, null);
    }

}
