/*
 * Fills one grid page of emoji or custom stickers from a list of strings. The constructor used
 * fixes the mode. The two-argument one shows each string as emoji text in square cells, each one
 * third of the pager height less a 38dp strip. The three-argument one turns on custom-face mode:
 * cells are half that height, and each shows an image found through EmotionMap plus a caption.
 * getView reads mIsCustomFace and face_height exactly as the constructor set them.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.base.Constants;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.EmotionMap;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**        
 * 功能描述：表情
 *
 */
public class FaceGVAdapter extends BaseAdapter {
    private List<String> list;
    private Context mContext;
    private boolean mIsCustomFace = false;
    private int face_height = 0;

    public FaceGVAdapter(List<String> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        // Example: with a 200 px pager and a 38 px strip, (200 - 38) / 3 gives 54 px square cells.
        face_height = (int) ((mContext.getResources().getDimension(R.dimen.emoj_viewpager_height)-mContext.getResources().getDimension(R.dimen.dp_38))/3);
    }

    public FaceGVAdapter(List<String> list, Context mContext,String customFaceType) {
        this.list = list;
        this.mContext = mContext;
        mIsCustomFace = true;
        // Dividing by two instead of three sizes the cells for two rows per page.
        face_height = (int) ((mContext.getResources().getDimension(R.dimen.emoj_viewpager_height)-mContext.getResources().getDimension(R.dimen.dp_38))/2);
    }
    //dp转为px
    public int Dp2Px(float dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Clear the context reference
     */
    public void clear(){
        // getView and Dp2Px both read the context, so this should come only after the grid stops
        // drawing.
        mContext = null;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.face_image_item, null);
            viewHolder.tv = (EmotionTextView) convertView
                    .findViewById(R.id.face_text);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.face_img);
            viewHolder.tvFaceName = (TextView) convertView.findViewById(R.id.text_face_name);
            convertView.setTag(viewHolder);
            // Only the emoji mode forces square cells of face_height; custom mode keeps the
            // inflated layout's size.
            if(!mIsCustomFace){
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(face_height, face_height);
                convertView.setLayoutParams(layoutParams);
            }

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (mIsCustomFace) {
            viewHolder.tv.setVisibility(View.GONE);
            viewHolder.iv.setVisibility(View.VISIBLE);
            String faceName = list.get(position);
            // An opening bracket followed only by Chinese characters up to the end is replaced by
            // a space, so "ab[笑" becomes "ab ".
            if (!TextUtils.isEmpty(faceName)) {
                //以防出现没有闭合的表情
                faceName = faceName.replaceAll("(\\[)[\\u4e00-\\u9fa5]{0,}$"," ");
            }
            Pattern p = Pattern.compile(Constants.emojiALL);
            Matcher m = p.matcher(faceName);
            // Each match sets the image, so the last matched token decides the picture; with no
            // match, a recycled view keeps its old image.
            while(m.find()){
                String emoji = m.group();
                int resId = EmotionMap.textToPng.get(emoji);
                viewHolder.iv.setImageResource(resId);
            }
            if (!TextUtils.isEmpty(faceName)) {
                viewHolder.tvFaceName.setVisibility(View.VISIBLE);
                // Brackets are stripped so the caption shows the bare name.
                faceName = faceName.replaceAll("\\[","").replaceAll("]","");
            } else {
                viewHolder.tvFaceName.setVisibility(View.GONE);
            }
            viewHolder.tvFaceName.setText(faceName);
            // The emoji text view is hidden in this mode, but it still gets the raw string, sized
            // from face_height converted back to dp.
            viewHolder.tv.setEmojText(list.get(position), Utils.px2dp(mContext, face_height));
        } else {
            viewHolder.tvFaceName.setVisibility(View.GONE);
            viewHolder.tv.setVisibility(View.VISIBLE);
            viewHolder.iv.setVisibility(View.GONE);
            // Emoji mode passes a fixed size of 31 instead of one derived from face_height.
            viewHolder.tv.setEmojText(list.get(position), 31);
        }


        return convertView;
    }

    class ViewHolder {
        public TextView tvFaceName;
        EmotionTextView tv;
        ImageView iv;
    }
}
