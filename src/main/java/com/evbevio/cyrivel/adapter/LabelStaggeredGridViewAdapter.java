package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.mine.myhomepage.LabelFragment;

import java.util.List;

/**
 * One cell per tag of a user's page: item_gridview_label with the tag's name in its label view
 * (the id the caller passes, id_gridview_item_label).
 */
public class LabelStaggeredGridViewAdapter extends ArrayAdapter<LabelFragment.Tag> {

    public LabelStaggeredGridViewAdapter(Context context, int textViewResourceId, List<LabelFragment.Tag> tags) {
        super(context, R.layout.item_gridview_label, textViewResourceId, tags);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_gridview_label, parent, false);
        }
        TextView label = (TextView) convertView.findViewById(R.id.id_gridview_item_label);
        label.setText(getItem(position).tagName);
        return convertView;
    }
}
