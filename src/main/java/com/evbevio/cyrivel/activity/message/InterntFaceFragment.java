/*
 * Shows one named sticker set as pages of a 4-by-2 grid and sends the tapped sticker's text
 * through the shared face controller. It reuses the parent's page and dot building. The parent's
 * initViewPager calls this class's getPagerCount and viewPagerItem, so this class's grid size and
 * face list apply, not the parent's. The set title must arrive in the arguments through
 * newInstance, and initView reads it before building the list, because initStaticFaces branches on
 * it. Pages here have no delete cell.
 */
package com.evbevio.cyrivel.activity.message;

import android.content.Context;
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
import com.evbevio.cyrivel.adapter.FaceGVAdapter;
import com.evbevio.cyrivel.view.EmotionTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InterntFaceFragment extends NormalFaceFragment {
    /**
     * These private fields shadow the parent's fields of the same names, and only this class's
     * overrides read them, giving 8 cells per page.
     */
    private int columns = 4; //列数
    private int rows = 2; //行数
    private String mFaceTitle = null;

    /**
     * Filled by initStaticFaces; it is separate from the parent's private list of the same name,
     * which stays unset on this path.
     */
    private List<String> staticFacesList;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_face_item_container, container,
                false);
        initView(view);
        return view;
    }

    @Override
    protected void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.face_item_viewpager);
        // Keeps two pages on either side of the current one attached, instead of the default of
        // one.
        mViewPager.setOffscreenPageLimit(2);
        mDotsLayout = (LinearLayout) view.findViewById(R.id.face_item_dots_container);

        // init must run first, because initStaticFaces branches on mFaceTitle and initViewPager
        // sizes the pages from the list it builds.
        init();
        initStaticFaces();
        initViewPager();
    }

    /**
     * init reads "face_title" from the arguments, so a fragment created without them throws in
     * initView.
     */
    public static InterntFaceFragment newInstance(String _title) {
        InterntFaceFragment f = new InterntFaceFragment();
        Bundle bdl = new Bundle(1);
        bdl.putString("face_title", _title);
        f.setArguments(bdl);
        return f;
    }
    
    private void init() {
        mFaceTitle = getArguments().getString("face_title");
    }

    @Override
    protected int getPagerCount() {
        // Ceiling division by the 8 cells per page: 11 faces give 11 % 8 = 3, so 11 / 8 + 1 = 2
        // pages, and an empty list gives 0.
        int count = staticFacesList.size();
        return count % (columns * rows) == 0 ? count / (columns * rows) : count / (columns
                * rows) + 1;
    }
    
    @Override
    protected void initStaticFaces() {
        staticFacesList = new ArrayList<>();
        int count = 0;
        if ("大眼仔".equals(mFaceTitle)){
            // Each entry is an escaped bracketed name. The backslashes are stripped and the rest
            // is split on the bar, giving 16 tokens for this title.
            String emoj = "\\[大眼仔爱恋\\]|\\[大眼仔调皮\\]|\\[大眼仔高兴\\]|\\[大眼仔壕\\]|\\[大眼仔欢呼\\]|\\[大眼仔囧\\]|\\[大眼仔哭\\]|\\[大眼仔冷\\]|\\[大眼仔满天星\\]|\\[大眼仔你好\\]|\\[大眼仔怒\\]|\\[大眼仔失恋\\]|\\[大眼仔衰\\]|\\[大眼仔睡觉\\]|\\[大眼仔委屈\\]|\\[大眼仔疑惑\\]";
            // Both alternatives of the pattern match one literal backslash, so every backslash
            // goes and each entry keeps its square brackets.
            emoj = emoj.replaceAll("\\\\|\\\\", "");
            Collections.addAll(staticFacesList, emoj.split("\\|"));
        } else if ("王小花".equals(mFaceTitle)) {
            String emoj = "\\[王小花打电话\\]|\\[王小花高兴\\]|\\[王小花欢呼\\]|\\[王小花困\\]|\\[王小花伤心\\]|\\[王小花生气\\]|\\[王小花偷看\\]|\\[王小花无聊\\]|\\[王小花喜欢\\]|\\[王小花悠闲\\]|\\[王小花害怕\\]|" +
                      "\\[小熊嘚瑟\\]|\\[小熊坏笑\\]|\\[小熊亲亲\\]|\\[小熊伤心\\]|\\[小熊生气\\]|\\[小熊睡觉\\]|\\[小熊无视\\]|\\[小熊无语\\]";
            emoj = emoj.replaceAll("\\\\|\\\\", "");
            for (String str : emoj.split("\\|")) {
                staticFacesList.add(str);
                count += 1;
                // Stops after the first 11 tokens, so this title gets the first 11 of the shared
                // 19-entry string.
                if (count >= 11) return;
            }
        } else if ("小熊".equals(mFaceTitle)){
            String emoj="\\[王小花打电话\\]|\\[王小花高兴\\]|\\[王小花欢呼\\]|\\[王小花困\\]|\\[王小花伤心\\]|\\[王小花生气\\]|\\[王小花偷看\\]|\\[王小花无聊\\]|\\[王小花喜欢\\]|\\[王小花悠闲\\]|\\[王小花害怕\\]|" +
                     "\\[小熊嘚瑟\\]|\\[小熊坏笑\\]|\\[小熊亲亲\\]|\\[小熊伤心\\]|\\[小熊生气\\]|\\[小熊睡觉\\]|\\[小熊无视\\]|\\[小熊无语\\]";
            emoj = emoj.replaceAll("\\\\|\\\\", "");
            for (String str : emoj.split("\\|")) {
                count += 1;
                // count is incremented before this check, so tokens 1 to 11 are skipped and tokens
                // 12 to 19 are kept, which is 8 tokens, one full page.
                if (count < 12) continue;
                staticFacesList.add(str);
            }
        } else {
            String emoj="\\[王小花打电话\\]|\\[王小花高兴\\]|\\[王小花欢呼\\]|\\[王小花困\\]|\\[王小花伤心\\]|\\[王小花生气\\]|\\[王小花偷看\\]|\\[王小花无聊\\]|\\[王小花喜欢\\]|\\[王小花悠闲\\]|\\[王小花害怕\\]|" +
                        "\\[小熊嘚瑟\\]|\\[小熊坏笑\\]|\\[小熊亲亲\\]|\\[小熊伤心\\]|\\[小熊生气\\]|\\[小熊睡觉\\]|\\[小熊无视\\]|\\[小熊无语\\]";
            emoj = emoj.replaceAll("\\\\|\\\\", "");
            for (String str : emoj.split("\\|")) {
                count += 1;
                if (count < 12) continue;
                staticFacesList.add(str);
            }
        }
    }

    @Override
    protected View viewPagerItem(int position) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        GridView gridview = (GridView)inflater.inflate(R.layout.face_gridview, null).findViewById(R.id.chart_face_gv);
        
        List<String> subList ;
        subList = new ArrayList<>();
        // The page starts at position * 8 and ends at the next page's start, capped at the list
        // size; for example, page 1 of 11 faces takes indices 8 to 10.
        int start1 = position*(columns*rows), count1 = columns * rows * (position + 1) > staticFacesList.size() ? staticFacesList.size() : columns * rows * (position + 1);
        subList.addAll(staticFacesList.subList(start1, count1));

        // Unlike the parent's two-argument call, this adapter also receives the set title.
        FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, getActivity(), mFaceTitle);
        gridview.setAdapter(mGvAdapter);
        gridview.setNumColumns(columns);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                try {
                    // Takes the token from the text of the cell's first child. A cell of another
                    // shape throws, and the exception is caught and printed, so the tap does
                    // nothing.
                    String png = ((EmotionTextView) ((FrameLayout) view).getChildAt(0))
                            .getText().toString();
                    // Sends the token as a custom face rather than inserting it, and only once a
                    // controller has been set through setFaceControlListener.
                    if (mFaceController != null)
                    mFaceController.sendCustomFace(png);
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
