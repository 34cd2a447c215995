/*
 * Hosts the conversation list as a child fragment and adds a friend button that opens the contact
 * screen. The view is inflated first. Once the activity exists, the tab map is built and the
 * conversation tab is shown, so switchTab can rely on the map. switchTab reuses a child fragment
 * found by its tag, creates one by reflection only when none is found, and hides whichever
 * fragment was current.
 */
package com.evbevio.cyrivel.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.main.ConversationFragment;
import com.evbevio.cyrivel.activity.page4.FriendActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class Fragment3 extends Fragment {

    private RadioButton radio_friend;
    private FrameLayout fl;  //替换的碎片

    private Fragment mFragmentCurrent;
    /**
     * Maps each tab to the fragment class that is instantiated the first time the tab is shown;
     * filled in initFragment.
     */
    private HashMap<EnumTabType, Class<? extends Fragment>> mFragmentTabMap;
    private enum EnumTabType{
        TabConversation
    }
    private ArrayList<Fragment> fragmentList=new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friendlist, container,false);

        initView(view);

        return view;

    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initFragment must run first, because switchTab reads the map to instantiate the
        // fragment.
        initFragment();
        switchTab(EnumTabType.TabConversation);
    }

    private void initFragment(){

        mFragmentTabMap = new HashMap<>();
        mFragmentTabMap.put(EnumTabType.TabConversation, ConversationFragment.class);
    }

    /**
     * Casts the current child, so the result is null before onActivityCreated has shown the
     * conversation tab.
     */
    public ConversationFragment getConversationFragment(){

        return (ConversationFragment)mFragmentCurrent;
    }

    private void initView(View view){
       fl = (FrameLayout)view.findViewById(R.id.fragment_content_friend);
        fl.setVisibility(View.VISIBLE);

        radio_friend=(RadioButton)view.findViewById(R.id.radio_friend);
        radio_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), FriendActivity.class));
            }
        });

    }

    private void switchTab(EnumTabType eTabType){


        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if(mFragmentCurrent != null){
            ft.hide(mFragmentCurrent);
        }

        // The enum name is used as the tag, so a fragment the child manager already holds is found
        // and shown again instead of a second copy being added.
        Fragment mFragment = getChildFragmentManager().findFragmentByTag(eTabType.toString());
        if(mFragment == null){

            try {
                mFragment = mFragmentTabMap.get(eTabType).newInstance();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            ft.add(R.id.fragment_content_friend, mFragment, eTabType.toString());

        }else{

            ft.show(mFragment);
        }

        mFragmentCurrent = mFragment;
        // Allowing state loss lets the switch commit even after the host state was saved, at the
        // cost that the change may not survive a restore.
        ft.commitAllowingStateLoss();
    }

}
