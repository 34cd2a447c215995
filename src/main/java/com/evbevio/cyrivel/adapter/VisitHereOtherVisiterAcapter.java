/*
 * Shows the visitors of a place, one row each with avatar, display name, sex badge, celebrity
 * medal, level, medal name, target area, signature and update time, plus a section header and a
 * divider. Row views are recycled through a ViewHodler stored as the view's tag, so every bind
 * sets each view's visibility in both branches. Row 0 is headed as the current lord and row 1 as
 * the other visitors with the count given by setTotalNum.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.VisiterModel;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.List;

class VisitHereOtherVisiterAcapter extends BaseAdapter {


    private Context context;
    private List<VisiterModel.Result.Visiter_Info> data;
    /**
     * Used only in the row 1 header; until setTotalNum is called it is 0, so the header reads
     * 其他到访者(0人).
     */
    private int totalNum;

    public VisitHereOtherVisiterAcapter(Context context, List<VisiterModel.Result.Visiter_Info> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The list must not be null here, since size() is called on it directly.
        return data.size();
    }
  /**
   * Does not notify the adapter; the new count shows the next time row 1 is bound.
   */
  public  void setTotalNum(int num){
      this.totalNum = num;
  }
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler vh ;
        if (convertView == null) {
            // Inflated with no parent, so the layout_* attributes on the item layout's root are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_visithere_visiter, null);
            vh = new ViewHodler();
            vh.visithere_item_iv_headImage = (RoundImageView)
                    convertView.findViewById(R.id.visithere_item_iv_headImage);
            vh.visithere_item_iv_xunZhang = (ImageView)
                    convertView.findViewById(R.id.visithere_item_iv_xunZhang);
            vh.visithere_item_tv_username = (TextView) convertView.findViewById(R.id.visithere_item_tv_username);
            vh.visithere_item_ll_sexBackgroundColor = (LinearLayout)
                    convertView.findViewById(R.id.visithere_item_ll_sexBackgroundColor);
            vh.visithere_item_tv_sex = (TextView) convertView.findViewById(R.id.visithere_item_tv_sex);
            vh.visithere_item_tv_lev = (TextView) convertView.findViewById(R.id.visithere_item_tv_lev);
            vh.visithere_item_tv_model = (TextView) convertView.findViewById(R.id.visithere_item_tv_model);
            vh.visithere_item_tv_destination = (TextView)
                    convertView.findViewById(R.id.visithere_item_tv_destination);
            vh.visithere_item_tv_signature = (TextView)
                    convertView.findViewById(R.id.visithere_item_tv_signature);
            vh.visithere_item_tv_time = (TextView) convertView.findViewById(R.id.visithere_item_tv_time);
            vh.visithere_item_view_viewLine = convertView.findViewById(R.id.visithere_item_view_viewLine);
            vh.visithere_ll1= (LinearLayout) convertView.findViewById(R.id.visithere_ll1);
            vh.visithere_item_view_viewColor =convertView.findViewById(R.id.visithere_item_view_viewColor);
            vh.visithere_item_tips= (TextView) convertView.findViewById(R.id.visithere_item_tips);
            // The holder saves the lookups so recycled rows skip findViewById.
            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }

        VisiterModel.Result.Visiter_Info info = data.get(position);

        if(!TextUtils.isEmpty(info.getTag()) && info.getTag().equals("T")){
            vh.visithere_ll1.setVisibility(View.VISIBLE);
            vh.visithere_item_tips.setText("其他到访者");
        }else{
            vh.visithere_ll1.setVisibility(View.GONE);
        }

        ImgLoader.displayAvatar(vh.visithere_item_iv_headImage.getContext(), vh.visithere_item_iv_headImage, info.getHeadIcon());
        // The display name is the remark stored for this user id when there is one, otherwise the
        // nickname.
        String remarkName = CommonUtils.handlRemark(info.getUserId());
        if (!TextUtils.isEmpty(remarkName)) {
            vh.visithere_item_tv_username.setText(remarkName);
        } else {
            vh.visithere_item_tv_username.setText(info.getNickName());
        }

        // The constant comes first so a null sex does not throw; any value other than "M", null
        // included, gets the woman icon and background.
        if ("M".equals(info.getSex())) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ico_man);
            // setCompoundDrawables draws with the drawable's own bounds, so without this call the
            // icon would have empty bounds and not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            vh.visithere_item_tv_sex.setCompoundDrawables(drawable, null, null, null);
            vh.visithere_item_ll_sexBackgroundColor.setBackgroundResource(R.drawable.corner_theme_sex_man);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ico_won);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            vh.visithere_item_tv_sex.setCompoundDrawables(drawable, null, null, null);
            vh.visithere_item_ll_sexBackgroundColor.setBackgroundResource(R.drawable.corner_theme_sex_woman);
        }
        // Medal 1 shows pic_symbol_1, 2 shows pic_symbol_3 and 3 shows pic_symbol_2; any other
        // value hides the image.
        if (info.getCelebrityMedal() == 1) {
            vh.visithere_item_iv_xunZhang.setVisibility(View.VISIBLE);
            vh.visithere_item_iv_xunZhang.setImageResource(R.drawable.pic_symbol_1);
        } else if (info.getCelebrityMedal() == 2) {
            vh.visithere_item_iv_xunZhang.setVisibility(View.VISIBLE);
            vh.visithere_item_iv_xunZhang.setImageResource(R.drawable.pic_symbol_3);
        } else if (info.getCelebrityMedal() == 3) {
            vh.visithere_item_iv_xunZhang.setVisibility(View.VISIBLE);
            vh.visithere_item_iv_xunZhang.setImageResource(R.drawable.pic_symbol_2);
        } else {
            vh.visithere_item_iv_xunZhang.setVisibility(View.GONE);
        }
        // For example, level 5 reads "Lv.5".
        vh.visithere_item_tv_lev.setText("Lv." + info.getLev());
        if (TextUtils.isEmpty(info.getMedalName())) {
            // INVISIBLE rather than GONE keeps the view's space, so the rest of the row does not
            // shift when there is no medal name.
            vh.visithere_item_tv_model.setVisibility(View.INVISIBLE);
        } else {
            vh.visithere_item_tv_model.setVisibility(View.VISIBLE);
            vh.visithere_item_tv_model.setText(info.getMedalName());
        }
        vh.visithere_item_tv_destination.setText(info.getTargetArea());
        vh.visithere_item_tv_signature.setText(info.getSign());
        if (TextUtils.isEmpty(info.getUpdateTime())) {
            vh.visithere_item_tv_time.setVisibility(View.INVISIBLE);
        } else {
            vh.visithere_item_tv_time.setVisibility(View.VISIBLE);
            // The update time arrives as a string and is parsed as a long; a non-numeric value
            // throws NumberFormatException.
            vh.visithere_item_tv_time.setText(DateUtil.formatTimeWithMinute(Long.parseLong(info.getUpdateTime())));
        }
        // no divider line below the last item
        if(position == data.size() - 1){
            vh.visithere_item_view_viewLine.setVisibility(View.GONE);
        }else{
            vh.visithere_item_view_viewLine.setVisibility(View.VISIBLE);
        }
        //设置2个linearLayout的显示
        if(position == 0){
            vh.visithere_item_view_viewColor.setVisibility(View.GONE);
            vh.visithere_ll1.setVisibility(View.VISIBLE);
            vh.visithere_item_tips.setText("现任领主");
        }else if(position == 1){
            vh.visithere_item_view_viewColor.setVisibility(View.GONE);
            vh.visithere_ll1.setVisibility(View.VISIBLE);
            vh.visithere_item_tips.setText("其他到访者"+"("+totalNum+"人)");
        }else {
            // visithere_item_view_viewColor is hidden for every position.
            vh.visithere_item_view_viewColor.setVisibility(View.GONE);
            vh.visithere_ll1.setVisibility(View.GONE);
        }

        return convertView;
    }
    /**
     * Holds the views looked up once for an inflated row, so binding only sets their content.
     */
    class ViewHodler {
        private  RoundImageView visithere_item_iv_headImage;
        private  ImageView visithere_item_iv_xunZhang;
        private  TextView visithere_item_tv_username;
        private  LinearLayout visithere_item_ll_sexBackgroundColor;
        private  TextView visithere_item_tv_sex;
        private  TextView visithere_item_tv_lev;
        private  TextView visithere_item_tv_model;
        private  TextView visithere_item_tv_destination;
        private  TextView visithere_item_tv_signature;
        private  TextView visithere_item_tv_time;
        private  View visithere_item_view_viewLine,visithere_item_view_viewColor;
        private LinearLayout visithere_ll1;
        private TextView visithere_item_tips;

    }
}
