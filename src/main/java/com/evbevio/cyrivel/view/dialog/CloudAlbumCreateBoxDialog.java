/*
 * A centred dialog for entering or renaming an album. It pre-fills the field with the default name
 * and greys out the confirm text unless the entry is 1 to 20 characters. On confirm, or on IME
 * done or Enter, it passes the default name and the trimmed entry to the listener and closes.
 * Given an album record, it enlarges the box and inflates an image stub with the count and a cover
 * from a local file or a remote URL. The listener is set after construction with setClickListener
 * and read only when confirming.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionEditText;
import com.evbevio.cyrivel.view.RoundAngleImageView;

import java.io.File;

public class CloudAlbumCreateBoxDialog extends Dialog {
    private Context mContext;
    private String mDefaultName;
    private EmotionEditText mEditText;
    private TextView mSureTV;

    /**
     * Passing an album record shows the cover area; the two-argument constructor passes 0 and
     * null, so no image stub is inflated.
     */
    public CloudAlbumCreateBoxDialog(Context context, int imgCount, String defaultName, CloudAlbumDB albumDB) {
        super(context, R.style.TransparentDialogStyle);
        init(context, imgCount, defaultName, albumDB);
    }

    public CloudAlbumCreateBoxDialog(Context context, String defaultName) {
        super(context, R.style.TransparentDialogStyle);
        init(context, 0, defaultName, null);
    }

    /**
     * setContentView must precede every findViewById, and initViews must precede setListeners,
     * which attaches to the mEditText and mSureTV it finds.
     */
    public void init(Context context, int imgCount, String defaultName, CloudAlbumDB albumDB) {
        setContentView(R.layout.dialog_cloud_album_create_box);
        mContext = context;
        mDefaultName = defaultName;
        setProperty();
        initViews(imgCount, albumDB);
        setListeners();
    }

    private void setProperty() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.4f;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
    }

    private void initViews(int imgCount, CloudAlbumDB albumDB) {
        mEditText = (EmotionEditText) findViewById(R.id.eev_dialog_cloud_album_create_box);
        mSureTV = (TextView) findViewById(R.id.tv_dialog_cloud_album_create_box_sure);

        mEditText.requestFocus();
        mEditText.setText(mDefaultName);
        // Puts the cursor after the default name so typing appends to it.
        mEditText.setSelection(mEditText.length());

        // Without a record the box keeps its layout size and shows no image.
        if (albumDB != null) {
            View layoutView = findViewById(R.id.ll_dialog_cloud_album_create_box);
            ViewGroup.LayoutParams params = layoutView.getLayoutParams();
            float density = Utils.getScreenDensity(mContext);
            // Existing params only get a new height; otherwise 270 by 259 is scaled by density,
            // e.g. density 3.0 gives 810 by 777 px.
            if (params != null) {
                params.height = (int) (density * 259);
            } else {
                params = new ViewGroup.LayoutParams((int) (density * 270), (int) (density * 259));
            }
            layoutView.setLayoutParams(params);

            View imgView = ((ViewStub) findViewById(R.id.vs_dialog_cloud_album_create_box_image)).inflate();
            // The count label is only written for a positive count, otherwise it keeps the
            // layout's text.
            if (imgCount > 0) {
                TextView textView = (TextView) imgView.findViewById(R.id.tv_item_dialog_cloud_album_create_box_image);
                textView.setText(String.valueOf(imgCount));
            }

            RoundAngleImageView imageView = (RoundAngleImageView)
                    imgView.findViewById(R.id.riv_item_dialog_cloud_album_create_box_image);
            // A local image path wins when it is non-empty and the file exists.
            if (!TextUtils.isEmpty(albumDB.getImagePath()) && new File(albumDB.getImagePath()).exists()) {
                ImgLoader.display(mContext, albumDB.getImagePath(), imageView);
            } else {
                // For type 2 the URL field is split on commas and the second entry is used; with
                // fewer than two entries no image is loaded.
                if (albumDB.getType() == 2) {
                    if (!TextUtils.isEmpty(albumDB.getUrl())) {
                        String[] urls = albumDB.getUrl().split(",");
                        if (urls.length > 1) {
                            ImgLoader.display(mContext, "http://res.example/tt/img/narrow_" + urls[1], imageView);
                        }
                    }
                } else {
                    ImgLoader.display(mContext, "http://res.example/tt/img/narrow_" + albumDB.getUrl(), imageView);
                }
            }
        }
    }

    private void setListeners() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // The check counts raw text including spaces, while the confirmed name is trimmed.
                // Because the watcher is added after the default name is set, the confirm text
                // keeps its layout state until the first edit.
                if (length < 1 || length > 20) {
                    mSureTV.setClickable(false);
                    mSureTV.setTextColor(0xFF999999);
                } else {
                    mSureTV.setClickable(true);
                    mSureTV.setTextColor(0xFF5A5A5D);
                }
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // This confirms regardless of the length check applied to the confirm text.
                if (i == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    dismissDialog();
                    return true;
                }
                return false;
            }
        });

        mSureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // Cancel closes without calling the listener.
        findViewById(R.id.tv_dialog_cloud_album_create_box_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * With no listener set, confirming just closes the dialog.
     */
    private void dismissDialog() {
        if (mClickListener != null) {
            String name = mEditText.getText().toString().trim();
            mClickListener.onClick(mDefaultName, name);
        }
        dismiss();
    }

    private OnClickListener mClickListener;
    public interface OnClickListener {
        void onClick(String defaultName, String newName);
    }

    public OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }
}
