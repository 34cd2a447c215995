/*
 * Shows the photos picked for a ride post in a grid, where a null bitmap marks the "add photo"
 * cell. The bitmap list and mFileDatas run in parallel, so index i in one matches index i in the
 * other, and every change must touch both. Taps on a cell and confirmed deletions are passed to
 * the SFCarImageClickListener the caller supplies.
 */
package com.evbevio.cyrivel.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.view.dialog.CustomDialog;

import java.io.File;
import java.util.List;

public class SFCarSendImageAdapter extends CommonAdapter<Bitmap> {

	private List<File> mFileDatas;
	private Activity activity;

	private SFCarImageClickListener listener;

	public SFCarSendImageAdapter(SFCarImageClickListener listener, Activity activity, List<Bitmap> mDatas,
			List<File> mFileDatas, int itemLayoutId) {
		super(activity, mDatas, itemLayoutId);
		this.listener = listener;
		this.activity = activity;
		this.mFileDatas = mFileDatas;
	}

	@Override
	public void convert(ViewHolder helper, final Bitmap item, final int position) {

		ImageView img = helper.getView(R.id.image);
		final TextView del = helper.getView(R.id.item_sfcar_send_image_tv_del);
		TextView uploadtext = helper.getView(R.id.send_item_upload_txt);

		// A null item is the add cell: no delete button, the upload hint shown, and the image
		// cleared so a reused view shows no old photo.
		if (item != null) {
			img.setImageBitmap(item);
			del.setVisibility(View.VISIBLE);
			uploadtext.setVisibility(View.GONE);
		} else {
			del.setVisibility(View.GONE);
			uploadtext.setVisibility(View.VISIBLE);

			img.setImageBitmap(null);
		}

		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showDelDialog(position);

			}
		});
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (item == null) {
					// A tap on the add cell reports the file list's current size, and a tap on a
					// real photo reports its position for viewing.
					listener.clickImage(mFileDatas.size());
				} else {
					listener.clickImageForLook(position);
				}
			}
		});

	}

	private void showDelDialog(final int position) {

		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("确定要删除这张照片吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// When the last entry is a real photo, so no add cell is present, a null pair is
				// appended first, and after the deletion an add cell is shown again. For example,
				// [a,b,c] deleting index 1 becomes [a,b,c,null] and then [a,c,null]. The bitmap
				// list must not be empty here.
				if (mDatas.get(mDatas.size() - 1) != null) {
					mDatas.add(null);
					mFileDatas.add(null);
				}
				mDatas.remove(position);
				mFileDatas.remove(position);
				notifyDataSetChanged();

				// The listener is told after both lists and the grid have been updated, with the
				// position the photo had before removal.
				listener.clickDel(position);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setEditTextVisible(false);
		builder.create().show();

	}

	public interface SFCarImageClickListener {
		public void clickImage(int curSize);

		public void clickDel(int position);

		public void clickImageForLook(int position);
	}
}
