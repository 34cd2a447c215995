/*
 * Builds a grid of up to 4 picked report images. A null bitmap entry is the "add image" slot. The
 * bitmap list and mFileDatas are kept parallel, index for index. Deleting asks for confirmation,
 * removes the entry from both lists, and reports the position to the listener.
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

public class ReportImageAdapter extends CommonAdapter<Bitmap> {

	private final ReportImageClickListener listener;
	private  Activity activity;
	private List<File> mFileDatas;

	public ReportImageAdapter(ReportImageClickListener listener, Activity con,
			List<Bitmap> mDatas, List<File> mFileDatas, int itemLayoutId) {
		super(con, mDatas, itemLayoutId);
		this.listener = listener;
		this.activity = con;
		this.mFileDatas = mFileDatas;
	}

	/**
	 * Shows at most 4 cells even if the list holds more, for example 4 images plus a null add
	 * slot.
	 */
	@Override
	public int getCount() {
		int count = super.getCount();
		if (count > 4) {
			count = 4;
		}
		return count;
	}

	@Override
	public void convert(ViewHolder helper, final Bitmap item, final int position) {
		ImageView imageview = helper.getView(R.id.choose_image);
		final TextView del = helper.getView(R.id.item_sfcar_send_image_tv_del);
		TextView tv_postion = helper.getView(R.id.send_item_upload_txt);
		// A null item is drawn as the empty add cell: no picture, no delete button, and the upload
		// hint shown.
		if (item != null) {
			imageview.setImageBitmap(item);
			del.setVisibility(View.VISIBLE);
			tv_postion.setVisibility(View.GONE);
		} else {
			del.setVisibility(View.GONE);
			imageview.setImageBitmap(null);
			tv_postion.setVisibility(View.VISIBLE);
		}

		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDelDialog(position);
			}
		});
		imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the add cell passes the current list size. Tapping a real image passes
				// its own position for viewing.
				if (item == null) {
					listener.clickImage(mDatas.size());
				} else {
					listener.clickImageForLook(position);
				}
			}
		});
	}

	private void showDelDialog(final int position) {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				activity);
		builder.setTitle("提示");
		builder.setMessage("确定要删除这张照片吗？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// If the last entry is a real image, the list has no add slot yet, so a
						// null is appended to both lists first. That way one is left after the
						// removal. For example, [a, b, c, d] becomes [a, b, c, d, null] and then
						// [b, c, d, null] when position 0 is deleted.
						if (mDatas.get(mDatas.size() - 1) != null) {
							mDatas.add(null);
							mFileDatas.add(null);
						}
						mDatas.remove(position);
						mFileDatas.remove(position);

						notifyDataSetChanged();
						listener.clickDel(position);
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setEditTextVisible(false);
		CustomDialog customDialog = builder.create();
		customDialog.show();
	}

	public interface ReportImageClickListener {
		void clickImage(int position);

		void clickImageForLook(int position);

		void clickDel(int position);
	}
}
