/*
 * Keeps at most one SimpleHUDDialog loading indicator in a static field and drives it through
 * static calls. Each showLoadingMessage overload sets the message and the touch-outside and
 * back-cancel flags through setDialog, which creates the dialog on first use with the given
 * context. show then displays it only for an Activity context that is not finishing. The String
 * overloads reuse an existing dialog, while the int overloads dismiss first so a fresh one is
 * built. dismiss closes the dialog and drops it.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Activity;
import android.content.Context;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.LogUtil;

/**
 * 这是对话框的显示与隐藏
 */
public class SimpleHUD {
	/**
	 * Shared by all callers. It is null until the first show and again after each dismiss.
	 */
	private static SimpleHUDDialog dialog;
	
	//设置dialog显示的内容，是否可以取消
	public static void showLoadingMessage(Context context,boolean cancelable){
			// Loads the default wait text through the application context. Touching outside never
			// cancels in this overload.
			setDialog(context, ApplicationLike.getApplicationContext().getResources().getString(R.string.wait_message),
					R.drawable.loading, false, cancelable);
		show(context);
	}
	
	public static void showLoadingMessage(Context context,String message, boolean cancelable){
		setDialog(context, message, R.drawable.loading, false, cancelable);
		show(context);
	}
	
	public static void showLoadingMessage(Context context,boolean touchCanceled,boolean cancelable){
		if(context != null){
			setDialog(context, ApplicationLike.getApplicationContext().getResources().getString(R.string.wait_message),
					R.drawable.loading, touchCanceled, cancelable);
			show(context);
		}
	}
	
	public static void showLoadingMessage(Context context,String message,boolean touchCanceled,
			boolean cancelable){
		setDialog(context, message, R.drawable.loading, touchCanceled, cancelable);
		show(context);
	}
	
	/**
	 * 显示一个对话框
	 * @param context
	 */
	private static void show(Context context){
		try{
			// A non-Activity context skips showing without any log, and the dialog stays cached.
			if ((dialog != null) && ((context instanceof Activity))) {
				/**
				 * 确定当前的activity不是处于结束的阶段
				 */
				 if (!((Activity)context).isFinishing()) {
					 dialog.show();
				 } else {
					 LogUtil.e(context.getClass().getSimpleName(), "Activity is Finished");
				 }
			}
		} catch (Exception e) {
			// If showing throws, the dialog is dismissed but stays in the static field.
			if(dialog != null){
				dialog.dismiss();
			}
		}
	}
	
	public static SimpleHUDDialog getDialog() {
	    return dialog;
	}
	
	public static void showLoadingMessage(Context context,int message,boolean cancelable) {
	    dismiss();
	    setDialog(context, message, false, cancelable);
	    show(context);
	  }
	
	public static void showLoadingMessage(Context context,int message,boolean touchCanceled,boolean cancelable) {
	    dismiss();
	    setDialog(context, message, touchCanceled, cancelable);
	    show(context);
	  }
	
	private static void setDialog(Context context,String message,
		      int resId, boolean touchCanceled, boolean cancelable) {
	    // An existing dialog keeps the context it was created with; only a new one uses this
	    // context.
	    if (dialog == null) {
	      dialog = SimpleHUDDialog.createDialog(context);
	    }
	    dialog.setMessage(message);
	    dialog.setCanceledOnTouchOutside(touchCanceled);
	    dialog.setCancelable(cancelable);
	}
	

	private static void setDialog(Context context, int message, boolean touchCanceled, boolean cancelable) {
	    if (dialog == null) {
	      dialog = SimpleHUDDialog.createDialog(context);
	    }
	    dialog.setMessage(message);
	    dialog.setCanceledOnTouchOutside(touchCanceled);
	    dialog.setCancelable(cancelable);
	}

	public static void dismiss() {
		try {
			if ((dialog != null) && (dialog.isShowing())) {
				dialog.dismiss();
			}
			// Cleared even when the dialog was not showing, so the next show rebuilds it against
			// the caller's context.
			dialog = null;
		} catch (Exception e) {
			dialog = null;
			e.printStackTrace();
		}
	}

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
