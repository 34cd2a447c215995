/*
 * Shows the mark screen for one place, held as a SignInfo in the fragment arguments. The title,
 * type label and icon come from that SignInfo, and the avatar comes from the current user's
 * config. The sign button puts the typed message into the SignInfo and hands it to the host
 * MarkActivity for upload. The next button opens a POI picker whose result replaces the stored
 * SignInfo and redraws the screen. showStatus lets the host switch the loading, empty and error
 * layers, which this fragment supplies through its ILayerCreator methods.
 */
package com.evbevio.cyrivel.activity.mark;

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
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.lsjwzh.loadingeverywhere.GenericStatusLayout;

import java.util.Locale;

public class MarkFragment extends Fragment implements GenericStatusLayout.ILayerCreator, View.OnClickListener {

    /**
     * State codes accepted by showStatus.
     */
    public static final int STATE_EMPTY = 1;

    public static final int STATE_CONTENT = 2;

    public static final int STATE_MARK_FAIL = 4;

    public static final int STATE_MARKING = 0;

    public static final int STATE_MARKED = 5;

    @BindView(R.id.content)
    EditText mContent;

    @BindView(R.id.mark_disable_container)
    FrameLayout markDisableContainer;

    @BindView(R.id.avatar)
    XTAvatarView avatarView;

    /**
     * Parallel to TYPE_SIGN_ICON. Both are indexed by the SignInfo subtype minus one, so subtype 3
     * picks the third label and the hotel icon.
     */
    public final String[] TYPE_SIGN = {"景点", "交通枢纽", "酒店", "城市"};

    public final int[] TYPE_SIGN_ICON = {R.drawable.icon_view, R.drawable.icon_transportation,
            R.drawable.icon_hotel, R.drawable.icon_city};

    @BindView(R.id.icon)
    ImageView icon;

    /**
     * Overlay built in initView and attached over R.id.container.
     */
    MyGenericStatusLayout statusLayout;

    View mContentView;

    @BindView(R.id.button_sign_disable)
    ImageButton disableMarkButton;

    public static MarkFragment newInstance(SignInfo data) {
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        MarkFragment fragment = new MarkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = View.inflate(getActivity(), R.layout.page_mark_info, null);
        ButterKnife.bind(this, mContentView);
        initView();
        init();
        return mContentView;
    }

    /**
     * Reads the arguments on every call, so it returns the SignInfo swapped in by
     * onActivityResult.
     */
    public SignInfo getData() {
        return (SignInfo) getArguments().getSerializable("data");
    }

    @OnClick({R.id.avatar, R.id.button_sign, R.id.next})
    @Override
    public void onClick(View v) {
        // Read fresh on every click because onActivityResult may have replaced it.
        SignInfo data = (SignInfo) getArguments().getSerializable("data");
        switch (v.getId()) {
            case R.id.avatar:
                if (data != null) {
                    UserHomePageActivity.actionToHomePage(getActivity(), data.getUserId());
                }
                break;
            case R.id.button_sign:
                statusLayout.showLoading();
                if (getActivity() instanceof MarkActivity && data != null) {
                    // Blank or whitespace-only input is replaced by a default message, which is
                    // written into the SignInfo before upload.
                    String content = mContent.getText().toString().trim();
                    if (TextUtils.isEmpty(content)){
                        content = "不辜负旅途时光";
                    }
                    data.setContent(content);
                    ((MarkActivity) getActivity()).uplodaSignLocation(data);
                }
                break;
            // R.id.retry is not in @OnClick. createErrorLayer wires it to this listener, and the
            // current arguments are uploaded again.
            case R.id.retry:
                if (getActivity() instanceof MarkActivity)
                ((MarkActivity) getActivity()).uplodaSignLocation(data);
                break;
            case R.id.next:
                if (data != null) {
                    // Passes the place's coordinates, with the from-flag set to true and the
                    // current place key under LocationMarkGeofenceActivity's extra names.
                    Intent intent = new Intent(getActivity(), MarkerPoiActivity.class);
                    intent.putExtra("latitude", data.getLatitude());
                    intent.putExtra("longitude", data.getLongitude());
                    intent.putExtra(LocationMarkGeofenceActivity.EXTRA_FROM, true);
                    intent.putExtra(LocationMarkGeofenceActivity.UNIQUEKEY, data.getPlaceUniqueKey());
                    startActivityForResult(intent, REQUEST_FOR_POI);
                }
                break;
        }
    }

    /**
     * Request code matched in onActivityResult.
     */
    private static final int REQUEST_FOR_POI = 1000;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result replaces the stored SignInfo, and init then redraws the title,
        // description and icon from it. Any other result keeps the old place.
        if (requestCode == REQUEST_FOR_POI && resultCode == Activity.RESULT_OK) {
            SignInfo signInfo = (SignInfo) data.getSerializableExtra(MarkActivity.LOCATION_SIGN_INFO);
            getArguments().putSerializable("data", signInfo);
            init();
        }
    }

    public void showStatus(int state) {
        // All three layers are hidden first, so at most one shows after the switch. STATE_MARKING
        // shows loading, then falls through to STATE_CONTENT's break. STATE_CONTENT leaves only
        // the content. STATE_MARKED reveals the disabled-mark container. An unlisted state leaves
        // every layer hidden.
        statusLayout.hideEmpty();
        statusLayout.hideError();
        statusLayout.hideLoading();
        switch (state) {
            case STATE_EMPTY:
                statusLayout.showEmpty();
                break;
            case STATE_MARK_FAIL:
                statusLayout.showError();
                break;
            case STATE_MARKING:
                statusLayout.showLoading();
            case STATE_CONTENT:
                break;
            case STATE_MARKED:
                markDisableContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initView() {
        // setup extra status layer
        statusLayout = new MyGenericStatusLayout(getActivity());
        // -1 is MATCH_PARENT for both sides; the layers start 22 dp below the container's top
        // edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1,-1);
        params.topMargin = Utils.dip2px(getActivity(),22);
        statusLayout.attachTo(((View) mContentView.findViewById(R.id.container)), params);
        statusLayout.setLayerCreator(this);
        // The button inside the disabled-mark container can't be pressed.
        disableMarkButton.setEnabled(false);
    }

    /**
     * Runs from onCreateView and again after a POI pick, so it reads the arguments and looks up
     * the text views each time.
     */
    private void init() {
        TextView description = (TextView) mContentView.findViewById(R.id.description);
        TextView title = (TextView) mContentView.findViewById(R.id.title);
        avatarView.setAvatarWithSex(UserConfig.getInstance().getUserPhotoUrl(),
                UserConfig.getInstance().getCelebrityMedal(), UserConfig.getInstance().getSex());
        avatarView.setBorder(Color.WHITE, Utils.dip2px(ApplicationLike.getApplicationContext(), 3));
        SignInfo data = (SignInfo) getArguments().getSerializable("data");
        if (data != null) {
            title.setText(String.format(Locale.getDefault(), "%s·%s", data.getCity(), data.getToPlace()));
            try {
                // A subtype outside 1 to 4 throws here and is caught, leaving the description and
                // icon as they were.
                description.setText(String.format(Locale.getDefault(), "%s·最近有%d人在此处Mark",
                        TYPE_SIGN[data.getSubType() - 1], data.getArriveNum()));
                icon.setImageResource(TYPE_SIGN_ICON[data.getSubType() - 1]);
            } catch (IndexOutOfBoundsException iooe) {
                iooe.printStackTrace();
            }
        } else {
            // Without a SignInfo, the empty layer is shown instead.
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
        // Its button is disabled, so the empty state offers no action.
        view.findViewById(R.id.button).setEnabled(false);
        return view;
    }

    @Override
    public View createErrorLayer() {
        View view = View.inflate(getActivity(), R.layout.state_mark_error, null);
        // The retry button goes to onClick's R.id.retry case, which uploads the current arguments
        // again through MarkActivity.
        view.findViewById(R.id.retry).setOnClickListener(this);
        return view;
    }
}
