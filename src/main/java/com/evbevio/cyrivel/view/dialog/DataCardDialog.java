/*
 * Bottom dialog showing two questions, each with a horizontal list of options drawn by
 * TravelPlanDateAdapter. Selection state lives in the DataCardOptionItem objects themselves as a
 * select string, "2" for the chosen item and "1" for the rest. Tapping an option rewrites its
 * whole list and redraws it. The lists passed in are kept by reference, so the caller's lists
 * carry the choices when the argument-free confirm callback fires.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.TravelPlanDateAdapter;
import com.evbevio.cyrivel.model.DataCardOptionItem;

import java.util.List;

public class DataCardDialog extends Dialog {

    private Context mContext;
    private RecyclerView mOptionsRV0;
    private TravelPlanDateAdapter mOptionsAdapter0;
    private List<DataCardOptionItem> mOptionList0;
    private RecyclerView mOptionsRV1;
    private TravelPlanDateAdapter mOptionsAdapter1;
    private List<DataCardOptionItem> mOptionList1;

    private OnClickListener mClickListener;// 点击后执行的操作

    public DataCardDialog(Context context,
                          String ask0,
                          String ask1,
                          List<DataCardOptionItem> optionList0,
                          List<DataCardOptionItem> optionsList1) {
        // Construction order is required: initViews creates the RecyclerViews that setAdapter
        // fills, and setListeners attaches to the adapters that setAdapter creates, so swapping
        // these calls would dereference null fields.
        super(context, R.style.AiTheme_Light);
        setContentView(R.layout.dialog_data_card);
        mContext = context;
        mOptionList0 = optionList0;
        mOptionList1 = optionsList1;
        setProperty();
        initViews(ask0, ask1);
        setAdapter();
        setListeners();
    }

    private void initViews(String ask0, String ask1) {
        ((TextView) findViewById(R.id.tv_dialog_data_card_ask0)).setText(ask0);
        ((TextView) findViewById(R.id.tv_dialog_data_card_ask1)).setText(ask1);
        mOptionsRV0 = (RecyclerView) findViewById(R.id.rv_dialog_data_card_options0);
        mOptionsRV1 = (RecyclerView) findViewById(R.id.rv_dialog_data_card_options1);
        // Both option rows scroll sideways.
        mOptionsRV0.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mOptionsRV1.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
    }

    private void setListeners() {
        findViewById(R.id.tv_dialog_data_card_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button closes the dialog whether or not a listener is set.
                if (mClickListener != null) {
                    mClickListener.onClick();
                }
                dismiss();
            }
        });

        mOptionsAdapter0.setClickListener(new TravelPlanDateAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Marks exactly one item with "2"; e.g. tapping position 2 of four items leaves
                // "1","1","2","1". The whole list is redrawn because the previous selection may
                // sit anywhere.
                for (int i = 0; i < mOptionList0.size(); i++) {
                    mOptionList0.get(i).setSelect(i == position ? "2" : "1");
                }
                mOptionsAdapter0.notifyDataSetChanged();
                // Brings the tapped item fully into view.
                mOptionsRV0.smoothScrollToPosition(position);
            }
        });
        // Same single-selection rule for the second list, kept independent of the first.
        mOptionsAdapter1.setClickListener(new TravelPlanDateAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                for (int i = 0; i < mOptionList1.size(); i++) {
                    mOptionList1.get(i).setSelect(i == position ? "2" : "1");
                }
                mOptionsAdapter1.notifyDataSetChanged();
                mOptionsRV1.smoothScrollToPosition(position);
            }
        });
    }

    private void setAdapter() {
        mOptionsAdapter0 = new TravelPlanDateAdapter(mContext, mOptionList0);
        mOptionsAdapter1 = new TravelPlanDateAdapter(mContext, mOptionList1);
        mOptionsRV0.setAdapter(mOptionsAdapter0);
        mOptionsRV1.setAdapter(mOptionsAdapter1);
        // Scrolls each row to its preselected item once the adapters are attached.
        smoothScrollToPosition(mOptionsRV0, mOptionList0);
        smoothScrollToPosition(mOptionsRV1, mOptionList1);
    }

    /**
     * Scrolls to the first item marked "2"; later marks are ignored, and a list with no mark is
     * left at its start.
     */
    private void smoothScrollToPosition(RecyclerView recyclerView, List<DataCardOptionItem> optionList) {
        for (int i = 0; i < optionList.size(); i++) {
            if ("2".equals(optionList.get(i).getSelect())) {
                recyclerView.smoothScrollToPosition(i);
                break;
            }
        }
    }

    private void setProperty() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
    }

    public OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public interface OnClickListener {
        void onClick();
    }
}
