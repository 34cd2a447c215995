/*
 * A dialog for adding one note to a companion post, chosen by a type constant. It shows preset
 * tags in a horizontal list, and tapping a tag appends it to the text box and moves that tag to
 * the end of the list. Text longer than the per-type limit is cut back, with a throttled toast.
 * Complete passes the type and trimmed text to the listener, hides the keyboard and dismisses.
 * initListener relies on the adapter and list built in initData.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AbsCustomDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * 用于添加约伴的注意事项的弹窗
 */
public class AboutWithAddInfoDialog extends AbsCustomDialog {
    /**
     * Type constants pick the tag list, hint and length limit in initData, and are handed back
     * unchanged in onAddInfo.
     */
    public static final int ABOUT_WITH_ADD_TYPE_DO_WHAT = 1;    //一起做什么
    public static final int ABOUT_WITH_ADD_TYPE_INVITED_WHAT = 2;   //被邀请人的要求
    public static final int ABOUT_WITH_ADD_TYPE_WHO_WITH = 3;       //和谁一起
    public static final int ABOUT_WITH_ADD_TYPE_MONEY = 4;       //费用如何分配
    public static final int ABOUT_WITH_ADD_TYPE_DAY_COUT = 5;       //活动需要的天数
    @BindView(R.id.rv_about_wit_list)
    RecyclerView mRvAboutWitList;
    @BindView(R.id.et_info_desc)
    EditText mEtInfoDesc;
    @BindView(R.id.tv_complete)
    TextView mTvComplete;
    private Context mContext;

    /**
     * The constructor always overwrites this default.
     */
    private int addInfoTag = 1;
    private ArrayList<String> mDataList;
    private int mSpace;
    private CommonAdapter<String> mCommonAdapter;
    private OnAddAboutWithInfoListener mOnAddAboutWithInfoListener;
    /**
     * The maximum text length: 100 for DO_WHAT, 20 for INVITED_WHAT and 6 for the other three
     * types.
     */
    private int limitCount = 100;
    private Unbinder mBind;

    /**
     * Text to prefill from an earlier entry; the cursor is placed after it.
     */
    private String cacheStr;


    public AboutWithAddInfoDialog(Context context, int addInfoTag, String cacheStr) {
        super(context, R.style.kdialog);
        this.mContext = context;
        this.cacheStr = cacheStr;
        this.addInfoTag = addInfoTag;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mWindow comes from the base dialog and may be null. The keyboard is kept hidden when the
        // dialog opens.
        if (mWindow != null) {
            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_about_with_add_info;
    }

    @Override
    protected void initView() {
        mBind = ButterKnife.bind(this);
        // A null or empty cache leaves the field blank so the hint shows.
        if (!TextUtils.isEmpty(cacheStr)) {
            mEtInfoDesc.setText(cacheStr);
            mEtInfoDesc.setSelection(cacheStr.length());
        }
    }

    @Override
    protected void initData() {
        mDataList = new ArrayList<>();
        // Each branch fills the tag list, sets the hint and sets limitCount for its type.
        if (addInfoTag == ABOUT_WITH_ADD_TYPE_DO_WHAT) {
            String[] strings = new String[]{"一起看日出", "看从来没有看过的风景", "感受不一样的生活方式", "一起拼车", "一起拼房"};
            limitCount = 100;
            mEtInfoDesc.setHint(R.string.tv_new_about_with_do_what);
            mDataList.addAll(Arrays.asList(strings));

        } else if (addInfoTag == ABOUT_WITH_ADD_TYPE_INVITED_WHAT) {
            String[] strings = new String[]{"熟悉当地", "会拍照", "会开车", "有旅游经验", "美女", "帅哥", "英语好", "方向感好"};
            limitCount = 20;
            mEtInfoDesc.setHint(R.string.tv_new_about_with_invite_what);
            mDataList.addAll(Arrays.asList(strings));

        } else if (addInfoTag == ABOUT_WITH_ADD_TYPE_WHO_WITH) {
            String[] strings = new String[]{"自己一人", "朋友"};
            limitCount = 6;
            mEtInfoDesc.setHint(R.string.tv_new_about_with_who_with);
            mDataList.addAll(Arrays.asList(strings));

        } else if (addInfoTag == ABOUT_WITH_ADD_TYPE_MONEY) {
            String[] strings = new String[]{"AA制", "商量决定"};
            limitCount = 6;
            mEtInfoDesc.setHint(R.string.tv_new_about_with_money);
            mDataList.addAll(Arrays.asList(strings));

        } else if (addInfoTag == ABOUT_WITH_ADD_TYPE_DAY_COUT) {
            String[] strings = new String[]{"一两天", "三五天"};
            limitCount = 6;
            mEtInfoDesc.setHint(R.string.tv_new_about_with_day_time);
            mDataList.addAll(Arrays.asList(strings));

        } else {
            // For an unknown type, the dialog toasts and dismisses, but the method goes on to
            // build the adapter over the empty list.
            Utils.getInstance().showTextToast("无对应类型");
            dismiss();
        }


        // The adapter holds mDataList itself, so reordering that list and calling
        // notifyDataSetChanged redraws the tags in the new order.
        mCommonAdapter = new CommonAdapter<String>(mContext, R.layout.dialog_item_choose_list, mDataList) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                TextView tvTagView = holder.getView(R.id.tv_tag_view);
                tvTagView.setText(TextUtils.isEmpty(s) ? "" : s);
            }
        };
        // Each tag gets a 10dp gap on its right.
        mSpace = Utils.getInstance().dp2px(10, mContext);
        mRvAboutWitList.setItemAnimator(new DefaultItemAnimator());
        mRvAboutWitList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRvAboutWitList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = mSpace;
            }
        });
        mRvAboutWitList.setAdapter(mCommonAdapter);

    }

    @Override
    protected boolean getCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected void initListener() {
        // Dismissing releases the ButterKnife bindings, which sets the bound view fields to null.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBind.unbind();
            }
        });
        mEtInfoDesc.addTextChangedListener(new TextWatcher() {
            // This holds the time of the last overflow toast. Starting at 2000 lets the first
            // toast show at once, and after that at most one toast shows every 2 seconds.
            private long showTime = 2000;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // With a limit of 6, pasting 9 characters keeps the first 6 and moves the cursor
                // to the end. The setText call runs this watcher again, but the length then equals
                // the limit, so it stops.
                if (s.length() > limitCount) {

                    if (System.currentTimeMillis() - showTime > 2000) {
                        showTime = System.currentTimeMillis();
                        Utils.getInstance().showTextCenterToast(String.format(Locale.getDefault(), "最多输入%d字", limitCount));
                    }

                    s.delete(limitCount, s.length());
                    mEtInfoDesc.setText(s);
                    mEtInfoDesc.setSelection(mEtInfoDesc.length());
                }

            }
        });

        mCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // This builds the new text: the trimmed current text, a full-width comma, then the
                // tag. For example, "会拍照" plus a tap on "会开车" gives "会拍照，会开车". An empty box gets
                // just the tag.
                String charSequence = mEtInfoDesc.getText().toString();
                String et = TextUtils.isEmpty(charSequence) ? "" : charSequence.trim();
                String chooseStr = mDataList.get(position);
                String targetStr = et.trim();
                if (!TextUtils.isEmpty(targetStr)) {
                    targetStr += "，" + chooseStr;
                } else {
                    targetStr += chooseStr;
                }
                //添加后自动将点击的标签移到末尾
                if (targetStr.length() <= limitCount) {
                    // Only reached when the combined text fits within limitCount. Otherwise the
                    // text stays as it was and a toast shows the limit.
                    mEtInfoDesc.setText(targetStr);
                    mEtInfoDesc.setSelection(targetStr.length());
                    String deStr = mDataList.get(position);
                    // The tapped tag moves to the end while the list size stays the same; for
                    // example, [A, B, C] with B tapped becomes [A, C, B].
                    mDataList.remove(position);
                    mDataList.add(deStr);
                    mCommonAdapter.notifyDataSetChanged();

                } else {
                    Utils.getInstance().showTextCenterToast(String.format(Locale.getDefault(), "最多输入%d字", limitCount));
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }


    @OnClick(R.id.tv_complete)
    public void onViewClicked() {
        if (null != mOnAddAboutWithInfoListener) {
            // The text is trimmed and may be empty. Without a listener, nothing is reported, but
            // the dialog still closes.
            String info = mEtInfoDesc.getText().toString().trim();
            mOnAddAboutWithInfoListener.onAddInfo(addInfoTag, info);
        }
        hideSoftKeyBoard(mEtInfoDesc);
        dismiss();
    }


    /**
     * 隐藏键盘
     */
    protected void hideSoftKeyBoard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editText == null || imm == null) {
            return;
        }
        // This uses the window token of the view that currently has focus, not the token of the
        // editText passed in.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }


    @Override
    protected int getWidth() {
        // The width is the screen width less a 38dp margin on each side.
        return Utils.getScreenWidth(mContext) - Utils.getInstance().dp2px(38, mContext) * 2;
    }

    public void setOnAddAboutWithInfoListener(OnAddAboutWithInfoListener onAddAboutWithInfoListener) {
        mOnAddAboutWithInfoListener = onAddAboutWithInfoListener;
    }


    /**
     * Receives one of the ABOUT_WITH_ADD_TYPE constants and the trimmed text.
     */
    public interface OnAddAboutWithInfoListener {
        void onAddInfo(int type, String info);
    }
}
