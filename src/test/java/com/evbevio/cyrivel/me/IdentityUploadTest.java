package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.next;
import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.mine.identityauthentication.IdentityAuthenticStatusActivity;
import com.evbevio.cyrivel.activity.page5.mine.identityauthentication.IdentityUploadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 47, the manual path: the photos of both sides of the ID card are sent for review, after which
 * the identity row shows as under review.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityUploadTest {

    @Test
    public void sendsCardPhotosForReview() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13500002031", "Ida");
        IdentityAuthenticStatusActivity status = Robolectric.buildActivity(IdentityAuthenticStatusActivity.class).setup().get();
        final TextView identity = status.findViewById(R.id.id_identity_authentic_status_txt_identity_right);
        waitUntil(() -> "未认证".contentEquals(identity.getText()));

        SharedPreferences.Editor kept = context.getSharedPreferences("cyrivel", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < 2; i++) {
            File photo = new File(context.getCacheDir(), "card" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap bitmap = Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(i == 0 ? Color.GRAY : Color.LTGRAY);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            kept.putString("IdentityUploadActivity_sp_key_file" + i, photo.getPath());
        }
        kept.apply();
        status.findViewById(R.id.id_identity_authentic_status_layout_identity).performClick();
        final IdentityUploadActivity upload = next(status, IdentityUploadActivity.class);
        // the camera cannot run here: the photos of both sides are the ones the screen kept when
        // the user last left it
        assertEquals(View.VISIBLE, upload.findViewById(R.id.send_item_del0).getVisibility());
        assertEquals(View.VISIBLE, upload.findViewById(R.id.send_item_del1).getVisibility());
        upload.findViewById(R.id.id_btn_identity_submit).performClick();
        waitUntil(upload::isFinishing);
        assertTrue(upload.isFinishing());

        IdentityAuthenticStatusActivity again = Robolectric.buildActivity(IdentityAuthenticStatusActivity.class).setup().get();
        final TextView identityAgain = again.findViewById(R.id.id_identity_authentic_status_txt_identity_right);
        waitUntil(() -> "认证中".contentEquals(identityAgain.getText()));
        assertEquals("认证中", identityAgain.getText().toString());
    }
}
