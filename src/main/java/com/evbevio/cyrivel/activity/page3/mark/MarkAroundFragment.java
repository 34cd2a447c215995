/*
 * Shows one nearby mark as a card page. newInstance stores a serializable PlaceUser under the
 * "data" argument, and onCreateView inflates the item layout, binds its views, then lets init fill
 * them from that argument. Tapping the avatar opens the poster's home page, while tapping the card
 * or its leave-message button opens the mark's detail screen with its id, record count and
 * coordinates. The argument bundle is the only state: getData, onClick and init each read it again
 * rather than caching it.
 */
package com.evbevio.cyrivel.activity.page3.mark;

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
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.model.MarkAroundResp;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LevelView;
import com.evbevio.cyrivel.view.XTAvatarView;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 附近的足迹的列表项Fragment
 */

public class MarkAroundFragment extends Fragment {

    /**
     * These fields are assigned by ButterKnife.bind in onCreateView, so they are only usable from
     * that point on.
     */
    @BindView(R.id.level) LevelView levelView;
    @BindView(R.id.distance) TextView distance;
    @BindView(R.id.location) TextView location;
    @BindView(R.id.time) TextView time;
    @BindView(R.id.tv_content) TextView content;
    @BindView(R.id.avatar) XTAvatarView avatarView;
    @BindView(R.id.nickname) TextView nickname;
    @BindView(R.id.liuyan) TextView liuyan;
    private View mContentView;

    /**
     * The fragment must be created through this method, because getData, onClick and init all call
     * getSerializable on getArguments(), which is null for a fragment constructed directly.
     */
    public static MarkAroundFragment newInstance(MarkAroundResp.PlaceUser data){
        Bundle args = new Bundle();
        args.putSerializable("data",data);
        MarkAroundFragment fragment = new MarkAroundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = View.inflate(getActivity(), R.layout.page_item_mark_around,null);
        // Binding must come before init, which writes straight into the bound view fields.
        ButterKnife.bind(this,mContentView);
        init();
        return mContentView;
    }

    /**
     * Returns the same argument that init and onClick read, and the cast assumes newInstance
     * stored a PlaceUser.
     */
    public MarkAroundResp.PlaceUser getData(){
        return (MarkAroundResp.PlaceUser) getArguments().getSerializable("data");
    }

    /**
     * The avatar is the only id with its own branch. The leave-message button, the container and
     * any other id share the detail branch, and both branches do nothing when the argument is
     * missing.
     */
    @OnClick({R.id.leave_message,R.id.container,R.id.avatar})
    public void onClick(View v) {
        final MarkAroundResp.PlaceUser data = (MarkAroundResp.PlaceUser) getArguments().getSerializable("data");
        switch (v.getId()) {
            case R.id.avatar:
                if (data != null) {
                    HomePageActivity.actionStart(getActivity(), String.valueOf(data.getUserId()));
                }
                break;
            case R.id.leave_message://留言
            case R.id.container:
            default:
                if (data != null) {
                    //sign详情页面
                    MarkDetailPlaceActivity.actionToSignDetail(getActivity(), data.getId(), data.getRecordCount(), data.getLatitude(), data.getLongitude());
                }
                break;
        }
    }

    private void init() {
        final MarkAroundResp.PlaceUser data = (MarkAroundResp.PlaceUser) getArguments().getSerializable("data");
        // The white border is 3dp converted to pixels for the screen density, and it is applied
        // even when there is no data.
        avatarView.setBorder(Color.WHITE, Utils.dip2px(ApplicationLike.getApplicationContext(), 3.0F));
        // With no data the texts keep their layout defaults. Distance is divided by 1000 and given
        // two decimals, so 1234 shows as 1.23km and 50 as 0.05km. Empty content falls back to the
        // default share text, and the location joins city and place with a middle dot.
        if (data != null) {
            //等级
            levelView.setLevel(data.getLev());
            //距离
            distance.setText(new DecimalFormat("#0.00km").format(data.getDistance() / 1000.0));
            //头像
            avatarView.setAvatarWithSex(data.getHeadIcon(),data.getCelebrityMedal(),data.getSex());
            //内容
            content.setText(TextUtils.isEmpty(data.getContent()) ? getString(R.string.default_share_content) : data.getContent());
            //时间
            time.setText(DateUtil.formatTimeWithMinute(data.getLastTime()));
            //当前所在位置
            location.setText(String.format(Locale.getDefault(), "%s·%s",data.getCity(),data.getToPlace()));
            //昵称
            nickname.setText(data.getNickName());
            //有x个留言
            liuyan.setText(String.format(Locale.getDefault(),"有%d个留言",data.getRecordCount()));
        }
    }
}
