/*
 * Shows a grid of chat extension actions, each an icon with a label, and passes item clicks on to
 * a listener that the host sets. newInstance stores a flag in the arguments, and the adapter reads
 * it on every getCount call, so when the flag is set only the first two entries appear. onCreate
 * must run before onCreateView, because inflation uses the context captured there. The position
 * handed to the listener is the index into both the label list and the icon array.
 */
package com.evbevio.cyrivel.activity.page4;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.ListBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天扩展
 */
public class ExtendFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Taken from getActivity in onCreate, so it is null until then, and every inflation below uses
     * it.
     */
    Context mContext;
    private GridView gridView;
    private static final String IS_SYS_CHAT = "IS_SYS_CHAT";

    /**
     * putBoolean takes a primitive, so passing a null Boolean throws a NullPointerException on
     * unboxing.
     */
    public static ExtendFragment newInstance(Boolean isSysChat) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_SYS_CHAT, isSysChat);
        ExtendFragment fragment=new ExtendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not taken from the container.
        View view = View.inflate(mContext, R.layout.chat_add_container, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        gridView = (GridView) view.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(this);
        final List<String> mText = new ArrayList<String>(){};
        mText.add("照片");
        mText.add("位置");
        mText.add("旅程");
        mText.add("摄影集");
        mText.add("出行数据");
        mText.add("Say Hi");
        mText.add("赠送金币");
        mText.add("索要金币");

        // A transparent colour as the selector hides the default pressed and selected highlight on
        // grid cells.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setAdapter(new ListBaseAdapter<String>(mContext, mText) {
            // Icons are matched to labels by position, so this array and the label list must stay
            // the same length and order; both hold eight entries.
            int[] imgRes = {R.drawable.chat_add_cloud, R.drawable.chat_add_picture_location, R.drawable.chat_icon_lvcheng, R.drawable.chat_icon_photography, R.drawable.rectangle_7, R.drawable.icon_hi,R.drawable.icon_zengsongjinbi,R.drawable.icon_suoyaojinbi};
           @Override
            public int getCount() {
               //系统聊天只显示前两项
               if(getArguments().getBoolean(IS_SYS_CHAT, false)){
                   // Only the photo and location entries, the first two labels, show in this case.
                   return 2;
               }
                return super.getCount();
            }
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as they are, and icon and text are set on every call,
                // so no stale content remains.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_extr, null);
                }
                ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
                TextView text = (TextView) convertView.findViewById(R.id.text);
                icon.setImageResource(imgRes[position]);
                text.setText(mText.get(position));
                return convertView;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, clicks are dropped.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    AdapterView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
