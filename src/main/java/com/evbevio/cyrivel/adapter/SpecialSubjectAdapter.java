/*
 * Feeds a list view with subject rows, drawn in one of three layouts chosen by the row's type: one
 * cover picture, three pictures with subtitles, or four pictures without subtitles. getView asks
 * getItemViewType which builder to use. Each builder either inflates its layout and fills a
 * holder, or reuses the holder kept in a recycled view's tag. It then binds the subject title and
 * description and as many entries as it has slots. Clickable views carry their entry under
 * R.id.tag_special_subject, the "more" text carries the subject URL as its plain tag, and every
 * click goes through onClick to the listener given via setOnClickLister.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.base.Constants;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.SpecialSubjectInfo;

import java.util.List;

/**
 * 专题适配器
 */
public class SpecialSubjectAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Row type codes as read from SpecialSubjectInfo.getType(). Code 2 selects the four-picture
     * layout and 3 the three-picture layout. Any other code falls back to 1, the one-picture
     * layout.
     */
    private static final int MODEL_ONE = 1;
    private static final int MODEL_SECOND = 2;
    private static final int MODEL_THIRD = 3;

    /**
     * The list keys its recycled views by getItemViewType, which must lie in 0 to 3; a type at or
     * above this count is not allowed.
     */
    private static final int TYPE_COUNT = 4;

    protected Context mContext;
    /**
     * May be null; getCount then reports 0, so the list never asks getItem or getView for a row.
     */
    protected List<SpecialSubjectInfo> mData;
    protected LayoutInflater mInflater;
    /**
     * Receives every click the adapter forwards. While it is null, clicks on covers, entry roots
     * and the more text do nothing.
     */
    View.OnClickListener mOnClickLister;

    /**
     * The list is kept by reference, so later changes to it show once notifyDataSetChanged is
     * called.
     */
    public SpecialSubjectAdapter(Context context, List<SpecialSubjectInfo> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // The type is the layout the row is drawn with: types without a layout of their own are
        // drawn, and recycled, as one-picture rows. The list only hands back a convertView built
        // for the same type, so each builder can cast getTag() to its own holder.
        int type = mData.get(position).getType();
        return type == MODEL_SECOND || type == MODEL_THIRD ? type : MODEL_ONE;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public SpecialSubjectInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it shifts when rows are inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpecialSubjectInfo itemData = getItem(position);
        View result = null;
        // Type 2 goes to the four-picture builder and type 3 to the three-picture one. Because
        // getItemViewType only returns 1, 2 or 3, the default branch draws the same one-picture
        // row as case 1.
        switch (getItemViewType(position)) {
            case MODEL_ONE:
                result = getForOnePicture(convertView, itemData);
                break;
            case MODEL_SECOND:
                result = getForFourPictures(convertView, itemData);
                break;
            case MODEL_THIRD:
                result = getForThreePictures(convertView, itemData);
                break;
            default:
                result = getForOnePicture(convertView, itemData);
                break;
        }
        return result;
    }

    /**
     * Builds or rebinds a one-picture row; its cover, title and subtitle come from the first entry
     * only, and any later entries are not shown. The cover is darkened once, when the view is
     * inflated. The color filter stays on the ImageView when the view is recycled, so rebinds
     * don't set it again.
     */
    protected View getForOnePicture(View convertView, SpecialSubjectInfo itemData) {
        OnePictureViewHolder onePictureViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_discovery_special_subject_one_picture, null);
            onePictureViewHolder = new OnePictureViewHolder();
            onePictureViewHolder.imageCover = (ImageView) convertView.findViewById(R.id.image_one_picture_cover);
            onePictureViewHolder.tvFirstItemTitle = (TextView) convertView.findViewById(R.id.text_first_item_title);
            onePictureViewHolder.tvFirstItemSubTitle = (TextView) convertView.findViewById(R.id.text_first_item_subtitle);
            // initBaseView fills the shared fields and registers this adapter on the more text.
            // That listener is therefore set once per inflated view, not on each bind.
            initBaseView(convertView, onePictureViewHolder);

            onePictureViewHolder.imageCover.setColorFilter(Color.parseColor("#33000000")); //半透明遮罩
            // The holder is stored as the view's tag, so the else branch gets it back without
            // repeating the findViewById lookups.
            convertView.setTag(onePictureViewHolder);
        } else {
            onePictureViewHolder = (OnePictureViewHolder) convertView.getTag();
        }
        setCommonData2Views(onePictureViewHolder, itemData);
        List<SpecialSubjectInfo.ItemBean> itemBeanList = itemData.getItem();
        // With a null or empty entry list, the texts and cover keep whatever a recycled view last
        // showed.
        if (itemBeanList != null && itemBeanList.size() > 0) {
            SpecialSubjectInfo.ItemBean itemBean = itemBeanList.get(0);
            onePictureViewHolder.tvFirstItemTitle.setText(itemBean.getTitle());
            onePictureViewHolder.tvFirstItemSubTitle.setText(itemBean.getSubTitle());
            // The cover is loaded through displayMiddleImage with the full-screen width constant
            // and a drawable resource. The multi-picture rows use ImgLoader.display instead.
            ImgLoader.displayMiddleImage(mContext, onePictureViewHolder.imageCover, itemBean.getImg(), Constants.IMAGE_MIDDLE_WIDTH_FUll_SCREEN, R.drawable.bg_specail_subject_five_picture_cover);
            // The entry is stored on the cover under tag_special_subject, so the outside listener
            // can tell which entry was tapped from the clicked view alone.
            onePictureViewHolder.imageCover.setTag(R.id.tag_special_subject, itemBean);
        }
        // The more text's plain tag carries the subject URL. It is set on every bind so that a
        // recycled row points at its current subject.
        onePictureViewHolder.tvMore.setTag(itemData.getUrl());
        onePictureViewHolder.imageCover.setOnClickListener(this);
        return convertView;
    }

    /**
     * Builds or rebinds the three-picture row. Entries 0, 1 and 2 fill the first, second and third
     * slots with title, subtitle, read count and image. Each slot's root view, not its image, is
     * the clickable part tagged with the entry. For example, a list of two entries fills the first
     * two slots and leaves the third slot as it was.
     */
    protected View getForThreePictures(View convertView, SpecialSubjectInfo itemData) {
        ThreePicturesViewHolder threePicturesViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_discovery_special_subject_three_pictures, null);
            threePicturesViewHolder = new ThreePicturesViewHolder();
            threePicturesViewHolder.imageFirstItemCover = (ImageView) convertView.findViewById(R.id.image_first_item_cover);
            threePicturesViewHolder.tvFirstItemTitle = (TextView) convertView.findViewById(R.id.text_first_item_title);
            threePicturesViewHolder.tvFirstItemSubTitle = (TextView) convertView.findViewById(R.id.text_first_item_subtitle);
            threePicturesViewHolder.tvFirstReadNum = (TextView) convertView.findViewById(R.id.tv_first_read_num);
            threePicturesViewHolder.rlFirstItemRoot = convertView.findViewById(R.id.rl_first_item_root);

            threePicturesViewHolder.imageSecondItemCover = (ImageView) convertView.findViewById(R.id.image_second_item_cover);
            threePicturesViewHolder.tvSecondItemTitle = (TextView) convertView.findViewById(R.id.text_second_item_title);
            threePicturesViewHolder.tvSecondItemSubTitle = (TextView) convertView.findViewById(R.id.text_second_item_subtitle);
            threePicturesViewHolder.tvSecondReadNum = (TextView) convertView.findViewById(R.id.tv_second_read_num);
            threePicturesViewHolder.rlSecondItemRoot = convertView.findViewById(R.id.rl_second_item_root);

            threePicturesViewHolder.imageThirdItemCover = (ImageView) convertView.findViewById(R.id.image_third_item_cover);
            threePicturesViewHolder.tvThirdItemTitle = (TextView) convertView.findViewById(R.id.text_third_item_title);
            threePicturesViewHolder.tvThirdItemSubTitle = (TextView) convertView.findViewById(R.id.text_third_item_subtitle);
            threePicturesViewHolder.tvThirdReadNum = (TextView) convertView.findViewById(R.id.tv_third_read_num);
            threePicturesViewHolder.rlThirdItemRoot = convertView.findViewById(R.id.rl_third_item_root);

            initBaseView(convertView, threePicturesViewHolder);
            convertView.setTag(threePicturesViewHolder);
        } else {
            threePicturesViewHolder = (ThreePicturesViewHolder) convertView.getTag();
        }
        setCommonData2Views(threePicturesViewHolder, itemData);
        List<SpecialSubjectInfo.ItemBean> itemBeanList = itemData.getItem();
        // A null list skips every slot. Each size check guards its get() call, so a short list
        // does not throw.
        if (itemBeanList != null) {
            int size = itemBeanList.size();
            if (size > 0) {
                SpecialSubjectInfo.ItemBean itemBean = itemBeanList.get(0);
                setItemData2View(threePicturesViewHolder.tvFirstItemTitle, threePicturesViewHolder.tvFirstItemSubTitle, threePicturesViewHolder.tvFirstReadNum, threePicturesViewHolder.imageFirstItemCover, itemBean);
                threePicturesViewHolder.rlFirstItemRoot.setTag(R.id.tag_special_subject, itemBean);
            }
            if (size > 1) {
                SpecialSubjectInfo.ItemBean itemBean = itemBeanList.get(1);
                setItemData2View(threePicturesViewHolder.tvSecondItemTitle, threePicturesViewHolder.tvSecondItemSubTitle, threePicturesViewHolder.tvSecondReadNum, threePicturesViewHolder.imageSecondItemCover, itemBean);
                threePicturesViewHolder.rlSecondItemRoot.setTag(R.id.tag_special_subject, itemBean);
            }
            if (size > 2) {
                SpecialSubjectInfo.ItemBean itemBean = itemBeanList.get(2);
                setItemData2View(threePicturesViewHolder.tvThirdItemTitle, threePicturesViewHolder.tvThirdItemSubTitle, threePicturesViewHolder.tvThirdReadNum, threePicturesViewHolder.imageThirdItemCover, itemBean);
                threePicturesViewHolder.rlThirdItemRoot.setTag(R.id.tag_special_subject, itemBean);
            }
        }
        // All three roots get this adapter as listener on every bind, whatever the entry count. A
        // root's tag is set only when its entry exists.
        threePicturesViewHolder.rlFirstItemRoot.setOnClickListener(this);
        threePicturesViewHolder.rlSecondItemRoot.setOnClickListener(this);
        threePicturesViewHolder.rlThirdItemRoot.setOnClickListener(this);
        threePicturesViewHolder.tvMore.setTag(itemData.getUrl());
        return convertView;
    }

    /**
     * Builds or rebinds the four-picture row. Up to four entries fill the slots in order with
     * title, read count and image only, since this layout has no subtitles. Here the image itself
     * is the click target, and setItemData2ViewWithoutSubTitle stores each entry on its image. For
     * example, with five entries, entries 0 to 3 are shown and entry 4 is not.
     */
    protected View getForFourPictures(View convertView, SpecialSubjectInfo itemData) {
        FourPicturesViewHolder fourPicturesViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_discovery_special_subject_four_pictrues, null);
            fourPicturesViewHolder = new FourPicturesViewHolder();
            fourPicturesViewHolder.imageFirstItemCover = (ImageView) convertView.findViewById(R.id.image_first_item_cover);
            fourPicturesViewHolder.tvFirstItemTitle = (TextView) convertView.findViewById(R.id.text_first_item_title);
            fourPicturesViewHolder.tvFirstReadNum = (TextView) convertView.findViewById(R.id.tv_first_read_num);

            fourPicturesViewHolder.imageSecondItemCover = (ImageView) convertView.findViewById(R.id.image_second_item_cover);
            fourPicturesViewHolder.tvSecondItemTitle = (TextView) convertView.findViewById(R.id.text_second_item_title);
            fourPicturesViewHolder.tvSecondRedNum = (TextView) convertView.findViewById(R.id.tv_second_read_num);

            fourPicturesViewHolder.imageThirdItemCover = (ImageView) convertView.findViewById(R.id.image_third_item_cover);
            fourPicturesViewHolder.tvThirdItemTitle = (TextView) convertView.findViewById(R.id.text_third_item_title);
            fourPicturesViewHolder.tvThirdReadNum = (TextView) convertView.findViewById(R.id.tv_third_read_num);

            fourPicturesViewHolder.imageFourItemCover = (ImageView) convertView.findViewById(R.id.image_fourth_item_cover);
            fourPicturesViewHolder.tvFourItemTitle = (TextView) convertView.findViewById(R.id.text_fourth_item_title);
            fourPicturesViewHolder.tvFourthReadNum = (TextView) convertView.findViewById(R.id.tv_fourth_read_num);

            initBaseView(convertView, fourPicturesViewHolder);
            convertView.setTag(fourPicturesViewHolder);
        } else {
            fourPicturesViewHolder = (FourPicturesViewHolder) convertView.getTag();
        }
        setCommonData2Views(fourPicturesViewHolder, itemData);
        List<SpecialSubjectInfo.ItemBean> itemBeanList = itemData.getItem();
        if (itemBeanList != null) {
            int size = itemBeanList.size();
            if (size > 0) {
                SpecialSubjectInfo.ItemBean itemBean = itemBeanList.get(0);
                setItemData2ViewWithoutSubTitle(fourPicturesViewHolder.tvFirstItemTitle, fourPicturesViewHolder.tvFirstReadNum, fourPicturesViewHolder.imageFirstItemCover, itemBean);
            }
            if (size > 1) {
                SpecialSubjectInfo.ItemBean itemBean = itemBeanList.get(1);
                setItemData2ViewWithoutSubTitle(fourPicturesViewHolder.tvSecondItemTitle, fourPicturesViewHolder.tvSecondRedNum, fourPicturesViewHolder.imageSecondItemCover, itemBean);
            }
            if (size > 2) {
                SpecialSubjectInfo.ItemBean itemBean = itemBeanList.get(2);
                setItemData2ViewWithoutSubTitle(fourPicturesViewHolder.tvThirdItemTitle, fourPicturesViewHolder.tvThirdReadNum, fourPicturesViewHolder.imageThirdItemCover, itemBean);
            }
            if (size > 3) {
                SpecialSubjectInfo.ItemBean itemBean = itemBeanList.get(3);
                setItemData2ViewWithoutSubTitle(fourPicturesViewHolder.tvFourItemTitle, fourPicturesViewHolder.tvFourthReadNum, fourPicturesViewHolder.imageFourItemCover, itemBean);
            }
        }
        // The four images get their listener on each bind. The tag that identifies the entry was
        // set on them above, when the slot had an entry.
        fourPicturesViewHolder.imageFirstItemCover.setOnClickListener(this);
        fourPicturesViewHolder.imageSecondItemCover.setOnClickListener(this);
        fourPicturesViewHolder.imageThirdItemCover.setOnClickListener(this);
        fourPicturesViewHolder.imageFourItemCover.setOnClickListener(this);
        fourPicturesViewHolder.tvMore.setTag(itemData.getUrl());
        return convertView;
    }

    /**
     * Sets the listener that onClick forwards to. onClick reads the field at click time, so this
     * may be called before or after rows are built.
     */
    public void setOnClickLister(View.OnClickListener onClickLister) {
        mOnClickLister = onClickLister;
    }

    /**
     * Fills the three fields every holder shares. The more text gets its listener without a null
     * check, so each of the three row layouts must contain text_more_subject.
     */
    private void initBaseView(View convertView, BaseViewHolder baseViewHolder) {
        baseViewHolder.tvSubjectTitle = (TextView) convertView.findViewById(R.id.text_suject_title);
        baseViewHolder.tvDesc = (TextView) convertView.findViewById(R.id.text_describe);
        baseViewHolder.tvMore = (TextView) convertView.findViewById(R.id.text_more_subject);
        baseViewHolder.tvMore.setOnClickListener(this);
    }

    /**
     * Every clickable view in a row has this adapter as its listener. The click passes through
     * unchanged, so the outside listener tells targets apart by view id and by the
     * tag_special_subject or plain tag set during binding.
     */
    @Override
    public void onClick(View v) {
        if (mOnClickLister != null) {
            mOnClickLister.onClick(v);
        }
    }

    /**
     * Writes the subject's title and description. Either view is skipped when the inflated layout
     * has no view with that id, since findViewById then returned null.
     */
    private void setCommonData2Views(BaseViewHolder baseViewHolder, SpecialSubjectInfo itemData) {
        if (baseViewHolder.tvSubjectTitle != null) {
            baseViewHolder.tvSubjectTitle.setText(itemData.getTitle());
        }

        if (baseViewHolder.tvDesc != null) {
            baseViewHolder.tvDesc.setText(itemData.getDesction());
        }
    }

    /**
     * Fills one three-picture slot; a null entry leaves the slot as it was, and each null view is
     * skipped. The read count becomes text through String.valueOf, so a count of 42 shows as "42".
     */
    protected void setItemData2View(TextView tvTitle, TextView tvSubTitle, TextView readNum, ImageView imageView, SpecialSubjectInfo.ItemBean itemBean) {
        if (itemBean == null) {
            return;
        }

        if (tvTitle != null) {
            tvTitle.setText(itemBean.getTitle());
        }
        if (tvSubTitle != null) {
            tvSubTitle.setText(itemBean.getSubTitle());
        }
        if (readNum != null) {
            readNum.setText(String.valueOf(itemBean.getReadNum()));
        }
        if (imageView != null) {
            ImgLoader.display(mContext, true, itemBean.getImg(), imageView);
        }
    }

    /**
     * Works like setItemData2View without the subtitle. It also stores the entry on the image
     * under tag_special_subject, which is what makes the image the click target in four-picture
     * rows.
     */
    protected void setItemData2ViewWithoutSubTitle(TextView tvTitle, TextView readNum, ImageView imageView, SpecialSubjectInfo.ItemBean itemBean) {
        if (itemBean == null) {
            return;
        }

        if (tvTitle != null) {
            tvTitle.setText(itemBean.getTitle());
        }
        if (readNum != null) {
            readNum.setText(String.valueOf(itemBean.getReadNum()));
        }
        if (imageView != null) {
            imageView.setTag(R.id.tag_special_subject, itemBean);
            ImgLoader.display(mContext, true, itemBean.getImg(), imageView);
        }
    }


    /**
     * Holds the views common to all three layouts: initBaseView fills them and setCommonData2Views
     * writes them. Each layout's holder extends this class, so both helpers accept any holder.
     */
    class BaseViewHolder {
        TextView tvSubjectTitle;
        TextView tvDesc;
        TextView tvMore;
    }

    /**
     * Holds one image, title, subtitle, read count and root per slot; the root views receive the
     * clicks.
     */
    class ThreePicturesViewHolder extends BaseViewHolder {
        ImageView imageFirstItemCover;
        TextView tvFirstItemTitle;
        TextView tvFirstItemSubTitle;
        TextView tvFirstReadNum;
        View rlFirstItemRoot;

        ImageView imageSecondItemCover;
        TextView tvSecondItemTitle;
        TextView tvSecondItemSubTitle;
        TextView tvSecondReadNum;
        View rlSecondItemRoot;

        ImageView imageThirdItemCover;
        TextView tvThirdItemTitle;
        TextView tvThirdItemSubTitle;
        TextView tvThirdReadNum;
        View rlThirdItemRoot;
    }

    /**
     * Holds the cover and the first entry's title and subtitle. This row shows no read count.
     */
    class OnePictureViewHolder extends BaseViewHolder {
        ImageView imageCover;
        TextView tvFirstItemTitle;
        TextView tvFirstItemSubTitle;
    }

    /**
     * Holds four image, title and read-count sets, with no subtitles; the images receive the
     * clicks.
     */
    class FourPicturesViewHolder extends BaseViewHolder {
        ImageView imageFirstItemCover;
        TextView tvFirstItemTitle;
        TextView tvFirstReadNum;

        ImageView imageSecondItemCover;
        TextView tvSecondItemTitle;
        TextView tvSecondRedNum;

        ImageView imageThirdItemCover;
        TextView tvThirdItemTitle;
        TextView tvThirdReadNum;

        ImageView imageFourItemCover;
        TextView tvFourItemTitle;
        TextView tvFourthReadNum;
    }
}
