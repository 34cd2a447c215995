package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.next;
import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.JobChooseActivity;
import com.evbevio.cyrivel.activity.page5.mine.updateinfo.InfoActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 44, career: the profile editor's industry row lists the industries and their jobs; the job picked is kept. */
@RunWith(RobolectricTestRunner.class)
public class JobChooseTest {

    @Test
    public void picksJobOfIndustry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String me = TestUsers.signIn(context, "13500000071", "Ivy");
        Intent intent = new Intent(context, HomePageActivity.class).putExtra(HomePageActivity.EXTRA_USER_ID, me);
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        ProfileTest.settle(20);
        page.findViewById(R.id.ib_activity_home_page_topbar_edit).performClick();
        InfoActivity info = next(page, InfoActivity.class);

        info.findViewById(R.id.rl_industry_root).performClick();
        JobChooseActivity choose = next(info, JobChooseActivity.class);
        RecyclerView industries = choose.findViewById(R.id.rv_industry);
        waitUntil(() -> industries.getAdapter() != null && industries.findViewHolderForAdapterPosition(1) != null);
        assertEquals(10, industries.getAdapter().getItemCount());
        industries.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> {
            RecyclerView jobs = choose.findViewById(R.id.rv_job_fragment);
            RecyclerView.ViewHolder first = jobs == null ? null : jobs.findViewHolderForAdapterPosition(0);
            return first != null && "导游".contentEquals(((TextView) first.itemView.findViewById(R.id.tv_job_info)).getText());
        });
        RecyclerView.ViewHolder guide = ((RecyclerView) choose.findViewById(R.id.rv_job_fragment)).findViewHolderForAdapterPosition(0);
        assertEquals("导游", ((TextView) guide.itemView.findViewById(R.id.tv_job_info)).getText().toString());
        guide.itemView.performClick();
        waitUntil(choose::isFinishing);

        assertEquals("导游", ((TextView) info.findViewById(R.id.tv_industry)).getText().toString());
        assertEquals("导游", TestUsers.post("v2/userInfo/queryUserInfoDetail", "userId=" + me,
                UserConfig.getInstance().getToken()).getJSONObject("result").getString("career"));
    }
}
