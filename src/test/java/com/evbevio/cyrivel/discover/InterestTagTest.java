package com.evbevio.cyrivel.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.plus.DynamicSendActivity;
import com.evbevio.cyrivel.activity.square.interest.InterestHomePageActivity;
import com.evbevio.cyrivel.activity.square.interest.InterestMainActivity;
import com.evbevio.cyrivel.activity.square.interest.InterestSearchActivity;
import com.evbevio.cyrivel.activity.square.interest.InterestWords;
import com.evbevio.cyrivel.activity.square.interest.MineAttentionActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.services.SendDycService;

import java.awt.image.BufferedImage;
import java.io.File;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 22: an interest tag's page: its name, following the tag (still followed when reopened) and unfollowing it, and its
 * feed (the liked first, flagged hot), where a post made on the page shows; the interest home page's tags and those
 * followed, and the list of those followed; the tag search.
 */
@RunWith(RobolectricTestRunner.class)
public class InterestTagTest {

    @Test
    public void followTag() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13200000061", "Hal");
        String token = UserConfig.getInstance().getToken();
        String tagId = TestUsers.post("tags/insertTags", "tagName=islands", token).getJSONObject("result").getString("id");

        Intent intent = new Intent(context, InterestMainActivity.class);
        intent.putExtra("title", "#islands#");
        intent.putExtra("extid", tagId);
        Activity a = Robolectric.buildActivity(InterestMainActivity.class, intent).setup().get();
        Discover.idle(1000);
        TextView follow = (TextView) Discover.laidOut((ListView) a.findViewById(R.id.listview)).findViewById(R.id.attention);
        assertEquals("islands", ((TextView) a.findViewById(R.id.interest_words)).getText().toString());
        follow.performClick();
        Discover.await(() -> "已关注".contentEquals(follow.getText()) ? "" : null);
        assertEquals(1, TestUsers.post("tags/queryUserTagsByTagId", "tagId=" + tagId, token).getJSONArray("result").size());
        // reopened, the page shows it followed
        Activity again = Robolectric.buildActivity(InterestMainActivity.class, intent).setup().get();
        TextView followed = (TextView) Discover.laidOut((ListView) again.findViewById(R.id.listview)).findViewById(R.id.attention);
        Discover.await(() -> "已关注".contentEquals(followed.getText()) ? "" : null);

        // and unfollowing it
        follow.performClick();
        Discover.await(() -> "关注".contentEquals(follow.getText()) ? "" : null);
        assertEquals(0, TestUsers.post("tags/queryUserTagsByTagId", "tagId=" + tagId, token).getJSONArray("result").size());
    }

    @Test
    public void homePageListsTagsAndSearchFindsByName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13700001032", "Ned");
        String token = UserConfig.getInstance().getToken();
        String fjord = TestUsers.post("tags/add", "name=Fjord91", token).getJSONObject("result").getString("id");
        TestUsers.post("tags/add", "name=Fjord91+boats", token);
        TestUsers.post("tags/add", "name=Dunes91", token);
        TestUsers.post("tags/insertUserTags", "tagId=" + fjord, token);

        // the interest home page: the tags, and the one followed among those followed
        Activity home = Robolectric.buildActivity(InterestHomePageActivity.class).setup().get();
        ListView all = (ListView) home.findViewById(R.id.all_listview);
        Discover.await(() -> names(all).contains("Fjord91") ? "" : null);
        GridView mine = (GridView) Discover.laidOut(all).findViewById(R.id.attention_grid);
        Discover.await(() -> mine.getAdapter().getCount() == 1 ? "" : null);
        assertEquals("Fjord91", ((InterestWords) mine.getAdapter().getItem(0)).getName());
        // my follows (as the home page opens them) list only the one followed
        ListView follows = (ListView) Robolectric.buildActivity(MineAttentionActivity.class).setup().get().findViewById(R.id.attention_list);
        assertEquals(Arrays.asList("Fjord91"), Discover.await(() -> names(follows).isEmpty() ? null : names(follows)));

        // the tag search finds only the names holding the word
        Activity search = Robolectric.buildActivity(InterestSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.des_seach)).setText("Fjord91");
        ListView found = (ListView) search.findViewById(R.id.resutl_listview);
        assertEquals(Arrays.asList("Fjord91 boats", "Fjord91"), Discover.await(() -> names(found).size() == 2 ? names(found) : null));
        // the results alone: not the full tag list under them, nor a Create row (the home search creates none)
        assertFalse(search.findViewById(R.id.all_listview).isShown() || search.findViewById(R.id.rl_create).isShown());
    }

    @Test
    public void searchRowDrawnAgainAfterTypingOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13700001039", "Ola");
        TestUsers.post("tags/add", "name=Moor73", UserConfig.getInstance().getToken());

        Activity search = Robolectric.buildActivity(InterestSearchActivity.class).setup().get();
        EditText input = (EditText) search.findViewById(R.id.des_seach);
        input.setText("Moor");
        ListView found = (ListView) search.findViewById(R.id.resutl_listview);
        int row = Discover.await(() -> names(found).contains("Moor73") ? names(found).indexOf("Moor73") : null);
        // the user types on; before the new reply, the shown row is drawn again (as on a scroll)
        input.setText("Moor73 and");
        TextView name = (TextView) found.getAdapter().getView(row, null, found).findViewById(R.id.item_interest_word);
        assertEquals("#Moor73#", name.getText().toString());
    }

    /** The names of a list's tags. */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof InterestWords) {
                out.add(((InterestWords) list.getAdapter().getItem(i)).getName());
            }
        }
        return out;
    }

    @Test
    public void tagFeedShowsItsDynamicsHotFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13700001031", "Max");
        String token = UserConfig.getInstance().getToken();
        String tagId = TestUsers.post("tags/insertTags", "tagName=canyons", token).getJSONObject("result").getString("id");
        long liked = TestUsers.post("v2/dynamic/insertDynamic", "content=Red+walls&dynamicType=0&tagId=" + tagId, token)
                .getJSONObject("result").getLongValue("id");
        TestUsers.post("v2/dynamic/insertDynamic", "content=Deep+river&dynamicType=0&tagId=" + tagId, token);
        TestUsers.post("v2/dynamic/insertDynamic", "content=Elsewhere&dynamicType=0", token);
        TestUsers.post("v2/greate/insertGreateInfo", "dynamicId=" + liked, token);

        Intent intent = new Intent(context, InterestMainActivity.class);
        intent.putExtra("title", "#canyons#");
        intent.putExtra("extid", tagId);
        Activity a = Robolectric.buildActivity(InterestMainActivity.class, intent).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listview);
        List<DynamicInfoDB> feed = Discover.await(() -> {
            List<DynamicInfoDB> items = new ArrayList<>();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof DynamicInfoDB) {
                    items.add((DynamicInfoDB) list.getAdapter().getItem(i));
                }
            }
            return items.size() == 3 ? items : null;
        });
        assertEquals("Red walls", feed.get(0).getContent());
        assertTrue(feed.get(0).isHot());
        assertEquals("Deep river", feed.get(1).getContent());
        assertEquals("Red walls", feed.get(2).getContent());

        // a post made on the tag page (menu, 发状态), from where the location fix puts the user, with a photo (given as
        // the post screen takes a shot; the picker is MediaPickerTest's)
        a.findViewById(R.id.menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_status).performClick();
        File photo = new File(context.getCacheDir(), "canyon.jpg");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        DynamicSendActivity send = Robolectric.buildActivity(DynamicSendActivity.class, shadowOf(a).getNextStartedActivity()
                .putExtra("SCREEN_SHOT_FILE_KEY", photo)).setup().get();
        AMapLocation fix = new AMapLocation("gps");
        fix.setCity("Kunming");
        send.locationResult(fix, "0871");
        ((EditText) send.findViewById(R.id.eet_activity_base_dynamic_content)).setText("Sea caves");
        Discover.await(() -> send.getString(R.string.positioning).contentEquals(
                ((TextView) send.findViewById(R.id.tv_activity_base_dynamic_location)).getText()) ? null : "");
        send.findViewById(R.id.tv_activity_base_dynamic_share).performClick();
        Robolectric.buildService(SendDycService.class, Discover.await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            return next != null && SendDycService.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        })).create().startCommand(0, 1);
        // sent, the page refreshes its feed, which shows it
        Discover.await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof DynamicInfoDB
                        && ((DynamicInfoDB) list.getAdapter().getItem(i)).getContent().endsWith("Sea caves")) {
                    return "";
                }
            }
            return null;
        });
    }
}
