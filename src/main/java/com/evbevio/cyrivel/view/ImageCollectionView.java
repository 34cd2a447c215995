/*
 * A ViewGroup that shows one child per adapter item, either as one image scaled to fit a size cap
 * or as a grid of square cells. setAdapter builds the children, tags each with its position and
 * sends clicks through onClick to the item listener. onMeasure and onLayout both read imgWidth,
 * imgHeight, scale, itemWidth and the spacing fields: a lone child gets the image size divided by
 * scale, four children form a 2x2 grid, and other counts fill rows of three. The setters don't
 * request a layout, so new values apply at the next measure pass.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.evbevio.cyrivel.util.Utils;

public class ImageCollectionView extends ViewGroup implements View.OnClickListener {

    private Context context;
    protected final int IMAGE_DEFAULT_WIDTH = Utils.Dp2Px(80);

    private BaseAdapter adapter;

    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Cap in pixels for the longer side of a lone image; init replaces the default with 230dp.
     */
    private float maxDimen = 540 ;
    private int imgWidth = 1280, imgHeight = 720;
    private int itemWidth;
    /**
     * Divisor applied to both image sides; it is the longer side over maxDimen, so a lone child's
     * longer side comes out at maxDimen.
     */
    private float scale = 1;

    private int hSpace = 10;
    private int vSpace = 10;

    public ImageCollectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ImageCollectionView(Context context) {
        this(context, null);
    }

    public ImageCollectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    private void init(Context context) {
        this.context = context;
        maxDimen = Utils.Dp2Px(230);
        itemWidth = IMAGE_DEFAULT_WIDTH;
        vSpace = hSpace = Utils.Dp2Px(5);
        imgHeight = Utils.Dp2Px(640);
        imgWidth = Utils.Dp2Px(360);
        // Example: 640dp by 360dp over a 230dp cap gives a scale of about 2.78, so a lone image
        // measures about 230dp by 129dp; maxDimen is a float, so the division is not truncated.
        scale = (imgWidth < imgHeight ? imgHeight : imgWidth) / maxDimen;
    }

    public void setImgWH(int imgWidth, int imgHeight) {
        // If one side is zero, the image is treated as a square of the other side; if both are
        // zero, it falls back to a 360 by 360 pixel square.
        if(imgWidth != 0 && imgHeight != 0) {
            this.imgWidth = imgWidth;
            this.imgHeight = imgHeight;
        }else if(imgWidth != 0){
            this.imgHeight = this.imgWidth = imgWidth;
        }else if(imgHeight != 0){
            this.imgHeight = this.imgWidth = imgHeight;
        }else {
            this.imgWidth = this.imgHeight = 360;
        }
        scale = (this.imgWidth < this.imgHeight ? this.imgHeight : this.imgWidth) / maxDimen;
        // Keeps measure and layout from dividing by a zero scale.
        scale = scale == 0 ? 1 : scale;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

        int width = 0;
        int height = 0;
        int childCount = this.getChildCount();
        int cellWidth = 0;
        int cellHeight;
        // A lone child ignores itemWidth and is forced to the scaled image size.
        if (childCount == 1) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (imgWidth / scale), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (imgHeight / scale), MeasureSpec.EXACTLY);
            View child = this.getChildAt(0);
            child.measure(widthMeasureSpec, heightMeasureSpec);
            height = child.getMeasuredHeight() + this.getPaddingTop() + this.getPaddingBottom();
            width = child.getMeasuredWidth() + this.getPaddingLeft() + this.getPaddingRight();
        } else {
            for (int i = 0; i < childCount; i++) {
                View child = this.getChildAt(i);
                // GONE children are skipped here but still count toward childCount, so they still
                // take up grid space.
                if(child.getVisibility()!=GONE) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
                    child.measure(widthMeasureSpec, heightMeasureSpec);
                    cellHeight = child.getMeasuredHeight();
                    cellWidth = Math.max(cellWidth, child.getMeasuredWidth());
                }
            }
            // Example: with itemWidth 80dp and vSpace 5dp, a 2x2 grid is 165dp on each side.
            if (childCount == 4) {
                // 2x2 grid, square
                height = itemWidth * 2 + vSpace;
                width = height;
            } else {
                // Up to three children (zero included) use one row, four to six use two, and seven
                // or more use three, so a tenth child lies outside the measured height.
                if (childCount < 4) {

                    height = itemWidth;
                } else if (childCount < 7) {
                    //两行
                    height = itemWidth * 2 + vSpace;

                } else {
                    //三行
                    height = itemWidth * 3 + vSpace * 2;
                }
                // Width is always three cells plus two gaps, for example 80 * 3 + 5 * 2 = 250dp,
                // even when a row is short.
                width = itemWidth * 3 + hSpace * 2;
            }

            // Padding is added only after the content size is set, so it is also part of what the
            // spec mode then clamps.
            height = height + this.getPaddingTop() + this.getPaddingBottom();
            width = width + this.getPaddingLeft() + this.getPaddingRight();
        }

        // do the measure itself, according to the measurespec
        // width
        if (MeasureSpec.EXACTLY == widthSpecMode) {
            // fixed size, EXACTLY
            width = widthSpecSize;
        } else {
            if (MeasureSpec.AT_MOST == widthSpecMode) {
                // wrap_content, AT_MOST
                width = Math.min(width, widthSpecSize);
            }
            // otherwise, unspecified. we keep the given width
        }
        // height
        if (MeasureSpec.EXACTLY == heightSpecMode) {
            // fixed size, EXACTLY
            height = heightSpecSize;
        } else {
            if (MeasureSpec.AT_MOST == heightSpecMode) {
                // wrap_content, AT_MOST
                height = Math.min(height, heightSpecSize);
            }
            // otherwise, unspecified. we keep the given height
        }
        this.setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int curWidth = getPaddingLeft();
        int curHeight = getPaddingTop();
        View child;
        int cellWidth;
        int cellHeight;
        int childCount = getChildCount();
        // The size must match the formula in onMeasure, so both must change together.
        if (childCount == 1) {
            child = this.getChildAt(0);
            cellHeight = (int) (imgHeight / scale);
            cellWidth = (int) (imgWidth / scale);
            child.layout(curWidth, curHeight, curWidth + cellWidth, curHeight + cellHeight);
        } else {
            // The cursor moves by itemWidth plus spacing rather than each child's measured size,
            // so cells line up only while children measure at itemWidth.
            for (int i = 0; i < getChildCount(); i++) {
                child = getChildAt(i);
                cellWidth = child.getMeasuredWidth();
                cellHeight = child.getMeasuredHeight();
                if (getChildCount() == 4) {

                    // With four children, rows break at index 2, so children 0 and 1 sit on top
                    // and 2 and 3 below.
                    if (i % 2 == 0 && i != 0) {
                        curWidth = getPaddingLeft();
                        curHeight = curHeight + itemWidth + vSpace;
                    } else {
                        if (i != 0)
                            curWidth = curWidth + hSpace + itemWidth;
                    }
                } else {

                    // Otherwise rows break every three children; for example, child 3 starts at
                    // paddingLeft, one itemWidth plus vSpace below the top.
                    if (i != 0 && i % 3 == 0) {
                        curWidth = getPaddingLeft();
                        curHeight = curHeight + itemWidth + vSpace;
                    } else {
                        if (i != 0)
                            curWidth = curWidth + hSpace + itemWidth;
                    }
                }
                child.layout(curWidth, curHeight, curWidth + cellWidth, curHeight + cellHeight);

            }
        }
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // Old children are dropped without a layout request; addView below then adds the new ones.
        removeAllViewsInLayout();
        // Each view is built with no convertView and no parent, so no views are reused between
        // calls; the adapter must be non-null.
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, null);
            view.setOnClickListener(this);
            // The tag holds the position that onClick unboxes back to an int.
            view.setTag(i);
            addView(view);
        }
    }//end adapter

    @Override
    public void onClick(View view) {
        if (onItemClickListener != null) {
            // The parent argument is null, the position comes from the tag, and the id argument is
            // the view's own id, not the adapter's item id.
            onItemClickListener.onItemClick(null, view, (int) view.getTag(), view.getId());
        }
    }


}//end class
