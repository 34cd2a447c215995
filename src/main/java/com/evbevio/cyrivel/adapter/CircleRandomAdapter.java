/*
 * Builds one CarouselItem for each RandomMeet ahead of time, setting its index, head icon,
 * nickname and sex. It then hands out those prebuilt views by position and never reuses
 * convertView.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evbevio.cyrivel.model.RandomMeet;
import com.evbevio.cyrivel.view.carousel.CarouselItem;

import java.util.ArrayList;
import java.util.List;

public class CircleRandomAdapter extends BaseAdapter {
	private List<RandomMeet> data = null;
	private List<View> views = new ArrayList<>();
	private Context context;
	
	public CircleRandomAdapter(Context ctx, List<RandomMeet> data) {
		this.data = data;
		this.context = ctx;
		// Called here so the views exist before the first getView. A list with n entries yields n
		// CarouselItems.
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return data == null ? 0 : data.size();
	}
	
	public RandomMeet getItem(int position) {
		return data == null ? null : data.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The whole view list is rebuilt from data on every call. Edits to data show only after
		// this runs again.
		views.clear();
		for (int i = 0; i < getCount(); i++) {
			CarouselItem view = new CarouselItem(context);
			view.setIndex(i);
			RandomMeet item = getItem(i);
			view.netWorkImage(item.getMeetHeadIcon());
			view.setText(item.getMeetNickName());
			view.setSex(item.getMeetSex());
			views.add(view);
		}
		super.notifyDataSetChanged();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored. A position is valid only below the size of views as of the
		// latest notifyDataSetChanged.
		return views.get(position);
	}
	
}
