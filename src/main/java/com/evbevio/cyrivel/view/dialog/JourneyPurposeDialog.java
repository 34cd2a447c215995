/*
 * Offers six journey purposes as centered image buttons and reports the chosen one to an optional
 * listener as an int code from 1 to 6 before closing. The ButterKnife binding created in the
 * constructor is the click wiring itself. dismiss drops it and onStart recreates it, so the
 * buttons respond only while a binding is held.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evbevio.cyrivel.R;

public class JourneyPurposeDialog extends Dialog {

    private OnClickListener mClickListener;
    private Context mContext;
    /**
     * Null between a dismiss and the next onStart. The null checks keep bind and unbind paired, so
     * the binding's own double-unbind error is never hit.
     */
    private Unbinder mBind;

    public JourneyPurposeDialog(Context context) {
        super(context, R.style.TransparentDialogStyle);
        setContentView(R.layout.dialog_journey_purpose);
        // Bound after setContentView, because the binding searches the window's decor view for the
        // six buttons.
        mBind = ButterKnife.bind(this);
        mContext = context;
        setProperty();
        initViews();
        setListeners();
    }

    private void setProperty() {
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.dimAmount = 0.4f; // 黑暗度 透明度
        wlp.gravity = Gravity.CENTER;
        getWindow().setAttributes(wlp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
    }

    private void setListeners() {
    }

    public OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * For example, tapping the business-trip button passes 5. Views without one of these six ids
     * never reach this method.
     */
    @OnClick({R.id.ib_dialog_journey_purpose_residence, R.id.ib_dialog_journey_purpose_travel,
            R.id.ib_dialog_journey_purpose_pass, R.id.ib_dialog_journey_purpose_hometown,
            R.id.ib_dialog_journey_purpose_business_trip, R.id.ib_dialog_journey_purpose_beguilement})
    public void onViewClicked(View view) {
        if (mClickListener != null) {
            switch (view.getId()) {
                case R.id.ib_dialog_journey_purpose_residence:
                    mClickListener.onClick(1);
                    break;
                case R.id.ib_dialog_journey_purpose_travel:
                    mClickListener.onClick(2);
                    break;
                case R.id.ib_dialog_journey_purpose_pass:
                    mClickListener.onClick(3);
                    break;
                case R.id.ib_dialog_journey_purpose_hometown:
                    mClickListener.onClick(4);
                    break;
                case R.id.ib_dialog_journey_purpose_business_trip:
                    mClickListener.onClick(5);
                    break;
                case R.id.ib_dialog_journey_purpose_beguilement:
                    mClickListener.onClick(6);
                    break;
            }
        }

        // Closes even when no listener is set, and closing here also unbinds.
        dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first show finds the constructor's binding and skips this. Later shows rebind after
        // dismiss has cleared it.
        if (mBind == null) {
            mBind = ButterKnife.bind(this);
        }
    }

    @Override
    public void dismiss() {
        // The binding is cleared once per showing and restored in onStart when shown again.
        if (mBind != null) {
            mBind.unbind();
            mBind = null;
        }
        super.dismiss();
    }

    public interface OnClickListener {
        void onClick(int purpose);
    }

}
