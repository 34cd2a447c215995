/*
 * Binds the rows of a diary picker for linking to a trip. Each row shows a cover, a title, a
 * checkbox image reflecting isSelected, and a date line. Type 1 items show their summary; other
 * items show instead a category label chosen from subType. After either branch, setTimeTypeUI
 * writes either the trip's title and range or a date from getLastTime, depending on getIsTrip.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.DiaryMainInfo;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DiaryTripAssociatedAdapter extends CommonAdapter<DiaryMainInfo> {

    public DiaryTripAssociatedAdapter(Context context, int layoutId, List<DiaryMainInfo> datas) {
        super( context, layoutId, datas );
    }

    @Override
    protected void convert(ViewHolder holder, DiaryMainInfo diaryMainInfo, int postion) {
        ImageView imageView = holder.getView( R.id.riv_cover );
        EmotionTextView etTittle =  holder.getView( R.id.etv_tittle );
        EmotionTextView etContent =  holder.getView( R.id.etv_content );
        TextView tvSubtype = holder.getView( R.id.tv_diary_subtype );
        TextView tvTimeType = holder.getView( R.id.tv_createTime );
        ImageView ivCheckBox = holder.getView(R.id.iv_choose_selector);
        View viewDivider = holder.getView(R.id.view_divider);

        // type 1: article with summary
        if(diaryMainInfo.getType() == 1){

            // GONE takes the label out of the layout for type 1 rows, while the other branch makes
            // the summary INVISIBLE, so it still takes up space.
            tvSubtype.setVisibility( View.GONE );
            etContent.setVisibility( View.VISIBLE );
            String picStrs = diaryMainInfo.getImags();
            String picStrNew = "";
            if(!TextUtils.isEmpty(picStrs))
                picStrNew = picStrs.split( ",", -1 )[0];
            etContent.setEmojText( TextUtils.isEmpty(diaryMainInfo.getSummary() )?"":diaryMainInfo.getSummary(),12);
            etTittle.setEmojText( TextUtils.isEmpty( diaryMainInfo.getTitle() )?"":diaryMainInfo.getTitle(),16);
            ivCheckBox.setImageResource(diaryMainInfo.isSelected()?
                    R.drawable.icon_diary_trip_selected:R.drawable.icon_diary_trip_no_selected);
            ImgLoader.display( mContext, true, R.drawable.ic_error, R.drawable.icon_diary_default_card,
                    picStrNew, imageView  );
            // The divider is hidden on the last row only.
            viewDivider.setVisibility( postion == mDatas.size()-1?View.INVISIBLE:View.VISIBLE );
        }else{
            etTittle.setEmojText( TextUtils.isEmpty( diaryMainInfo.getTitle() )?"":diaryMainInfo.getTitle(),16);
            // The label is made visible before setSubTyptUI, which only ever hides it, so a
            // recycled row hidden earlier shows again for subtypes 1 to 4.
            tvSubtype.setVisibility( View.VISIBLE );
            etContent.setVisibility( View.INVISIBLE );
            viewDivider.setVisibility( postion == mDatas.size()-1?View.INVISIBLE:View.VISIBLE );

            String picStrs = diaryMainInfo.getImags();
            String picStrNew = "";
            if(!TextUtils.isEmpty(picStrs))
                picStrNew = picStrs.split( ",", -1 )[0];
            this.setSubTyptUI( tvSubtype,diaryMainInfo.getSubType() );
            ivCheckBox.setImageResource(diaryMainInfo.isSelected()?
                    R.drawable.icon_diary_trip_selected:R.drawable.icon_diary_trip_no_selected);
            ImgLoader.display( mContext, true, R.drawable.ic_error, R.drawable.icon_diary_default_card,
                    picStrNew, imageView  );

        }
        this.setTimeTypeUI( tvTimeType,diaryMainInfo );
    }


    /**
     * 设置 日期类型
     * @param textView
     * @param mainInfo
     */
    private void setTimeTypeUI(TextView textView, DiaryMainInfo mainInfo) {
        // Returns with no change when the view or the item is null.
        if(textView == null || mainInfo == null)
            return;
        // Any exception raised while building the text is caught, leaving the view as set so far.
        try{
            // getIsTrip equal to 1 selects the trip display; any other value shows the date.
            boolean type = mainInfo.getIsTrip() == 1;
            if(type){//显示 旅游时间
                String tripBegin = mainInfo.getTripBegin();
                String tripEnd = mainInfo.getTripEnd();
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lvc_gray,0,0,0);
                String tripTitle = mainInfo.getTripTitle();
                // A null title is replaced by "" so the text does not begin with "null".
                if(tripTitle == null){
                    tripTitle = "";
                }
                // Produces "title(range)", or "(range)" when the title is empty.
                textView.setText(tripTitle + "("+
                        DateUtil.formatDateTripString(true, tripBegin,tripEnd)+")");

            }else{//显示创建时间
                // Date reads getLastTime as milliseconds since the epoch, and the pattern formats
                // it as year, month and day in the default locale.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                if(formatter != null){
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_trip_associated_time,0,0,0);
                    textView.setText(formatter.format(new Date(mainInfo.getLastTime())));
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Maps subType 1 to 4 to a label string and a matching gray icon; any other value hides the
     * label but keeps its space.
     */
    private void setSubTyptUI(TextView textView, int subType) {
        switch (subType){
            case 1:
                textView.setText( mContext.getResources().getString(R.string.text_diary_ticket) );
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_ticket_gray,0,0,0);
                break;
            case 2:
                textView.setText( mContext.getResources().getString(R.string.text_diary_hotel) );
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_hotel_gray,0,0,0);
                break;
            case 3:
                textView.setText( mContext.getResources().getString(R.string.text_diary_landscape) );
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_places_gray,0,0,0);
                break;
            case 4:
                textView.setText( mContext.getResources().getString(R.string.text_diary_food) );
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_food_gray,0,0,0);
                break;
            default:
                //其他用空白 隐藏
                textView.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
