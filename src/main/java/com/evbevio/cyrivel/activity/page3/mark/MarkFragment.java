/*
 * Shows one place the user can mark, built from a SignInfo kept in the fragment arguments under
 * "data". From there the user can type a message and submit it through a MarkActivity host, pick a
 * different point of interest, or open a user's home page. The arguments bundle is the shared
 * state: every click reads it fresh, and a point-of-interest result replaces it and redraws the
 * screen. A status overlay covers the content with loading, empty or error layers that this
 * fragment inflates itself. showStatus switches between those layers.
 */
package com.evbevio.cyrivel.activity.page3.mark;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.lsjwzh.loadingeverywhere.GenericStatusLayout;

import java.util.Locale;

public class MarkFragment extends Fragment implements GenericStatusLayout.ILayerCreator, View.OnClickListener {

    /**
     * The request code that matches the point-of-interest screen's result in onActivityResult.
     */
    private static final int REQUEST_FOR_POI = 1000;
    /**
     * Codes for showStatus. STATE_CONTENT has no case of its own, so passing 2 only hides every
     * overlay and leaves the content visible.
     */
    public static final int STATE_MARKING = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_CONTENT = 2;
    public static final int STATE_MARK_FAIL = 4;
    public static final int STATE_MARKED = 5;
    /**
     * These two arrays run in parallel and are indexed by subType - 1, so the valid subType values
     * are 1 to 4. For example, subType 3 gives index 2, which is the third label and icon_hotel.
     */
    public final String[] TYPE_SIGN = {"景点", "交通枢纽", "酒店", "城市"};
    public final int[] TYPE_SIGN_ICON = {R.drawable.icon_view, R.drawable.icon_transportation, R.drawable.icon_hotel, R.drawable.icon_city};

    @BindView(R.id.button_sign_disable)
    ImageButton disableMarkButton;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.content)
    EditText mContent;
    @BindView(R.id.mark_disable_container)
    FrameLayout markDisableContainer;
    @BindView(R.id.avatar)
    XTAvatarView avatarView;

    MyGenericStatusLayout statusLayout;

    View mContentView;

    /**
     * Stores the SignInfo under the same "data" key that getData, onClick, init and
     * onActivityResult read.
     */
    public static MarkFragment newInstance(SignInfo data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        MarkFragment fragment = new MarkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = View.inflate(getActivity(), R.layout.page_mark_info, null);
        // initView must run before init, because init may call statusLayout.showEmpty.
        ButterKnife.bind(this, mContentView);
        initView();
        init();
        return mContentView;
    }

    public SignInfo getData() {
        return (SignInfo) getArguments().getSerializable("data");
    }

    @OnClick({R.id.button_sign, R.id.next, R.id.avatar})
    @Override
    public void onClick(View v) {
        // The data is read again on every click, so it reflects any replacement made by
        // onActivityResult.
        SignInfo data = (SignInfo) getArguments().getSerializable("data");
        switch (v.getId()) {
            case R.id.next:
                if (data != null) {
                    // The point-of-interest screen gets the current coordinates and place key, and
                    // its result comes back through onActivityResult under REQUEST_FOR_POI.
                    Intent intent = new Intent(getActivity(), MarkerPoiActivity.class);
                    intent.putExtra("latitude", data.getLatitude());
                    intent.putExtra("longitude", data.getLongitude());
                    intent.putExtra("EXTRA_FROM", true);
                    intent.putExtra("UNIQUEKEY", data.getPlaceUniqueKey());
                    startActivityForResult(intent, REQUEST_FOR_POI);
                }
                break;
            case R.id.button_sign:
                // The loading layer appears before the host and data are checked.
                statusLayout.showLoading();
                if (getActivity() instanceof MarkActivity && data != null) {
                    String content = mContent.getText().toString().trim();
                    // Text that is empty or only whitespace after trimming is replaced by a fixed
                    // default message.
                    data.setContent(TextUtils.isEmpty(content) ? "不辜负旅途时光" : content);
                    ((MarkActivity) getActivity()).uplodaSignLocation(data);
                }
                break;
            // retry is not listed in @OnClick. It reaches this method through the listener set in
            // createErrorLayer.
            case R.id.retry:
                if (getActivity() instanceof MarkActivity) {
                    ((MarkActivity) getActivity()).uplodaSignLocation(data);
                }
                break;
            case R.id.avatar:
                if (data != null) {
                    HomePageActivity.actionStart(getActivity(), data.getUserId());
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request code, leaves the current data unchanged.
        if (requestCode == REQUEST_FOR_POI && resultCode == Activity.RESULT_OK) {
            SignInfo info = (SignInfo) data.getSerializableExtra(MarkActivity.LOCATION_SIGN_INFO);
            SignInfo extra = (SignInfo) getArguments().getSerializable("data");
            if (extra != null) {
                // The new place keeps the arrival count of the place it replaces.
                info.setArriveNum(extra.getArriveNum());
            }
            getArguments().putSerializable("data", info);
            // Saves the new place into the arguments, so later reads and clicks use it, and then
            // redraws the title, description and icon.
            init();
        }
    }

    public void showStatus(int status) {
        // All three overlays are hidden first, so at most one is visible afterwards.
        statusLayout.hideEmpty();
        statusLayout.hideError();
        statusLayout.hideLoading();
        switch (status) {
            case STATE_MARKING:
                statusLayout.showLoading();
                break;
            case STATE_EMPTY:
                statusLayout.showEmpty();
                break;
            case STATE_MARK_FAIL:
                statusLayout.showError();
                break;
            case STATE_MARKED:
                // Shows the container holding the disabled mark button. Nothing in this method
                // hides it again.
                markDisableContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initView() {
        statusLayout = new MyGenericStatusLayout(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The 22 dp top margin leaves a strip at the top of the container that the overlays do not
        // cover.
        params.topMargin = Utils.dip2px(getActivity(), 22.0f);
        statusLayout.attachTo(mContentView.findViewById(R.id.container), params);
        statusLayout.setLayerCreator(this);
        disableMarkButton.setEnabled(false);
    }

    private void init() {
        TextView desc = ((TextView) mContentView.findViewById(R.id.description));
        TextView title = (TextView) mContentView.findViewById(R.id.title);
        // The avatar shows the current user from UserConfig, not the user in the data, although
        // tapping it opens the data's user.
        avatarView.setAvatarWithSex(UserConfig.getInstance().getUserPhotoUrl(),
                UserConfig.getInstance().getCelebrityMedal(), UserConfig.getInstance().getSex());
        avatarView.setBorder(Color.WHITE, Utils.dip2px(ApplicationLike.getApplicationContext(), 3));
        SignInfo data = (SignInfo) getArguments().getSerializable("data");
        if (data != null) {
            // For example, a city of A and a place of B gives the title "A·B".
            title.setText(String.format(Locale.getDefault(), "%s·%s", data.getCity(), data.getToPlace()));
            try {
                // An out-of-range subType throws while the arguments are being built, so the
                // description and icon keep their old values while the title is still set.
                desc.setText(String.format(Locale.getDefault(), "%s·最近有%d人在此处Mark",
                        TYPE_SIGN[data.getSubType() - 1], data.getArriveNum()));
                icon.setImageResource(TYPE_SIGN_ICON[data.getSubType() - 1]);
            }catch (IndexOutOfBoundsException iobe){
                iobe.printStackTrace();
            }
        } else {
            statusLayout.showEmpty();
        }
    }

    @Override
    public View createLoadingLayer() {
        return View.inflate(getActivity(), R.layout.state_mark_loading, null);
    }

    @Override
    public View createEmptyLayer() {
        View view = View.inflate(getActivity(), R.layout.state_mark_empty, null);
        // The button in the empty layer is always shown disabled.
        view.findViewById(R.id.button).setEnabled(false);
        return view;
    }

    @Override
    public View createErrorLayer() {
        View view = View.inflate(getActivity(), R.layout.state_mark_error, null);
        // Retry taps go to this fragment's onClick, which forwards the current data to the host
        // again.
        view.findViewById(R.id.retry).setOnClickListener(this);
        return view;
    }
}
