/*
 * Builds the standard face keyboard. A fixed list of bracketed face tokens is split into pages of
 * an 8-by-3 GridView, held in a ViewPager with one indicator dot per page. Each full page shows 23
 * faces plus a delete cell, and taps go to the FaceController, which inserts the token or deletes.
 * onCreateView calls initView, which must fill the face list before initViewPager, because the
 * page count and each page's slice read it. initView, initStaticFaces, getPagerCount and
 * viewPagerItem can be overridden, so a subclass can supply other faces and grid sizes while
 * reusing the pager and dot logic.
 */
package com.evbevio.cyrivel.activity.message;

import android.content.Context;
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
import com.evbevio.cyrivel.adapter.FaceGVAdapter;
import com.evbevio.cyrivel.adapter.FaceVPAdapter;
import com.evbevio.cyrivel.view.EmotionTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NormalFaceFragment extends Fragment {
    private int columns = 8; //列数
    private int rows = 3; //行数

    /**
     * Page views handed to the pager adapter; the list is cleared on each build so a recreated
     * view does not keep pages from the old one.
     */
    private List<View> views = new ArrayList<View>();

    /**
     * Package-private so a subclass can bind these in its own initView before initViewPager uses
     * them.
     */
    ViewPager mViewPager = null;
    LinearLayout mDotsLayout = null;

    /**
     * Receives the taps. It stays null until setFaceControlListener is called, and every click
     * handler checks it first.
     */
    FaceController mFaceController;

    private List<String> staticFacesList;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_face_item_container, container,
                false);
        initView(view); // 初始化所有系统表情
        return view;
    }

    void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.face_item_viewpager);
        mDotsLayout = (LinearLayout) view.findViewById(R.id.face_item_dots_container);

        initStaticFaces();
        initViewPager();
    }

    void initViewPager() {
        // 表情布局
        int dp_5 = dp2Px(5);
        // Each dot is 5 dp square with a 5 dp gap on its right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp_5, dp_5);
        params.setMargins(0, 0, dp_5, 0);

        views.clear();
        // Adds one page and one dot per index, so dot i matches page i; onPageSelected relies on
        // this.
        for (int i = 0; i < getPagerCount(); i++) {
            views.add(viewPagerItem(i));
            mDotsLayout.addView(dotsItem(i), params);
        }

        mDotsLayout.setPadding(0, 0, 0, dp2Px(6));

        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        mViewPager.setAdapter(mVpAdapter);

        mViewPager.setOnPageChangeListener(new PageChange());

        try {
            // Marks the first dot as current. With zero pages there is no child, and the resulting
            // exception is caught and printed.
            mDotsLayout.getChildAt(0).setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the fragment itself so that creating it and setting the listener can be chained.
     */
    public Fragment setFaceControlListener(FaceController listener) {
        mFaceController = listener;
        return this;
    }

    private class PageChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Clears every dot first, so exactly one is selected after a swipe.
            for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                View view = mDotsLayout.getChildAt(i);
                if (view != null) {
                    view.setSelected(false);
                }
            }
            View view = mDotsLayout.getChildAt(arg0);
            if (view != null) {
                view.setSelected(true);
            }
        }
    }

    /**
     * 根据表情数量以及GridView设置的行数和列数计算Pager数量
     * 
     * @return
     */
    int getPagerCount() {
        int count = staticFacesList.size();
        // A page holds columns * rows - 1 faces because its last cell is the delete button: 67
        // faces at 23 per page give 67 % 23 = 21, so 67 / 23 + 1 = 3 pages.
        return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1) : count / (columns
                * rows - 1) + 1;
    }

    void initStaticFaces() {
        staticFacesList = new ArrayList<>();

        String emoj = "\\[微笑\\]|\\[憋嘴\\]|\\[色\\]|\\[发呆\\]|\\[得意\\]|\\[大哭\\]"  
                + "|\\[脸红\\]|\\[闭嘴\\]|\\[睡\\]|\\[难过\\]|\\[又哭又笑\\]|\\[发怒\\]" 
                + "|\\[生气\\]|\\[鬼脸\\]|\\[亲亲\\]|\\[龇牙\\]|\\[质疑\\]|\\[惊讶\\]"  
                + "|\\[汗\\]|\\[抓狂\\]|\\[吐\\]|\\[偷笑\\]|\\[傻笑\\]|\\[可爱\\]" 
                + "|\\[鄙视\\]|\\[风化\\]|\\[坏笑\\]|\\[惊恐\\]|\\[大笑\\]|\\[虚\\]"  
                + "|\\[问号\\]|\\[晕\\]|\\[安慰\\]|\\[衰\\]|\\[害怕\\]|\\[敲打\\]" 
                + "|\\[拜拜\\]|\\[抠鼻\\]|\\[鼓掌\\]|\\[糗\\]|\\[阴险\\]|\\[可怜\\]" 
                + "|\\[无聊\\]|\\[尴尬\\]|\\[抱抱\\]|\\[如花\\]|\\[真棒\\]|\\[好的\\]" 
                + "|\\[胜利\\]|\\[握手\\]|\\[抱拳\\]|\\[勾引\\]|\\[心\\]|\\[心碎\\]" 
                + "|\\[玫瑰\\]|\\[凋谢\\]|\\[啤酒\\]|\\[礼物\\]|\\[篮球\\]|\\[足球\\]" 
                + "|\\[钻戒\\]|\\[钞票\\]|\\[小礼花\\]|\\[红包\\]|\\[飞机\\]|\\[小汽车\\]"
                + "|\\[高铁\\]";

        // Removes every backslash, leaving tokens such as [name]; splitting on the bar then yields
        // 67 entries.
        emoj = emoj.replaceAll("\\\\|\\\\", "");
        Collections.addAll(staticFacesList, emoj.split("\\|"));
    }

    private ImageView dotsItem(int position) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dot_image, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        // The id is set to the page index, but onPageSelected finds the dot by child position, not
        // by this id.
        iv.setId(position);
        return iv;
    }

    // 一页表情网格，末尾附加删除按钮
    View viewPagerItem(int position) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        GridView gridview = (GridView)inflater.inflate(R.layout.face_gridview, null).findViewById(R.id.chart_face_gv);
        
        List<String> subList ;
        subList = new ArrayList<>();
        // Takes a slice of 23 faces per page, with the end capped at the list size; for 67 faces,
        // page 2 covers indices 46 to 66, which is 21 faces.
        int start0 = position*(columns*rows-1), count0 = (columns * rows - 1) * (position + 1) > staticFacesList.size() ? staticFacesList.size() : (columns * rows - 1) * (position + 1);
        subList.addAll(staticFacesList.subList(start0, count0));

        // Appended after the faces, so the delete cell comes right after the last face and fills
        // the 24th cell only on full pages.
        subList.add("emoji_del.png");
        FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, getActivity());
        gridview.setAdapter(mGvAdapter);
        gridview.setNumColumns(columns);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Reads the token back from the cell's first child, expecting each cell to be a
                // FrameLayout wrapping an EmotionTextView.
                String png = ((EmotionTextView) ((FrameLayout) view).getChildAt(0))
                        .getText().toString();
                // Any token that contains "emoji_del" acts as delete; every other token is
                // inserted as text.
                if (!png.contains("emoji_del")) { // 如果不是删除图标
                    if (mFaceController != null)
                        mFaceController.insert(png);
                } else {
                    if (mFaceController != null)
                        mFaceController.delete();
                }
            }
        });
        return gridview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private int dp2Px(float dp) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 1.5, 5 dp gives 7.5 + 0.5 = 8 px.
        return (int) (dp * scale + 0.5f);
    }
}
