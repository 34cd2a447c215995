/*
 * A dialog anchored at the top that previews image paths in a horizontal row the user cannot
 * scroll. It passes clicks to an OnDialogItemClick callback: tapping an image or the switch view
 * calls goToActivity, and the close icon calls colseDialog. The dialog never dismisses itself; the
 * callback must do that. initListener uses the adapter created in initData, so initData must run
 * first.
 */
package com.evbevio.cyrivel.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.visitHere.ImageTempAdapter;
import com.evbevio.cyrivel.util.RecyclerDecoration;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AbsCustomDialog;

import java.util.ArrayList;

public class ImageShowManagerDialog extends AbsCustomDialog {
    private static final String TAG = "ImageShowManagerDialog";
    private Context mContext;
    private RelativeLayout mRootTitle;
    private TextView mCount;
    private ImageView mCloseView;
    private RecyclerView mPicRecycler;
    private View mIvSwitchTo;
    private ImageTempAdapter mMangerAdapter;
    private ArrayList<String> paths;
    private OnDialogItemClick mOnDialogItemClick;
    /**
     * The two routes the dialog offers; the receiver decides whether to dismiss.
     */
    public interface OnDialogItemClick{
        void colseDialog();
        void goToActivity();
    }

    private LinearLayoutManager mLinearLayoutManager;


    public ImageShowManagerDialog(Context context , ArrayList<String> paths) {
        super(context);
        mContext = context;
        // The list is passed to ImageTempAdapter in initData as given.
        this.paths = paths;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_image_show_imanager;
    }

    @Override
    protected int getGravity() {
        return Gravity.TOP;
    }



    @Override
    protected void initView() {
        mRootTitle = (RelativeLayout) findViewById(R.id.fl_tip_tittle);
        mCount = (TextView) findViewById(R.id.textview_count_pic);
        mCloseView = (ImageView) findViewById(R.id.dialog_rl_close);
        mPicRecycler = (RecyclerView) findViewById(R.id.rl_recycler_image);
        mIvSwitchTo = findViewById(R.id.rl_image_startNew);

        mPicRecycler.addItemDecoration(new RecyclerDecoration(mContext, LinearLayoutManager.HORIZONTAL, Utils.Dp2Px(6), Color.TRANSPARENT));

        // Horizontal scrolling is turned off, so items beyond the visible width stay out of view.
        mLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false){
            @Override
            public boolean canScrollHorizontally() {
                return  false;
            }
        };
        mPicRecycler.setLayoutManager(mLinearLayoutManager);

    }

    @Override
    protected void initData() {
        String tip = "你刚刚拍摄了一组照片,点击进行管理";
        mCount.setText(tip);
        mMangerAdapter = new ImageTempAdapter(mContext,paths);
        mPicRecycler.setAdapter(mMangerAdapter);
    }

    @Override
    protected void initListener() {
        mMangerAdapter.setOnItemClickListener(new ImageTempAdapter.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                // Until setOnDialogItemClick is called, every click does nothing.
                if(mOnDialogItemClick != null){
                    mOnDialogItemClick.goToActivity();
                }
            }
        });
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnDialogItemClick != null){
                    mOnDialogItemClick.colseDialog();
                }
            }
        });

        mIvSwitchTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnDialogItemClick != null){
                    mOnDialogItemClick.goToActivity();
                }
            }
        });
    }
    /**
     * Can be set at any time, because each listener reads the field at click time.
     */
    public void setOnDialogItemClick(OnDialogItemClick onDialogItemClick) {
        this.mOnDialogItemClick = onDialogItemClick;
    }

}
