/*
 * Lays out media tiles in a grid where the first tile fills a large two-by-two cell, the next two
 * stack beside it, and later tiles snake row by row, and lets the user drag filled tiles to
 * reorder them. dispatchTouchEvent sees each gesture first: it snapshots the tile under the finger
 * and, 50 ms later, floats a scaled copy in the GridLayout given to setRootView while hiding the
 * original. Moves then drag that copy and call animateReorder when the finger crosses another
 * filled tile. animateReorder slides the tiles in between by one slot and swaps entries in
 * mediaData; when its animation ends, initUI rebuilds every child from the reordered list, and
 * hidePosition keeps the dragged tile's new view hidden until release. Each tile also uses this
 * view as its touch listener, which turns short taps into select, delete or add callbacks on
 * OnItemClickListener.
 */
package com.evbevio.cyrivel.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.MediaInfo;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImageDragListView extends ViewGroup implements View.OnTouchListener {

    /**
     * Inflated tile views in mediaData order, parallel to the children added in initUI;
     * initListener tags each one with its index.
     */
    private List<View> views = new ArrayList<>();
    /**
     * False while a reorder animation runs; onSwapItem starts no new reorder until it is true
     * again.
     */
    private boolean mAnimationEnd = true;

    /**
     * Index whose child onLayout hides and records as mStartDragItemView; animateReorder sets it
     * to the drop target and onStopDrag clears it.
     */
    private int hidePosition = -1;
    /**
     * Filled-tile count minus one, recounted by initUI (-1 when there are none); touches and swaps
     * at higher indices start no drag.
     */
    private int maxSize = -1;
    private GridLayout RootView;
    /**
     * Vertical shift that converts screen coordinates into the root's coordinates for the floating
     * copy; getTopHeight computes it while it is not positive.
     */
    private int mTopHeight = 0 ;
    /**
     * Small-tile width from onLayout, (measured width - 2*padding)/3; it also sets the floating
     * copy's scale.
     */
    private int ItemWidth;// 子items的宽、高
    /**
     * Small-tile width from the screen width, used by initUI to size tile content before any
     * layout.
     */
    private int singleItemWidth;
    private int mDragPosition;// 正在拖动的position


    /**
     * Touch-down point in this view's coordinates.
     */
    private int mDownX;// 按下时的x，y坐标
    private int mDownY;
    int moveX;
    int moveY;
    /**
     * Touch-down point inside the touched tile; together with strTime it drives tap detection in
     * onTouch.
     */
    int ItemDownX;
    int ItemDownY;
    /**
     * Screen position of this view's origin, taken as raw minus local coordinates at touch down.
     */
    private int dragOffsetX;// 同上
    private int dragOffsetY;
    private int mItmeOne; // 第一张图片宽度
    private Bitmap mDragBitmap;// 被拖动的Item对应的Bitmap
    private RoundCornerImageView mDragImageView;// 被拖动的对象
    /**
     * Half of the pressed tile's width and height, so the floating copy is centred on the finger.
     */
    private int dragPointX;// 相对于item的坐标，这里的item是指每个view
    private int dragPointY;
    public int padding = -1;
    /**
     * Set when onTouch handles a release as a tap; the drag runnable then does nothing.
     */
    private boolean isOnItemClick = false;
    long strTime ;
    private List<MediaInfo> mediaData = new ArrayList<>();
    OnItemClickListener clickListener;
    private View mStartDragItemView = null; // 记录当前正在拖拽的item
    /**
     * Index of the tile whose third and fourth children were shown by a tap; -1 when none.
     */
    private int showPopWindowPos = -1; // 记录要显示popwindow 的位置


    /**
     * Slide from the tile's own place to the finger; onDragItem ends it early so that finger moves
     * take over.
     */
    ObjectAnimator translationAnimator ;
    /**
     * Posted 50 ms after a touch down on a filled tile; it starts the drag unless a tap was
     * recorded or the tile is not on screen.
     */
    private Runnable mDragRunnable = new Runnable() {
        public void run() {
            if(isOnItemClick){
                return;
            }
            if(mStartDragItemView.isShown()){
                showPopWindowPos = -1;
                createDragImage();
                // A GONE tile is skipped by pointToPosition, so swap targets are found beneath the
                // floating copy.
                mStartDragItemView.setVisibility(View.GONE);
            }
        }
    };

    public int getSingleItemWidth() {
        return singleItemWidth;
    }
    /**
     * Hit rectangle reused by every pointToPosition call.
     */
    Rect frame = new Rect();
    private int mCorner ;
    private int mFisrtTextMargin;
    private int mOtherTextMargin;

    public ImageDragListView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        // The padding doubles as the corner radius. Example: at density 3, 2dp is 6 px, and on a
        // 1080 px screen singleItemWidth is (1080 - 12) / 3 = 356.
        padding = dp2px(2,context);
        mCorner = padding;
        singleItemWidth = (Utils.getScreenWidth(context)- 2*padding)/3;
        mFisrtTextMargin = dp2px(10,context);
        mOtherTextMargin = dp2px(7,context);
        initUI();
    }

    /**
     * Must be set before a drag begins: createDragImage adds the floating copy to this layout and
     * removeDragImage takes it out.
     */
    public void setRootView(GridLayout rootView) {
        RootView = rootView;
    }


    public ImageDragListView(Context context) {
        this(context, null);
    }

    public ImageDragListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture cancels any drag start still pending from the previous one.
                isOnItemClick = false;
                removeCallbacks(mDragRunnable);
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                mDragPosition = pointToPosition(mDownX,mDownY);
                // Touches on placeholder tiles past the filled ones, or on no visible tile, start
                // no drag.
                if(mDragPosition > maxSize) {
                    return super. dispatchTouchEvent(ev);
                }
                if(mDragPosition == -1){
                    return super. dispatchTouchEvent(ev);
                }
                mStartDragItemView = getChildAt(mDragPosition);
                // Any new drag gesture hides the two overlay children of the selected tile;
                // showPopWindowPos itself is cleared only if the drag really starts.
                if(showPopWindowPos!=-1){
                    View v = getChildAt(showPopWindowPos);
                    RelativeLayout mine = (RelativeLayout) v;
                    mine.getChildAt(2).setVisibility(View.INVISIBLE);
                    mine.getChildAt(3).setVisibility(View.INVISIBLE);
                }
                // The snapshot is taken now, before the tile is hidden; the bitmap copy outlives
                // destroyDrawingCache.
                mStartDragItemView.setDrawingCacheEnabled(true);
                // 根据我们按下的点显示item镜像
                mDragBitmap = Bitmap.createBitmap(mStartDragItemView.getDrawingCache());
                // 释放资源
                mStartDragItemView.destroyDrawingCache();
                dragPointX = mStartDragItemView.getWidth() / 2;
                dragPointY = mStartDragItemView.getHeight() / 2;
                // Raw minus local gives this view's screen origin; for example, raw x 400 with
                // local x 100 gives an offset of 300.
                dragOffsetX = (int) (ev.getRawX() - mDownX);
                dragOffsetY = (int) (ev.getRawY() - mDownY);
                postDelayed(mDragRunnable, 50);
                break;

            case MotionEvent.ACTION_MOVE:
                moveX = (int) ev.getX();
                moveY = (int) ev.getY();
                // 拖动item
                if(mDragImageView!=null){
                    // Places the copy's top-left so that its centre sits under the finger, in
                    // screen coordinates shifted up by mTopHeight.
                    onDragItem(moveX - dragPointX + dragOffsetX, moveY - dragPointY + dragOffsetY - mTopHeight);
                    onSwapItem(moveX, moveY);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release or cancel, the copy is dropped and the hidden tile is shown again,
                // even if no drag started.
                onStopDrag();
                removeCallbacks(mDragRunnable);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ItemDownX = (int) event.getX();
                ItemDownY = (int) event.getY();
                strTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                int tag  = (int) v.getTag(R.id.tag_image_list);
                // Placeholder past the filled tiles: any release there is reported as onItemClick
                // with isAdd false, with no tap check.
                if(tag > maxSize){
                    if(clickListener!=null){
                        isOnItemClick = true;
                        clickListener.onItemClick(getChildAt(tag),tag,false);
                    }else{
                        isOnItemClick = false;
                    }
                    return true;
                }
                final int X = (int) event.getX();
                final int Y = (int) event.getY();
                int lenX = Math.abs(X - ItemDownX);
                int lenY = Math.abs(Y - ItemDownY);
                // A tap means under 20 px of movement on each axis and under 200 ms; for example,
                // 15 px and 180 ms counts, but 25 px does not.
                if(lenX<20 && lenY<20 && (System.currentTimeMillis()-strTime)<200){
                    if(clickListener!=null){
                        isOnItemClick = true;
                        MediaInfo mediaInfo = mediaData.get(tag);
                        // Only type-0 media react to a tap; other types trigger no callback.
                        if(mediaInfo.getType()==0){
                            if(!TextUtils.isEmpty(mediaInfo.getImageUrl()) ||
                                    !TextUtils.isEmpty(mediaInfo.getImagePath())){
                                View childView = getChildAt(tag);
                                RelativeLayout mine = (RelativeLayout) childView;
                                // X and Y are in the tile's coordinates, and so are the bounds of
                                // the tile's fourth child, so they can be compared directly.
                                View view = mine.getChildAt(3);
                                if(X>=view.getLeft() && X<=view.getRight()){
                                    if(Y>=view.getTop() && Y<=view.getBottom()){
                                        // A tap inside the fourth child deletes only when this
                                        // tile is already selected; otherwise the tap is
                                        // swallowed.
                                        if(showPopWindowPos!=-1 && showPopWindowPos == tag){
                                            clickListener.onItemDelImage(childView,tag);
                                        }
                                        return true;
                                    }
                                }
                                // Selecting shows the third and fourth children and remembers the
                                // tile, so the next touch down hides them again.
                                view.setVisibility(View.VISIBLE);
                                showPopWindowPos = tag;
                                mine.getChildAt(2).setVisibility(View.VISIBLE);
                                clickListener.onItemSelect(childView,tag,singleItemWidth);
                            }else{
                                // Empty type-0 slot at or below maxSize: reported as an add.
                                clickListener.onItemClick(getChildAt(tag),tag,true);
                            }
                        }
                    }else{
                        isOnItemClick = false;
                    }
                }else{
                    isOnItemClick = false;
                }

                break;
        }
        return true;
    }

    /**
     * Scans from the last child back, so the child drawn on top wins where tiles overlap; only
     * VISIBLE children count, and -1 means no hit.
     */
    public int pointToPosition(int x, int y) {
        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * 创建拖动的图片
     */
    private void createDragImage() {
        // 记录original 位置
        int[] location = new int[2];
        // Start point of the copy: the tile's screen position, shifted by mTopHeight into the
        // root's coordinates.
        mStartDragItemView.getLocationOnScreen(location);
        float drX = location[0];
        float drY = location[1] - mTopHeight;

        LogUtil.d("ImageDragListView","(drX,drY)=("+drX+","+drY+")");

        // Reuses an existing copy and detaches it first, since addView rejects a child that
        // already has a parent.
        if(mDragImageView == null){
            mDragImageView = new RoundCornerImageView(getContext());
            mDragImageView.setRadius(mCorner);
        }else{
            ViewGroup parent = (ViewGroup) mDragImageView.getParent();
            if(parent!=null){
                parent.removeView(mDragImageView);
            }
        }
        mDragImageView.setImageBitmap(mDragBitmap);
        RootView.addView(mDragImageView);
        // Shrinks the copy to 80% of a small tile; for example, ItemWidth 356 against the large
        // first tile's width of 724 gives about 0.39, and against a small tile of 356 gives 0.8.
        float targetScale = (float) ((ItemWidth*0.8)/mStartDragItemView.getWidth());
        // Same finger-centred target that onDragItem uses, computed from the touch-down point.
        float toX = mDownX - dragPointX + dragOffsetX;
        float toY = mDownY - dragPointY + dragOffsetY - mTopHeight;
        ObjectAnimator a = ObjectAnimator.ofPropertyValuesHolder(mDragImageView,
                PropertyValuesHolder.ofFloat("scaleX",1F,targetScale),
                PropertyValuesHolder.ofFloat("scaleY",1F,targetScale));
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.setDuration(200).start();

        // Both animators run for 200 ms in parallel; the slide is kept in a field so the first
        // move can end it.
        translationAnimator = ObjectAnimator.ofPropertyValuesHolder(mDragImageView,
                PropertyValuesHolder.ofFloat("translationX",drX,toX),
                PropertyValuesHolder.ofFloat("translationY",drY,toY));
        translationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translationAnimator.setDuration(200).start();
    }

    /**
     * 从界面上面移除拖动镜像
     */
    private void removeDragImage() {
        // When a copy exists, the tile hidden at drag start, or the one onLayout recorded after a
        // reorder, is shown again.
        if (mDragImageView != null) {
            RootView.removeView(mDragImageView);
            mDragImageView = null;
            if(mStartDragItemView!=null){
                mStartDragItemView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 拖动item，更新item镜像的位置
     */
    private void onDragItem(int x, int y) {
        if(mDragImageView!=null){
            // end() jumps the slide to its final value, so it cannot overwrite the translation set
            // next.
            if(translationAnimator!=null && translationAnimator.isRunning()){
                translationAnimator.end();
            }
            ViewCompat.setTranslationX(mDragImageView,x);
            ViewCompat.setTranslationY(mDragImageView,y);
        }
    }

    private void onSwapItem(int x, int y) {
        if (null == mDragImageView) {
            return;
        }
        // The hit test uses the finger position, not the copy.
        int tempPosition = pointToPosition(x,y);
        // Placeholders past maxSize are never swap targets.
        if(tempPosition > maxSize){
            return;
        }
        // 如果search到的position和当前的不一样，则移动
        if (tempPosition != mDragPosition && tempPosition != -1) {
            // While a reorder is running, crossings are ignored; the next move after it ends tries
            // again.
            if(mAnimationEnd){
                animateReorder(mDragPosition,tempPosition);
            }
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // mTopHeight is computed at the first size or focus change that yields a positive value,
        // and then kept.
        if(mTopHeight<=0){
            mTopHeight = getTopHeight();
        }
    }

    private void onStopDrag() {
        removeDragImage();
        // Clearing hidePosition lets later layouts show every tile again.
        hidePosition = -1;
        if(clickListener!=null){
            clickListener.onDragRelease();
        }
    }


    private int getTopHeight(){
        int location[] = new int[2];
        getLocationOnScreen(location);
        int y = location[1];
        // Screen y can be 0 before the view is shown; in that case the position within the window
        // is used.
        if (y == 0) {
            getLocationInWindow(location);
            y = location[1];
        }
        // Subtracts 48dp, so the result can be zero or negative, which makes the callers retry
        // later.
        return y - dp2px(48,ApplicationLike.getApplicationContext());
    }


    /**
     * Keeps the caller's list itself, so reorders swap its entries in place; all tiles are rebuilt
     * at once.
     */
    public void setMediaData(List<MediaInfo> mediaData) {
        this.mediaData = mediaData;
        initUI();
    }

    /**
     * Returns a new list without entries that have no image path, image URL, thumb path or video
     * thumb URL.
     */
    public List<MediaInfo> getMediaData() {
        List<MediaInfo> mediaInfos = new ArrayList<>();
        for (MediaInfo mediaInfo : mediaData){
            if(TextUtils.isEmpty(mediaInfo.getImagePath()) && TextUtils.isEmpty(mediaInfo.getImageUrl())
                    && TextUtils.isEmpty(mediaInfo.getThumbPath()) && TextUtils.isEmpty(mediaInfo.getVideoThumbUrl())){
                continue;
            }
            mediaInfos.add(mediaInfo);
        }
        return mediaInfos;
    }

    /**
     * Rebuilds all children from mediaData, one inflated tile per entry. A type-0 entry with no
     * image path or URL becomes a placeholder whose tip, colours and size depend on its index: 0
     * is the large cell, 1 and 2 share one tip, and later ones share another. Filled type-0
     * entries load their image, entries of other types are added as inflated, and touch listeners
     * are reattached at the end.
     */
    public void initUI(){
        views.clear();
        removeAllViews();
        maxSize = -1;
        for (int i = 0; i < mediaData.size(); i++) {
            View view = View.inflate(getContext(), R.layout.about_with_add_impress_empty, null);
            RelativeLayout Rl_head = (RelativeLayout) view.findViewById(R.id.Rl_head);
            TextView textView = (TextView) view.findViewById(R.id.tv_image_tip);
            ImageView iv_empty = (ImageView) view.findViewById(R.id.iv_empty);
            ImageView iv_real = (ImageView) view.findViewById(R.id.iv_image);
            View view2 = view.findViewById(R.id.view_divider);
            ImageView iv_del = (ImageView) view.findViewById(R.id.iv_del);
            MediaInfo mediaInfo = mediaData.get(i);
            if(mediaInfo.getType()==0){
                if(TextUtils.isEmpty(mediaInfo.getImagePath()) && TextUtils.isEmpty(mediaInfo.getImageUrl()) ){
                    Rl_head.setVisibility(View.VISIBLE);
                    iv_real.setVisibility(View.INVISIBLE);
                    iv_del.setVisibility(View.INVISIBLE);
                    view2.setVisibility(View.INVISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    iv_empty.setVisibility(View.VISIBLE);
                    // The large cell is two small widths plus one padding wide and three quarters
                    // of that plus padding tall; for example, 2*356+6 = 718 by 534+6 = 540.
                    if(i==0){
                        Rl_head.setBackgroundColor(getResources().getColor(R.color.color_f6faff));
                        textView.setText(R.string.tv_tip_take_picture);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                        textView.setTextColor(getResources().getColor(R.color.color_d9e3f4));
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                        layoutParams.setMargins(mFisrtTextMargin,mFisrtTextMargin,0,0);
                        textView.setLayoutParams(layoutParams);
                        RelativeLayout.LayoutParams layoutParamsIv = (RelativeLayout.LayoutParams) view2.getLayoutParams();
                        layoutParamsIv.width = singleItemWidth*2+padding;
                        layoutParamsIv.height = (int) (singleItemWidth*2*0.75+padding);
                        view2.setLayoutParams(layoutParamsIv);
                        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(singleItemWidth*2+padding, (int) (singleItemWidth*2*0.75)+padding);
                        view.setLayoutParams(layoutParams2);
                        iv_real.setLayoutParams(layoutParams2);
                        iv_empty.setImageResource(R.drawable.icon_about_with_impress_photo);
                    }else if(i==1 || i==2){
                        Rl_head.setBackgroundColor(getResources().getColor(R.color.color_f6faff));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                        layoutParams.setMargins(mOtherTextMargin,mOtherTextMargin,0,0);
                        textView.setLayoutParams(layoutParams);
                        RelativeLayout.LayoutParams layoutParamsIv = (RelativeLayout.LayoutParams) iv_real.getLayoutParams();
                        layoutParamsIv.width = singleItemWidth;
                        layoutParamsIv.height = (int) (singleItemWidth*0.75);
                        iv_real.setLayoutParams(layoutParamsIv);
                        RelativeLayout.LayoutParams layoutParamsIv2 = (RelativeLayout.LayoutParams) view2.getLayoutParams();
                        layoutParamsIv2.width = singleItemWidth;
                        layoutParamsIv2.height = (int) (singleItemWidth*0.75);
                        view2.setLayoutParams(layoutParamsIv2);
                        textView.setTextColor(getResources().getColor(R.color.color_d2e4e2));
                        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(singleItemWidth, (int) (singleItemWidth*0.75));
                        view.setLayoutParams(layoutParams2);
                        iv_empty.setImageResource(R.drawable.icon_about_with_impress_life);
                        textView.setText(R.string.tv_tip_photo_life);
                    }else{
                        Rl_head.setBackgroundColor(getResources().getColor(R.color.color_fcf9f7));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                        layoutParams.setMargins(mOtherTextMargin,mOtherTextMargin,0,0);
                        textView.setLayoutParams(layoutParams);
                        RelativeLayout.LayoutParams layoutParamsIv = (RelativeLayout.LayoutParams) iv_real.getLayoutParams();
                        layoutParamsIv.width = singleItemWidth;
                        layoutParamsIv.height = (int) (singleItemWidth*0.75);
                        iv_real.setLayoutParams(layoutParamsIv);
                        RelativeLayout.LayoutParams layoutParamsIv2 = (RelativeLayout.LayoutParams) view2.getLayoutParams();
                        layoutParamsIv2.width = singleItemWidth;
                        layoutParamsIv2.height = (int) (singleItemWidth*0.75);
                        view2.setLayoutParams(layoutParamsIv2);
                        textView.setTextColor(getResources().getColor(R.color.color_e7dbd4));
                        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(singleItemWidth, (int) (singleItemWidth*0.75));
                        view.setLayoutParams(layoutParams2);
                        iv_empty.setImageResource(R.drawable.icon_about_with_impress_travel);
                        textView.setText(R.string.tv_tip_photo_travel);
                    }
                }else{
                    // maxSize counts filled tiles; dispatchTouchEvent, onTouch and onSwapItem
                    // compare tile indices against it.
                    maxSize++;
                    Rl_head.setVisibility(View.INVISIBLE);
                    iv_real.setVisibility(View.VISIBLE);
                    iv_del.setVisibility(View.INVISIBLE);
                    view2.setVisibility(View.INVISIBLE);
                    // Server entries load from the URL, local ones from the file path.
                    if(mediaInfo.isServerData()){
                        ImgLoader.display(getContext(),true,mediaInfo.getImageUrl(),iv_real);
                    }else{
                        ImgLoader.display(getContext(),true,mediaInfo.getImagePath(),iv_real);
                    }

                    if(i==0){
                        RelativeLayout.LayoutParams layoutParamsIv = new RelativeLayout.LayoutParams(singleItemWidth*2+padding, (int) (singleItemWidth*2*0.75+padding));
                        iv_real.setLayoutParams(layoutParamsIv);
                        view2.setLayoutParams(layoutParamsIv);
                    }else{
                        RelativeLayout.LayoutParams layoutParamsIv = new RelativeLayout.LayoutParams(singleItemWidth, (int) (singleItemWidth*0.75));
                        iv_real.setLayoutParams(layoutParamsIv);
                        view2.setLayoutParams(layoutParamsIv);
                    }

                }
            }


            views.add(view);
            addView(view);
        }
        initListener();
    }


    /**
     * Called when a reorder animation ends, to rebuild the tiles from the reordered data.
     */
    private void onRefresh(){
        initUI();
    }

    /**
     * Tags each tile with its index for onTouch; the indices match mediaData because both are
     * rebuilt together.
     */
    private void initListener() {
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            v.setTag(R.id.tag_image_list,i);
            v.setOnTouchListener(this);
        }
    }


    /**
     * Moves a view by translation on both axes.
     */
    private AnimatorSet createTranslationAnimations(View view, float startX,
        float endX, float startY, float endY) {
        AnimatorSet animSetXY = new AnimatorSet();
        ObjectAnimator translationX = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", startX, endX),
                PropertyValuesHolder.ofFloat("translationY", startY, endY));

        animSetXY.playTogether(translationX);
        return animSetXY;
    }

    /**
     * Same as above, plus scaling both axes from 1; used for moves into or out of the large first
     * cell.
     */
    private AnimatorSet createTranslationAnimations(View view, float startX,
                                                    float endX, float startY, float endY,float tagetX,float tagetY) {
        AnimatorSet animSetXY = new AnimatorSet();
        ObjectAnimator translationX = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", startX, endX),
                PropertyValuesHolder.ofFloat("translationY", startY, endY),
                PropertyValuesHolder.ofFloat("scaleX",1F,tagetX),
        PropertyValuesHolder.ofFloat("scaleY",1F,tagetY));
        animSetXY.playTogether(translationX);
        return animSetXY;
    }


    /**
     * set(i, get(j)) returns the old value at i, which set(j, ...) then stores; the raw list lets
     * a List<?> accept the writes.
     */
    public void swap(List<?> list, int i, int j) {
        final List l = list;
        l.set(j, l.set(i,  l.get(j)));
    }



    /**
     * Horizontal direction for rows after index 5 in forward (1) and backward (2) reorders; the
     * fields keep their value between calls when a reorder starts mid-row.
     */
    boolean isAniReverse1=true;
    boolean isAniReverse2=true;
    /**
     * One set, reused for every reorder.
     */
    AnimatorSet resultSet = null;

    /**
     * Moves the dragged entry from oldPosition to newPosition. Each tile in between slides one
     * slot toward the gap, mediaData is reordered by adjacent swaps, and the tiles are rebuilt
     * when the animation ends. Slot geometry follows onLayout.
     */
    public void animateReorder(int oldPosition, int newPosition) {

        boolean isForward = newPosition > oldPosition;
        List<Animator> resultList = new LinkedList<Animator>();
        if (isForward) {
            // Forward: tiles old+1..new each move back one slot while the dragged entry bubbles
            // forward; for example, old 1 and new 3 turn [A,B,C,D] into [A,C,D,B].
            for (int pos = oldPosition + 1; pos <= newPosition; pos++) {
                View view = getChildAt(pos);
                if(pos<6){
                    // Slot 1 into the large cell: moves left and down, scaling up by the first
                    // tile's width over its own.
                    if(pos==1){
                        float scaleW = view.getWidth()/2;
                        float scanH = (padding/2);
                        float firstWidth = getChildAt(0).getWidth();
                        float scaleImage =  firstWidth/view.getWidth();
                        resultList.add(createTranslationAnimations(view, 0, -(view.getWidth() + padding + scanH+scaleW), 0, scaleW+scanH,scaleImage,scaleImage));
                    }
                    // Right column: straight up by one tile.
                    if(pos==2 || pos == 3 ){
                        resultList.add(createTranslationAnimations(view,
                                0, 0,
                                0, -(view.getWidth()+padding)));
                    }
                    // Slots 4 and 5 move right within their row.
                    if(pos==4||pos==5){
                        resultList.add(createTranslationAnimations(view, 0, (view.getWidth()+padding),
                                0, 0));
                    }

                } else if(pos%3==0){
                    if(pos%6==0){
                        isAniReverse1=true;
                    }else{
                        isAniReverse1=false;
                    }
                    resultList.add(createTranslationAnimations(view, 0, 0,
                            0, -(view.getWidth()+padding)));
                }else{
                    if (isAniReverse1){
                        resultList.add(createTranslationAnimations(view, 0, -(view.getWidth()+padding),
                                0, 0));
                    } else {
                        resultList.add(createTranslationAnimations(view, 0, view.getWidth()+padding,
                                0, 0));
                    }

                }

                swap(mediaData, pos, pos-1);
            }

        } else {
            // Backward: tiles new..old-1 each move forward one slot; for example, old 3 and new 1
            // turn [A,B,C,D] into [A,D,B,C] through the swaps below.
            for (int pos = newPosition; pos < oldPosition; pos++) {
                View view = getChildAt(pos);
                if(pos<5){
                    // Slot 0 out of the large cell: moves right and up, scaling down to the second
                    // tile's width over the first tile's.
                    if(pos==0){
                        float scaleW = getChildAt(1).getWidth()/2;
                        float scanH = (padding/2);
                        float firstWidth = getChildAt(0).getWidth();
                        float scaleImage = getChildAt(1).getWidth()/firstWidth;
                        resultList.add(createTranslationAnimations(view, 0, getChildAt(1).getWidth()+padding + scanH+scaleW, 0, -(scaleW+scanH),scaleImage,scaleImage));
                    }
                    // Right column: straight down by one tile.
                    if(pos==1|| pos==2){
                        resultList.add(createTranslationAnimations(view,
                                0, 0,
                                0, (view.getWidth()+padding)));
                    }
                    // Slots 3 and 4 move left within their row.
                    if(pos==3||pos==4){
                        resultList.add(createTranslationAnimations(view, 0, -(view.getWidth()+padding),
                                0, 0));
                    }
                }else if((pos+1)%3==0){
                    if((pos+1)%6==0){
                        isAniReverse2=true;
                    }else{
                        isAniReverse2=false;
                    }
                    resultList.add(createTranslationAnimations(view, 0, 0,
                            0, view.getWidth()+padding));
                }else {
                    if (isAniReverse2){
                        resultList.add(createTranslationAnimations(view, 0, view.getWidth()+padding,
                                0, 0));
                    } else {
                        resultList.add(createTranslationAnimations(view, 0, -(view.getWidth()+padding),
                                0, 0));
                    }
                }
            }

            // Bubbles the dragged entry from old down to new.
            for (int pos = oldPosition ; pos > newPosition; pos--) {
                swap(mediaData, pos, pos-1);
            }

        }

        // After the rebuild, onLayout hides the child at the new index, which now holds the
        // dragged entry.
        hidePosition = newPosition;

        if(resultSet == null){
            resultSet = new AnimatorSet();
        }

        resultSet.playTogether(resultList);
        // Duration and interpolator apply to every child animator; the overshoot adds a slight
        // bounce.
        resultSet.setDuration(150);
        resultSet.setInterpolator(new OvershootInterpolator(1.6F));
        resultSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                mAnimationEnd = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs once per reorder: it rebuilds the tiles, drops this listener so that the
                // next call's listener is the only one, and continues the drag from the new index.
                if(!mAnimationEnd){
                    onRefresh();
                    resultSet.removeAllListeners();
                    resultSet.clone();
                    mDragPosition = hidePosition;
                }
                mAnimationEnd = true;
            }
        });

        resultSet.start();
        resultList.clear();
    }



    /**
     * onItemClick gets isAdd true for an empty slot within the filled range and false for a slot
     * past it; onItemSelect gets the small-tile width; onDragRelease fires on every release or
     * cancel.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position,boolean isAdd);
        void onDragRelease();
        void onItemSelect(View view,int pos,int viewWidth);
        void onItemDelImage(View view,int pos);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }


    /**
     * Snake-layout state reset by each onLayout: mItemCount counts tiles from index 3, isReverse
     * sets the horizontal step, and mViewHeight keeps the final row offset.
     */
    int mItemCount = 1;
    boolean isReverse = false;
    int mViewHeight = 0;
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth() ;
        mItemCount  = 1;
        isReverse = false;
        ItemWidth =  (width - padding*2) / 3;
        int ll = 0;
        int tt = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View chlidView = getChildAt(i);
            if (i == 0) {
                mItmeOne = ItemWidth *2 + padding;
                // Example: width 1080 and padding 6 give ItemWidth 356 and mItmeOne 718; the large
                // cell spans 724 by 544, and the next column starts at x 724.
                chlidView.layout(ll, tt, ll + mItmeOne+padding, (int) (tt + mItmeOne*0.75+padding));
                ll += mItmeOne+padding;
            }
            if (i==1||i==2) {
                // Each right-column tile adds three quarters of a width plus padding to the row
                // offset.
                chlidView.layout(ll, tt, ll + ItemWidth, (int) (tt + ItemWidth*0.75));
                tt+=(ItemWidth
                        *0.75)+padding;
            }
            if (i >= 3) {
                chlidView.layout(ll, tt, ll + ItemWidth, (int) (tt + ItemWidth*0.75));
                //每3个需要切换状态。
                if (mItemCount % 3 == 0){
                    isReverse = !isReverse;
                    tt+=ItemWidth+padding;
                } else {
                    if(isReverse){
                        ll += ItemWidth + padding;
                    } else {
                        ll -= ItemWidth + padding;
                    }
                }
                mItemCount++;
            }
            // Keeps the drop target hidden across relayouts and records it, so that release shows
            // the right view again.
            if(i == hidePosition){
                chlidView.setVisibility(View.GONE);
                mStartDragItemView = chlidView;
            }
        }
        mViewHeight = tt ;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int itemWidth = measureWidth / 3 - padding*2/3;
        int height = (int) (itemWidth  * 0.75 * 3 + 2*padding);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View childView = getChildAt(i);

            if (childView.getVisibility() != GONE) {
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            }
        }
        setMeasuredDimension(measureWidth, height);

    }
    private int getDefaultWidth() {

        // Returns the smaller of the display's width and height in pixels.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Truncates toward zero; for example, 2dp at density 2.75 is 5.5, giving 5 px.
     */
    public int dp2px(int dp, Context context) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
        return px;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // A second chance to compute mTopHeight once the window has focus and the view has a
        // screen position.
        if(mTopHeight<=0){
            mTopHeight = getTopHeight();
        }
    }

}
