package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.article.ArticlePreviewActivity;
import com.evbevio.cyrivel.activity.page3.article.NewArticleActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Job 29: write an article (cover, title, start date, text), preview it and publish it from the preview. */
@RunWith(RobolectricTestRunner.class)
public class ArticleWriteTest {

    @Test
    public void articleIsPreviewedThenPublished() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300001292", "writer");
        // where the location fix puts the user: the first day's city
        ApplicationLike.currentCountry = "CN";
        ApplicationLike.currentCity = "Hangzhou";
        ApplicationLike.currentCityPostCode = "330100";
        File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hills.jpg");
        ImageIO.write(new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB), "jpg", cover);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        NewArticleActivity editor = Screens.open(NewArticleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewArticleActivity.class));
        RecyclerView rows = Screens.laidOut((RecyclerView) editor.findViewById(R.id.recyclerView));
        Screens.click(editor.findViewById(R.id.main_image));
        Intent picker = Screens.nextStarted(editor);
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("paths", new ArrayList<>(Collections.singletonList(cover.getPath()))));
        Intent clip = Screens.nextStarted(editor);
        shadowOf(editor).receiveResult(clip, Activity.RESULT_OK, new Intent().putExtra("cutimage_bitmap", cover.getPath()));
        ((EditText) editor.findViewById(R.id.article_title)).setText("Tea hills");
        Screens.click(editor.findViewById(R.id.article_start_date));
        Screens.clickText(ShadowDialog.getLatestDialog(), "确定");
        EditText text = Screens.laidOut(rows).getChildAt(2).findViewById(R.id.content);
        text.setText("Terraces of green tea climb the hills above the lake; we walked them from dawn until noon.");

        Screens.click(editor.findViewById(R.id.title_next));
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_cloud_album_menu);
        Screens.click(Screens.laidOut(menu).getChildAt(1).findViewById(R.id.tv_adapter_bottom_menu_list));
        Intent preview = Screens.nextStarted(editor);
        assertEquals(ArticlePreviewActivity.class.getName(), preview.getComponent().getClassName());

        ArticlePreviewActivity shown = Screens.open(ArticlePreviewActivity.class, preview);
        Screens.click(shown.findViewById(R.id.btn_menu));
        Screens.waitUntil("the article to be published", shown::isFinishing);
        JSONObject mine = TestUsers.post("v2/travels/myTravelsList", "userId=" + uid,
                UserConfig.getInstance().getToken()).getJSONObject("result");
        assertEquals(1, mine.getJSONArray("dto").size());
        JSONObject article = mine.getJSONArray("dto").getJSONObject(0);
        assertEquals("Tea hills", article.getString("title"));
        assertTrue(article.getString("backimage").matches("f\\d+\\.jpg"));
        assertTrue(article.getString("summary").startsWith("Terraces of green tea"));
    }
}
