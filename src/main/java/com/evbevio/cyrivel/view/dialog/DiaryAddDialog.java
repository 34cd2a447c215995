/*
 * Shows a centered dialog whose rows let the user pick one of three numbered types, and passes
 * that number to a registered listener. Views are bound in initView. initData then shows or hides
 * the bottom divider and the associated row together, based on isShowFoot. A click on a bound row
 * goes through onViewClicked to onTypeClick, which does nothing until a listener has been set
 * through setTypeClicklistener.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AbsCustomDialog;

/**
 * Description:游记页面新增
 */

public class DiaryAddDialog extends AbsCustomDialog {

    @BindView(R.id.iv_moment)
    ImageView mIvMoment;
    @BindView(R.id.rl_add_new_moment)
    RelativeLayout mRlAddNewMoment;
    @BindView(R.id.iv_story)
    ImageView mIvStory;
    @BindView(R.id.rl_add_new_story)
    RelativeLayout mRlAddNewStory;
    @BindView(R.id.view_divier_bottom)
    View mViewDivierBottom;
    @BindView(R.id.rl_associated)
    RelativeLayout mRlAssociated;
    private Context mContext;
    private OnChooseTypeClicklistener mTypeClicklistener;
    /**
     * Only the boolean constructor sets this. The other two leave it false, so the divider and the
     * associated row stay hidden.
     */
    private boolean isShowFoot;

    public DiaryAddDialog(Context context) {
        super(context);
        this.mContext = context;

    }


    public DiaryAddDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;

    }

    /**
     * Every constructor sets mContext, which getWidth reads. isShowFoot decides whether the
     * associated row is shown.
     */
    public DiaryAddDialog(Context context, boolean isShowFoot) {
        this(context);
        this.isShowFoot=isShowFoot;
    }


    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_add_diary;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }


    @Override
    protected void initData() {
        mViewDivierBottom.setVisibility(isShowFoot?View.VISIBLE:View.GONE);
        mRlAssociated.setVisibility(isShowFoot?View.VISIBLE:View.GONE);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getWidth() {
        // Leaves a 45dp margin on each side. For example, on a 1080px-wide screen where dip2px
        // returns 135, the dialog is 1080 - 2 * 135 = 810px wide.
        return Utils.getScreenWidth(mContext) - 2 * Utils.dip2px(mContext, 45);
    }


    @OnClick({R.id.rl_add_new_moment, R.id.rl_add_new_story, R.id.rl_associated})
    public void onViewClicked(View view) {
        // Maps each row to a fixed type code: new moment is 1, new story is 2 and associated is 3.
        // Any other id is ignored.
        switch (view.getId()) {
            case R.id.rl_add_new_moment:
                onTypeClick(1);
                break;
            case R.id.rl_add_new_story:
                onTypeClick(2);
                break;
            case R.id.rl_associated:
                onTypeClick(3);
                break;
            default:
                break;
        }
    }

    private void onTypeClick(int selectType) {
        // With no listener the click is dropped and the dialog stays open. With a listener, the
        // dialog is dismissed before the listener runs, so the listener sees it already closed.
        if (mTypeClicklistener != null) {
            dismiss();
            mTypeClicklistener.onTypeClick(selectType);
        }

    }


    public interface OnChooseTypeClicklistener {
        void onTypeClick(int selectType);
    }

    public void setTypeClicklistener(OnChooseTypeClicklistener clicklistener) {
        this.mTypeClicklistener = clicklistener;
    }
}
