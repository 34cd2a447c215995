/*
 * Adapts a list of trip footprint entries to rows that each show a place name, a short date and a
 * connecting line image. setData copies the entries and refreshes the list. onBindViewHolder then
 * fills each row: the line image visibility, edge padding, the texts, a colour scheme chosen from
 * the entry type, and last whether the line is hidden as a divider. Protected hooks (getTime,
 * isDivideLine, setLineViewStyle, isSelectedStartPointLine, setItemLayoutParamas and the style
 * setters) let a subclass change the time source, the divider rule and the styling without
 * changing that binding order.
 */
package com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TripFootprintAdapter extends RecyclerView.Adapter<TripFootprintAdapter.ViewHolder> {

    /**
     * The adapter's own list; setData replaces its contents, so later changes to the caller's list
     * don't reach it, though the entities are shared.
     */
    protected List<TripFootprintEntity> mList = new ArrayList<>();
    /**
     * Extra horizontal padding for the first and last rows: half the screen width minus 20dp and
     * 18dp. For example, a 1080px screen at density 3 gives 540 - 60 - 54 = 426px. It stays 0 when
     * no context is given.
     */
    private int paddingOffset;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public TripFootprintAdapter(Context context) {
        this.mContext = context;

        if (mContext != null) {
            paddingOffset = (Utils.getScreenWidth(mContext) / 2) - Utils.dip2px(mContext, 20) - Utils.dip2px(mContext, 18);
        }
    }

    /**
     * A null list empties the adapter; either way every row is redrawn.
     */
    public void setData(List<TripFootprintEntity> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public TripFootprintAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout_ attributes of the item layout's root are
        // not applied to the row.
        View v = View.inflate(parent.getContext(), R.layout.item_trip_footprint, null);
        TripFootprintAdapter.ViewHolder viewHolder = new TripFootprintAdapter.ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // Positions outside the list are left untouched. Otherwise the line visibility and padding
        // below are set before the null-entry check.
        if (mList.size() <= 0 || mList.size() <= position) {
            return;
        }

        // 默认显示
        holder.lineImage.setVisibility(isLastPosition(position) ? View.GONE : View.VISIBLE);

        // 设置padding
        setItemLayoutParamas(holder.itemView, position, mList.size());


        // A null entry keeps the padding and line visibility just set, but keeps whatever texts
        // and colours the recycled holder had before.
        final TripFootprintEntity entity = mList.get(position);

        if (entity == null) {
            return;
        }

        holder.cityText.setText(entity.getToPlace());
        // The time string comes from the getTime hook. adapterTime shortens a yyyy-MM-dd HH:mm:ss
        // value to MM-dd and shows any other value unchanged.
        holder.timeText.setText(adapterTime(getTime(entity)));

        holder.lineImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消耗掉点击事件，防止线的点击事件向上传递
            }
        });

        // The listener field is read at click time, so a listener set after binding still fires.
        // The position reported is the one captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemCityClick(holder.itemView, entity, position);
                }
            }
        });

        //设置视图显示:起点，途经点等
        int status = entity.getType();

        // Only the five listed types get their own style; TYPE_ENABLE and any unknown value fall
        // to the enable style.
        if (status == TripFootprintEntity.TYPE_START_POINT) {
            setStartPointView(holder.cityText, holder.timeText, holder.lineImage);
        } else if (status == TripFootprintEntity.TYPE_WAY_POINT) {
            setWayPointView(holder.cityText, holder.timeText, holder.lineImage);
        } else if (status == TripFootprintEntity.TYPE_WAY_POINT_END) {
            setWayPointEndView(holder.cityText, holder.timeText, holder.lineImage);
        } else if (status == TripFootprintEntity.TYPE_END_POINT) {
            setEndPointView(holder.cityText, holder.timeText, holder.lineImage);
        } else if (status == TripFootprintEntity.TYPE_DISENABLE) {
            setDisEnableView(holder.cityText, holder.timeText, holder.lineImage);
        } else { // TripFootprintEntity.TYPE_ENABLE,默认默认是开放
            setEnableView(holder.cityText, holder.timeText, holder.lineImage);
        }

        // Runs after the type style, so an override can replace the line image that was chosen
        // above.
        setLineViewStyle(holder.lineImage, mList, entity, position);

        // The last row keeps its line GONE. Other rows use INVISIBLE for a divider, so the line's
        // space is kept but nothing is drawn.
        if (!isLastPosition(position)) {
            holder.lineImage.setVisibility(isDivideLine(entity, position) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Picks the blue rather than the gray line for a start point; subclasses can return false to
     * get the gray one.
     */
    protected boolean isSelectedStartPointLine() {
        return true;
    }

    /**
     * Each style setter does nothing unless the context and all three views are non-null. The
     * start, way point and end styles share the same text colours and background and differ only
     * in the line image.
     */
    protected void setWayPointView(TextView cityText, TextView timeText, ImageView lineImage) {
        if (mContext != null && cityText != null && timeText != null && lineImage != null) {
            cityText.setBackgroundResource(R.drawable.bg_corner_4d7bff);
            cityText.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
            timeText.setTextColor(ContextCompat.getColor(mContext, R.color.color_d1d1d6));

            lineImage.setImageResource(R.drawable.line_trip_footprint_blue);
        }
    }

    protected void setStartPointView(TextView cityText, TextView timeText, ImageView lineImage) {
        if (mContext != null && cityText != null && timeText != null && lineImage != null) {
            cityText.setBackgroundResource(R.drawable.bg_corner_4d7bff);
            cityText.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
            timeText.setTextColor(ContextCompat.getColor(mContext, R.color.color_d1d1d6));
            lineImage.setImageResource(isSelectedStartPointLine() ?
                    R.drawable.line_trip_footprint_blue : R.drawable.line_trip_footprint_gray);
        }
    }

    protected void setEndPointView(TextView cityText, TextView timeText, ImageView lineImage) {
        if (mContext != null && cityText != null && timeText != null && lineImage != null) {
            cityText.setBackgroundResource(R.drawable.bg_corner_4d7bff);
            cityText.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
            timeText.setTextColor(ContextCompat.getColor(mContext, R.color.color_d1d1d6));
            lineImage.setImageResource(R.drawable.line_trip_footprint_gray);
        }
    }

    /**
     * Same as the way-point style but with the bg_corner_8ba9ff background and the gray line.
     */
    protected void setWayPointEndView(TextView cityText, TextView timeText, ImageView lineImage) {
        if (mContext != null && cityText != null && timeText != null && lineImage != null) {
            cityText.setBackgroundResource(R.drawable.bg_corner_8ba9ff);
            cityText.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
            timeText.setTextColor(ContextCompat.getColor(mContext, R.color.color_d1d1d6));
            lineImage.setImageResource(R.drawable.line_trip_footprint_gray);
        }
    }

    private void setEnableView(TextView cityText, TextView timeText, ImageView lineImage) {
        if (mContext != null && cityText != null && timeText != null && lineImage != null) {
            cityText.setBackgroundResource(R.drawable.bg_corner_ffffff_d1d1d6);
            cityText.setTextColor(ContextCompat.getColor(mContext, R.color.color_5a5a5d));
            timeText.setTextColor(ContextCompat.getColor(mContext, R.color.color_d1d1d6));
            lineImage.setImageResource(R.drawable.line_trip_footprint_gray);
        }
    }

    /**
     * Differs from the enable style only in the city text colour resource.
     */
    private void setDisEnableView(TextView cityText, TextView timeText, ImageView lineImage) {
        if (mContext != null && cityText != null && timeText != null && lineImage != null) {
            cityText.setBackgroundResource(R.drawable.bg_corner_ffffff_d1d1d6);
            cityText.setTextColor(ContextCompat.getColor(mContext, R.color.color_d1d1d6));
            timeText.setTextColor(ContextCompat.getColor(mContext, R.color.color_d1d1d6));
            lineImage.setImageResource(R.drawable.line_trip_footprint_gray);
        }
    }

    /**
     * True when the next entry is a start point or this entry is an end point. For example, with
     * types [3, 4, 6, 3] only index 2 is true, and index 3 is false because the last position
     * never has a next entry.
     */
    protected boolean isDivideLine(TripFootprintEntity entity, int position) {

        boolean result = false;

        if (mList.size() <= 0 ||
                position >= mList.size() - 1) {
            return result;
        }

        TripFootprintEntity nextEntity = mList.get(position + 1);

        if (entity == null || nextEntity == null) {
            return result;
        }

        if (nextEntity.getType() == TripFootprintEntity.TYPE_START_POINT) {
            result = true;
        }

        if (entity.getType() == TripFootprintEntity.TYPE_END_POINT) {
            result = true;
        }

        return result;
    }

    /**
     * Empty here; the hook is called on every bind after the type style.
     */
    protected void setLineViewStyle(ImageView lineImage, List<TripFootprintEntity> list,
                                    TripFootprintEntity entity, int position) {

    }

    private boolean isLastPosition(int position) {
        return (mList.size() > 0 && position == mList.size() - 1);
    }

    /**
     * Replaces all four paddings, so top and bottom become 0. In a one-item list that row gets
     * paddingOffset on both sides.
     */
    protected void setItemLayoutParamas(View view, int position, int size) {
        // 设置padding
        if (view != null && mContext != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();

            view.setPadding((position == 0) ? paddingOffset : 0, 0, (position == size - 1) ? paddingOffset : 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(TripFootprintAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Receives taps on a whole row, with the entity and its bind-time position.
     */
    public interface OnItemClickListener {

        void onItemCityClick(View view, TripFootprintEntity entity, int position);
    }

    /**
     * ButterKnife.bind fills the three fields through TripFootprintAdapter$ViewHolder_ViewBinding.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_city)
        TextView cityText;
        @BindView(R.id.text_time)
        TextView timeText;
        @BindView(R.id.image_line)
        ImageView lineImage;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Parses the time and formats it as MM-dd through the static DateUtil.MMdd, which is created
     * here on first use with the default locale and then shared. If parsing or formatting throws,
     * the input string is returned unchanged.
     */
    private String adapterTime(String time) {
        // 转换时间为固定格式处理
        try {
            long timeStamp = DateUtil.dateToStamp(time, "yyyy-MM-dd HH:mm:ss");
            if (DateUtil.MMdd == null) {
                DateUtil.MMdd = new SimpleDateFormat("MM-dd", Locale.getDefault());
            }

            if (DateUtil.MMdd != null) {
                time = DateUtil.MMdd.format(timeStamp);
            }
        } catch (Exception e) {
            // do nothing
        }
        return time;
    }

    /**
     * Gets a non-null entity, because onBindViewHolder returns early on null entries.
     */
    protected String getTime(TripFootprintEntity entity){
        return entity.getCreateAt();
    }
}
