/*
 * Shows one nearby user's mark on a page, built from a PlaceUser that newInstance stores in the
 * fragment arguments: distance, level, avatar, message text, time, place and message count. A tap
 * on the avatar opens that user's home page, while a tap on the note area or the page opens the
 * mark's detail screen.
 */
package com.evbevio.cyrivel.activity.mark;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.model.MarkAroundResp;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LevelView;
import com.evbevio.cyrivel.view.XTAvatarView;

import java.text.DecimalFormat;
import java.util.Locale;

public class MarkAroundFragment extends Fragment {

    @BindView(R.id.distance)
    TextView distance;

    @BindView(R.id.level)
    LevelView levelView;

    @BindView(R.id.avatar)
    XTAvatarView avatarView;

    @BindView(R.id.tv_content)
    TextView content;

    @BindView(R.id.nickname)
    TextView nickname;

    @BindView(R.id.liuyan)
    TextView liuyan;

    @BindView(R.id.time)
    TextView time;

    @BindView(R.id.location)
    TextView location;

    private View mContentView;

    /**
     * Every later read goes through getArguments, so the fragment has to be built here. A fragment
     * created another way has no arguments, and those reads fail.
     */
    public static MarkAroundFragment newInstance(MarkAroundResp.PlaceUser user) {
        Bundle args = new Bundle();
        args.putSerializable("data", user);
        MarkAroundFragment fragment = new MarkAroundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = View.inflate(getActivity(), R.layout.page_item_mark_around, null);
        // Binding must finish before init, which writes into the bound views.
        ButterKnife.bind(this, mContentView);
        init();
        return mContentView;
    }

    public MarkAroundResp.PlaceUser getData() {
        return (MarkAroundResp.PlaceUser) getArguments().getSerializable("data");
    }

    /**
     * R.id.rl_note has no case of its own and falls to default, so it opens the detail screen just
     * like R.id.main.
     */
    @OnClick({R.id.avatar, R.id.rl_note, R.id.main})
    public void onClick(View v) {
        MarkAroundResp.PlaceUser data= (MarkAroundResp.PlaceUser) getArguments().getSerializable("data");
        switch (v.getId()) {
            case R.id.avatar:
                if (data != null) {
                    UserHomePageActivity.actionToHomePage(getActivity(), String.valueOf(data.getUserId()));
                }
                break;
            case R.id.main:
            default:
                if (data != null) {
                    MarkDetailActivity.actionToSignDetail(getActivity(), data.getId(),
                            data.getRecordCount(), data.getLatitude(), data.getLongitude());
                }
                break;

        }
    }

    private void init() {
        MarkAroundResp.PlaceUser data = (MarkAroundResp.PlaceUser) getArguments().getSerializable("data");
        avatarView.setBorder(Color.WHITE, Utils.dip2px(ApplicationLike.getApplicationContext(), 3));
        if (data != null) {
            levelView.setLevel(data.getLev());
            // Distance is divided by 1000 and shown with two decimals and a km suffix, so 2500
            // becomes "2.50km".
            distance.setText(new DecimalFormat("#0.00km").format(data.getDistance() / 1000.0));
            avatarView.setAvatarWithSex(data.getHeadIcon(), data.getCelebrityMedal(), data.getSex());
            // Empty message text falls back to the default share string.
            content.setText(TextUtils.isEmpty(data.getContent())
                    ? getString(R.string.default_share_content) : data.getContent());
            time.setText(DateUtil.formatTimeIgnoreMinute(data.getLastTime()));
            location.setText(String.format(Locale.getDefault(), "%s·%s", data.getCity(), data.getToPlace()));
            nickname.setText(data.getNickName());
            // The label is built from the record count, the same count that the detail screen
            // receives.
            liuyan.setText(String.format(Locale.getDefault(), "有%d个留言", data.getRecordCount()));
        }
    }
}
