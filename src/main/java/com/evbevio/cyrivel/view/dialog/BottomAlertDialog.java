/*
 * Shows a full-width, white, bottom-aligned sheet in which one of four item views is marked
 * selected and an unread dot may be shown. Callers set the selected index and the dot flag with
 * setSelectIndex before the dialog starts. onCreateDialog inflates the layout and keeps the dot
 * view, and onStart then applies width, gravity, background, selection and dot. Tapping the cancel
 * view dismisses the sheet, which also clears the dot flag.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

import com.evbevio.cyrivel.R;

public class BottomAlertDialog extends DialogFragment implements View.OnClickListener {
    private int fragmentIndex = 0;
    /**
     * A position in this array is the index fragmentIndex refers to; e.g. fragmentIndex 2 selects
     * fragment_city and deselects the other three.
     */
    private int[] itemIds = new int[]{R.id.fragment_all, R.id.fragment_destination, R.id.fragment_city, R.id.fragment_attention};
    Context context;
    private boolean hasAttentionRedDot = false;
    private View unread;

    public void setHasAttentionRedDot(boolean hasAttentionRedDot) {
        this.hasAttentionRedDot = hasAttentionRedDot;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            getDialog().getWindow().setLayout(dm.widthPixels,
                    getDialog().getWindow().getAttributes().height);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

            for (int i = 0; i < itemIds.length; ++i) {
                View itemView = dialog.getWindow().getDecorView().findViewById(itemIds[i]);
                itemView.setSelected(i == fragmentIndex);
            }
            // unread was found in onCreateDialog, which the fragment runs before onStart.
            unread.setVisibility(hasAttentionRedDot ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared so the dot does not appear on the next start unless a caller sets it again.
        hasAttentionRedDot = false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_fragment_cyrivel, null);
        builder.setView(view);
        view.findViewById(R.id.cancel).setOnClickListener(BottomAlertDialog.this);
        // Default selection at creation; onStart recomputes every item's selection from
        // fragmentIndex.
        view.findViewById(R.id.fragment_all).setSelected(true);
        unread = view.findViewById(R.id.unread);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void setSelectIndex(int selectIndex,boolean hasAttentionRedDot) {
        this.fragmentIndex = selectIndex;
        this.hasAttentionRedDot = hasAttentionRedDot;
    }
}
