/*
 * Binds a list of bitmaps to image cells, adding one placeholder cell after the images unless
 * exactly four are held. Each cell reports taps on its image or its delete view through the
 * OnClickListener given to setListener, passing the cell position, so the owner can react and
 * update the list.
 */
package com.evbevio.cyrivel.activity.page5.mine.identityauthentication;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evbevio.cyrivel.R;

import java.util.List;

class ProfessionApproveAdapter extends BaseAdapter {
    private Context context;
    private List<Bitmap> bitmaplist;
    private OnClickListener listener;

    public ProfessionApproveAdapter(Context context, List<Bitmap> bitmaplist) {
        this.context = context;
        this.bitmaplist = bitmaplist;
    }

    @Override
    public int getCount() {
        // With 2 bitmaps this gives 3 cells, the last being the placeholder; with 4 it gives 4
        // cells and no placeholder.
        return (bitmaplist.size() == 4 ? 4 : bitmaplist.size() + 1);
    }

    @Override
    public Object getItem(int position) {
        return bitmaplist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_image_send, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //添加图片使用
        if (i < bitmaplist.size()) {
            holder.img.setImageBitmap(bitmaplist.get(i));
            holder.del.setVisibility(View.VISIBLE);
        } else {
            holder.img.setImageResource(R.drawable.bg_photo);
            holder.del.setVisibility(View.GONE);
        }

        // Click handlers are set again on every bind, so a recycled view reports its current
        // position. The listener field is read at click time, so setListener may be called after
        // binding.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onImgClick(i);
            }
        });
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onDelClick(i);
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView img;
        View del;

        public ViewHolder(View v ){
            img = (ImageView) v.findViewById(R.id.send_item_img);
            del = v.findViewById(R.id.send_item_del);
        }
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onImgClick(int position);

        void onDelClick(int position);
    }
}
