/*
 * Renders a diary's detail page as a list of typed rows (title, text, image with caption, and
 * footer), chosen by each DiaryItem's type. onCreateViewHolder inflates one layout per type, and
 * onBindViewHolder fills it. Images are set to a fixed width, their height follows the aspect
 * ratio clamped between 9:16 and 16:9, and they load through ImgLoader. onBindViewHolderSync binds
 * image rows with a blocking Glide fetch so the picture is present on return, and sends every
 * other row through the normal bind. Tapping an image opens ImageBrowseActivity on the list of all
 * displayable images, starting at the tapped one.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evbevio.cyrivel.GlideApp;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.DiaryItem;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DiaryStoryDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CapturableAdapter {
    private List<DiaryItem> mDataList;
    private Context mContext;
    /**
     * Display width for every image: the screen width less 72dp, set once in the constructor.
     */
    private int imageWidth = 0;

    public DiaryStoryDetailAdapter(Context context, List<DiaryItem> dataList) {
        mContext = context;
        mDataList = dataList;
        imageWidth = Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 72.0F);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // -1: title, 1: text, 2: image with text, otherwise footer
        if (viewType == -1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_diary_story_detail_tittle, parent, false);
            holder = new DiaryDetailTittleViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_diary_story_detail_text, parent, false);
            holder = new DiaryDetailTextViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_diary_story_detail_image_text, parent, false);
            holder = new DiaryDetailContentViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_diary_story_detail_foot, parent, false);
            holder = new DiaryDetailFootViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, created from getItemViewType, decides which fields are filled, so
        // holder and item agree as long as the item's type has not changed since the holder was
        // made.
        DiaryItem item = mDataList.get(position);

        if (holder instanceof DiaryDetailTittleViewHolder) {
            String tittleStr = item.getContent();
            // A non-empty title is drawn at size 18; an empty one is cleared at size 16.
            if (!TextUtils.isEmpty(tittleStr)) {
                ((DiaryDetailTittleViewHolder) holder).textTittle.setEmojText(tittleStr, 18);
            } else {
                ((DiaryDetailTittleViewHolder) holder).textTittle.setEmojText("", 16);
            }

        } else if (holder instanceof DiaryDetailTextViewHolder) {
            String contentStr = item.getContent();
            if (!TextUtils.isEmpty(contentStr)) {
                ((DiaryDetailTextViewHolder) holder).textContent.setEmojText(contentStr, 16);
            } else {
                ((DiaryDetailTextViewHolder) holder).textContent.setEmojText("", 16);
            }
            // Text and image rows set the white background on each bind, and the footer sets its
            // own background.
            holder.itemView.setBackgroundResource(R.drawable.bg_diary_story_detail_white);

        } else if (holder instanceof DiaryDetailContentViewHolder) {
            String imageStr = item.getImage();
            String contentStr = item.getContent();
            if (!TextUtils.isEmpty(contentStr)) {
                ((DiaryDetailContentViewHolder) holder).mEtvContent.setEmojText(contentStr, 16);
            } else {
                ((DiaryDetailContentViewHolder) holder).mEtvContent.setEmojText("", 16);
            }

            if (!TextUtils.isEmpty(imageStr)) {
                // Images are resized only when the item has a positive width, which also keeps the
                // ratio below from dividing by zero. Otherwise the view keeps its current layout
                // params.
                if (item.getWidth() > 0) {
                    ViewGroup.LayoutParams vp = ((DiaryDetailContentViewHolder) holder).mImageView.getLayoutParams();
                    vp.width = imageWidth;
                    // The height/width ratio is clamped to [0.5, 2]. With imageWidth 900: a
                    // 1000x3000 image (ratio 3) gets height 1600, a 1000x300 image (ratio 0.3)
                    // gets 506, and an 800x1000 image gets 1125.
                    if ((item.getHeight() / (float) item.getWidth()) > 2) {
                        vp.height = (int) (imageWidth * 16 / 9f);
                    } else if ((item.getHeight() / (float) item.getWidth()) < 0.5f) {
                        vp.height = (int) (imageWidth * 9 / 16f);
                    } else {
                        vp.height = (int) (imageWidth * item.getHeight() / (float) item.getWidth());
                    }
                    ((DiaryDetailContentViewHolder) holder).mImageView.setLayoutParams(vp);
                }
                holder.itemView.setBackgroundResource(R.drawable.bg_diary_story_detail_white);

                // ImgLoader loads the image asynchronously from the image key with the "_400x0"
                // suffix.
                ImgLoader.displayMiddleImage(mContext, ((DiaryDetailContentViewHolder) holder).mImageView, imageStr, "_400x0");

            } else {
                // With no image, any pending Glide request on the view is cleared and its drawable
                // removed, so a recycled row cannot show or later receive the previous item's
                // picture. The height also returns to WRAP_CONTENT.
                GlideApp.with(mContext).clear(((DiaryDetailContentViewHolder) holder).mImageView);
                ((DiaryDetailContentViewHolder) holder).mImageView.setImageDrawable(null);
                ViewGroup.LayoutParams vp = ((DiaryDetailContentViewHolder) holder).mImageView.getLayoutParams();
                vp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ((DiaryDetailContentViewHolder) holder).mImageView.setLayoutParams(vp);
            }
        } else if (holder instanceof DiaryDetailFootViewHolder) {
            holder.itemView.setBackgroundResource(R.drawable.bg_diary_story_detail_foot);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own type field, so the values -1, 1 and 2 map straight to
        // layouts in onCreateViewHolder.
        DiaryItem item = mDataList.get(position);
        return item.getType();
    }

    @Override
    public void onBindViewHolderSync(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DiaryDetailContentViewHolder) {
            DiaryDetailContentViewHolder diaryDetailContentViewHolder =
                    (DiaryDetailContentViewHolder) holder;
            DiaryItem itemContent = mDataList.get(position);
            String imageUrlStr = itemContent.getImage();
            String imageDescribe = itemContent.getContent();
            if (!TextUtils.isEmpty(imageDescribe)) {
                diaryDetailContentViewHolder.mEtvContent.setEmojText(imageDescribe, 16);
            } else {
                diaryDetailContentViewHolder.mEtvContent.setEmojText("", 16);
            }

            if (!TextUtils.isEmpty(imageUrlStr)) {
                if (itemContent.getWidth() > 0) {
                    ViewGroup.LayoutParams vp = diaryDetailContentViewHolder.mImageView.getLayoutParams();
                    vp.width = imageWidth;
                    if ((itemContent.getHeight() / (float) itemContent.getWidth()) > 2) {
                        vp.height = (int) (imageWidth * 16 / 9f);
                    } else if ((itemContent.getHeight() / (float) itemContent.getWidth()) < 0.5f) {
                        vp.height = (int) (imageWidth * 9 / 16f);
                    } else {
                        vp.height = (int) (imageWidth * itemContent.getHeight() / (float) itemContent.getWidth());
                    }
                    diaryDetailContentViewHolder.mImageView.setLayoutParams(vp);
                }
                diaryDetailContentViewHolder.itemView.setBackgroundResource(R.drawable.bg_diary_story_detail_white);
                // The full address is a fixed prefix, the image key and the "_400x0" suffix joined
                // in that order.
                diaryDetailContentViewHolder.updateSync(diaryDetailContentViewHolder, String.format(Locale.getDefault(), "%s%s%s", "http://res.diary-app.example/tt/img/middle_", imageUrlStr, "_400x0"));
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    /**
     * Holds the title text view for type -1 rows.
     */
    public class DiaryDetailTittleViewHolder extends RecyclerView.ViewHolder {
        private EmotionTextView textTittle;

        DiaryDetailTittleViewHolder(View view) {
            super(view);
            textTittle = view.findViewById(R.id.etv_tittle);
        }
    }

    public class DiaryDetailTextViewHolder extends RecyclerView.ViewHolder {
        private EmotionTextView textContent;

        DiaryDetailTextViewHolder(View view) {
            super(view);
            textContent = view.findViewById(R.id.etv_text_content);
        }
    }

    public class DiaryDetailContentViewHolder extends RecyclerView.ViewHolder {
        private RoundCornerImageView mImageView;
        private final EmotionTextView mEtvContent;

        DiaryDetailContentViewHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.riv_image);
            mEtvContent = view.findViewById(R.id.etv_content);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On tap, the rows are scanned in order to collect each type 2 item with a
                    // non-empty image and positive width. The tapped item's index is its rank
                    // among these, found by reference equality. For example, with rows [title,
                    // image A, caption only, image B], tapping B opens the browser at index 1 of
                    // [A, B].
                    int currentPosition = getAdapterPosition();
                    DiaryItem diaryItem = mDataList.get(currentPosition);
                    // A tap on a row with no image or no positive width does nothing, matching the
                    // items left out of the list.
                    if (!TextUtils.isEmpty(diaryItem.getImage()) && diaryItem.getWidth() > 0) {
                        int currentImagePosition = 0;
                        int index = 0;
                        ArrayList<String> imageLists = new ArrayList<>();
                        for (DiaryItem item : mDataList) {
                            if (item.getType() == 2) {
                                if (!TextUtils.isEmpty(item.getImage()) &&
                                        item.getWidth() > 0) {
                                    if (item == diaryItem) {
                                        currentImagePosition = index;
                                    }
                                    index++;
                                    imageLists.add(item.getImage());
                                }
                            }
                        }
                        ImageBrowseActivity.actionStart(mContext, currentImagePosition,
                                imageLists);
                    }

                }
            });
        }

        /**
         * Blocks the calling thread on submit().get() until Glide returns the bitmap, using the
         * ALL disk cache strategy and center crop. Any exception shows the ic_error drawable and
         * logs the message.
         */
        void updateSync(DiaryDetailContentViewHolder viewHolder, String urlStr) {
            try {
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .error(R.drawable.icon_diary_default_card)//加载错误之后的错误图
                        .placeholder(R.drawable.ic_error);
                Bitmap bitmap = GlideApp.with(mContext).asBitmap().load(urlStr)
                        .apply(options)
                        .submit().get();
                viewHolder.mImageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                viewHolder.mImageView.setImageResource(R.drawable.ic_error);
                LogUtil.d(e.getMessage());
            }
        }
    }

    /**
     * Footer row with no bound fields; onBindViewHolder sets its background.
     */
    public class DiaryDetailFootViewHolder extends RecyclerView.ViewHolder {
        DiaryDetailFootViewHolder(View view) {
            super(view);
        }
    }

}
