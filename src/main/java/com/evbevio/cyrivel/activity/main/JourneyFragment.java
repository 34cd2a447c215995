/*
 * Trip summary tab that refreshes on every resume by asking the server for the user's trip
 * statistics in the current city. It keeps the parsed result in mTravelPageInfo and fills the
 * bound views from it. The card under rarl_journey_state shows one of two things. If the user has
 * a current trip, it shows that trip with an edit label. If there is none and the server's show
 * flag is 1, it shows a welcome prompt to create one. Card clicks send a report code and open the
 * matching trip, diary, album, editor, picker or story screen. Views are bound in onCreateView and
 * unbound in onDestroyView, where the pending request is also cancelled.
 */
package com.evbevio.cyrivel.activity.main;

import android.content.Intent;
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
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.album.MyAlbumListActivity;
import com.evbevio.cyrivel.activity.page3.article.UserArticleActivtiy;
import com.evbevio.cyrivel.activity.page3.diary.DiaryMomentActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryNewStoryActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryUserListAcitivty;
import com.evbevio.cyrivel.activity.page3.trip.create.view.TripCreateActivity;
import com.evbevio.cyrivel.activity.page3.trip.edit.view.TripEditActivity;
import com.evbevio.cyrivel.activity.page3.trip.main.view.TripMainActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.OnMediaChooseCallback;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.TripForTravelPageVO;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.view.RoundAngleImageView;
import com.evbevio.cyrivel.view.RoundAngleRelativeLayout;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;

public class JourneyFragment extends Fragment {
    /**
     * Request code handed to the picture picker, 0x110 (272 decimal).
     */
    private static final int REQUEST_CHOOSET_SINGLE_IMAGE = 0x110;
    @BindView(R.id.tv_journey_num)
    TextView mTvJourneyNum;
    @BindView(R.id.tv_journey_total_distance)
    TextView mTvJourneyTotalDistance;
    @BindView(R.id.tv_journey_album)
    TextView mTvJourneyAlbum;
    @BindView(R.id.raiv_journey_cover)
    RoundAngleImageView mRaivJourneyCover;
    @BindView(R.id.tv_journey_edit)
    TextView mTvJourneyEdit;
    @BindView(R.id.tv_journey_name)
    TextView mTvJourneyName;
    @BindView(R.id.tv_journey_state)
    TextView mTvJourneyState;
    @BindView(R.id.rarl_journey_state)
    RoundAngleRelativeLayout mRarlJourneyState;
    @BindView(R.id.tv_article_arrow)
    TextView mTvArticleArrow;
    @BindView(R.id.tv_album_arrow)
    TextView mTvAlbumArrow;
    @BindView(R.id.rl_journey)
    RoundAngleRelativeLayout mJourneyLayout;
    @BindView(R.id.rl_article)
    RoundAngleRelativeLayout mArticleLayout;
    /**
     * Result of ButterKnife.bind. Unbinding sets every bound view field to null, which is why
     * updateUI tests mTvJourneyNum before touching views.
     */
    private Unbinder mBind;
    /**
     * Handle of the most recent request. Each loadData call replaces it, so only the latest one is
     * cancelled in onDestroyView.
     */
    private HttpHandler<String> mDataHttp;
    /**
     * Last successfully parsed server result. A failed request or a non-success code leaves the
     * previous value in place, and the card click handler reads it too.
     */
    private TripForTravelPageVO mTravelPageInfo;
    private boolean mIsShowHelpTip;

    public static JourneyFragment newInstance() {
        return new JourneyFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_journey, null);
        mBind = ButterKnife.bind(this, inflate);
        initViews();
        return inflate;
    }

    private void initViews() {
        // The card stays hidden until updateUI decides from server data whether to show it.
        mRarlJourneyState.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means changes made on screens opened from here show up when
        // the user comes back.
        loadData();
    }

    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", UserConfig.getInstance().getUserId());
        // Current city's postcode, read from ApplicationLike; the same value selects the cached
        // background image in updateUI.
        map.put("placePostCode", ApplicationLike.currentCityPostCode);
        mDataHttp = APIClient.get("https://api.service.example/api/app/v2/trip/getTripForTravelPage", map,
                new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                SimpleHUD.showLoadingMessage(getActivity(), true, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String operation) {
                // Parses the body into the generic response wrapper; a null result is skipped
                // below.
                HttpResp<TripForTravelPageVO> httpRespInfo = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<TripForTravelPageVO>>() {
                        });
                if (httpRespInfo != null) {
                    // Only result code 10000 stores the data and redraws. Any other code leaves
                    // the screen showing what it had before.
                    if (httpRespInfo.getResultCode() == 10000) {
                        mTravelPageInfo = httpRespInfo.getResult();
                        updateUI();
                    }
                }
                // Dismissed on every success path, including unparsed or rejected responses, so
                // the loading HUD never stays up after a reply.
                SimpleHUD.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                SimpleHUD.dismiss();
            }
        });
    }

    private void updateUI() {
        // A response that lands after onDestroyView still stores mTravelPageInfo, but the null
        // view field stops any drawing on unbound views.
        if (mTravelPageInfo != null && mTvJourneyNum != null) {
            // Counts are shown with a unit suffix, for example a trip count of 3 becomes "3个" and
            // a mileage of 120 becomes "120km".
            mTvJourneyNum.setText(mTravelPageInfo.getTotalTripCount() + "个");
            mTvJourneyTotalDistance.setText(mTravelPageInfo.getTotalMileage() + "km");
            mTvJourneyAlbum.setText(mTravelPageInfo.getTotalAlbumCount() + "张");
            mTvArticleArrow.setText(String.valueOf(mTravelPageInfo.getTotalTravelCount()));
            mTvAlbumArrow.setText(String.valueOf(mTravelPageInfo.getTotalPhotoGraphicCount()));
            TripForTravelPageVO.TripForTravelPageInfoVOBean tripForTravelPageInfoVO =
                    mTravelPageInfo.getTripForTravelPageInfoVO();
            // A current trip takes priority over the show flag: its cover and title are shown, and
            // the action label reads edit.
            if (tripForTravelPageInfoVO != null) {
                mRarlJourneyState.setVisibility(View.VISIBLE);
                mTvJourneyState.setVisibility(View.VISIBLE);
                ImgLoader.display(getActivity(), true, tripForTravelPageInfoVO.getImage(), mRaivJourneyCover);
                mTvJourneyName.setText(tripForTravelPageInfoVO.getTitle());
                // The title is forced to one ellipsized line here. The welcome branch resets it to
                // multi-line because the same TextView is reused across reloads.
                mTvJourneyName.setSingleLine(true);
                mTvJourneyName.setEllipsize(TextUtils.TruncateAt.END);
                mTvJourneyEdit.setText("编辑");
            } else {
                // With no current trip, show == 1 turns the card into a create prompt; any other
                // value hides the card.
                if (mTravelPageInfo.getShow() == 1) {
                    mRarlJourneyState.setVisibility(View.VISIBLE);
                    mTvJourneyState.setVisibility(View.GONE);
                    mTvJourneyName.setSingleLine(false);
                    mTvJourneyName.setEllipsize(null);
                    mTvJourneyName.setText("欢迎来到" + ApplicationLike.currentCity + "，创建旅程将回忆保存");
                    mTvJourneyEdit.setText("创建");
                    //判断背景
                    if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)) {
                        // The cached background is looked up by postcode, e.g. postcode "310000"
                        // gives file "send_dynamic_background310000" in the image directory.
                        String cutImageName = "send_dynamic_background" + ApplicationLike.currentCityPostCode;
                        File file = new File(FileAccessUtils.getImagePath(), cutImageName);
                        if (!file.exists()) {
                            // Falls back to the bundled drawable when no cached file exists, and
                            // likewise when there is no postcode.
                            ImgLoader.display(this, R.drawable.bg_dynamic_send, mRaivJourneyCover);
                        } else {
                            ImgLoader.display(getActivity(), true, file.getAbsolutePath(), mRaivJourneyCover);
                        }
                    } else {
                        ImgLoader.display(this, R.drawable.bg_dynamic_send, mRaivJourneyCover);
                    }
                } else {
                    mRarlJourneyState.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding must happen exactly once per view. A second unbind throws, so the fragment
        // relies on onDestroyView running once per created view.
        mBind.unbind();
        if (mDataHttp != null) {
            // Cancels the in-flight request; if a reply still arrives, updateUI's null check keeps
            // it off the destroyed views.
            mDataHttp.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.rl_journey, R.id.rl_article, R.id.rl_album, R.id.rarl_journey_state, R.id.ll_article_awhile, R
            .id.ll_article_story})
    public void onViewClicked(View view) {
        // Each card first reports a click code through APIClient.reportClick, then opens its
        // target screen.
        switch (view.getId()) {
            case R.id.rl_journey:
                //旅程统计
                APIClient.reportClick("5.0.0.0");
                TripMainActivity.actionStart(getActivity());
                break;
            case R.id.rl_article:
                APIClient.reportClick("7.0.0");
                DiaryUserListAcitivty.actionStart(getActivity(), UserConfig.getInstance().getUserId(), false, -1, "");
                break;
            case R.id.rl_album:
                APIClient.reportClick("8.0.0");
                toMyAlbumListActivity();
                break;
            case R.id.rarl_journey_state:
                //进入创建 or 编辑页
                if (mTravelPageInfo != null) {
                    // Mirrors updateUI's choice. With a current trip, the editor opens on that
                    // trip's id. Otherwise the create screen opens with the server's recommended
                    // trip.
                    if (mTravelPageInfo.getTripForTravelPageInfoVO() != null) {
                        TripEditActivity.actionStart(getActivity(), mTravelPageInfo
                                .getTripForTravelPageInfoVO().getId());
                    } else {
                        APIClient.reportClick("5.0.3.4");
                        TripCreateActivity.actionStart(getActivity(), mTravelPageInfo.getTripRecommendVO());
                    }
                }
                break;
            case R.id.ll_article_awhile:
                APIClient.reportClick("7.5.0");
                // Opens the picker limited to pictures; the chosen picture is passed on to the
                // moment editor.
                new CyrivelMediaChooseActivity.Builder().from(getActivity())
                        .createOption()
                        .buildPhotoIntent(1, true, REQUEST_CHOOSET_SINGLE_IMAGE, 2)
                        .setLimit(MediaChooseLimit.ONLY_PIC)
                        .setOnMediaChooseCallback(new OnMediaChooseCallback() {
                            @Override
                            public void onPictureChooseCallback(@Nonnull List<String> paths) {
                                // An empty selection opens nothing; otherwise only the first path
                                // is used.
                                if (!paths.isEmpty()) {
                                    DiaryMomentActivity.actionStart(getActivity(), paths.get(0), -1);
                                }
                            }

                            @Override
                            public void onCameraChooseCallback(@Nonnull CloudAlbumDB cloudAlbumDB) {
                            }
                        })
                        .actionStart();
                break;
            case R.id.ll_article_story:
                APIClient.reportClick("7.5.1");
                DiaryNewStoryActivity.actionStart(getActivity(), false, null, -1);
                break;
        }
    }

    private void toMyAlbumListActivity() {
        Intent intent = new Intent(getActivity(), MyAlbumListActivity.class);
        // The album screen is told which user's albums to show through the "EXTRA_USER_ID" extra.
        intent.putExtra("EXTRA_USER_ID", UserConfig.getInstance().getUserId());
        startActivity(intent);
    }

    private void toUserArticleActivity() {
        Intent intent = new Intent(getActivity(), UserArticleActivtiy.class);
        intent.putExtra("USER_ID", UserConfig.getInstance().getUserId());
        startActivity(intent);
    }
}
