/*
 * Shows a dimmed, bottom-aligned, full-width list of text options with an optional title, and
 * reports which option was tapped. The constructor sets the content view, then window properties,
 * then looks up views, builds the BottomMenuListAdapter and hooks its click callback; each step
 * relies on the one before it. Each tap forwards the position to the caller's listener, if any,
 * and then dismisses the dialog. Marking a position as danger is passed on to the adapter.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.BottomMenuListAdapter;

import java.util.List;

public class BottomMenuListDialog extends Dialog {
    private List<String> mOptionList;
    private Context mContext;
    private RecyclerView mOptionsRV;
    private BottomMenuListAdapter mOptionsAdapter;
    private TextView mTitle;
    private View mTitleContainer;
    private OnItemClickListener mClickListener;

    public BottomMenuListDialog(Context context, List<String> optionList) {
        super(context, R.style.AiTheme_Light);
        setContentView(R.layout.dialog_bottom_menu_list);
        mContext = context;
        mOptionList = optionList;
        setProperty();
        initViews();
        setAdapter();
        setListeners();
    }

    private void setProperty() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The dim amount takes effect together with FLAG_DIM_BEHIND, added below.
        lp.dimAmount = 0.4f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        mOptionsRV = (RecyclerView) findViewById(R.id.rv_dialog_cloud_album_menu);
        mOptionsRV.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mTitle = (TextView) findViewById(R.id.title);
        mTitleContainer = findViewById(R.id.titleContainer);
    }

    private void setAdapter() {
        mOptionsAdapter = new BottomMenuListAdapter(mContext, mOptionList);
        mOptionsRV.setAdapter(mOptionsAdapter);
    }

    public void setTitleTextColor(@ColorInt int color) {
        mTitle.setTextColor(color);
    }

    public BottomMenuListAdapter getAdapter() {
        return mOptionsAdapter;
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        super.setTitle(title);
        // An empty or null title hides the whole title container instead of showing a blank row.
        mTitleContainer.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mTitle.setText(title);
    }

    public void setDanger(int position,boolean danger){
        mOptionsAdapter.setDanger(position,danger);
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        super.setTitle(titleId);
        // Resolves the resource and goes through the CharSequence overload so the container
        // visibility is updated too.
        setTitle(mContext.getString(titleId));
    }

    private void setListeners() {
        mOptionsAdapter.setClickListener(new BottomMenuListAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // With no listener set, a tap still dismisses the dialog.
                if (mClickListener != null) {
                    mClickListener.onClick(position);
                }
                dismiss();
            }
        });
    }

    public OnItemClickListener getClickListener() {
        return mClickListener;
    }

    /**
     * The listener is read at tap time, so it can be set or replaced any time after construction.
     */
    public void setClickListener(OnItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
