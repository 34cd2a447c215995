package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.next;
import static com.evbevio.cyrivel.me.ProfileTest.settle;
import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page1.together.TagInfoActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.UserInfoActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.activity.page5.mine.updateinfo.EditInfoActivity;
import com.evbevio.cyrivel.activity.page5.mine.updateinfo.InfoActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.view.sortlistview.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 44 beyond the nickname: sex, birthday, sign, hometown and tags are changed through their
 * pickers and screens (the city picker's letter index beside its list), stored on the server and shown on
 * the user info card, whose account row opens the QR card.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void editsNicknameBeforeProfileArrives() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String me = TestUsers.signIn(context, "13500002002", "Eve");
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
                new Intent(context, InfoActivity.class).putExtra("friendId", me)).setup().get();
        // the nickname comes back from its editor before the profile request has returned
        info.findViewById(R.id.rl_nickname).performClick();
        Intent nameIntent = shadowOf(info).peekNextStartedActivity();
        shadowOf(info).receiveResult(nameIntent, Activity.RESULT_OK, new Intent().putExtra("newName", "Eve Li"));
        assertEquals("Eve Li", ((TextView) info.findViewById(R.id.nickname)).getText().toString());
    }

    @Test
    public void editsProfileAndShowsCard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String me = TestUsers.signIn(context, "13500002001", "Ada");
        String token = UserConfig.getInstance().getToken();
        Intent intent = new Intent(context, InfoActivity.class).putExtra("friendId", me);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        settle(20);

        // sex: the sex dialog, then the confirmation
        info.findViewById(R.id.rl_sex_root).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sex_male).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // birthday: the date picker
        info.findViewById(R.id.rl_birthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), DatePicker.class, null).updateDate(1990, 4, 20);
        find(picker.getWindow().getDecorView(), TextView.class, "确定").performClick();
        final TextView birthday = info.findViewById(R.id.birthday);
        waitUntil(() -> "1990-05-20".contentEquals(birthday.getText()));

        // sign: the edit screen, its result handed back
        info.findViewById(R.id.rl_signature).performClick();
        Intent signIntent = shadowOf(info).peekNextStartedActivity();
        EditInfoActivity edit = next(info, EditInfoActivity.class);
        ((EditText) edit.findViewById(R.id.mul_line_et)).setText("Maps and tea");
        edit.findViewById(R.id.title_next).performClick();
        waitUntil(edit::isFinishing);
        shadowOf(info).receiveResult(signIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        // hometown: a city tapped in the city picker
        info.findViewById(R.id.rl_hometown).performClick();
        Intent cityIntent = shadowOf(info).peekNextStartedActivity();
        NewsDestinationActivity cityPicker = next(info, NewsDestinationActivity.class);
        final ListView cities = cityPicker.findViewById(R.id.listview);
        waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
        View root = cityPicker.getWindow().getDecorView(), bar = cityPicker.findViewById(R.id.sidebar);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertEquals(cities.getRight(), bar.getLeft());          // the letter index: a narrow column beside the list
        assertEquals(cities.getHeight(), bar.getHeight());
        assertTrue(bar.getWidth() * 10 < bar.getHeight());
        for (int p = 0; p < cities.getAdapter().getCount(); p++) {
            Object item = cities.getAdapter().getItem(p);
            if (item instanceof SortModel && "西安".equals(((SortModel) item).getName())) {
                cities.performItemClick(cities.getAdapter().getView(p, null, cities), p, cities.getAdapter().getItemId(p));
                break;
            }
        }
        waitUntil(cityPicker::isFinishing);
        shadowOf(info).receiveResult(cityIntent, Activity.RESULT_OK, shadowOf(cityPicker).getResultIntent());
        final TextView hometown = info.findViewById(R.id.hometown);
        waitUntil(() -> "西安".contentEquals(hometown.getText()));

        // tags: a tag of one's own added on the tag screen
        info.findViewById(R.id.rl_user_tag).performClick();
        TagInfoActivity tags = next(info, TagInfoActivity.class);
        TestUsers.allowTaps();
        tags.findViewById(R.id.iv_add_tag).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_content)).setText("Hiking");
        TestUsers.allowTaps();
        input.findViewById(R.id.confirm_btn).performClick();
        settle(5);
        TestUsers.allowTaps();
        tags.findViewById(R.id.title_next).performClick();
        final TextView tagText = info.findViewById(R.id.tv_user_tag_info);
        waitUntil(() -> "Hiking".contentEquals(tagText.getText()));
        assertEquals("Hiking", tagText.getText().toString());
        assertEquals("Maps and tea", ((TextView) info.findViewById(R.id.signature)).getText().toString());
        assertEquals("男", ((TextView) info.findViewById(R.id.tv_sex)).getText().toString());

        JSONObject stored = TestUsers.post("v2/userInfo/queryUserInfoDetail", "userId=" + me, token).getJSONObject("result");
        assertEquals("M", stored.getString("sex"));
        assertEquals("Maps and tea", stored.getString("sign"));
        assertEquals("1990-05-20", stored.getString("birthday"));
        assertEquals("西安", stored.getString("homeTown"));
        assertEquals("Hiking", TestUsers.post("v2/user/mytag/list", "userId=" + me, token)
                .getJSONArray("result").getJSONObject(0).getString("tag"));

        // the user info card shows what the server stored; its account row opens the QR card
        UserInfoActivity card = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(context, UserInfoActivity.class).putExtra("friendId", me)).setup().get();
        final TextView cardSign = card.findViewById(R.id.signature);
        waitUntil(() -> "Maps and tea".contentEquals(cardSign.getText()));
        assertEquals("Maps and tea", cardSign.getText().toString());
        assertEquals(stored.getString("age"), ((TextView) card.findViewById(R.id.age)).getText().toString());
        assertEquals("西安", ((TextView) card.findViewById(R.id.hometown)).getText().toString());
        card.findViewById(R.id.rl_number).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        assertNotNull(find(qr.getWindow().getDecorView(), ImageView.class, null));
    }
}
