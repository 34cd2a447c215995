/*
 * Binds a mixed album-detail list to a RecyclerView through eight item delegates keyed by each
 * item's type: 0 is the cover page, 1 to 5 are rows holding that many images, 6 is the likes strip
 * and 7 is a comment. The mode flags isEdit, playable and isFromEdit are shared by every delegate,
 * and changing them rebinds the whole list. Clicks go out through OnItemClickListener, except the
 * cover's play action, which starts a playback screen itself. setAlbumDetail and
 * setPeopleLikeAdapter must be called before binding, or the cover's play action does nothing and
 * the likes row stays empty.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.PlayImageWithHtmlActivity;
import com.evbevio.cyrivel.activity.page3.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.page3.album.AlbumPlayActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.AlbumDetailCommentItem;
import com.evbevio.cyrivel.model.AlbumImageHeaderItem;
import com.evbevio.cyrivel.model.AlbumImageItem;
import com.evbevio.cyrivel.model.BaseAlbumItem;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlbumContentAdapter extends MultiItemTypeAdapter<BaseAlbumItem>
        implements View.OnClickListener {

    /**
     * Kept for image loading, resources and starting activities; also checked against
     * AlbumDetailActivity when the likes icon is tapped.
     */
    private Context mContext;
    /**
     * Optional receiver for image, comment-row and edit-button clicks; every use checks it for
     * null first.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Edit mode: shows selection overlays and check marks on image rows and the cover's edit
     * button, and wires that button to this adapter's onClick.
     */
    private boolean isEdit = false;
    /**
     * When true the cover shows its play button and the whole cover area starts playback.
     */
    private boolean playable = false;
    /**
     * Decides both the cover's empty-description hint and which playback screen the play action
     * opens.
     */
    private boolean isFromEdit;
    /**
     * Set from outside through setPeopleLikeAdapter; the likes row attaches it only when it is
     * non-null.
     */
    private PeopleLikeAdapter peopleLikeAdapter;
    /**
     * Source of the likes and comment counts and of the id, user id or whole album passed to
     * playback; while null, those texts are left unset and play does nothing.
     */
    private Album albumDetail;
    /**
     * Created on the first bind of a likes row and added only then, so later binds do not stack
     * extra spacing onto the same list.
     */
    private RecyclerView.ItemDecoration decor;
    /**
     * Read once when the adapter is built, so comment rows compare against the user who was logged
     * in at that moment.
     */
    private String mLoginUserId;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Calls notifyDataSetChanged so every visible row rebinds and picks up the new edit state
     * right away.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public boolean getEdit() {
        return this.isEdit;
    }

    /**
     * Sets both flags before notifying, so a single full rebind reflects the two of them together.
     */
    public void setPlayable(boolean playable, boolean isFromEdit) {
        this.playable = playable;
        this.isFromEdit = isFromEdit;
        notifyDataSetChanged();
    }

    /**
     * Each delegate is registered under the same number that its isForViewType checks against
     * getType(), so an item with a type outside 0 to 7 has no delegate to bind it.
     */
    public AlbumContentAdapter(Context context, List<BaseAlbumItem> list) {
        super(context, list);
        mContext = context;

        mLoginUserId = UserConfig.getInstance().getUserId();

        //封面页
        addItemViewDelegate(0, new ItemViewDelegate<BaseAlbumItem>() {
            // Overwritten on every bind of a cover row; the click listener below does not read it.
            AlbumImageHeaderItem item;
            // One listener per delegate is shared by the play button and the cover area; it reads
            // mDatas when clicked, so it always sees the current list.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //收集所有图片条目中的图片地址
                    ArrayList<String> imageList = new ArrayList<>();
                    // Walks the whole list in display order, so the image list matches what the
                    // user sees; for example, rows of types 2 and 3 give five paths, in that
                    // order.
                    for (BaseAlbumItem albumContentItem : mDatas) {
                        if (albumContentItem.getType() == 1
                                || albumContentItem.getType() == 2
                                || albumContentItem.getType() == 3
                                || albumContentItem.getType() == 4
                                || albumContentItem.getType() == 5) {
                            // Types 1 to 5 are cast to AlbumImageItem here, so any item carrying
                            // one of those types must really be that class.
                            for (AlbumImageItem item : ((AlbumImageItem) albumContentItem).getItems()) {
                                imageList.add(item.getImage());
                            }
                        }
                    }

                    // If setAlbumDetail has not been called yet, the tap does nothing.
                    if (null != albumDetail) {
                        // Playback opened from editing gets the whole Album object; otherwise a
                        // click is reported first and the player gets only the album id and owner
                        // id, plus the image paths.
                        if (isFromEdit) {
                            AlbumPlayActivity.actionStart(mContext, albumDetail, imageList);
                        } else {
                            //上报播放点击
                            APIClient.reportClick("8.6.0");

                            PlayImageWithHtmlActivity.actionStart(mContext,
                                    albumDetail.getId(),
                                    albumDetail.getUserId(),
                                    imageList);
                        }
                    }
                }
            };

            @Override
            public boolean isForViewType(BaseAlbumItem item, int position) {
                return item.getType() == 0;
            }

            @Override
            public void convert(ViewHolder holder, BaseAlbumItem datum, final int position) {
                ImageView image = holder.getView(R.id.image);
                TextView albumDesc = holder.getView(R.id.tv_album_desc);
                TextView readNumView = holder.getView(R.id.tv_read_num);
                RelativeLayout rlContainer = holder.getView(R.id.rl_image_cover);

                // The cast is safe only because isForViewType sent just type 0 here.
                item = (AlbumImageHeaderItem) datum;
                String albumDescString = item.getDescription();
                // Three cases: a non-empty description is shown; an empty one in edit-origin mode
                // shows a hint in the hint colour; otherwise the view is hidden.
                if (!TextUtils.isEmpty(albumDescString)) {
                    albumDesc.setVisibility(View.VISIBLE);
                    albumDesc.setText(albumDescString);
                } else if (isFromEdit) {
                    albumDesc.setHint(R.string.desc_detail);
                    albumDesc.setVisibility(View.VISIBLE);
                    albumDesc.setHintTextColor(
                            mContext.getResources().getColor(R.color.hint_desc));
                } else {
                    albumDesc.setVisibility(View.GONE);
                }

                ImgLoader.display(mContext, item.getImage(), image);
                holder.setText(R.id.title, item.getTitle());
                // The image count fills the format string, so 12 gives "所有图片·12张".
                holder.setText(R.id.text, String.format(Locale.getDefault(),
                        "所有图片·%d张",
                        item.getImageCount()));

                // String.valueOf is required because TextView.setText(int) would read the count as
                // a string resource id.
                if (item.isShowReadCout()) {
                    readNumView.setVisibility(View.VISIBLE);
                    readNumView.setText(String.valueOf(item.getReadCount()));
                } else {
                    readNumView.setVisibility(View.GONE);
                }
                // The edit and play buttons simply follow the current mode flags.
                holder.setVisible(R.id.edit, isEdit);
                holder.setVisible(R.id.play, playable);

                // The filter colour is set only when not playable; this branch leaves it alone
                // when playable is true.
                if (!playable) holder.setBackgroundColor(R.id.view_filter, Color.parseColor("#19000000"));
                holder.setOnClickListener(R.id.play, listener);

                // Passing null when not playable removes the listener a recycled holder may still
                // carry, so the cover area is clickable only in playable mode.
                rlContainer.setOnClickListener(playable ? listener : null);

                // Outside edit mode the listener is cleared, so a recycled holder cannot keep
                // forwarding edit clicks.
                holder.setOnClickListener(R.id.edit, isEdit ? AlbumContentAdapter.this : null);
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_album_detail_first_page;
            }
        });

        //图片1张
        addItemViewDelegate(1, new ItemViewDelegate<BaseAlbumItem>() {
            @Override
            public boolean isForViewType(BaseAlbumItem item, int position) {
                return item.getType() == 1;
            }

            @Override
            public void convert(final ViewHolder holder, BaseAlbumItem datum, final int position) {
                ImageView image = holder.getView(R.id.image);
                // Requires at least one entry in getItems(); an empty list throws here.
                AlbumImageItem item1 = ((AlbumImageItem) datum).getItems().get(0);

                // Called on every bind, so a recycled view's overlay is cleared when the item is
                // not selected.
                setColorFilter(image, item1.isSelected());

                View checked = holder.getView(R.id.check);
                // A check mark is shown only in edit mode, even if the item's selected flag is
                // set.
                checked.setSelected(isEdit && item1.isSelected());

                // The loader's flag is the inverse of edit mode, so the same image is loaded
                // differently while editing.
                ImgLoader.display(mContext, !isEdit, item1.getImage(), image);
                // The tag holds the image's index within its row; setImageOnClickListener reads it
                // back as childPosition.
                image.setTag(R.id.tag_album_content_index, 0);

                setImageOnClickListener(position, holder, image);
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_album_img_1;
            }
        });

        //图片2张
        addItemViewDelegate(2, new ItemViewDelegate<BaseAlbumItem>() {
            @Override
            public boolean isForViewType(BaseAlbumItem item, int position) {
                return item.getType() == 2;
            }

            @Override
            public void convert(final ViewHolder holder, BaseAlbumItem datum, final int position) {
                ImageView imageLeft = holder.getView(R.id.image);
                ImageView imageRight = holder.getView(R.id.image1);
                // Rows of type 2 to 5 read entries 0 up to type minus 1, so getItems() must hold
                // at least that many or get() throws.
                List<AlbumImageItem> items = ((AlbumImageItem) datum).getItems();

                ImgLoader.display(mContext, !isEdit, items.get(0).getImage(), imageLeft);
                ImgLoader.display(mContext, !isEdit, items.get(1).getImage(), imageRight);

                setColorFilter(imageLeft, items.get(0).isSelected());
                setColorFilter(imageRight, items.get(1).isSelected());

                View checked1 = holder.getView(R.id.check);
                checked1.setSelected(isEdit && items.get(0).isSelected());

                View checked2 = holder.getView(R.id.check1);
                checked2.setSelected(isEdit && items.get(1).isSelected());

                // Index tags follow the layout's left-to-right order, matching the list order, so
                // a tap on the right image reports childPosition 1.
                imageLeft.setTag(R.id.tag_album_content_index, 0);
                imageRight.setTag(R.id.tag_album_content_index, 1);

                setImageOnClickListener(position, holder, imageLeft, imageRight);
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_album_img_2;
            }
        });

        //图片3张
        addItemViewDelegate(3, new ItemViewDelegate<BaseAlbumItem>() {
            @Override
            public boolean isForViewType(BaseAlbumItem item, int position) {
                return item.getType() == 3;
            }

            @Override
            public void convert(final ViewHolder holder, BaseAlbumItem datum, final int position) {
                ImageView image1 = holder.getView(R.id.image);
                ImageView image2 = holder.getView(R.id.image1);
                ImageView image3 = holder.getView(R.id.image2);
                // Same pattern as the two-image row, extended to three views, three check marks
                // and indexes 0 to 2.
                List<AlbumImageItem> items = ((AlbumImageItem) datum).getItems();

                setColorFilter(image1, items.get(0).isSelected());
                setColorFilter(image2, items.get(1).isSelected());
                setColorFilter(image3, items.get(2).isSelected());

                View checked1 = holder.getView(R.id.check);
                checked1.setSelected(isEdit && items.get(0).isSelected());

                View checked2 = holder.getView(R.id.check1);
                checked2.setSelected(isEdit && items.get(1).isSelected());

                View checked3 = holder.getView(R.id.check2);
                checked3.setSelected(isEdit && items.get(2).isSelected());

                ImgLoader.display(mContext, !isEdit, items.get(0).getImage(), image1);
                ImgLoader.display(mContext, !isEdit, items.get(1).getImage(), image2);
                ImgLoader.display(mContext, !isEdit, items.get(2).getImage(), image3);

                image1.setTag(R.id.tag_album_content_index, 0);
                image2.setTag(R.id.tag_album_content_index, 1);
                image3.setTag(R.id.tag_album_content_index, 2);

                setImageOnClickListener(position, holder, image1, image2, image3);
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_album_img_3;
            }
        });

        //图片4张
        addItemViewDelegate(4, new ItemViewDelegate<BaseAlbumItem>() {
            @Override
            public boolean isForViewType(BaseAlbumItem item, int position) {
                return item.getType() == 4;
            }

            @Override
            public void convert(final ViewHolder holder, BaseAlbumItem datum, final int position) {
                ImageView image1 = holder.getView(R.id.image);
                ImageView image2 = holder.getView(R.id.image1);
                ImageView image3 = holder.getView(R.id.image2);
                ImageView image4 = holder.getView(R.id.image3);
                // Same pattern with four views; the layout ids image to image3 line up with list
                // indexes 0 to 3.
                List<AlbumImageItem> items = ((AlbumImageItem) datum).getItems();

                setColorFilter(image1, items.get(0).isSelected());
                setColorFilter(image2, items.get(1).isSelected());
                setColorFilter(image3, items.get(2).isSelected());
                setColorFilter(image4, items.get(3).isSelected());


                View checked1 = holder.getView(R.id.check);
                checked1.setSelected(isEdit && items.get(0).isSelected());

                View checked2 = holder.getView(R.id.check1);
                checked2.setSelected(isEdit && items.get(1).isSelected());

                View checked3 = holder.getView(R.id.check2);
                checked3.setSelected(isEdit && items.get(2).isSelected());

                View checked4 = holder.getView(R.id.check3);
                checked4.setSelected(isEdit && items.get(3).isSelected());


                ImgLoader.display(mContext, !isEdit, items.get(0).getImage(), image1);
                ImgLoader.display(mContext, !isEdit, items.get(1).getImage(), image2);
                ImgLoader.display(mContext, !isEdit, items.get(2).getImage(), image3);
                ImgLoader.display(mContext, !isEdit, items.get(3).getImage(), image4);

                image1.setTag(R.id.tag_album_content_index, 0);
                image2.setTag(R.id.tag_album_content_index, 1);
                image3.setTag(R.id.tag_album_content_index, 2);
                image4.setTag(R.id.tag_album_content_index, 3);

                setImageOnClickListener(position, holder, image1, image2, image3, image4);
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_album_img_4;
            }
        });

        //图片5张
        addItemViewDelegate(5, new ItemViewDelegate<BaseAlbumItem>() {
            @Override
            public boolean isForViewType(BaseAlbumItem item, int position) {
                return item.getType() == 5;
            }

            @Override
            public void convert(final ViewHolder holder, BaseAlbumItem datum, final int position) {
                ImageView image1 = holder.getView(R.id.image);
                ImageView image2 = holder.getView(R.id.image1);
                ImageView image3 = holder.getView(R.id.image2);
                ImageView image4 = holder.getView(R.id.image3);
                ImageView image5 = holder.getView(R.id.image4);
                // Same pattern with five views; the layout ids image to image4 map to indexes 0 to
                // 4.
                List<AlbumImageItem> items = ((AlbumImageItem) datum).getItems();

                setColorFilter(image1, items.get(0).isSelected());
                setColorFilter(image2, items.get(1).isSelected());
                setColorFilter(image3, items.get(2).isSelected());
                setColorFilter(image4, items.get(3).isSelected());
                setColorFilter(image5, items.get(4).isSelected());

                View checked1 = holder.getView(R.id.check);
                checked1.setSelected(isEdit && items.get(0).isSelected());

                View checked2 = holder.getView(R.id.check1);
                checked2.setSelected(isEdit && items.get(1).isSelected());

                View checked3 = holder.getView(R.id.check2);
                checked3.setSelected(isEdit && items.get(2).isSelected());

                View checked4 = holder.getView(R.id.check3);
                checked4.setSelected(isEdit && items.get(3).isSelected());

                View checked5 = holder.getView(R.id.check4);
                checked5.setSelected(isEdit && items.get(4).isSelected());

                ImgLoader.display(mContext, !isEdit, items.get(0).getImage(), image1);
                ImgLoader.display(mContext, !isEdit, items.get(1).getImage(), image2);
                ImgLoader.display(mContext, !isEdit, items.get(2).getImage(), image3);
                ImgLoader.display(mContext, !isEdit, items.get(3).getImage(), image4);
                ImgLoader.display(mContext, !isEdit, items.get(4).getImage(), image5);

                image1.setTag(R.id.tag_album_content_index, 0);
                image2.setTag(R.id.tag_album_content_index, 1);
                image3.setTag(R.id.tag_album_content_index, 2);
                image4.setTag(R.id.tag_album_content_index, 3);
                image5.setTag(R.id.tag_album_content_index, 4);

                setImageOnClickListener(position, holder, image1, image2, image3, image4, image5);
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_album_img_5;
            }
        });

        //点赞列表
        addItemViewDelegate(6, new ItemViewDelegate<BaseAlbumItem>() {
            // Created once per delegate and set on the row's list at each bind.
            LinearLayoutManager layout = new LinearLayoutManager(mContext,
                    LinearLayoutManager.HORIZONTAL, false);

            @Override
            public boolean isForViewType(BaseAlbumItem item, int position) {
                return item.getType() == 6;
            }

            @Override
            public void convert(ViewHolder holder, BaseAlbumItem datum, int position) {
                // Any row of this type shows the same people-like adapter and the same counts from
                // albumDetail; the item's own data is not read.
                RecyclerView recyclerView = holder.getView(R.id.recyclerView);
                recyclerView.setLayoutManager(layout);
                if (decor == null) {
                    // Gives every liked-user item a 6dp left offset, converted to pixels for the
                    // current screen density.
                    decor = new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            outRect.set(Utils.dip2px(mContext, 6.0F), 0, 0, 0);
                        }
                    };
                    recyclerView.addItemDecoration(decor);
                }
                // Without this adapter the strip stays empty, so setPeopleLikeAdapter needs to run
                // before the row is bound.
                if (null != peopleLikeAdapter)
                    recyclerView.setAdapter(peopleLikeAdapter);

                TextView likeNum = holder.getView(R.id.like_count);
                // The like icon is drawn on the left of the count text, set in code on every bind.
                likeNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like2, 0, 0, 0);

                holder.setOnClickListener(R.id.icon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only inside AlbumDetailActivity does the tap report a click and open the
                        // like list; from any other context it does nothing.
                        if (mContext instanceof AlbumDetailActivity) {
                            //上报点赞列表入口
                            APIClient.reportClick("8.6.4");

                            ((AlbumDetailActivity) mContext).gotoLikeListActivity();
                        }
                    }
                });
                // Both counts go through CommonUtils.formatNumber before being put into their
                // labels.
                if (albumDetail != null) {
                    holder.setText(R.id.like_count,
                            String.format(Locale.getDefault(), "%s人点赞",
                                    CommonUtils.formatNumber(albumDetail.getGreateCount())));
                    holder.setText(R.id.comment_count,
                            String.format(Locale.getDefault(), "%s人发表感想",
                                    CommonUtils.formatNumber(albumDetail.getCommentCount())));
                }
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_album_detail_like;
            }
        });

        //留言列表
        addItemViewDelegate(7, new ItemViewDelegate<BaseAlbumItem>() {
            @Override
            public boolean isForViewType(BaseAlbumItem item, int position) {
                return item.getType() == 7;
            }

            // Created once per delegate, so every comment row shares one colour span and one
            // builder.
            private ForegroundColorSpan primaryColorSpan = new ForegroundColorSpan(
                    ContextCompat.getColor(mContext, R.color.textPrimaryColor));
            private SpannableStringBuilder builder = new SpannableStringBuilder();
            String remark;

            @Override
            public void convert(final ViewHolder holder, BaseAlbumItem item, final int position) {
                // The cast depends on only type 7 items reaching this delegate.
                final AlbumDetailCommentItem data = (AlbumDetailCommentItem) item;

                holder.setTextColor(R.id.com_user_name,
                        ContextCompat.getColor(mContext, R.color.textPrimaryColor));
                holder.setText(R.id.com_user_time, DateUtil.formatTimeWithMinute(data.getUpdateTime()));
                // The photo and name set here are overwritten below in both branches, so the
                // branch decides what finally shows.
                ImgLoader.displayAvatar(mContext, ((ImageView) holder.getView(R.id.com_user_photo)),
                        data.getHeadIcon());
                holder.setText(R.id.com_user_name, data.getNickName());

                // The comment's id, turned into a string, is compared with the logged-in user id;
                // when they match, the locally stored photo and nickname are shown instead of the
                // comment's own data.
                if (String.valueOf(data.getCommentId()).equals(mLoginUserId)) {
                    ImgLoader.displayAvatar(mContext,
                            ((ImageView) holder.getView(R.id.com_user_photo)),
                            UserConfig.getInstance().getUserPhotoUrl());
                    holder.setText(R.id.com_user_name, UserConfig.getInstance().getNickName());
                } else {
                    // For anyone else the name goes through CommonUtils.handlRemark with that id
                    // and nickname.
                    holder.setText(R.id.com_user_name,
                            CommonUtils.handlRemark(String.valueOf(data.getCommentId()),
                            data.getNickName()));
                    ImgLoader.displayAvatar(mContext,
                            ((ImageView) holder.getView(R.id.com_user_photo)),
                            data.getHeadIcon());
                }

                EmotionTextView textView = (EmotionTextView) holder.getConvertView()
                        .findViewById(R.id.com_user_content);
                // A plain comment is shown as is; a reply gets the replied-to name after the
                // two-character reply prefix.
                if (TextUtils.isEmpty(data.getCommentOnNickName())) {
                    textView.setEmojText(data.getContent(), 16);
                } else {
                    // The shared builder must be emptied first, or text from the previous bound
                    // row would remain.
                    builder.clear();
                    remark = CommonUtils.handlRemark(String.valueOf(data.getCommentOnId()),
                            data.getCommentOnNickName());
                    builder.append(String.format(Locale.getDefault(),
                            "回复%s:%s", remark, data.getContent()));
                    // The span starts at 2, right after the prefix, and runs for the remark's
                    // length; with remark "Ann" the text "回复Ann:hi" is coloured over indexes 2 to
                    // 5.
                    builder.setSpan(primaryColorSpan, 2, remark.length() + 2,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The same start of 2 and the remark length are passed with a colour to the
                    // emotion text view, which gets the plain string.
                    textView.setEmojText(builder.toString(), 16, 2, remark.length(), "#4d7bff");
                }

                // A tap on the whole row reports childPosition 0, since a comment row has no child
                // items.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(
                                    holder.getConvertView(), holder, position, 0);
                        }
                    }
                });

                // A tap on the avatar opens the home page of the comment's id, not the replied-to
                // user.
                holder.setOnClickListener(R.id.com_user_photo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomePageActivity.actionStart(mContext,
                                String.valueOf(data.getCommentId()));
                    }
                });
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_dynamic_comment;
            }
        });
    }

    /**
     * One listener is shared by all images in the row; the position and holder it reports are
     * those captured at this bind.
     */
    private void setImageOnClickListener(final int position,
                                         final RecyclerView.ViewHolder holder,
                                         final ImageView... image) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Each image passed in must carry the tag_album_content_index tag, or parsing
                    // the "null" text would throw; the value becomes childPosition, e.g. 2 for the
                    // third image.
                    onItemClickListener.onItemClick(v, holder, position,
                            Integer.parseInt(String.valueOf(v.getTag(R.id.tag_album_content_index))));
                }
            }
        };
        for (ImageView imageView : image) {
            imageView.setOnClickListener(listener);
        }
    }


    /**
     * The overlay appears only when in edit mode and the item is selected; every other case clears
     * it, so recycled image views never keep an old tint.
     */
    private void setColorFilter(ImageView imageView, boolean selected) {
        if (isEdit && selected) {
            imageView.setColorFilter(0xB2FFFFFF);
        } else {
            imageView.clearColorFilter();
        }
    }

    public void setPeopleLikeAdapter(PeopleLikeAdapter peopleLikeAdapter) {
        this.peopleLikeAdapter = peopleLikeAdapter;
    }

    public void setAlbumDetail(Album albumDetail) {
        this.albumDetail = albumDetail;
    }

    /**
     * The adapter is this click listener only for the cover's edit button, and only in edit mode.
     */
    @Override
    public void onClick(View v) {
        if (null != onItemClickListener) {
            onItemClickListener.onEditMainPageClick();
        }
    }

    /**
     * childPosition is the image's index within its row for image rows and 0 for comment rows;
     * onEditMainPageClick fires only from the cover's edit button.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position, int childPosition);

        void onEditMainPageClick();
    }
}
