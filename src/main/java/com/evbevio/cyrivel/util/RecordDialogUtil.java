/*
 * Shows a small 150dp undimmed dialog that gives feedback while voice is recorded. During
 * recording it shows a volume icon and a running chronometer, and at other times it shows a panel
 * with a tip for cancel or too-short. The layout is inflated lazily on the first show, and whether
 * the chronometer is running is kept in its tag. hide() keeps the dialog up for at least one
 * second of recording time by posting a delayed message back to this class as Handler callback.
 */
package com.evbevio.cyrivel.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;

public class RecordDialogUtil implements Handler.Callback {
    static RecordDialogUtil inst;
    private View view;
    private Context context;
    // dialog for recoding
    private Dialog dlg = null;
    // views
    // normal panel
    private RelativeLayout recordPanel;
    // 说明语
    private LinearLayout tipsPanel;
    private ImageView mVolume;
    private TextView mText;
    private ImageView mImg;
    private TextView mTip;
    // chronometer
    private Chronometer mChronometer;
    // dismiss delaying
    private static final long DEFAULT_DISPLAY_TIME = 1000L;
    private static final int WHAT_FINISH = 0;
    private Handler handler = null;

    public RecordDialogUtil(Context context) {
        // The Handler binds to the Looper of the constructing thread, so the object must be
        // created on a thread that has one, such as the main thread.
        handler = new Handler(this);
        this.context = context;
        // init dialog
        dlg = new AlertDialog.Builder(context).create();
        // Dim 0 leaves the screen behind uncovered, and not cancelable means the back key does not
        // close the dialog.
        dlg.getWindow().setDimAmount(0);
        dlg.setCancelable(false);
    }

    private void init() {
        view = View.inflate(context, R.layout.dialog_chat_record, null);
        recordPanel = (RelativeLayout) view.findViewById(R.id.panel_record);
        tipsPanel = (LinearLayout) view.findViewById(R.id.panel_tip);
        mVolume = (ImageView) view.findViewById(R.id.volume);
        mText = (TextView) view.findViewById(R.id.tips);
        mChronometer = (Chronometer) view.findViewById(R.id.time);
        mImg = (ImageView) view.findViewById(R.id.img);
        mTip = (TextView) view.findViewById(R.id.text);
        dlg.setContentView(view);
    }

    /**
     * display short time
     */
    public void displayShortTime() {
        // show() runs first so the views exist on the first call. hide() then either hides now or
        // schedules a hide. After 400 ms of recording, the too-short tip stays up and the dialog
        // hides 1000 ms later.
        show();
        hide();
        recordPanel.setVisibility(View.GONE);
        tipsPanel.setVisibility(View.VISIBLE);
        mImg.setImageResource(R.drawable.icon_clock);
        mTip.setText("说话时间太短");
        stopChronometer();
    }

    /**
     * display cancel pan
     */
    public void displayCancel() {
        show();
        recordPanel.setVisibility(View.GONE);
        tipsPanel.setVisibility(View.VISIBLE);
        mImg.setImageResource(R.drawable.icon_ashbin);
        mTip.setText("松开手指,取消发送");
    }

    /**
     * stop chronometer and reset to default
     */
    private void stopChronometer() {
        mChronometer.setTag(false);
        mChronometer.stop();
    }

    /**
     * normal status
     */
    public void displayRecording(double volume) {
        show();
        Object started = mChronometer.getTag();
        // A null or false tag means no recording is timed. The chronometer is started only then,
        // so repeated volume updates do not reset the clock.
        if (null == started || !(boolean) started) {
            // Drops a delayed hide left from the previous attempt so it cannot close the new
            // recording.
            handler.removeMessages(WHAT_FINISH);
            mChronometer.setBase(SystemClock.elapsedRealtime());
            mChronometer.start();
            mChronometer.setTag(true);
        }
        recordPanel.setVisibility(View.VISIBLE);
        tipsPanel.setVisibility(View.GONE);
        int id;
        // Volume picks one of four icons: 40 gives level 1, 50 level 2, 60 level 3 and 70 level 4.
        if (volume < 45) {
            id = R.drawable.voice_icon_dynamic_1;
        } else if (volume < 55) {
            id = R.drawable.voice_icon_dynamic_2;
        } else if (volume < 65) {
            id = R.drawable.voice_icon_dynamic_3;
        } else {
            id = R.drawable.voice_icon_dynamic_4;
        }
        mVolume.setImageResource(id);
    }

    /**
     * show dialog
     */
    private void show() {
        // The dialog is shown before init because AlertDialog installs its own layout on first
        // show; setting the content and window size afterwards keeps the custom view.
        dlg.show();
        if (null == view) {
            init();
            dlg.getWindow().setLayout(
                    Utils.dip2px(context, 150f),
                    Utils.dip2px(context, 150f)
            );
            dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    /**
     * hide dialog
     */
    public void hide() {
        // Under one second, the hide is delayed by the full DEFAULT_DISPLAY_TIME and not the
        // remainder, so 300 ms of recording hides at about 1300 ms.
        long duration = SystemClock.elapsedRealtime() - mChronometer.getBase();
        if (duration < DEFAULT_DISPLAY_TIME) {
            handler.sendEmptyMessageDelayed(WHAT_FINISH, DEFAULT_DISPLAY_TIME);
        } else {
            dlg.hide();
            stopChronometer();
        }
    }

    /**
     * dismiss dialog
     */
    public void dismiss() {
        // Unlike hide(), this releases the dialog window, while hide() keeps it for reuse.
        dlg.dismiss();
    }

    /**
     * delayed hide of the dialog
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_FINISH:
                // The delayed half of hide(): this hides the dialog and marks the chronometer
                // stopped.
                dlg.hide();
                stopChronometer();
                break;
        }
        return false;
    }
}
