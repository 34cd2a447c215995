/*
 * Lists users with a round head icon and a name, and lets several be picked. Tapping the icon
 * marks a user and tapping the tick unmarks it. Picks are held in a HashSet, so membership follows
 * UserDB's equals and hashCode.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.model.UserDB;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HeadAdapter extends CommonAdapter<UserDB> {
	// 子节点图片，自己可以修改一下
	int[] pic = new int[] { R.drawable.default_image1, R.drawable.default_image1,
			R.drawable.default_image1, R.drawable.default_image1 };

	private Context context;
	private List<UserDB> data;
	private int itemLayoutId;
	private Set<UserDB> selected = new HashSet<UserDB>();

	public HeadAdapter(Context context, List<UserDB> data, int itemLayoutId) {
		super(context, data, itemLayoutId);
		this.context = context; 
		this.data = data;
		this.itemLayoutId = itemLayoutId;
	}

	@Override
	public void convert(ViewHolder helper, UserDB item, int position) {
		RoundImageView headIcon=helper.getView(R.id.headphoto);
		final ImageView iv=helper.getView(R.id.select);
		TextView name=helper.getView(R.id.name);
		name.setText(item.getUserName());
		final UserDB user = item;
		// Restored from the set on every bind, so a recycled row never keeps the tick of the user
		// it showed before.
		iv.setVisibility(selected.contains(user) ? View.VISIBLE : View.GONE);
		// Selection is kept in the adapter, not in the UserDB item.
		headIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding an already picked user has no effect because the set keeps one copy. The
				// row is updated directly, with no notifyDataSetChanged.
				selected.add(user);
				iv.setVisibility(View.VISIBLE);
			}
		});
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selected.remove(user);
				iv.setVisibility(View.GONE);
			}
		});
	}
}
