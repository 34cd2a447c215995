package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.view.CustomFootView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One user's sign records, followed by a paging footer. A row shows the place picture, the place,
 * the quoted text and the time, and a "more" button whose tag is the row position. Row taps go to
 * the onItemClickListerner; the more button and the footer (its retry after a failure) go to the
 * click listener. notifyDataSetChanged(status) sets the footer: 0 loading, 2 failed, 3 all loaded,
 * 4 nothing signed yet.
 */
public class UserMarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final int ITEM_TYPE_SIGN = 0;
    private static final int ITEM_TYPE_FOOTVIEW = 1;

    private final Context mContext;
    private final ArrayList<SignInfo> mDatalist;
    private boolean mIsSelf;
    private int mStatus;
    private View.OnClickListener mOnClickListerner;
    private onItemClickListerner mOnItemClickListerner;

    /**
     * @param userId whose records these are; the rows are drawn the same for any user
     */
    public UserMarkAdapter(Context context, ArrayList<SignInfo> data, String userId) {
        mContext = context;
        mDatalist = data;
    }

    /**
     * Whether the list is the signed-in user's own; it decides the wording of the empty footer.
     */
    public void setSelf(boolean isSelf) {
        mIsSelf = isSelf;
    }

    public void setOnClick(View.OnClickListener onClick) {
        mOnClickListerner = onClick;
    }

    public void setOnItemClick(onItemClickListerner onItemClick) {
        mOnItemClickListerner = onItemClick;
    }

    public void notifyDataSetChanged(int status) {
        mStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == mDatalist.size() ? ITEM_TYPE_FOOTVIEW : ITEM_TYPE_SIGN;
    }

    @Override
    public int getItemCount() {
        return mDatalist.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_FOOTVIEW) {
            CustomFootView footer = new CustomFootView(mContext);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FootViewHolder(footer);
        }
        return new SignViewHolder(mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FootViewHolder) {
            bindFooter((CustomFootView) holder.itemView);
            return;
        }
        SignViewHolder row = (SignViewHolder) holder;
        SignInfo signInfo = mDatalist.get(position);
        if (TextUtils.isEmpty(signInfo.getImg())) {
            row.image.setImageResource(R.drawable.bg_sign_location_default);
        } else {
            ImgLoader.display(mContext, signInfo.getImg(), row.image);
        }
        row.place.setText(signInfo.getToPlace());
        row.content.setText(TextUtils.isEmpty(signInfo.getContent()) ? ""
                : String.format(Locale.getDefault(), "\"%s\"", signInfo.getContent()));
        row.time.setText(DateUtil.Commonformat(signInfo.getLastTime()));
        row.itemView.setTag(position);
        row.itemView.setOnClickListener(this);
        row.more.setTag(position);
        row.more.setOnClickListener(this);
    }

    private void bindFooter(CustomFootView footer) {
        footer.setTag(mDatalist.size());
        footer.setEnabled(mStatus == 2);
        footer.setOnClickListener(this);
        if (mStatus == 0) {
            footer.setLoadStateLoading();
        } else if (mStatus == 2) {
            footer.setLoadStateLoadFail();
        } else if (mStatus == 3) {
            footer.setLoadStateComplete();
        } else if (mStatus == 4) {
            footer.setLoadStateLoadEmpty(mIsSelf ? "你还没有签到哦~" : "TA还没有签到哦~");
        } else {
            footer.setLoadStateLoadSuccece();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_sign) {
            if (mOnItemClickListerner != null) {
                mOnItemClickListerner.onItemClick(v, (Integer) v.getTag());
            }
        } else if (mOnClickListerner != null) {
            mOnClickListerner.onClick(v);
        }
    }

    public interface onItemClickListerner {
        void onItemClick(View view, int position);
    }

    private static class FootViewHolder extends RecyclerView.ViewHolder {
        FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class SignViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView place;
        final TextView content;
        final TextView time;
        final ImageView more;

        SignViewHolder(Context context) {
            super(new LinearLayout(context));
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (12 * density);
            LinearLayout row = (LinearLayout) itemView;
            row.setId(R.id.item_sign);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setBackgroundColor(Color.WHITE);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image, new LinearLayout.LayoutParams((int) (64 * density), (int) (64 * density)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            place = text(context, texts, 15, Color.rgb(40, 40, 40));
            content = text(context, texts, 13, Color.rgb(102, 102, 102));
            time = text(context, texts, 12, Color.rgb(153, 153, 153));
            more = new ImageView(context);
            more.setId(R.id.image_more);
            more.setImageResource(R.drawable.black_more);
            row.addView(more, new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));
        }

        private static TextView text(Context context, LinearLayout parent, int sizeSp, int color) {
            TextView view = new TextView(context);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            view.setTextColor(color);
            view.setSingleLine();
            parent.addView(view);
            return view;
        }
    }
}
