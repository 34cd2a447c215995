/*
 * Shows a four-column grid of magic faces with a floating GIF preview layered above it. A long
 * press records the window bounds and the first visible adapter position for every visible cell in
 * viewPos, then previews the pressed item. While the finger moves, onTouch hit-tests the raw touch
 * point against those bounds and moves the preview to the cell underneath. Lifting or cancelling
 * the touch hides the preview and clears its tag. Taps reach the OnItemClickListener as MagicFace
 * items only when the adapter is a MagicAdapter.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.MagicAdapter;
import com.evbevio.cyrivel.model.MagicFace;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.util.gifHelper.AlxGifHelper;

import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class MagicGridView extends FrameLayout implements View.OnTouchListener ,AdapterView.OnItemLongClickListener {
    private Context mContext;
    private GridView gridView;
    private GifImageView gifImageView;
    /**
     * Entries are keyed by child index counted from the first visible cell. Each map holds the
     * cell's window x and y, its width and height, and under s the first visible adapter position,
     * so i + s recovers the adapter position.
     */
    SparseArray<HashMap<String,Integer>> viewPos = new SparseArray<HashMap<String,Integer>>();
    public MagicGridView(@NonNull Context context) {
        this(context,null);
    }
    public MagicGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }
    public MagicGridView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context){
        mContext = context;
        // Children are not clipped, which lets the preview draw beyond the grid's bounds and
        // padding.
        setClipChildren(false);
        setClipToPadding(false);
        gridView = new GridView(mContext);
        addView(gridView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));

        gifImageView = new GifImageView(mContext);
        gifImageView.setBackgroundResource(R.drawable.review);
        gifImageView.setVisibility(View.GONE);
        int Dimen118 = Utils.dip2px(mContext,118);
        // Index 1 puts the preview after the grid, so it draws on top. Its 118dp size is replaced
        // by the cell's size when it is shown.
        addView(gifImageView,1,new FrameLayout.LayoutParams(Dimen118,Dimen118));

        gridView.setOnItemLongClickListener(this);
        gridView.setOnTouchListener(this);
        gridView.setNumColumns(4);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are forwarded only for a MagicAdapter, whose getItem results are cast to
                // MagicFace.
                if(gridView.getAdapter() instanceof MagicAdapter){
                    if(null != onItemClickListener){
                        MagicFace item = (MagicFace) gridView.getAdapter().getItem(position);
                        onItemClickListener.onItemClick(item);
                    }
                }
            }
        });
    }

    OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public void setAdapter(BaseAdapter adapter){
        gridView.setAdapter(adapter);
    }

    /**
     * cIndex is a child index, not an adapter position. The method returns early when no child
     * exists there or when the preview's tag already equals this url, so repeated move events over
     * one cell do not reload the GIF.
     */
    public void updateGifViewResource(int cIndex, String url){
        View childAt = gridView.getChildAt(cIndex);
        if(childAt == null) return;
        if(TextUtils.equals(String.valueOf(gifImageView.getTag()), url)) return;
        gifImageView.setVisibility(View.VISIBLE);
        // The preview takes the cell's size and left edge, and its top margin is set from the
        // cell's top below.
        final LayoutParams p = (LayoutParams) gifImageView.getLayoutParams();
        p.width = childAt.getWidth();
        p.height = childAt.getHeight();
        p.leftMargin = childAt.getLeft();

        int[] locations = new int[2];
        childAt.getLocationOnScreen(locations);

        // The position comes from the cell's own top within the grid, so it follows the cell's row.
        // Example: top 500, cell height 200 and 10dp = 30px at density 3 give a margin of 270.
        p.topMargin = childAt.getTop() - childAt.getHeight() - Utils.dip2px(mContext, 10);
        gifImageView.setLayoutParams(p);

        String iconUrl = "http://res.cdn.example/img/" + url;
        // Prefixes the name with a fixed base address and loads the GIF into the preview at the
        // cell's width.
        AlxGifHelper.displayImage(iconUrl, gifImageView,null,null,p.width);

        // Tagging the preview with the url is what lets the early return skip duplicates, and
        // onTouch clears the tag on release.
        gifImageView.setTag(url);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Visible cells are snapshotted fresh on each long press, because scrolling changes which
        // children map to which positions.
        viewPos.clear();
        int vpos[] =new int[2];
        int startPos = gridView.getFirstVisiblePosition();
        int endPos = gridView.getLastVisiblePosition();
        // endPos - startPos + 1 cells are visible. For example, positions 8 to 19 give 12 entries
        // keyed 0..11, each storing s = 8.
        for(int i = 0;i <= endPos-startPos;i++){
            HashMap<String,Integer> map = new HashMap<>();
            View pview = gridView.getChildAt(i);
            pview.getLocationInWindow(vpos);

            map.put("x",vpos[0]);
            map.put("y",vpos[1]);
            map.put("w",pview.getWidth());
            map.put("h",pview.getHeight());
            map.put("s",startPos);
            viewPos.put(i,map);
        }

        if(gridView.getAdapter() instanceof  MagicAdapter){
            String fullUrl = ((MagicAdapter) gridView.getAdapter()).getItem(position).getFullUrl();
            // Converts the adapter position to a child index: position 10 with 8 as the first
            // visible position previews child 2.
            updateGifViewResource(position - gridView.getFirstVisiblePosition(),fullUrl);
        }

        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        LogUtil.i("Touch","ex="+event.getRawX()+",eY="+event.getRawY()+",action="+event.getAction());
        switch (event.getAction()){
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clearing the tag lets the next long press show the same item again.
                gifImageView.setTag(null);
                gifImageView.setVisibility(View.GONE);
                break;
            case MotionEvent.ACTION_MOVE:
                float ex = event.getRawX();
                float ey = event.getRawY();
                // Before the first long press viewPos is empty, so moves do nothing.
                for(int i=0;i<viewPos.size();i++){
                    HashMap<String,Integer> map = viewPos.get(i);
                    Integer x = map.get("x");
                    Integer y = map.get("y");
                    Integer w = map.get("w");
                    Integer h = map.get("h");
                    Integer s= map.get("s");
                    LogUtil.i("Touch","x="+x+",y="+y+",w="+w+",h="+h+",i="+i+",action="+event.getAction());
                    // Hit-tests the raw screen point against the stored bounds. The first cell
                    // containing the point wins, and i + s gives its adapter position.
                    if(ex >= x && ex <= x+w  && ey >=y && ey <=y+h){
                        String fullUrl = ((MagicAdapter) gridView.getAdapter()).getItem(i + s).getFullUrl();
                        updateGifViewResource(i,fullUrl);
                        break;
                    }
                }
                break;
        }
        // Returns false so the grid still handles the touch itself, including scrolling and
        // long-press detection.
        return false;
    }

    public interface OnItemClickListener{
        void onItemClick(MagicFace magicFace);
    }
}
