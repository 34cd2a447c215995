/*
 * Shows the chat extras panel as a grid of seven labelled icons and passes each tap on to a
 * listener that the host sets. Labels come from initViewData in onCreate, and icons come from a
 * parallel array in the adapter. onCreateView needs mContext, which onCreate sets first.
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

public class GroupExtendFragment extends Fragment implements AdapterView.OnItemClickListener {

    private GridView gridView;

    Context mContext;
    /**
     * Labels in display order; each index must match the icon at the same index in imgRes.
     */
    private ArrayList<String> mText;
    AdapterView.OnItemClickListener onItemClickListener;

    public static GroupExtendFragment newInstance() {
        return new GroupExtendFragment();
    }

    /**
     * Read at click time, so it can be set before or after the view exists; while it is null, taps
     * do nothing.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        initViewData();
    }

    private void initViewData() {
        mText = new ArrayList<>();

        mText.add("照片");
        mText.add("呼叫");
        mText.add("位置");
        mText.add("旅程");
        mText.add("摄影集");
        mText.add("出行数据");
        mText.add("Say Hi");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.chat_add_container, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        gridView = (GridView) view.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(this);
        // A fully transparent selector removes the grid's press highlight.
        gridView.setSelector(new ColorDrawable(0x00000000));
        gridView.setAdapter(new ListBaseAdapter<String>(mContext, mText) {

            // Icons line up with mText by position: index 1, the call label, uses chat_alert. Both
            // hold seven entries, so getView's index stays in range.
            int[] imgRes = new int[]{R.drawable.chat_add_cloud, R.drawable.chat_alert, R.drawable.chat_add_picture_location,
                    R.drawable.chat_icon_lvcheng, R.drawable.chat_icon_photography, R.drawable.rectangle_7,R.drawable.icon_hi};

            @Override
            public int getCount() {
                // Same count as mText, taken from the base adapter.
                return super.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled convertView is reused, and only its icon and text are reset.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_extr, null);
                }

                ImageView imageView = (ImageView) convertView.findViewById(R.id.icon);
                TextView textView = (TextView) convertView.findViewById(R.id.text);
                imageView.setImageResource(imgRes[position]);
                textView.setText(mText.get(position));
                return convertView;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The raw grid position is passed on, so the host maps 0 to 6 onto the labels above.
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(parent, view, position, id);
    }

}
