/*
 * Shows the home page note tiles, such as marks, album, diary, achievements, manor and trips, from
 * HomePageNoteItem entries. A tile with a positive count gets a shade, a white title, a divider
 * and the number, over an image picked by its type. A tile with no count falls back to
 * setDefaultUI, which picks a per-type placeholder and title colour. updateData swaps the whole
 * list, and tapping a tile reports its type, not its position, to the optional OnListener.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.HomePageNoteItem;
import com.evbevio.cyrivel.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class HomePageNoteAdapter extends RecyclerView.Adapter<HomePageNoteAdapter.ViewHolder> {

    /**
     * Values matched against HomePageNoteItem.getType() to choose images, colours and what a tap
     * reports.
     */
    public static final int TYPE_MARK = 1;
    public static final int TYPE_ALBUM = 2;
    public static final int TYPE_DIARY = 3;
    public static final int TYPE_ACHIEVEMENT = 4;
    public static final int TYPE_MANOR = 5;
    public static final int TYPE_TRIP = 6;

    private Context mContext;
    private List<HomePageNoteItem> mNoteList;

    private int dp_5;
    private int dp_15;
    private OnListener mListener;

    public HomePageNoteAdapter(Context context, List<HomePageNoteItem> noteList) {
        mContext = context;
        if (noteList == null) {
            mNoteList = new ArrayList<>();
        } else {
            mNoteList = noteList;
        }

        dp_5 = Utils.dip2px(context, 5F);
        dp_15 = Utils.dip2px(context, 15F);
    }

    /**
     * A null or empty list is ignored, so the tiles already shown stay. Otherwise the contents are
     * replaced and the whole list is redrawn.
     */
    public void updateData(List<HomePageNoteItem> noteList) {
        if (noteList != null && noteList.size() > 0) {
            mNoteList.clear();
            mNoteList.addAll(noteList);
            notifyDataSetChanged();
        }
    }

    public void setListener(OnListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = View.inflate(mContext, R.layout.item_homepage_note, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The first tile has 15 dp of left padding. Every tile has 5 dp of right padding as the
        // gap.
        if (position == 0) {
            holder.itemView.setPadding(dp_15, 0, dp_5, 0);
        } else {
            holder.itemView.setPadding(0, 0, dp_5, 0);
        }

        final HomePageNoteItem noteItem = mNoteList.get(position);
        holder.titleTv.setText(noteItem.getName());
        // Every view that the empty branch hides or recolours is set again here, because the
        // holders are recycled.
        if (noteItem.getCount() > 0) {
            holder.shadeView.setVisibility(View.VISIBLE);
            holder.titleTv.setTextColor(Color.WHITE);
            holder.lineView.setVisibility(View.VISIBLE);
            holder.numTv.setVisibility(View.VISIBLE);
            holder.numTv.setText(String.valueOf(noteItem.getCount()));
            // Mark and manor use only a local drawable. Trip passes a drawable together with a
            // remote image built from a fixed prefix plus getImg(). Every other type, including
            // unknown ones, loads only that remote image.
            switch (noteItem.getType()) {
                case TYPE_MARK:
                    ImgLoader.display(mContext, R.drawable.bg_home_page_note_mark, holder.bgIv);
                    break;
                case TYPE_TRIP:
                    ImgLoader.display(mContext, R.drawable.bg_home_page_note_trip, "http://res.app.example/tt/img/narrow_" + noteItem.getImg(), holder.bgIv);
                    break;
                case TYPE_MANOR:
                    ImgLoader.display(mContext, R.drawable.bg_home_page_note_manor, holder.bgIv);
                    break;
                default:
                    ImgLoader.display(mContext, "http://res.app.example/tt/img/narrow_" + noteItem.getImg(), holder.bgIv);
                    break;
            }
        } else {
            // INVISIBLE keeps the shade's space, while the divider and number are removed from the
            // layout with GONE.
            holder.shadeView.setVisibility(View.INVISIBLE);
            holder.lineView.setVisibility(View.GONE);
            holder.numTv.setVisibility(View.GONE);
            setDefaultUI(holder, noteItem);
        }

        // Tiles are identified by type, so two items of the same type report the same value.
        holder.bgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(noteItem.getType());
                }
            }
        });
    }

    /**
     * Picks a placeholder and title colour for a tile with a count of zero or less.
     */
    private void setDefaultUI(ViewHolder holder, HomePageNoteItem note) {
        int imgId;
        // The default colour applies to diary and trip, which do not set their own colour.
        int textColor = 0xFFEBA220;
        switch (note.getType()) {
            case TYPE_MARK:
                imgId = R.drawable.bg_home_page_note_mark_default;
                textColor = 0xFF489F90;
                break;
            case TYPE_ALBUM:
                imgId = R.drawable.bg_home_page_note_album_default;
                textColor = 0xFF638ECE;
                break;
            case TYPE_DIARY:
                imgId = R.drawable.bg_home_page_note_diary_default;
                break;
            case TYPE_ACHIEVEMENT:
                imgId = R.drawable.bg_home_page_note_achievement_default;
                textColor = 0xFFDE7488;
                break;
            case TYPE_MANOR:
                imgId = R.drawable.bg_home_page_note_manor_default;
                textColor = 0xFF5AA0DE;
                break;
            case TYPE_TRIP:
                imgId = R.drawable.bg_home_page_note_trip_default;
                break;
            // Unknown types get the error drawable and a white title.
            default:
                imgId = R.drawable.ic_error;
                textColor = 0xFFFFFFFF;
                break;
        }
        ImgLoader.display(mContext, imgId, holder.bgIv);
        holder.titleTv.setTextColor(textColor);
    }

    @Override
    public int getItemCount() {
        return mNoteList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        View lineView;
        View shadeView; // view_item_homepage_shade
        ImageView bgIv;
        TextView titleTv;
        TextView numTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            lineView = itemView.findViewById(R.id.view_item_homepage_note_line);
            bgIv = itemView.findViewById(R.id.iv_item_homepage_note);
            titleTv = itemView.findViewById(R.id.tv_item_homepage_note_title);
            numTv = itemView.findViewById(R.id.tv_item_homepage_note_num);
            shadeView = itemView.findViewById(R.id.view_item_homepage_shade);
        }
    }

    /**
     * Receives one of the TYPE_ constants, or any other type value the item carries.
     */
    public interface OnListener {
        void onClick(int type);
    }
}
