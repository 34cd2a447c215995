/*
 * Binds diary cards that show a cover from the first listed image, a title and, unless the adapter
 * was built for trip mode, a line naming the associated trip and its date range. In trip mode the
 * trip line is removed and the title is pinned to the bottom of its RelativeLayout with a bottom
 * margin.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.DiaryMainInfo;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundCornerImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;
import java.util.Locale;

public class DiaryTimeAdapter extends CommonAdapter<DiaryMainInfo> {

    /**
     * Bottom margin for the title in trip mode: 15dp converted to pixels.
     */
    private final int mOffset;
    /**
     * Set only in the constructor, so every row takes the same branch, and the layout rule added
     * in trip mode never needs undoing on rebind.
     */
    private boolean isFromTrip;

    public DiaryTimeAdapter(Context context, int layoutId, List<DiaryMainInfo> datas,
                            boolean frmaeTrip) {
        super( context, layoutId, datas );
        this.isFromTrip = frmaeTrip;
        mOffset = Utils.getInstance().dp2px( 15, context );
    }

    @Override
    protected void convert(ViewHolder holder, DiaryMainInfo diaryMainInfo, int postion) {
        RoundCornerImageView imageView = holder.getView( R.id.riv_cover );
        EmotionTextView tvTittle =  holder.getView( R.id.tv_tittle );
        TextView tvDiaryAssociatedTrip = holder.getView( R.id.tv_associated_trip );
        if(isFromTrip){
            tvDiaryAssociatedTrip.setVisibility(View.GONE);
            // The cast requires the title's layout params to be RelativeLayout params.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvTittle.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.setMargins(0,0,0,mOffset);
            tvTittle.setLayoutParams(lp);
        }else{
            tvDiaryAssociatedTrip.setVisibility(View.VISIBLE);
            // Falls back to the "no associated trip" string unless title, begin and end are all
            // non-empty.
            if(TextUtils.isEmpty( diaryMainInfo.getTripTitle() ) || TextUtils.isEmpty( diaryMainInfo.getTripBegin() )
                    || TextUtils.isEmpty( diaryMainInfo.getTripEnd() )){
                tvDiaryAssociatedTrip.setText(  R.string.diary_trip_associated_no );
            }else{
                tvDiaryAssociatedTrip.setText( String.format( Locale.getDefault(),"%s(%s)", diaryMainInfo.getTripTitle(),
                       DateUtil.formatDateTripString( true, diaryMainInfo.getTripBegin(),diaryMainInfo.getTripEnd() ) ) );
            }
        }
        String picStrs = diaryMainInfo.getImags();
        // The default card is shown first so a recycled row drops its previous cover; a value like
        // "," splits into zero entries and keeps the default.
        ImgLoader.display( mContext, R.drawable.icon_diary_default_card, imageView );
        if(!TextUtils.isEmpty(picStrs)){
            String[] picStr = picStrs.split( "," );
            if(picStr.length >= 1){
                ImgLoader.display( mContext, true, R.drawable.ic_error, R.drawable.icon_diary_default_card, picStr[0], imageView  );
            }
        }
        tvTittle.setEmojText( TextUtils.isEmpty( diaryMainInfo.getTitle() )?"":diaryMainInfo.getTitle(),14);
    }
}
