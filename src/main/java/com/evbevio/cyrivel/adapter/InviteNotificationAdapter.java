/*
 * Binds invite notifications, choosing a layout section by content type. Type "3" is an
 * application row with an invite or ignore action. Types "2", "6" and "7" are comment rows, and
 * "6" or "7" may carry a phone number to call. Tapping a pending application opens a confirm
 * dialog, and the choice is posted to the server. On success the same row object is marked invited
 * in memory and in the local LitePal table, or it is deleted from both, and the list is refreshed.
 * The list passed in is shared with the base adapter, so those edits change what is shown.
 */
package com.evbevio.cyrivel.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.InviteCommentDB;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class InviteNotificationAdapter extends CommonAdapter<InviteCommentDB> {
    private Activity context;
    private List<InviteCommentDB> data;

    public InviteNotificationAdapter(Activity activity, List<InviteCommentDB> mDatas, int itemLayoutId) {
        super(activity, mDatas, itemLayoutId);
        this.context = activity;
        data = mDatas;
    }

    @Override
    public void convert(final ViewHolder helper, final InviteCommentDB notice, final int position) {
        //评论和回复
        LinearLayout comment = helper.getView(R.id.invite_notification_comment);
        //报名通知
        LinearLayout manager = helper.getView(R.id.invite_notification_manager);
        //性别和等级
        LinearLayout sexLevel = helper.getView(R.id.apply_sex_layout);
        // The sex and level block is hidden for every row. initManagerView still sets its
        // background, which only shows if something makes it visible.
        sexLevel.setVisibility(View.GONE);

        // Content types are compared as strings, so a null type matches no branch. Types other
        // than "2", "3", "6" and "7" leave both sections' visibility as the recycled view had it.
        if ("3".equals(notice.getContentType())) {
            // 3是报名通知
            comment.setVisibility(View.GONE);
            manager.setVisibility(View.VISIBLE);
            initManagerView(helper, notice, position);
        } else if ("2".equals(notice.getContentType()) || "6".equals(notice.getContentType()) || "7".equals(notice.getContentType())) {
            // 2是评论和回复
            comment.setVisibility(View.VISIBLE);
            manager.setVisibility(View.GONE);
            initCommentView(helper, notice);
        }
    }

    private void initCommentView(ViewHolder helper, final InviteCommentDB item) {
        RoundImageView userPhoto = helper.getView(R.id.comment_head);
        TextView comment_name = helper.getView(R.id.comment_name);
        TextView comment_time = helper.getView(R.id.comment_time);
        EmotionTextView comment_content = helper.getView(R.id.comment_content);
        userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(HomePageActivity.EXTRA_USER_ID, item.getUserId());
                mContext.startActivity(intent);
            }
        });

        // Only type "2" is forced to one line, so the contact text of types "6" and "7" can wrap.
        comment_content.setSingleLine("2".equals(item.getContentType()) ? true : false);

        // A null content becomes "", so the split and indexOf calls below always run on a string.
        final String inviteContent = TextUtils.isEmpty(item.getInviteContent()) ? "" : item.getInviteContent();

        // Types 6 and 7 hold a contact marker. The text after it is coloured blue and underlined,
        // and a tap offers to call it. Example: "...Ta的联系方式为:12345" highlights and dials "12345".
        // One without the marker, or with nothing after it, is shown as plain text.
        final String ss = "Ta的联系方式为:";
        // split reads the marker as a regular expression, and it contains no special characters.
        // Trailing empty pieces are dropped, which is why a marker at the very end gives length 1.
        final String[] parts = inviteContent.split(ss);
        if (("6".equals(item.getContentType()) || "7".equals(item.getContentType())) && parts.length > 1) {
            SpannableString amountS = new SpannableString(inviteContent);
            // The highlight runs from just after the first marker to the end of the text. If the
            // marker occurs twice, parts[1] (the number that is dialled) is only the text between
            // the two markers.
            amountS.setSpan(new ForegroundColorSpan(Color.BLUE), inviteContent.indexOf(ss) + ss.length(), inviteContent.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            amountS.setSpan(new UnderlineSpan(), inviteContent.indexOf(ss) + ss.length(), inviteContent.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            comment_content.setText(amountS);
            comment_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callPhone(parts[1]);
                }
            });
        } else if ("2".equals(item.getContentType())) {
            // For type "2", the text after the first ":" is the body and the text before it is the
            // prefix. For example, in "张三回复你:hi" the prefix contains "回复", so the reply string is
            // used with "hi". With no colon, or a colon as the last character, no new text is set.
            int index = inviteContent.indexOf(":");
            if (index < inviteContent.length() - 1 && index >= 0) {
                String content = inviteContent.substring(index + 1, inviteContent.length());
                String contentPre = inviteContent.substring(0, index);
                if (contentPre.contains("回复")) {
                    comment_content.setEmojText(context.getString(R.string.colon_prompt, context.getString(R.string.reply), content), 20);
                } else {
                    comment_content.setEmojText(context.getString(R.string.colon_prompt, context.getString(R.string.comment), content), 20);
                }
            }
            // A plain comment offers no call, even in a view a contact row used before; a tap
            // reaches the row.
            comment_content.setOnClickListener(null);
            comment_content.setClickable(false);
        } else {
            // Clears a call listener left by a contact row that used this view before, so a tap
            // reaches the row again.
            comment_content.setText(item.getInviteContent());
            comment_content.setOnClickListener(null);
            comment_content.setClickable(false);
        }


        String photoUrl = item.getUserUrl();
        // The displayed name comes from CommonUtils.handlRemark, given both the user id and the
        // name.
        comment_name.setText(CommonUtils.handlRemark(item.getUserId(), item.getUserName()));
        comment_time.setText(DateUtil.formatTimeString(context, item.getTime()));
        // The avatar is loaded with the user's sex, which displayAvatarWithSex also receives.
        ImgLoader.displayAvatarWithSex(userPhoto.getContext(), userPhoto, photoUrl, item.getSex());
    }

    private void initManagerView(ViewHolder helper, final InviteCommentDB item, final int position) {
        ImageView userPhoto = helper.getView(R.id.apply_man_head);
        TextView apply_name = helper.getView(R.id.apply_man_name);
        TextView apply_time = helper.getView(R.id.apply_time);
        LinearLayout llsex = helper.getView(R.id.apply_sex_layout);
        TextView apply_sex = helper.getView(R.id.apply_man_sex);
        TextView apply_lev = helper.getView(R.id.apply_man_lev);
        TextView apply_content = helper.getView(R.id.apply_cotent);
        ImageView apply_more = helper.getView(R.id.apply_more);
        String photoUrl = item.getUserUrl();
        String sex = item.getSex();
        userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.actionStart(context ,item.getUserId());
            }
        });
        // Only "M" selects the male style. Any other value, including null, gets the female style.
        if ("M".equals(sex)) {
            llsex.setBackgroundResource(R.drawable.corner_theme_sex_man);
            apply_sex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_man, 0, 0, 0);
        } else {
            llsex.setBackgroundResource(R.drawable.corner_theme_sex_woman);
            apply_sex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_won, 0, 0, 0);
        }
        // The "Lv." label is set only when a level is present.
        if (!TextUtils.isEmpty(item.getLev())) {
            apply_lev.setText("Lv." + item.getLev());
        }
        // State "1" means already invited: shows the confirmed icon and drops the click handler a
        // pending row may have left on this view, so a tap reaches the row.
        if ("1".equals(item.getState())) {
            apply_more.setImageResource(R.drawable.new_ico_qr);
            apply_more.setOnClickListener(null);
            apply_more.setClickable(false);
        } else {
            apply_more.setImageResource(R.drawable.new_ico_tj);
            apply_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isInvite(position);
                }
            });
        }
        // A non-empty remark name for the user wins over the user name.
        String remarkName = CommonUtils.handlRemark(item.getUserId());
        if (!TextUtils.isEmpty(remarkName)) {
            apply_name.setText(remarkName);
        } else {
            apply_name.setText(item.getUserName());
        }
        apply_time.setText(DateUtil.formatTimeString(context, item.getTime()));
        apply_content.setText(item.getComment());
        ImgLoader.displayAvatarWithSex(userPhoto.getContext(), userPhoto, photoUrl, item.getSex());

        userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomePageActivity.actionStart(context, item.getUserId());
            }
        });
    }

    private void isInvite(final int position) {
        // The row is taken at the tap, so an answer that removes an earlier row while this dialog
        // is open does not shift it.
        final InviteCommentDB row = data.get(position);
        final CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("是否邀请？");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // If greateState is "true", confirming shows the expired notice and sends "2"
                // (ignore) instead of "1" (invite). Either way the row ends up removed on success.
                if ("true".equals(row.getGreateState())) {
                    Toast.makeText(context, "该请求已经过期!", Toast.LENGTH_SHORT).show();
                    inviteAndIngore("2", row);
                } else {
                    inviteAndIngore("1", row);
                }
            }
        });
        // The negative button is labelled ignore, and it sends "2" rather than only closing the
        // dialog.
        builder.setNegativeButton("忽略", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                inviteAndIngore("2", row);
            }
        });
        builder.setEditTextVisible(false);
        builder.create().show();

    }

    private void callPhone(final String phone) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("确定要拨打" + phone);
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // ACTION_CALL starts the call at once, with no dialer screen in between. On
                // Android it needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setEditTextVisible(false);
        builder.create().show();
    }

    /**
     * 邀请或者忽略
     *
     * @param state     1 邀请 2 忽略
     * @param row       the list entry answered
     */
    private void inviteAndIngore(final String state, final InviteCommentDB row) {
        // The request and its callback act on this row object, wherever it sits in the list when
        // the answer arrives.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("activityId", row.getActivityId());
        params.addBodyParameter("userId", row.getUserId());
        params.addBodyParameter("state", state);
        String url = "https://api.travelapp.example/app/applyActivity/updateApplyActivityState";
        // The response body is read from responseInfo.result as JSON with an integer resultCode.
        // Only 10000 changes data. 9998, 9999 and 11111 show a message, any other code does
        // nothing, and a malformed body is only printed.
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    LogUtil.i("xpp", "报名管理同意邀请（发送通知）和忽略邀请" + json.toString());
                    int resultCode = json.getInt("resultCode");
                    if (resultCode == 10000) {
                        if (state.equals("1")) {
                            // row is the list's own entry, so setting its state updates the list.
                            row.setState("1");
                            // The same state is written to the LitePal table for every row with
                            // this noticeId. A later load from the database then matches the
                            // updated list.
                            ContentValues values = new ContentValues();
                            values.put("state", "1");
                            // Prefixing "" turns noticeId into the string argument the where
                            // clause takes, whatever its type.
                            DataSupport.updateAll(InviteCommentDB.class, values, "noticeId = ?", "" + row.getNoticeId());
                            notifyDataSetChanged();
                        } else {
                            // Local rows with this noticeId are deleted first. Then the first list
                            // entry equal to row is removed, so the row disappears from both
                            // stores.
                            DataSupport.deleteAll(InviteCommentDB.class, "noticeId = ?", "" + row.getNoticeId());
                            data.remove(row);
                            notifyDataSetChanged();
                        }
                    } else if (resultCode == 9998) {
                        Toast.makeText(context, "参数错误!", Toast.LENGTH_SHORT).show();
                    } else if (resultCode == 9999) {
                        Toast.makeText(context, "请求失败!", Toast.LENGTH_SHORT).show();
                    } else if (resultCode == 11111) {
                        Toast.makeText(context, "你操作的数据已不存在!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure leaves both the list and the local table unchanged.
                Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }
        });
    }

}
