/*
 * Builds a Toast whose content is the inflated toast_app layout, with a text view and an icon. It
 * is centred on screen and pushed down by three times the dp_20 dimension. makeText is the usual
 * entry point, and setIconText fills both the icon and the text at once.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;

public class AppToast extends Toast {
    private TextView mText;
    private ImageView image;
    private Context context;


    public AppToast(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        this.context=context;
        // The dimension is truncated to int before the multiply, so a 20.6 px value gives 60, not
        // 61.
        setGravity(Gravity.CENTER, 0, (int)context.getResources().getDimension(R.dimen.dp_20)*3);
        View view = View.inflate(context, R.layout.toast_app, null);
        setView(view);
        mText = (TextView) view.findViewById(R.id.text);
        image=(ImageView)view.findViewById(R.id.icon);
    }
    public static AppToast makeText(Context context,CharSequence text,int duration) {
        AppToast toast = new AppToast(context);
        toast.mText.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    public void setText(int resId) {
        mText.setText(resId);
    }

    public void setText(CharSequence s) {
        mText.setText(s);
    }
    private void setIcon(int rid){
        image.setImageResource(rid);
    }
    public void setIconText(int rid, String text){
        setIcon(rid);
        setText(text);
    }
}
