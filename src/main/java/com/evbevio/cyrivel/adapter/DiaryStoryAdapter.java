/*
 * Binds diary summary cards into a list, showing each DiaryMainInfo's first cover image, title and
 * summary, with rows sized from the screen width. Each bind picks one of two sets of badges.
 * Drafts show a draft label and a delete button, whose click goes to the listener set with
 * setDraftDelClickListener. Finished diaries show their associated trip, unless the adapter was
 * built with isFromTrip.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class DiaryStoryAdapter extends CommonAdapter<DiaryMainInfo> {

    /**
     * Row width in pixels: the screen width less 37dp. It is computed once in the constructor and
     * reused on every bind.
     */
    private int mItemWidth;
    /**
     * Fixed for the adapter's life; when true, finished diaries hide the associated-trip line.
     */
    private boolean isFromTrip;

    public DiaryStoryAdapter(Context context, int layoutId, List<DiaryMainInfo> datas,
                             boolean isFromTrip ) {
        super( context, layoutId, datas );
        this.isFromTrip = isFromTrip;
        mItemWidth = Utils.getScreenWidth( context ) - Utils.getInstance().dp2px( 37, context );
    }

    @Override
    protected void convert(ViewHolder holder, DiaryMainInfo diaryMainInfo,  int postion) {
        // Row height is 4/11 of the row width, and the cover is a square of that height; e.g. a
        // 990px row gets height 360 and a 360x360 cover.
        ViewGroup.LayoutParams lp = holder.getConvertView().getLayoutParams();
        lp.width = mItemWidth;
        lp.height = (int) (mItemWidth * 4 / 11f);
        holder.getConvertView().setLayoutParams( lp );
        RoundCornerImageView imageView = holder.getView( R.id.riv_cover );
        ViewGroup.LayoutParams lp1 = imageView.getLayoutParams();
        lp1.width = lp1.height = (int) (mItemWidth * 4 / 11f);
        imageView.setLayoutParams( lp1 );
        EmotionTextView etvTittle =  holder.getView( R.id.etv_tittle );
        EmotionTextView etvContent =  holder.getView( R.id.etv_content );
        TextView tvDiaryDraft = holder.getView( R.id.tv_diary_draft );
        ImageView tvDiaryDel = holder.getView( R.id.tv_diary_del );
        TextView tvDiaryAssociatedTrip = holder.getView( R.id.tv_diary_associated_trip );
        // Every badge's visibility is set in both branches because CommonAdapter rows are recycled
        // and would otherwise keep a previous item's state.
        if(diaryMainInfo.isDraft()){
            //草稿
            tvDiaryDraft.setVisibility( View.VISIBLE );
            tvDiaryDel.setVisibility( View.VISIBLE );
            tvDiaryAssociatedTrip.setVisibility( View.INVISIBLE );
            // Each bind replaces the button's previous listener with a new one.
            tvDiaryDel.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is read from mDatas at the holder's current adapter position when
                    // the click happens, not from the bound diaryMainInfo, so it matches the row
                    // after the list has shifted. A negative position means the holder is no
                    // longer bound, and the click is dropped.
                    if(mDraftDelClickListener != null){
                        int  pos = holder.getAdapterPosition();
                        if(pos < 0){
                            return;
                        }
                        DiaryMainInfo info = mDatas.get( pos );
                        mDraftDelClickListener.onDraftDel( pos,info ,info.getId() );
                    }
                }
            } );

        }else{
            if(isFromTrip)
                tvDiaryAssociatedTrip.setVisibility( View.INVISIBLE );
            else {
                tvDiaryAssociatedTrip.setVisibility( View.VISIBLE );
                // The trip text needs title, begin and end all non-empty; if any is missing, the
                // "no associated trip" string is shown instead of a partial range.
                if(TextUtils.isEmpty( diaryMainInfo.getTripTitle() ) || TextUtils.isEmpty( diaryMainInfo.getTripBegin() )
                        || TextUtils.isEmpty( diaryMainInfo.getTripEnd() )){
                    tvDiaryAssociatedTrip.setText(  R.string.diary_trip_associated_no );
                }else{
                    // Shows "title(range)", with the range built by DateUtil.formatDateTripString.
                    tvDiaryAssociatedTrip.setText( String.format( Locale.getDefault(),"%s(%s)", diaryMainInfo.getTripTitle(),
                            DateUtil.formatDateTripString( true, diaryMainInfo.getTripBegin(),diaryMainInfo.getTripEnd() ) ) );
                }
            }
            tvDiaryDel.setVisibility( View.INVISIBLE );
            tvDiaryDraft.setVisibility( View.INVISIBLE );
        }
        String picStrs = diaryMainInfo.getImags();
        // The default card is set first so a recycled row never shows the previous item's cover
        // while the new one loads or when there is no image.
        imageView.setImageResource( R.drawable.icon_diary_default_card );
        if(!TextUtils.isEmpty(picStrs)){
            // getImags holds a comma-separated list, and only the first entry is displayed; e.g.
            // "a.jpg,b.jpg" loads a.jpg, while "," splits into zero entries and keeps the default
            // card.
            String[] picStr = picStrs.split( "," );
            if(picStr.length >= 1){
                ImgLoader.display( mContext, true, R.drawable.ic_error, R.drawable.icon_diary_default_card, picStr[0], imageView  );
            }
        }
        // A null or empty title or summary becomes an empty string; 14 is passed as setEmojText's
        // size argument.
        etvTittle.setEmojText( TextUtils.isEmpty( diaryMainInfo.getTitle() )?"":diaryMainInfo.getTitle(),14);
        etvContent.setEmojText( TextUtils.isEmpty( diaryMainInfo.getSummary() )?"":diaryMainInfo.getSummary(),14);
    }
    /**
     * Null until setDraftDelClickListener is called; delete clicks are ignored until then.
     */
    private OnDraftDelClickListener mDraftDelClickListener;

    public void setDraftDelClickListener(OnDraftDelClickListener listener){
        this.mDraftDelClickListener = listener;
    }

    public interface OnDraftDelClickListener{
        /**
         * Receives the adapter position, the item at that position and that item's id.
         */
        void onDraftDel(int pos, DiaryMainInfo info, int diaryId);
    }


}
