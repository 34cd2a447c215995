/*
 * Shows the built-in face tags as pages of eight by three grid cells, with a row of dots marking
 * the current page. When the view is created, the tag list is split from one string on a
 * background thread. The pages and dots are then built on the UI thread. Each page holds up to 23
 * tags and ends with a delete cell. Tapping a tag passes its text to the FaceControllerListener's
 * insert method, and tapping delete calls its delete method. The PageChange listener keeps one dot
 * selected.
 */
package com.evbevio.cyrivel.activity.page4;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.adapter.FaceGVAdapter;
import com.evbevio.cyrivel.adapter.FaceVPAdapter;
import com.evbevio.cyrivel.view.EmotionTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NormalFaceFragment extends Fragment {

    private int columns = 8;
    private int rows = 3;
    /**
     * Shared by all instances and replaced on each load. It is written on a worker thread and read
     * on the UI thread, so it is volatile to make the new list visible there.
     */
    private static volatile List<String> staticFacesList;
    private List<View> views = new ArrayList<>();
    ViewPager mViewPager = null;
    LinearLayout mDotsLayout = null;
    /**
     * Receives insert and delete calls from the grid. It may be null, in which case taps do
     * nothing.
     */
    FaceControllerListener mFaceControllerListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chat_face_item_container, container, false);
        initView(rootView);
        return rootView;
    }

    void initView(View rootView) {
        mViewPager = (ViewPager) rootView.findViewById(R.id.face_item_viewpager);
        mDotsLayout = (LinearLayout) rootView.findViewById(R.id.face_item_dots_container);
        // Builds the face list off the main thread, then builds the pager on the UI thread. The
        // pager is skipped if the fragment is no longer attached.
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                initStaticFaces();
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            initViewPager();
                        }
                    }
                });
            }
        });
    }


    void initViewPager() {
        // Each dot is 5 dp square with a 5 dp gap to its right; dp2Px does the rounding.
        int size = dp2Px(5);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.setMargins(0, 0, size, 0);
        views.clear();
        // Page i and dot i are created together, so dot indices match page positions.
        for (int i = 0; i < getPagerCount(); i++) {
            views.add(viewPagerItem(i));
            mDotsLayout.addView(dotsItem(i), layoutParams);
        }
        mDotsLayout.setPadding(0, 0, 0, dp2Px(6));
        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        mViewPager.setAdapter(mVpAdapter);
        mViewPager.setOnPageChangeListener(new PageChange());
        // Selects the first dot. If no dot exists, getChildAt returns null and the resulting
        // exception is caught and logged.
        try {
            mDotsLayout.getChildAt(0).setSelected(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Returns the fragment itself so the call can be chained onto creation.
     */
    public Fragment setFaceControlListener(FaceControllerListener facesAdapter) {
        this.mFaceControllerListener = facesAdapter;
        return this;
    }


    /**
     * One cell per page is kept for delete, leaving 8 * 3 - 1 = 23 tags per page. The count is
     * rounded up, so the 73 tags here give 73 / 23 = 3 remainder 4, hence 4 pages.
     */
    int getPagerCount() {
        int count = staticFacesList.size();
        return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1) : count
                / (columns * rows - 1) + 1;
    }


    void initStaticFaces() {
        List<String> faceList = new ArrayList<>();
        String faces = "[微笑]|[憋嘴]|[色]|[发呆]|[得意]|[大哭]|[脸红]|[闭嘴]|[睡]|[难过]|[又哭又笑]|[发怒]|[生气]|[鬼脸]|[亲亲]|[龇牙]|[质疑]|[惊讶]|[汗]|[抓狂]|[吐]|[偷笑]|[傻笑]|[可爱]|[鄙视]|[风化]|[坏笑]|[惊恐]|[大笑]|[虚]|[问号]|[晕]|[安慰]|[衰]|[害怕]|[敲打]|[拜拜]|[抠鼻]|[鼓掌]|[糗]|[阴险]|[可怜]|[无聊]|[尴尬]|[抱抱]|[如花]|[真棒]|[好的]|[胜利]|[握手]|[抱拳]|[勾引]|[心]|[心碎]|[玫瑰]|[凋谢]|[啤酒]|[礼物]|[篮球]|[足球]|[钻戒]|[钞票]|[小礼花]|[红包]|[飞机]|[小汽车]|[高铁]|[候机中]|[咖啡]|[飞机延误]|[值机]|[出租车]|[安检]";
        // Removes backslash characters before splitting; both regex alternatives match a single
        // backslash.
        faces = faces.replaceAll("\\\\|\\\\", "");
        // Splits on the literal bar, giving one bracketed tag per entry, 73 in all.
        Collections.addAll(faceList, faces.split("\\|"));
        staticFacesList = faceList;
    }

    private ImageView dotsItem(int position) {
        View layout = View.inflate(getActivity(), R.layout.dot_image, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        // The dot's id is its page index.
        iv.setId(position);
        return iv;
    }

    View viewPagerItem(int position) {
        View layout = View.inflate(getActivity(), R.layout.face_gridview, null);
        GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
        List<String> subList = new ArrayList<>();
        // Takes tags from 23 * position up to 23 * (position + 1), clamped to the list size. Page
        // 3 spans 69 to 92, cut to 69 to 73, so it shows 4 tags plus delete.
        subList.addAll(staticFacesList
                .subList((columns * rows - 1) * position,
                        (columns * rows - 1) * (position + 1) > staticFacesList
                                .size() ? staticFacesList.size() : (columns * rows - 1)
                                * (position + 1)));
        // 每页末尾添加删除按钮
        subList.add("emoji_del.png");
        FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, getActivity());
        gridview.setAdapter(mGvAdapter);
        // Eight columns turn the 24 cells of a full page into three rows.
        gridview.setNumColumns(columns);
    /*
     * 单击表情执行的操作
     */
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The casts assume each cell is a FrameLayout whose first child is an
                // EmotionTextView; any other cell layout would throw ClassCastException.
                FrameLayout layout = (FrameLayout) view;
                String str = ((EmotionTextView) layout.getChildAt(0)).getText()
                        .toString();
                // The delete cell is recognised by text containing emoji_del; every other cell
                // inserts its tag text.
                if (!str.contains("emoji_del")) {
                    if (mFaceControllerListener != null) {
                        mFaceControllerListener.insert(str);
                    }
                } else {
                    if (mFaceControllerListener != null) {
                        mFaceControllerListener.delete();
                    }
                }
            }
        });
        return gridview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Scales by display density and adds 0.5 before truncating, so the result is rounded. For
     * example, 5 dp at density 2.0 gives 10.5, truncated to 10, and at density 1.5 it gives 8.
     * Needs an attached activity.
     */
    private int dp2Px(float dpValue) {
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private class PageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Clears every dot, then selects the one at the new page index; the null checks cover
            // a position with no matching dot.
            for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                View v = mDotsLayout.getChildAt(i);
                if (v != null) {
                    v.setSelected(false);
                }
            }
            View v = mDotsLayout.getChildAt(position);
            if (v != null) {
                v.setSelected(true);
            }
        }
    }
}
