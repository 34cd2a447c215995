package com.evbevio.cyrivel.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.SPUtils;
import com.evbevio.cyrivel.util.Utils;

/**
 * First-use help tips. Each tip is shown once per user as a dimmed full-screen overlay with a text
 * bubble placed at the offset the caller measured; tapping anywhere closes it. A tip counts as read
 * as soon as it is shown.
 */
public class HelpNewUserManager {

    private static final String TAG = "HelpNewUserManager";

    private static final String HELP_TYPE_ABOUT_WITH_MAIN = "HELP_TYPE_ABOUT_WITH_MAIN";
    private static final String HELP_TYPE_ABOUT_WITH_IMPRESS = "HELP_TYPE_ABOUT_WITH_IMPRESS";
    private static final String HELP_TYPE_ABOUT_WITH_INFO_LIST = "HELP_TYPE_ABOUT_WITH_INFO_LIST";
    private static final String HELP_TYPE_TOGETHER_CREATE = "HELP_TYPE_TOGETHER_CREATE";
    private static final String HELP_TYPE_TOGETHER_SET_TRIP = "HELP_TYPE_TOGETHER_SET_TRIP";
    private static final String HELP_TYPE_TOGETHER_HOME_GUIDE = "HELP_TYPE_TOGETHER_HOME_GUIDE";
    private static final String HELP_TYPE_TOGETHER_HOME_FILTER = "HELP_TYPE_TOGETHER_HOME_FILTER";
    private static final String HELP_TYPE_USER_CENTER_SECURITY = "HELP_TYPE_USER_CENTER_SECURITY";
    private static final String HELP_TYPE_TOOL_MARK = "HELP_TYPE_TOOL_MARK";
    private static final String HELP_TYPE_TRIP_ADD_ATTENTION_CITY = "HELP_TYPE_TRIP_ADD_ATTENTION_CITY";

    /**
     * Home page: points at the about-with row; y is its top in the window.
     */
    public static void startAboutWithMain(Activity activity, int y) {
        show(activity, HELP_TYPE_ABOUT_WITH_MAIN, "点这里发起约伴，找到一起出行的旅伴", Gravity.TOP, y, 0, 0);
    }

    /**
     * New about-with screen: points at the impression image. The screen waits for requestCode to
     * show its next tip; nothing is started here, so only this tip is shown.
     */
    public static void startForResultAboutWithImpress(Activity activity, int y, int requestCode) {
        show(activity, HELP_TYPE_ABOUT_WITH_IMPRESS, "添加几张印象图片，让你的约伴更吸引人", Gravity.TOP, y, 0, 0);
    }

    /**
     * New about-with screen: points at the detail list, with the given side margins.
     */
    public static void startAboutWithInfoList(Activity activity, int y, int left, int right) {
        show(activity, HELP_TYPE_ABOUT_WITH_INFO_LIST, "完善详细信息，更容易找到合适的旅伴", Gravity.TOP, y, left, right);
    }

    public static void startTogetherCreate(Activity activity, int y) {
        show(activity, HELP_TYPE_TOGETHER_CREATE, "填写目的地和出发时间，发起你的同行", Gravity.TOP, y, 0, 0);
    }

    /**
     * Together start page: bottom is the distance from the screen bottom to the tip, x its side
     * margin.
     */
    public static void startTogetherSetTrip(Activity activity, int bottom, int x) {
        show(activity, HELP_TYPE_TOGETHER_SET_TRIP, "先设置你的行程，就能看到同路的旅行者", Gravity.BOTTOM, bottom, x, x);
    }

    public static void startTogetherHomeGuide(Activity activity) {
        show(activity, HELP_TYPE_TOGETHER_HOME_GUIDE, "这里是和你同路的旅行者，点开卡片了解更多", Gravity.CENTER, 0, 0, 0);
    }

    public static void startTogetherHomeFilter(Activity activity) {
        show(activity, HELP_TYPE_TOGETHER_HOME_FILTER, "用筛选条件找到更合适的同行者", Gravity.CENTER, 0, 0, 0);
    }

    public static void startUserCenterSecurity(Activity activity) {
        show(activity, HELP_TYPE_USER_CENTER_SECURITY, "绑定手机号，保护你的账号安全", Gravity.CENTER, 0, 0, 0);
    }

    /**
     * Tool page: points at the sign button; y is its top in the window, x the side margins.
     */
    public static void startToolMark(Activity activity, int y, int x) {
        show(activity, HELP_TYPE_TOOL_MARK, "到了新的地方，点这里签到留下你的Mark", Gravity.TOP, y, x, x);
    }

    /**
     * Feed: points at the attention-city entry; y is its top in the window.
     */
    public static void startFriendCircle(Activity activity, int y) {
        show(activity, HELP_TYPE_TRIP_ADD_ATTENTION_CITY, "关注城市，看看那里的旅行动态", Gravity.TOP, y, 0, 0);
    }

    public static boolean isReadHelpTip(Activity activity, String type) {
        return (Boolean) SPUtils.get(activity, spKey(type), false);
    }

    private static String spKey(String type) {
        return type + TAG + UserConfig.getInstance().getUserId();
    }

    /**
     * @param gravity TOP: offset is the top margin; BOTTOM: the bottom margin; CENTER: unused.
     */
    private static void show(final Activity activity, final String type, final String text, final int gravity,
                             final int offset, final int left, final int right) {
        if (activity == null || activity.isFinishing()
                || (Boolean) SPUtils.get(activity, spKey(type), false)) {
            return;
        }
        final View decor = activity.getWindow().getDecorView();
        // Posted so the window is attached (the user-center tip is asked for from onStart).
        decor.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || (Boolean) SPUtils.get(activity, spKey(type), false)) {
                    return;
                }
                SPUtils.put(activity, spKey(type), true);
                buildPopup(activity, text, gravity, offset, left, right).showAtLocation(decor, Gravity.TOP | Gravity.START, 0, 0);
            }
        });
    }

    private static PopupWindow buildPopup(Activity activity, String text, int gravity, int offset, int left, int right) {
        int padding = Utils.dip2px(activity, 16);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0x99000000);

        LinearLayout bubble = new LinearLayout(activity);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setPadding(padding, padding, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(Utils.dip2px(activity, 8));
        bubble.setBackground(background);

        TextView tvText = new TextView(activity);
        tvText.setText(text);
        tvText.setTextColor(0xFF333333);
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        bubble.addView(tvText);

        TextView tvOk = new TextView(activity);
        tvOk.setText("我知道了");
        tvOk.setTextColor(0xFF1AAD19);
        tvOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvOk.setPadding(padding, padding / 2, 0, padding / 2);
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        okParams.gravity = Gravity.END;
        bubble.addView(tvOk, okParams);

        int margin = Utils.dip2px(activity, 24);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_HORIZONTAL);
        params.leftMargin = left > 0 ? left : margin;
        params.rightMargin = right > 0 ? right : margin;
        if (gravity == Gravity.TOP) {
            params.topMargin = Math.max(0, offset);
        } else if (gravity == Gravity.BOTTOM) {
            params.bottomMargin = Math.max(0, offset);
        }
        root.addView(bubble, params);

        final PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Lets the overlay cover the status bar, so offsets measured on screen line up.
        popupWindow.setClippingEnabled(false);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        };
        root.setOnClickListener(dismiss);
        tvOk.setOnClickListener(dismiss);
        return popupWindow;
    }
}
