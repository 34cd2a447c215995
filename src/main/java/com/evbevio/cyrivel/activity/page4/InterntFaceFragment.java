/*
 * Shows one named sticker set as pages of 4 by 2 grids in a ViewPager and reports the tapped
 * sticker's text to the face controller listener. newInstance stores the set title, and initView
 * reads it. initView then fills staticFacesList on a thread pool and, if the fragment is still
 * attached, builds the pager on the UI thread. getPagerCount and viewPagerItem both read
 * staticFacesList, so they can only run after it is filled. The pager, the dots container,
 * initViewPager and the listener are inherited from NormalFaceFragment.
 */
package com.evbevio.cyrivel.activity.page4;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.adapter.FaceGVAdapter;
import com.evbevio.cyrivel.view.EmotionTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InterntFaceFragment extends NormalFaceFragment {

    /**
     * Sticker codes such as "[大眼仔爱恋]", cut into pages of columns * rows entries.
     */
    private List<String> staticFacesList;
    private int columns = 4;
    private int rows = 2;

    private String mFaceTitle = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_face_item_container, container, false);
        initView(view);
        return view;
    }

    protected void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.face_item_viewpager);
        // Keeps up to two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        // 添加小圆点
        mDotsLayout = (LinearLayout) view.findViewById(R.id.face_item_dots_container);


        // Must run first, because initStaticFaces picks the sticker set from mFaceTitle; it needs
        // the arguments that newInstance sets.
        init();
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {

                initStaticFaces();

                // The fragment may have been detached while the list was built; in that case no
                // pager is created.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread, because the fragment can detach between
                        // posting and running.
                        if (getActivity() != null) {
                            initViewPager();
                        }
                    }
                });

            }
        });
    }

    public static InterntFaceFragment newInstance(String faceTitle) {
        Bundle args = new Bundle(1);
        args.putString("face_title", faceTitle);
        InterntFaceFragment fragment = new InterntFaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void init() {
        Bundle args = getArguments();
        mFaceTitle = args.getString("face_title");
    }

    @Override
    protected int getPagerCount() {
        int count = staticFacesList.size();
        // Ceiling of size / 8: 16 stickers give 2 pages, 11 give 2 (8 plus 3), and 8 give 1.
        return count % (columns * rows) == 0 ? count / (columns * rows) : count / (columns * rows) + 1;
    }

    @Override
    protected void initStaticFaces() {
        staticFacesList = new ArrayList<String>();
        if ("大眼仔".equals(mFaceTitle)) {
            String emoji = "\\[大眼仔爱恋\\]|\\[大眼仔调皮\\]|\\[大眼仔高兴\\]|\\[大眼仔壕\\]|\\[大眼仔欢呼\\]|\\[大眼仔囧\\]|\\[大眼仔哭\\]|\\[大眼仔冷\\]|\\[大眼仔满天星\\]|\\[大眼仔你好\\]|\\[大眼仔怒\\]|\\[大眼仔失恋\\]|\\[大眼仔衰\\]|\\[大眼仔睡觉\\]|\\[大眼仔委屈\\]|\\[大眼仔疑惑\\]";
            // The pattern matches a backslash, so every escape is removed: each escaped bracket
            // pair becomes plain, giving "[大眼仔爱恋]", and splitting on | yields the 16 codes.
            emoji = emoji.replaceAll("\\\\|\\\\", "");

            Collections.addAll(staticFacesList, emoji.split("\\|"));
        } else if ("王小花".equals(mFaceTitle)) {
            String emoji = "\\[王小花打电话\\]|\\[王小花高兴\\]|\\[王小花欢呼\\]|\\[王小花困\\]|\\[王小花伤心\\]|\\[王小花生气\\]|\\[王小花偷看\\]|\\[王小花无聊\\]|\\[王小花喜欢\\]|\\[王小花悠闲\\]|\\[王小花害怕\\]|\\[小熊嘚瑟\\]|\\[小熊坏笑\\]|\\[小熊亲亲\\]|\\[小熊伤心\\]|\\[小熊生气\\]|\\[小熊睡觉\\]|\\[小熊无视\\]|\\[小熊无语\\]";
            emoji = emoji.replaceAll("\\\\|\\\\", "");

            String[] emoString = emoji.split("\\|");
            // Keeps only the first 11 codes of the shared 19-entry string, the 王小花 entries.
            int totalCount = 0;
            for (String s : emoString) {
                staticFacesList.add(s);
                totalCount++;
                if (totalCount >= 11) break;
            }
        } else if ("小熊".equals(mFaceTitle)) {
            String emoji = "\\[王小花打电话\\]|\\[王小花高兴\\]|\\[王小花欢呼\\]|\\[王小花困\\]|\\[王小花伤心\\]|\\[王小花生气\\]|\\[王小花偷看\\]|\\[王小花无聊\\]|\\[王小花喜欢\\]|\\[王小花悠闲\\]|\\[王小花害怕\\]|\\[小熊嘚瑟\\]|\\[小熊坏笑\\]|\\[小熊亲亲\\]|\\[小熊伤心\\]|\\[小熊生气\\]|\\[小熊睡觉\\]|\\[小熊无视\\]|\\[小熊无语\\]";
            emoji = emoji.replaceAll("\\\\|\\\\", "");

            String[] emoString = emoji.split("\\|");
            int totalCount = 0;
            for (String s : emoString) {

                // Skips the first 11 codes and keeps the 12th to 19th, the eight 小熊 entries.
                totalCount++;

                if (totalCount >= 12) {
                    staticFacesList.add(s);
                }
            }
        } else {
            // Any other title, including null, parses the same string and keeps the same eight
            // codes as 小熊.
            String emoji = "\\[王小花打电话\\]|\\[王小花高兴\\]|\\[王小花欢呼\\]|\\[王小花困\\]|\\[王小花伤心\\]|\\[王小花生气\\]|\\[王小花偷看\\]|\\[王小花无聊\\]|\\[王小花喜欢\\]|\\[王小花悠闲\\]|\\[王小花害怕\\]|\\[小熊嘚瑟\\]|\\[小熊坏笑\\]|\\[小熊亲亲\\]|\\[小熊伤心\\]|\\[小熊生气\\]|\\[小熊睡觉\\]|\\[小熊无视\\]|\\[小熊无语\\]";
            emoji = emoji.replaceAll("\\\\|\\\\", "");

            String[] emoString = emoji.split("\\|");
            int totalCount = 0;
            for (String s : emoString) {
                totalCount++;

                if (totalCount >= 12) {
                    staticFacesList.add(s);
                }
            }
        }
    }

    @Override
    protected View viewPagerItem(int position) {
        View layout = View.inflate(getActivity(), R.layout.face_gridview, null);
        GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);

        // Takes this page's codes, from position * 8 up to the end of the page or the end of the
        // list; page 1 of 11 codes gets indices 8 to 10.
        List<String> subList = new ArrayList<String>();
        subList.addAll(staticFacesList
                .subList((columns * rows) * position, (columns * rows) * (position + 1) > staticFacesList
                        .size() ? staticFacesList.size() : (columns * rows)
                        * (position + 1)));

        FaceGVAdapter gvAdapter = new FaceGVAdapter(subList, getActivity(), mFaceTitle);
        gridview.setAdapter(gvAdapter);
        gridview.setNumColumns(columns);
        // 单击表情执行的操作
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each cell is expected to be a FrameLayout whose first child is an
                // EmotionTextView showing the code. Any cast or lookup failure is caught and
                // printed, so that tap is dropped.
                try {
                    FrameLayout itemView = (FrameLayout) view;
                    EmotionTextView emotionTextView = (EmotionTextView) itemView.getChildAt(0);
                    String emotionName = emotionTextView.getText().toString();

                    // Without a listener the tap is ignored.
                    if (mFaceControllerListener != null) {
                        mFaceControllerListener.sendCustomFace(emotionName);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        return gridview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
