package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.article.ArticleDetailActivity;
import com.evbevio.cyrivel.activity.page3.article.ArticleLikeListActivtiy;
import com.evbevio.cyrivel.activity.page3.article.UserArticleActivtiy;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.view.PullToZoomListViewExEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** Job 29: the user's articles, an article's detail page with its recommend count, a comment on it, shown below an earlier one, and its recommenders. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Test
    public void listedArticleOpensAndTakesAComment() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300001292", "reader");
        String reader = UserConfig.getInstance().getToken();
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300001293", "walker");
        String walker = UserConfig.getInstance().getToken();
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300001291", "noter");
        String token = UserConfig.getInstance().getToken();
        long id = TestUsers.post("v2/travels/addTravels", "backimage=f1.jpg&beginTime=2026-03-01&title=Tea+hills"
                + "&content=" + URLEncoder.encode("[{\"type\":0,\"day\":\"DAY1\",\"city\":\"Hangzhou\"},"
                + "{\"type\":1,\"content\":\"Terraces of green tea above the lake.\"}]", "UTF-8"), token)
                .getJSONObject("result").getLongValue("id");
        TestUsers.post("v2/travels/addRecommendTravels", "travelsId=" + id + "&num=1", reader);
        TestUsers.post("v2/travels/addRecommendTravels", "travelsId=" + id + "&num=2", walker);
        TestUsers.post("v2/travels/postThoughts", "travelsId=" + id + "&commentId=" + uid
                + "&commentOnId=0&commentContent=Misty+at+dawn", token);

        // as the profile page opens the user's articles
        UserArticleActivtiy list = Screens.open(UserArticleActivtiy.class,
                new Intent(RuntimeEnvironment.getApplication(), UserArticleActivtiy.class).putExtra("USER_ID", uid));
        ListView articles = list.findViewById(R.id.listview);
        View[] row = new View[1];
        Screens.waitUntil("the article list", () -> (row[0] = rowTitled(articles, "Tea hills")) != null);
        articles.performItemClick(row[0], articles.getPositionForView(row[0]), 0);

        Intent next = Screens.nextStarted(list);
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        ArticleDetailActivity detail = Screens.open(ArticleDetailActivity.class, next);
        Screens.waitUntil("the article", () -> detail.findViewById(R.id.layout_article_detail).getVisibility() == View.VISIBLE);
        // two recommends (and no comment yet)
        assertEquals("2", ((TextView) detail.findViewById(R.id.like_count2)).getText().toString());
        ListView rows = ((PullToZoomListViewExEx) detail.findViewById(R.id.listViewEx)).getListView();
        // the earlier comment is read first, as a user sees it before writing
        Screens.waitUntil("the earlier comment", () -> Screens.rowWithText(rows, "Misty at dawn") != null);
        View input = detail.findViewById(R.id.input_view);
        ((EditText) input.findViewById(R.id.content)).setText("Lovely terraces");
        Screens.click(input.findViewById(R.id.btn_send));

        Screens.waitUntil("the comment to be posted",
                () -> detail.getString(R.string.article_comment_succ).equals(ShadowToast.getTextOfLatestToast()));
        JSONArray thoughts = TestUsers.post("v2/travels/getThoughtsList", "id=" + id, token).getJSONArray("result");
        assertEquals(2, thoughts.size());
        assertEquals("Lovely terraces", thoughts.getJSONObject(0).getString("commentContent"));
        Screens.waitUntil("both comments drawn", () -> Screens.rowWithText(rows, "Misty at dawn") != null
                && Screens.rowWithText(rows, "Lovely terraces") != null);

        // the recommenders' strip: its icon opens the list of the two who recommended
        View[] strip = new View[1];
        Screens.waitUntil("the recommenders' avatars", () -> {
            for (int i = 0; i < Screens.laidOut(rows).getChildCount(); i++) {
                RecyclerView avatars = rows.getChildAt(i).findViewById(R.id.recyclerView);
                strip[0] = avatars != null && avatars.getAdapter() != null && avatars.getAdapter().getItemCount() == 2 ? rows.getChildAt(i) : strip[0];
            }
            return strip[0] != null;
        });
        Screens.click(strip[0].findViewById(R.id.icon));
        Intent people = Screens.nextStarted(detail);
        assertEquals(ArticleLikeListActivtiy.class.getName(), people.getComponent().getClassName());
        ListView names = Screens.open(ArticleLikeListActivtiy.class, people).findViewById(R.id.listview);
        Screens.waitUntil("both recommenders listed", () -> Screens.rowWithText(names, "reader") != null
                && Screens.rowWithText(names, "walker") != null);
    }

    /** A finger's tap on the row, not performItemClick: a row holding a focusable button would swallow it. */
    @Test
    public void aTouchOnAListedArticleOpensIt() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300001294", "toucher");
        TestUsers.post("v2/travels/addTravels", "backimage=f1.jpg&beginTime=2026-03-01&title=Rice+steps&content="
                + URLEncoder.encode("[{\"type\":1,\"content\":\"Water in the steps.\"}]", "UTF-8"),
                UserConfig.getInstance().getToken());
        UserArticleActivtiy list = Screens.open(UserArticleActivtiy.class,
                new Intent(RuntimeEnvironment.getApplication(), UserArticleActivtiy.class).putExtra("USER_ID", uid));
        View[] row = new View[1];
        Screens.waitUntil("the article list, laid out at the phone's size", () -> (row[0] = rowTitled(
                (ListView) Screens.laidOut(list).findViewById(R.id.listview), "Rice steps")) != null);
        TestUsers.tap(row[0]);

        assertEquals(ArticleDetailActivity.class.getName(), Screens.nextStarted(list).getComponent().getClassName());
    }

    private static View rowTitled(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.title);
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
