/*
 * Bottom sheet listing share targets, a delete-or-report entry and a cancel entry. The constructor
 * sets the layout, full width, bottom gravity and a 40% dim, and lets an outside touch cancel.
 * Each tap on a listed item goes to the single OnClickListener, which tells the items apart by
 * view id. The dialog then closes whether or not a listener is set.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evbevio.cyrivel.R;

public class TripShareDialog extends Dialog implements View.OnClickListener {
    private OnClickListener mClickListener;

    public TripShareDialog(Context context, boolean isOwnTrip) {
        super(context, R.style.AiTheme_Light);
        setContentView(R.layout.dialog_trip_share);
        setProperty();
        initViews(isOwnTrip);
        setListeners();
    }

    private void setProperty() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.dimAmount = 0.4f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
    }

    private void initViews(boolean isOwnTrip) {
        TextView tvDeleteReport = (TextView) findViewById(R.id.tv_trip_delete);
        // For someone else's trip, the delete row and its divider become visible and the entry is
        // relabelled as report with a report icon. The id stays tv_trip_delete, so the listener
        // cannot tell delete from report by id alone. For an own trip, the layout's defaults
        // stand.
        if (!isOwnTrip) {
            findViewById(R.id.ll_trip_delete).setVisibility(View.VISIBLE);
            findViewById(R.id.view_line_trip_delete).setVisibility(View.VISIBLE);
            tvDeleteReport.setText(R.string.menu_item_report);
            tvDeleteReport.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_report, 0, 0);
        }
    }

    private void setListeners() {
        findViewById(R.id.tv_trip_share_cyrivel_friend).setOnClickListener(this);
        findViewById(R.id.tv_trip_share_cyrivel_circle).setOnClickListener(this);
        findViewById(R.id.tv_trip_share_we_chat).setOnClickListener(this);
        findViewById(R.id.tv_trip_share_friend_circle).setOnClickListener(this);
        findViewById(R.id.tv_trip_share_sina).setOnClickListener(this);
        findViewById(R.id.tv_trip_share_qq).setOnClickListener(this);
        findViewById(R.id.tv_trip_share_qzone).setOnClickListener(this);
        findViewById(R.id.tv_trip_delete).setOnClickListener(this);
        findViewById(R.id.tv_trip_cancel).setOnClickListener(this);
    }

    public OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, and the cancel entry reaches the listener too.
        if (mClickListener != null) mClickListener.onClick(v);
        dismiss();
    }

    /**
     * Receives the tapped view; callers switch on its id.
     */
    public interface OnClickListener {
        void onClick(View v);
    }
}
