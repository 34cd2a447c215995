package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.mine.identityauthentication.IdentityAuthenticStatusActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 47: a profession certification sent for review: its row shows the title sent and, tapped, that it is
 * under review; the others show as not certified.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityStatusTest {

    @Test
    public void sentCertificationIsUnderReview() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String me = TestUsers.signIn(context, "13500000051", "Gus");
        TestUsers.post("certification/insertPosition", "userId=" + me + "&titleName=Pilot", UserConfig.getInstance().getToken());

        IdentityAuthenticStatusActivity status = Robolectric.buildActivity(IdentityAuthenticStatusActivity.class).setup().get();
        final TextView profession = status.findViewById(R.id.id_identity_authentic_status_txt_profession_right);
        // the screen asks for the user's certifications, then for the profession record's title
        waitUntil(() -> "2".equals(UserConfig.getInstance().getIfBoundVocational())
                && "Pilot".contentEquals(profession.getText()));

        status.findViewById(R.id.id_identity_authentic_status_layout_profession).performClick();
        assertEquals("认证中，请耐心等候", ShadowToast.getTextOfLatestToast());
        assertEquals("未认证", ((TextView) status.findViewById(R.id.id_identity_authentic_status_txt_identity_right)).getText().toString());
    }
}
