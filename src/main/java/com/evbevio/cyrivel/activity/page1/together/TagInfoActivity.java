/*
 * Lets the user pick up to 10 tags from up to three preset groups plus a group of self-added tags,
 * then saves the choice through the repository. The sub type read from the launch intent decides
 * which groups show, which tag lists load, and how the result is returned. onCreate runs initView,
 * then initData, then initEvent. initData creates the five shared lists and their adapters, then
 * fills them from the server, from the passed UserAllTagInfo, or from both merged.
 * mUserSelectedList mirrors the selected items and drives the chosen-tag strip and the n/10
 * counter; addSelectedData rebuilds it from the isSelected flags, while updateChooseData edits it
 * in place. On confirm, the people and trip sub types return their lists through setResult, and
 * the homepage sub type posts a TagUpdateEvent instead.
 */
package com.evbevio.cyrivel.activity.page1.together;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evbevio.repo.Repository;
import com.evbevio.repo.bean.Resp;
import com.evbevio.repo.bean.TagPlacesInfo;
import com.evbevio.repo.bean.TagSaveResp;
import com.evbevio.repo.bean.UserAllTagInfo;
import com.evbevio.repo.bean.UserTagUpdateInfo;
import com.evbevio.repo.di.DaggerRepoComponent;
import com.evbevio.repo.di.RepoModule;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.TagChooseAdapter;
import com.evbevio.cyrivel.adapter.TagStaggeredGridAdapter;
import com.evbevio.cyrivel.adapter.UserTagAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.TagUpdateEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HomePageLabelItem;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RecyclerDecoration;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomInputDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the input dialog's confirm callback, so text typed in the add-tag dialog arrives in
 * onConfimClick.
 */
public class TagInfoActivity extends BaseActivity implements CustomInputDialog.OnConfimClickListener {

    @BindView(R.id.tv_type_first) TextView mTvTypeFirst;
    /**
     * Horizontal strip that shows mUserSelectedList through chooseAdapter.
     */
    @BindView(R.id.rv_tag_choose) RecyclerView mRvTagChoose;
    /**
     * Shows "selected/10"; every path that changes mUserSelectedList rewrites it.
     */
    @BindView(R.id.tv_tag_count) TextView mTvTagCount;
    @BindView(R.id.rv_user_first) RecyclerView mRvUserFirst;
    @BindView(R.id.tv_type_second) TextView mTvTypeSecond;
    @BindView(R.id.rv_rag_second) RecyclerView mRvRagSecond;
    @BindView(R.id.tv_type_third) TextView mTvTypeThird;
    @BindView(R.id.rv_rag_third) RecyclerView mRvRagThird;
    @BindView(R.id.tv_type_author) TextView mTvTypeAuthor;
    /**
     * Shows mUserDiyList, the self-added tags, through diyTagAdapter.
     */
    @BindView(R.id.rv_user_author) RecyclerView mRvAuthor;
    @BindView(R.id.iv_add_tag) ImageView mIvAddTag;
    @BindView(R.id.rl_tag_choose) RelativeLayout mRlTagChoose;
    /**
     * Kept INVISIBLE by initView and made VISIBLE only after tag data has been put into the lists.
     */
    @BindView(R.id.sv_tag_info) ScrollView mSvTagInfo;

    /**
     * The three preset-group adapters are built over mUserFirstList, mUserSecondList and
     * mUserThirdList. The code only fills those lists in place with addAll and then notifies. It
     * never reassigns the fields after setRecyclerView.
     */
    private TagStaggeredGridAdapter firstTagAdapter;
    private TagStaggeredGridAdapter secondTagAdapter;
    private TagStaggeredGridAdapter thirdTagAdapter;
    /**
     * Built over mUserSelectedList. Every edit of that list is followed by notifyDataSetChanged on
     * this adapter.
     */
    private TagChooseAdapter chooseAdapter;
    /**
     * Built over mUserDiyList and shown in mRvAuthor. This is the only adapter with a long-click
     * delete.
     */
    private UserTagAdapter diyTagAdapter;
    /**
     * Read from EXTRA_TAG_TYPE_INFO in initView, with 0 when the extra is absent. Every later
     * branch compares it against the TAG_TYPE_INFO_* constants.
     */
    private int mTagSubType; // 1:首页标签 2:一起搭伙 3:一起旅行
    /**
     * Destination city names from EXTRA_KEY_LIST_CITY_TO. When this is null or empty, trip mode
     * skips the scenic-spot query and lays the first group out in one row.
     */
    private ArrayList<String> mCityToList;
    /**
     * Built in initData before any request is made.
     */
    private Repository repository;

    private static final String EXTRA_KEY_LIST_CITY_TO = "TagInfoActivity_EXTRA_KEY_LIST_CITY_TO";
    private static final String EXTRA_TAG_TYPE_INFO  = "TagInfoActivity_EXTRA_TAG_TYPE_INFO";
    private static final String EXTRA_USER_ALL_TAG_INFO = "TagInfoActivity_EXTRA_USER_ALL_TAG_INFO";
    private static final String EXTRA_KEY_IS_EDIT_TAG = "TagInfoActivity_EXTRA_KEY_IS_EDIT_TAG";
    /**
     * Result key used for both the people and the trip sub types. Each packs a UserAllTagInfo with
     * the lists for its own groups.
     */
    public static final String RESSULT_DATA_TAG_PEOPLE = "TagInfoActivity_RESSULT_DATA_TAG_PEOPLE";
    public static final String RESULT_KEY_DATA_TAG_AUTHOR = "TagInfoActivity_RESULT_KEY_DATA_TAG_AUTHOR";
    /**
     * Sub type values passed as the type argument of actionStartForResult. They select the
     * branches in initView, setRecyclerView, getTagData, updateTagAllData and onViewClicked.
     */
    public static final int TAG_TYPE_INFO_AUTHOR_INFO = 1;
    public static final int TAG_TYPE_INFO_TOGETHER_PEOPLE = 2;
    public static final int TAG_TYPE_INFO_TOGETHER_TRIP = 3;
    /**
     * Tags currently chosen, shown in the strip and counted against the limit of 10 by
     * showTagCountLimitTip. updateChooseData removes entries by matching tag text, not object
     * identity.
     */
    private ArrayList<UserAllTagInfo.TagDetailInfo> mUserSelectedList;
    /**
     * First group: tags1 in people mode or tags5 (places) in trip mode. The homepage sub type
     * leaves it empty and hidden.
     */
    private List<UserAllTagInfo.TagDetailInfo> mUserFirstList;
    /**
     * Second group: tags2 for people and homepage, tags6 for trip.
     */
    private List<UserAllTagInfo.TagDetailInfo> mUserSecondList;
    /**
     * Third group: tags3 for people and homepage. Trip mode never fills it, and initView hides it
     * there.
     */
    private List<UserAllTagInfo.TagDetailInfo> mUserThirdList;
    /**
     * Self-added group: tags4 for people, tags7 for trip, tags8 for the homepage sub type.
     */
    private List<UserAllTagInfo.TagDetailInfo> mUserDiyList;
    /**
     * 12 dp converted to pixels in initData before setRecyclerView. The item decorations read it
     * each time they lay out.
     */
    private int mSpace;
    /**
     * A new dialog is created on every tap of the add button. This field keeps the latest one so
     * the delayed keyboard call can reach its input field.
     */
    private CustomInputDialog tagAddDialog;
    /**
     * From EXTRA_KEY_IS_EDIT_TAG, default false. It chooses the initData load path, skips the
     * default first-gender pick in updateTagAllData, and changes the codes passed to
     * APIClient.reportClick.
     */
    private boolean mIsFromEdit;

    /**
     * context must be an Activity, because it is cast to one to start for a result. With no tag
     * info, initData falls to getTagData(null) and loads only from the server.
     */
    public static void actionStartForResult(Context context, @IntRange(from = 1, to = 3) int type,int requestCode){
        Intent intent = new Intent(context, TagInfoActivity.class);
        intent.putExtra(EXTRA_TAG_TYPE_INFO,type);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }

    /**
     * Passing info without the edit flag makes initData use it directly: people and homepage show
     * it as is, and trip first refreshes its places through getUpdateTripData.
     */
    public static void actionStartForResult(Context context, @IntRange(from = 1, to = 3) int type, UserAllTagInfo info,int requestCode){
        Intent intent = new Intent(context, TagInfoActivity.class);
        intent.putExtra(EXTRA_TAG_TYPE_INFO,type);
        intent.putExtra(EXTRA_USER_ALL_TAG_INFO,info);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }

    /**
     * With isEditTag true, initData loads server tags and merges info's selections into them. If
     * info is null in that case, no load is started and the scroll view stays invisible.
     */
    public static void actionStartForResult(Context context,@IntRange(from = 1, to = 3) int type,boolean isEditTag,UserAllTagInfo info,int requestCode){
        Intent intent = new Intent(context, TagInfoActivity.class);
        intent.putExtra(EXTRA_TAG_TYPE_INFO,type);
        intent.putExtra(EXTRA_USER_ALL_TAG_INFO,info);
        intent.putExtra(EXTRA_KEY_IS_EDIT_TAG,isEditTag);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }

    /**
     * The city list drives the trip scenic-spot query and switches the first group to three rows
     * when it is non-empty.
     */
    public static void actionStartForResult(Context context,@IntRange(from = 1, to = 3) int type,ArrayList<String> list, UserAllTagInfo info,int requestCode){
        Intent intent = new Intent(context, TagInfoActivity.class);
        intent.putExtra(EXTRA_TAG_TYPE_INFO,type);
        intent.putExtra(EXTRA_USER_ALL_TAG_INFO,info);
        intent.putStringArrayListExtra(EXTRA_KEY_LIST_CITY_TO,list);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }

    /**
     * Combines the edit flag with the trip city list; initData handles both as described for the
     * other overloads.
     */
    public static void actionStartForResult(Context context,@IntRange(from = 1, to = 3) int type,boolean isEditTag,ArrayList<String> list, UserAllTagInfo info,int requestCode){
        Intent intent = new Intent(context, TagInfoActivity.class);
        intent.putExtra(EXTRA_TAG_TYPE_INFO,type);
        intent.putExtra(EXTRA_USER_ALL_TAG_INFO,info);
        intent.putStringArrayListExtra(EXTRA_KEY_LIST_CITY_TO,list);
        intent.putExtra(EXTRA_KEY_IS_EDIT_TAG,isEditTag);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }

    /**
     * Order matters: ButterKnife must bind before initView touches views, initView must set
     * mTagSubType before initData reads it, and initData must create the adapters before initEvent
     * attaches listeners to them.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_tag_info);
        ButterKnife.bind(this);
        initView();
        initData();
        initEvent();
    }


    /**
     * Reads mTagSubType and shows or hides groups for it. The scroll view stays hidden until data
     * arrives, so empty groups never show.
     */
    private void initView() {
        mSvTagInfo.setVisibility(View.INVISIBLE);
        // Removes the back control's compound drawable so it shows only the cancel text.
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        titleBack.setText(R.string.cancel);
        titleBack.setTextColor(getResources().getColor(R.color.color_5a5a5d));
        titleNext.setVisibility(View.VISIBLE);
        titleNext.setText(R.string.sure);
        titleNext.setTextColor(getResources().getColor(R.color.color_5a5a5d));
        // The 10 here is the same cap that showTagCountLimitTip enforces.
        mTvTagCount.setText(String.format(Locale.getDefault(), "%d/%d", 0, 10));
        mTagSubType = getIntent().getIntExtra(EXTRA_TAG_TYPE_INFO, 0);
        // Homepage sub type: the first group is hidden, and only the second and third groups plus
        // the self-added group are used.
        if (mTagSubType == TAG_TYPE_INFO_AUTHOR_INFO) {
            titleText.setText(R.string.tip_homepage_tag);
            titleText.getPaint().setFakeBoldText(true);
            mTvTypeFirst.setVisibility(View.GONE);
            mRvUserFirst.setVisibility(View.GONE);
            mTvTypeSecond.setText(R.string.together_tag_skill);
            mTvTypeThird.setText(R.string.together_tag_temperament);
            mTvTypeAuthor.setText(R.string.together_tag_author);
            mTvTypeThird.setVisibility(View.VISIBLE);
            mRvRagThird.setVisibility(View.VISIBLE);
        }else if (mTagSubType == TAG_TYPE_INFO_TOGETHER_PEOPLE){
            setTitleText(R.string.tv_together_cooperate);
            titleText.getPaint().setFakeBoldText(true);
            mTvTypeFirst.setText(R.string.together_tag_sex);
            mTvTypeSecond.setText(R.string.together_tag_skill);
            mTvTypeThird.setText(R.string.together_tag_temperament);
            mTvTypeAuthor.setText(R.string.together_tag_author);
            mTvTypeThird.setVisibility(View.VISIBLE);
            mRvRagThird.setVisibility(View.VISIBLE);
        }else if (mTagSubType == TAG_TYPE_INFO_TOGETHER_TRIP){
            setTitleText(R.string.tv_together_journey);
            titleText.getPaint().setFakeBoldText(true);
            mTvTypeFirst.setText(R.string.together_tag_want_go);
            mTvTypeSecond.setText(R.string.together_tag_feel);
            mTvTypeThird.setVisibility(View.GONE);
            mRvRagThird.setVisibility(View.GONE);
            mTvTypeAuthor.setText(R.string.together_tag_author);
        }

    }


    /**
     * Binds each RecyclerView to its adapter and layout. It needs the lists from initData to exist
     * first, since the adapters are built over them here.
     */
    private void setRecyclerView() {
        chooseAdapter = new TagChooseAdapter(R.layout.item_tag_choose, mUserSelectedList);
        mRvTagChoose.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // 8 dp gap between chips in the chosen strip; the decoration color is transparent.
        mRvTagChoose.addItemDecoration(new RecyclerDecoration(mContext,0,0,Utils.dip2px(mContext,8),0,mContext.getResources().getColor(R.color.transparent)));
        mRvTagChoose.setAdapter(chooseAdapter);

        firstTagAdapter = new TagStaggeredGridAdapter(R.layout.item_user_grid_tag, mUserFirstList);
        secondTagAdapter = new TagStaggeredGridAdapter(R.layout.item_user_grid_tag, mUserSecondList);
        thirdTagAdapter = new TagStaggeredGridAdapter(R.layout.item_user_grid_tag, mUserThirdList);
        diyTagAdapter = new UserTagAdapter(R.layout.item_user_tag, mUserDiyList);


        // The span count of a horizontal StaggeredGridLayoutManager is the number of rows. Trip
        // with cities and the homepage/other sub types get 3 rows; trip without cities and people
        // get 1 row. Each manager refuses vertical scroll, so vertical drags go to the enclosing
        // ScrollView.
        if (mTagSubType == TAG_TYPE_INFO_TOGETHER_TRIP) {
            if (mCityToList == null) {
                mRvUserFirst.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL) {
                    @Override public boolean canScrollVertically() {
                        return false;
                    }
                });
            }else{
                if (mCityToList.isEmpty()) {
                    mRvUserFirst.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL) {
                        @Override public boolean canScrollVertically() {
                            return false;
                        }
                    });
                } else {
                    mRvUserFirst.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL) {
                        @Override public boolean canScrollVertically() {
                            return false;
                        }
                    });
                }
            }

        } else if (mTagSubType == TAG_TYPE_INFO_TOGETHER_PEOPLE) {
            mRvUserFirst.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL) {
                @Override public boolean canScrollVertically() {
                    return false;
                }
            });
        } else {
            mRvUserFirst.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL) {
                @Override public boolean canScrollVertically() {
                    return false;
                }
            });
        }

        // One decoration instance is shared by the three preset grids. It adds mSpace to the left
        // and bottom of every item.
        RecyclerView.ItemDecoration spaceDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left=mSpace;
                outRect.bottom=mSpace;
            }
        };

        mRvUserFirst.addItemDecoration(spaceDecoration);
        mRvUserFirst.setAdapter(firstTagAdapter);

        // The second group always uses three horizontal rows, whatever the sub type.
        mRvRagSecond.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL) {
            @Override public boolean canScrollVertically() {
                return false;
            }
        });
        mRvRagSecond.setAdapter(secondTagAdapter);
        mRvRagSecond.addItemDecoration(spaceDecoration);

        mRvRagThird.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL) {
            @Override public boolean canScrollVertically() {
                return false;
            }
        });
        mRvRagThird.addItemDecoration(spaceDecoration);
        mRvRagThird.setAdapter(thirdTagAdapter);

        // The self-added list uses the default animator so items added from the dialog or deleted
        // by long press animate.
        mRvAuthor.setItemAnimator(new DefaultItemAnimator());
        mRvAuthor.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Left gap only before item 0 and a right gap after every item. So 3 tags lay out as
        // 12·A·12·B·12·C·12 dp, with n+1 gaps for n items.
        mRvAuthor.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                if (parent.getChildAdapterPosition(view)==0){
                    outRect.left = mSpace;
                }
                outRect.right = mSpace;
            }
        });
        mRvAuthor.setAdapter(diyTagAdapter);
    }

    /**
     * Creates the lists before setRecyclerView wraps them. The load path depends on the extras:
     * edit with info calls getTagData(info); no edit and no info calls getTagData(null); no edit
     * with info calls getUpdateTripData(info) for trip, or otherwise shows info directly.
     */
    private void initData() {
        repository = DaggerRepoComponent.builder().repoModule(new RepoModule(mContext)).build().repository();
        // Must be set before any layout pass uses the decorations added in setRecyclerView.
        mSpace = Utils.getInstance().dp2px(12, this);
        mUserSelectedList = new ArrayList<>();
        mUserFirstList = new ArrayList<>();
        mUserSecondList = new ArrayList<>();
        mUserThirdList = new ArrayList<>();
        mUserDiyList = new ArrayList<>();


        UserAllTagInfo tagInfo = getIntent().getParcelableExtra(EXTRA_USER_ALL_TAG_INFO);
        mIsFromEdit = getIntent().getBooleanExtra(EXTRA_KEY_IS_EDIT_TAG, false);
        mCityToList = getIntent().getStringArrayListExtra(EXTRA_KEY_LIST_CITY_TO);
        setRecyclerView();
        if (mIsFromEdit) {
            if (tagInfo != null) {
                getTagData(tagInfo);
            }
        } else {
            if (tagInfo == null) {
                getTagData(null);
            }else {
                if (mTagSubType==TAG_TYPE_INFO_TOGETHER_TRIP){
                    getUpdateTripData(tagInfo);
                }else {
                    mSvTagInfo.setVisibility(View.VISIBLE);
                    // isCopy is false, so updateTagAllData does not preselect the first people
                    // tag; info's own selections are kept.
                    updateTagAllData(false, tagInfo);
                }

            }
        }
    }

    /**
     * Trip mode with prior info and no edit flag. Without cities it falls back to a full
     * getTagData(info). Otherwise it fetches scenic spots for the cities and rebuilds tags5 from
     * them, restoring selection from info's selected list. All other groups in info are used as
     * passed.
     */
    private void getUpdateTripData(final UserAllTagInfo info) {
        SimpleHUD.showLoadingMessage(mContext, true);
        if (mCityToList == null || mCityToList.isEmpty()) {
            getTagData(info);
        } else {
            registerRequest(repository.querySenicSpot(mCityToList).subscribe(new Consumer<Resp<List<TagPlacesInfo>, String>>() {
                @Override public void accept(Resp<List<TagPlacesInfo>, String> listStringResp) throws Exception {
                    SimpleHUD.dismiss();
                    // The result is used only when the code is 10000. Any other code shows its
                    // message and leaves the scroll view hidden.
                    if (listStringResp.getResultCode() == 10000) {
                        List<TagPlacesInfo> result = listStringResp.getResult();
                        List<UserAllTagInfo.TagDetailInfo> tags5List = new ArrayList<>();
                        List<UserAllTagInfo.TagDetailInfo> selectedList = info.getSelectedList();
                        for (TagPlacesInfo tagPlacesInfo : result) {
                            // Spots with empty names are dropped, so tags5 can be shorter than the
                            // result list.
                            if (!TextUtils.isEmpty(tagPlacesInfo.getScenicName())){
                                UserAllTagInfo.TagDetailInfo tagDetailInfo = new UserAllTagInfo.TagDetailInfo();
                                tagDetailInfo.setSelected(false);
                                tagDetailInfo.setOfficial(false);
                                tagDetailInfo.setTag(tagPlacesInfo.getScenicName());
                                // Reselects a place when its name equals any tag in
                                // info.getSelectedList(), which must be non-null here. For
                                // example, spots [Lake, Tower] with selected [Tower] give Lake
                                // unselected and Tower selected.
                                for (UserAllTagInfo.TagDetailInfo tagSelectedInfo : selectedList) {
                                    if (tagDetailInfo.getTag().equals(tagSelectedInfo.getTag())) {
                                        tagDetailInfo.setSelected(true);
                                        break;
                                    }
                                }
                                tags5List.add(tagDetailInfo);
                            }
                        }
                        // Replaces only tags5 in info before display. The other tag lists come
                        // from the caller unchanged.
                        info.setTags5(tags5List);
                        mSvTagInfo.setVisibility(View.VISIBLE);
                        updateTagAllData(false,info);
                    } else {
                        Utils.getInstance().showTextToast(listStringResp.getResultMsg());
                    }
                }
            }, new Consumer<Throwable>() {
                @Override public void accept(Throwable throwable) throws Exception {
                    SimpleHUD.dismiss();
                    LogUtil.e(throwable.getMessage());
                    Utils.getInstance().showTextToast(R.string.error_network);
                }
            }));
        }

    }

    /**
     * Builds the subcategory ids to query: homepage [2, 3], people [1, 2, 3, 4], otherwise [5, 6,
     * 7]. These match the tagsN lists read back in updateTagAllData. Then it routes to the fetch
     * for the sub type.
     */
    private void getTagData(final UserAllTagInfo chooseInfo) {
        List<Integer> list = new ArrayList<>();
        if (mTagSubType == TAG_TYPE_INFO_AUTHOR_INFO) {
            list.add(2);
            list.add(3);
        } else if (mTagSubType == TAG_TYPE_INFO_TOGETHER_PEOPLE) {
            for (int i = 1; i < 5; i++) {
                list.add(i);
            }
        } else {
            for (int i = 5; i < 8; i++) {
                list.add(i);
            }
        }
        // Shows the loading HUD once. Each fetch's success and error callbacks dismiss it.
        SimpleHUD.showLoadingMessage(mContext, true);
        if (mTagSubType == TAG_TYPE_INFO_AUTHOR_INFO) {
            getHomePageTag(list);
        } else if (mTagSubType == TAG_TYPE_INFO_TOGETHER_PEOPLE) {
            getPeopleTag(list,chooseInfo);
        } else {
            // Trip without cities reuses getPeopleTag with the 5..7 ids. getPeopleTag checks
            // mTagSubType to merge trip selections.
            if (mCityToList == null || mCityToList.isEmpty()){
                getPeopleTag(list,chooseInfo);
            }else {
                getTripTag(list,chooseInfo);
            }
        }
    }

    /**
     * Zips the scenic-spot query with the user-tag query so both responses are handled together.
     * Places become fresh, unselected tags5 entries that replace tags5 in the user-tag result. The
     * combined result then gets chooseInfo's selections merged in before display.
     */
    private void getTripTag(final List<Integer> list, final UserAllTagInfo chooseInfo) {
        registerRequest(Observable.zip(
                repository.querySenicSpot(mCityToList),
                repository.queryUserTagInfo(UserConfig.getInstance().getUserId(), list),
                new BiFunction<Resp<List<TagPlacesInfo>, String>, Resp<UserAllTagInfo, String>, UserAllTagInfo>() {
                    @Override
                    public UserAllTagInfo apply(Resp<List<TagPlacesInfo>, String> stringListResp, Resp<UserAllTagInfo, String> userAllTagInfoResp) throws Exception {
                        SimpleHUD.dismiss();
                        // The spot response is checked before the user-tag response, so a failing
                        // spot query shows its message even if the tag query succeeded.
                        if (stringListResp.getResultCode() == 10000) {
                            List<TagPlacesInfo> result = stringListResp.getResult();
                            List<UserAllTagInfo.TagDetailInfo> tags5List = new ArrayList<>();
                            for (TagPlacesInfo tagPlacesInfo : result) {
                                if (!TextUtils.isEmpty(tagPlacesInfo.getScenicName())){
                                    UserAllTagInfo.TagDetailInfo tagDetailInfo = new UserAllTagInfo.TagDetailInfo();
                                    tagDetailInfo.setSelected(false);
                                    tagDetailInfo.setOfficial(false);
                                    tagDetailInfo.setTag(tagPlacesInfo.getScenicName());
                                    tags5List.add(tagDetailInfo);
                                }
                            }
                            if (userAllTagInfoResp.getResultCode() == 10000) {
                                UserAllTagInfo result1 = userAllTagInfoResp.getResult();
                                result1.setTags5(tags5List);
                                return result1;
                            } else {
                                Utils.getInstance().showTextToast(userAllTagInfoResp.getResultMsg());
                            }
                        } else {
                            Utils.getInstance().showTextToast(stringListResp.getResultMsg());
                        }
                        return null;
                    }
                }
        ).subscribe(new Consumer<UserAllTagInfo>() {
            @Override
            public void accept(UserAllTagInfo allTagInfo) throws Exception {
                // With chooseInfo, the self-added tags7 come entirely from chooseInfo. Places and
                // tags6 only gain selection flags by matching text, through setTripChooseData.
                if (allTagInfo != null) {
                    mSvTagInfo.setVisibility(View.VISIBLE);
                    if (chooseInfo!=null){
                        allTagInfo.setTags7(chooseInfo.getTags7());
                        setTripChooseData(allTagInfo,chooseInfo);
                    }
                    // isCopy is true, but the first-tag default in updateTagAllData applies only
                    // to the people sub type.
                    updateTagAllData(true,allTagInfo);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                SimpleHUD.dismiss();
                LogUtil.e(throwable.getMessage());
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        }));
    }

    /**
     * Single user-tag query used by the people sub type and by trip without cities. For trip,
     * tags7 is taken from chooseInfo and tags5/tags6 selection is copied. For people, tags1 to
     * tags3 selection is copied and tags4 is replaced by chooseInfo's self-added list.
     */
    private void getPeopleTag(List<Integer> list,final UserAllTagInfo chooseInfo){
        registerRequest(repository.queryUserTagInfo(UserConfig.getInstance().getUserId(), list).subscribe(new Consumer<Resp<UserAllTagInfo, String>>() {
            @Override public void accept(Resp<UserAllTagInfo, String> userAllTagInfoResp) throws Exception {
                SimpleHUD.dismiss();
                if (userAllTagInfoResp.getResultCode() == 10000) {
                    mSvTagInfo.setVisibility(View.VISIBLE);
                    UserAllTagInfo result = userAllTagInfoResp.getResult();
                    if (chooseInfo!=null&&mTagSubType==TAG_TYPE_INFO_TOGETHER_TRIP){
                        result.setTags7(chooseInfo.getTags7());
                        setTripChooseData(result,chooseInfo);
                    }else if (chooseInfo!=null&&mTagSubType==TAG_TYPE_INFO_TOGETHER_PEOPLE){
                        List<UserAllTagInfo.TagDetailInfo> tags1 = result.getTags1();
                        List<UserAllTagInfo.TagDetailInfo> tags2 = result.getTags2();
                        List<UserAllTagInfo.TagDetailInfo> tags3 = result.getTags3();
                        List<UserAllTagInfo.TagDetailInfo> chooseTags1 = chooseInfo.getTags1();
                        List<UserAllTagInfo.TagDetailInfo> chooseTags2 = chooseInfo.getTags2();
                        List<UserAllTagInfo.TagDetailInfo> chooseTags3 = chooseInfo.getTags3();
                        setChooseData(tags1,chooseTags1);
                        setChooseData(tags2,chooseTags2);
                        setChooseData(tags3,chooseTags3);
                        result.setTags4(chooseInfo.getTags4());
                    }
                    updateTagAllData(true,result);
                } else {
                    Utils.getInstance().showTextToast(userAllTagInfoResp.getResultMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) throws Exception {
                SimpleHUD.dismiss();
                // Unlike the other fetches, this error path shows the throwable's own message
                // instead of the network-error string.
                Utils.getInstance().showTextToast(throwable.getMessage());
            }
        }));
    }

    /**
     * Copies trip selections from the previous choice onto fresh server lists for places (tags5)
     * and tags6.
     */
    private void setTripChooseData(UserAllTagInfo serverData,UserAllTagInfo chooseInfo){
        List<UserAllTagInfo.TagDetailInfo> tags5 = serverData.getTags5();
        List<UserAllTagInfo.TagDetailInfo> tags6 = serverData.getTags6();
        List<UserAllTagInfo.TagDetailInfo> chooseTags5 = chooseInfo.getTags5();
        List<UserAllTagInfo.TagDetailInfo> chooseTags6 = chooseInfo.getTags6();
        setChooseData(tags5,chooseTags5);
        setChooseData(tags6,chooseTags6);
    }
    /**
     * Marks a source item selected when any selected, non-empty target item has the same text. It
     * never clears a flag, so server-side selections stay. Source [A, B, C] with target [B
     * selected, C unselected] ends with only B newly selected.
     */
    private void setChooseData(List<UserAllTagInfo.TagDetailInfo> sourceList, List<UserAllTagInfo.TagDetailInfo> targetList){
        for (UserAllTagInfo.TagDetailInfo tagDetailInfo : sourceList) {
            for (UserAllTagInfo.TagDetailInfo tag5 : targetList) {
                if (tag5.isSelected()&&!TextUtils.isEmpty(tag5.getTag())){
                    if (tag5.getTag().equals(tagDetailInfo.getTag())){
                        tagDetailInfo.setSelected(true);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Homepage sub type: zips the general tag query (ids 2, 3) with the homepage query for the
     * user's current tags. The user id must parse as an int, or parseInt throws before any request
     * starts. The homepage tags2/tags3 mark matching server tags by text, and the homepage tags8
     * becomes the self-added list.
     */
    private void getHomePageTag(List<Integer> list) {
        registerRequest(Observable.zip(
                repository.queryUserTagInfo(UserConfig.getInstance().getUserId(), list),
                repository.queryHomepageTagInfo(Integer.parseInt(UserConfig.getInstance().getUserId())),
                new BiFunction<Resp<UserAllTagInfo, String>, Resp<UserAllTagInfo, String>, UserAllTagInfo>() {
                    @Override
                    public UserAllTagInfo apply(Resp<UserAllTagInfo, String> userAllTagInfoResp, Resp<UserAllTagInfo, String> userAllTagInfoResp2) throws Exception {
                        SimpleHUD.dismiss();
                        // The homepage response is checked first. A success code with a null
                        // result skips both branches and shows no message.
                        if (userAllTagInfoResp2.getResultCode() == 10000) {
                            UserAllTagInfo result = userAllTagInfoResp2.getResult();
                            if (result != null) {
                                if (userAllTagInfoResp.getResultCode() == 10000) {
                                    List<UserAllTagInfo.TagDetailInfo> list = result.getTags8();
                                    List<UserAllTagInfo.TagDetailInfo> tags2Choose = result.getTags2();
                                    List<UserAllTagInfo.TagDetailInfo> tags3Choose = result.getTags3();
                                    UserAllTagInfo tagServer = userAllTagInfoResp.getResult();
                                    setSameStrChooseData(tagServer.getTags2(),tags2Choose);
                                    setSameStrChooseData(tagServer.getTags3(),tags3Choose);
                                    // tags8 is taken from the homepage result as is; the following
                                    // accept splits it against the official groups.
                                    tagServer.setTags8(list);
                                    return tagServer;
                                } else {
                                    Utils.getInstance().showTextToast(userAllTagInfoResp.getResultMsg());
                                }
                            }
                        } else {
                            Utils.getInstance().showTextToast(userAllTagInfoResp2.getResultMsg());
                        }
                        return null;
                    }
                }).subscribe(new Consumer<UserAllTagInfo>() {
            @Override public void accept(UserAllTagInfo userAllTagInfoCopy) throws Exception {
                if (userAllTagInfoCopy != null) {
                    List<UserAllTagInfo.TagDetailInfo> tags2Info = userAllTagInfoCopy.getTags2();
                    List<UserAllTagInfo.TagDetailInfo> tags3Info = userAllTagInfoCopy.getTags3();
                    // An explicit Iterator is used because removing during a for-each would throw
                    // ConcurrentModificationException. For example, tags8 [X, Y] with X in tags2
                    // selects X in tags2, drops it from tags8, and leaves Y as a selected
                    // self-added tag.
                    Iterator<UserAllTagInfo.TagDetailInfo> iterator = userAllTagInfoCopy.getTags8().iterator();
                    // 已在官方分组中出现的自定义标签移入对应分组，其余保留为自定义选中
                    while (iterator.hasNext()){
                        UserAllTagInfo.TagDetailInfo next = iterator.next();
                        // Checks tags3 only when the tag was not found in tags2. The tag stays
                        // self-added and selected only when found in neither.
                        boolean isDeleted = false;
                        for (UserAllTagInfo.TagDetailInfo tag2Info : tags2Info) {
                            if (!TextUtils.isEmpty(tag2Info.getTag())&&tag2Info.getTag().equals(next.getTag())){
                                tag2Info.setSelected(true);
                                isDeleted=true;
                                iterator.remove();
                                break;
                            }
                        }
                        if (!isDeleted){
                            for (UserAllTagInfo.TagDetailInfo tag3Info : tags3Info) {
                                if (!TextUtils.isEmpty(tag3Info.getTag())&&tag3Info.getTag().equals(next.getTag())){
                                    tag3Info.setSelected(true);
                                    isDeleted=true;
                                    iterator.remove();
                                    break;
                                }
                            }
                        }
                        if (!isDeleted){
                            next.setSelected(true);
                        }
                    }
                    mSvTagInfo.setVisibility(View.VISIBLE);
                    updateTagAllData(true,userAllTagInfoCopy);
                    // The second rebuild makes the strip reflect only the isSelected flags,
                    // whatever updateTagAllData appended from a selected list.
                    addSelectedData();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                SimpleHUD.dismiss();
                LogUtil.e(throwable.getMessage());
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        }));
    }

    /**
     * Unlike setChooseData, this ignores the choose list's isSelected flags. Any non-empty text
     * match marks the server tag selected, since the homepage result lists only the tags the user
     * already has.
     */
    private void setSameStrChooseData(List<UserAllTagInfo.TagDetailInfo> serverList, List<UserAllTagInfo.TagDetailInfo> chooseList){
        for (UserAllTagInfo.TagDetailInfo serverInfo : serverList) {
            for (UserAllTagInfo.TagDetailInfo chooseInfo : chooseList) {
                if (!TextUtils.isEmpty(chooseInfo.getTag())) {
                    if (chooseInfo.getTag().equals(serverInfo.getTag())){
                        serverInfo.setSelected(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Appends the server lists into the group lists for the sub type, then fills the strip. It
     * adds rather than replaces, so it expects the lists to start empty. If serverInfo carries a
     * non-empty selected list, that list is shown as is; otherwise the strip is rebuilt from
     * flags.
     */
    private void updateTagAllData(boolean isCopy,UserAllTagInfo serverInfo){
        if (mTagSubType == TAG_TYPE_INFO_TOGETHER_PEOPLE) {
            List<UserAllTagInfo.TagDetailInfo> tags1 = serverInfo.getTags1();
            // For a fresh people load (server copy, not edit), only index 0 of tags1 is
            // preselected and put into the strip, giving the single-choice first group a default.
            if (isCopy&&!mIsFromEdit){
                for (int i = 0; i < tags1.size(); i++) {
                    if (i==0){
                        tags1.get(i).setSelected(true);
                        mUserSelectedList.add(tags1.get(i));
                        chooseAdapter.notifyDataSetChanged();
                        mTvTagCount.setText(String.format(Locale.getDefault(), "%d/%d", mUserSelectedList.size(), 10));
                    }
                }
            }
            mUserFirstList.addAll(tags1);
            mUserSecondList.addAll(serverInfo.getTags2());
            mUserThirdList.addAll(serverInfo.getTags3());
            mUserDiyList.addAll(serverInfo.getTags4());

        } else if (mTagSubType == TAG_TYPE_INFO_TOGETHER_TRIP) {
            mUserFirstList.addAll(serverInfo.getTags5());
            mUserSecondList.addAll(serverInfo.getTags6());
            // The trip sub type has no third group, so mUserThirdList stays empty and its adapter
            // shows nothing.
            mUserDiyList.addAll(serverInfo.getTags7());
        } else {
            mUserSecondList.addAll(serverInfo.getTags2());
            mUserThirdList.addAll(serverInfo.getTags3());
            mUserDiyList.addAll(serverInfo.getTags8());
        }
        firstTagAdapter.notifyDataSetChanged();
        secondTagAdapter.notifyDataSetChanged();
        thirdTagAdapter.notifyDataSetChanged();
        diyTagAdapter.notifyDataSetChanged();
        List<UserAllTagInfo.TagDetailInfo> selectedList = serverInfo.getSelectedList();
        if (selectedList!=null&&!selectedList.isEmpty()){
            mUserSelectedList.addAll(selectedList);
            chooseAdapter.notifyDataSetChanged();
            // The counter uses the incoming list's size, which equals mUserSelectedList's size
            // only when the strip was empty before the addAll.
            mTvTagCount.setText(String.format(Locale.getDefault(), "%d/%d", selectedList.size(), 10));
        }else {
            addSelectedData();
        }
    }

    /**
     * Attaches click handlers to the adapters built in setRecyclerView. Handlers read and mutate
     * the same lists the adapters display.
     */
    private void initEvent() {
        firstTagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In people mode the first group is single choice. Tapping an unselected item
                // selects only that object, compared by identity, and clears the rest. Tapping the
                // selected one does nothing, so one always stays chosen. The strip is then rebuilt
                // from flags.
                if (mTagSubType == TAG_TYPE_INFO_TOGETHER_PEOPLE) {
                    UserAllTagInfo.TagDetailInfo tagDetailInfo = mUserFirstList.get(position);
                    if (!tagDetailInfo.isSelected()) {
                        for (UserAllTagInfo.TagDetailInfo userTagInfo : mUserFirstList) {
                            if (userTagInfo == tagDetailInfo){
                                userTagInfo.setSelected(true);
                            }else {
                                userTagInfo.setSelected(false);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        addSelectedData();
                    }
                } else {
                    updateItemUI(mUserFirstList, adapter, position);
                }
            }
        });

        secondTagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                updateItemUI(mUserSecondList, adapter, position);
            }
        });
        thirdTagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                updateItemUI(mUserThirdList, adapter, position);
            }
        });
        diyTagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                updateItemUI(mUserDiyList, adapter, position);
            }
        });
        diyTagAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            // Holds the item from the latest long press. The delete button's click handler reads
            // it to decide whether the strip also needs updating.
            private UserAllTagInfo.TagDetailInfo userTagInfo;


            @Override public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                userTagInfo = mUserDiyList.get(position);
                if (view instanceof TextView){
                    final PopupWindow popupWindow = CommonUtils.showDeletPopupWindow(mContext,false, view);
                    // 删除按钮的点击
                    View childView = popupWindow.getContentView().findViewById(R.id.tv_popupwindow_data_card_btn_left);
                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {

                            // Reports a click code chosen by sub type and edit flag. The homepage
                            // sub type reports nothing here.
                            if (mTagSubType==TAG_TYPE_INFO_TOGETHER_PEOPLE){
                                if (mIsFromEdit){
                                    APIClient.reportClick("2.6.5");
                                }else {
                                    APIClient.reportClick("2.3.1");
                                }
                            }else if (mTagSubType==TAG_TYPE_INFO_TOGETHER_TRIP){
                                if (mIsFromEdit){
                                    APIClient.reportClick("2.6.9");
                                }else {
                                    APIClient.reportClick("2.3.5");
                                }
                            }
                            // position was captured at long-press time. The bound check skips the
                            // delete, and leaves the popup open, if the list has since shrunk to
                            // that index or below.
                            if (position<mUserDiyList.size()) {
                                mUserDiyList.remove(position);
                                diyTagAdapter.notifyDataSetChanged();
                                // Only a selected tag sits in the strip, so only then does it need
                                // removing there, by text match.
                                if (userTagInfo.isSelected()) {
                                    updateChooseData(false,userTagInfo);
                                }
                                popupWindow.dismiss();
                            }
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * 更新选中的集合
     * @param isAdded 当前tag 是否被添加
     * @param tagDetailInfo 标签内容
     */
    private void updateChooseData(boolean isAdded, UserAllTagInfo.TagDetailInfo tagDetailInfo){
        // Removal drops the first strip entry whose text equals the given tag, and each strip
        // entry must have non-null text. Adding appends and scrolls the strip to the new last
        // chip. Both paths refresh the counter.
        if (!isAdded){
            Iterator<UserAllTagInfo.TagDetailInfo> iterator = mUserSelectedList.iterator();
            while (iterator.hasNext()){
                UserAllTagInfo.TagDetailInfo next = iterator.next();
                if (next.getTag().equals(tagDetailInfo.getTag())){
                    iterator.remove();
                    break;
                }

            }
            chooseAdapter.notifyDataSetChanged();
        }else {
            mUserSelectedList.add(tagDetailInfo);
            chooseAdapter.notifyDataSetChanged();
            if (!mUserSelectedList.isEmpty()){
                mRvTagChoose.smoothScrollToPosition(mUserSelectedList.size()-1);
            }
        }
        mTvTagCount.setText(String.format(Locale.getDefault(), "%d/%d", mUserSelectedList.size(), 10));

    }

    /**
     * Rebuilds the strip from scratch, first, second, third, then self-added, keeping each group's
     * own order. The result therefore follows group order, not tap order.
     */
    private void addSelectedData(){
        mUserSelectedList.clear();
        for (UserAllTagInfo.TagDetailInfo tagDetailInfo : mUserFirstList) {
            if (tagDetailInfo.isSelected()){
                mUserSelectedList.add(tagDetailInfo);
            }
        }
        for (UserAllTagInfo.TagDetailInfo tagDetailInfo : mUserSecondList) {
            if (tagDetailInfo.isSelected()){
                mUserSelectedList.add(tagDetailInfo);
            }
        }
        for (UserAllTagInfo.TagDetailInfo tagDetailInfo : mUserThirdList) {
            if (tagDetailInfo.isSelected()){
                mUserSelectedList.add(tagDetailInfo);
            }
        }
        for (UserAllTagInfo.TagDetailInfo tagDetailInfo : mUserDiyList) {
            if (tagDetailInfo.isSelected()){
                mUserSelectedList.add(tagDetailInfo);
            }
        }
        chooseAdapter.notifyDataSetChanged();
        mTvTagCount.setText(String.format(Locale.getDefault(), "%d/%d", mUserSelectedList.size(), 10));

    }


    /**
     * Toggles one tag. Deselecting is always allowed. Selecting is refused when 10 are already
     * chosen: with 10 in the strip, tapping an unselected tag only shows the limit toast and
     * changes no flag.
     */
    private void updateItemUI(List<UserAllTagInfo.TagDetailInfo> list, BaseQuickAdapter adapter, int position) {
        UserAllTagInfo.TagDetailInfo tagInfo = list.get(position);
        if (tagInfo.isSelected()) {
            tagInfo.setSelected(false);
            updateChooseData(false,tagInfo);
        } else {
            if (showTagCountLimitTip()) {
                return;
            }
            tagInfo.setSelected(true);
            updateChooseData(true,tagInfo);
        }
        adapter.notifyDataSetChanged();
    }

    private boolean showTagCountLimitTip() {
        int selectedCount = getSelectedCount();
        // The count is the strip size, so the limit covers tags from every group together.
        if (selectedCount >= 10) {
            Utils.getInstance().showTextToast("最多选择10个标签");
            return true;
        }
        return false;
    }

    private int getSelectedCount() {
        return mUserSelectedList.size();
    }

    /**
     * Handles the add-tag button, which opens the input dialog, and the confirm button, which
     * saves.
     */
    @OnClick({R.id.iv_add_tag, R.id.title_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_add_tag:
                if (mTagSubType==TAG_TYPE_INFO_TOGETHER_PEOPLE){
                    if (mIsFromEdit){
                        APIClient.reportClick("2.6.3");
                    }else {
                        APIClient.reportClick("2.2.10");
                    }
                }else if (mTagSubType==TAG_TYPE_INFO_TOGETHER_TRIP){
                    if (mIsFromEdit){
                        APIClient.reportClick("2.6.7");
                    }else {
                        APIClient.reportClick("2.3.3");
                    }
                }

                // A new dialog is created on each tap, with this activity as its confirm listener.
                tagAddDialog = new CustomInputDialog(mContext, R.style.kdialog, 2);
                tagAddDialog.setOnConfimClickListener(TagInfoActivity.this);
                // On dismiss, hides the keyboard after a 200 ms timer. The timer waits on the io
                // scheduler and hides on the main thread, and is registered like a request.
                tagAddDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        registerRequest(Observable.timer(200, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override public void accept(Long aLong) throws Exception {
                                        hideSoftKeyBoard();
                                    }
                                }));
                    }
                });
                tagAddDialog.show();
                // Shows the keyboard for the dialog's input field 200 ms after show(), rather than
                // right away.
                registerRequest(Observable.timer(200, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override public void accept(Long aLong) throws Exception {
                                showSoftKeyBoard(tagAddDialog.getEtContent());
                            }
                        }));
                break;
            case R.id.title_next:
                // Homepage and people require at least one selected tag. Trip may be saved with
                // none.
                if ((mTagSubType==TAG_TYPE_INFO_AUTHOR_INFO || mTagSubType==TAG_TYPE_INFO_TOGETHER_PEOPLE) &&mUserSelectedList.isEmpty()) {
                    Utils.getInstance().showTextToast("至少选中一个标签哦");
                } else {
                    if (mTagSubType == TAG_TYPE_INFO_TOGETHER_PEOPLE) {
                        SimpleHUD.showLoadingMessage(mContext, true);
                        // Only the self-added list is sent, under subcategory 4. The preset groups
                        // are returned to the caller but not saved here.
                        UserTagUpdateInfo userTagUpdateInfo = setDiyData(4);
                        registerRequest( repository.updateUserTagInfo(userTagUpdateInfo).subscribe(new Consumer<Resp<TagSaveResp, String>>() {
                            @Override public void accept(Resp<TagSaveResp, String> tagSaveRespStringResp) throws Exception {
                                SimpleHUD.dismiss();
                                if (tagSaveRespStringResp.getResultCode()==10000){
                                    // isSuccess false, on an otherwise successful response, means
                                    // the server rejected the tags; the screen stays open.
                                    if (tagSaveRespStringResp.getResult().isSuccess()){
                                        Intent intent = new Intent();
                                        UserAllTagInfo data = new UserAllTagInfo();
                                        // The result carries the selected tags in group order plus
                                        // the four full lists, so the caller can reopen this
                                        // screen with them as info.
                                        data.setSelectedList(getSortListSelected());
                                        data.setTags1(mUserFirstList);
                                        data.setTags2(mUserSecondList);
                                        data.setTags3(mUserThirdList);
                                        data.setTags4(mUserDiyList);
                                        intent.putExtra(RESSULT_DATA_TAG_PEOPLE,data);
                                        setResult(Activity.RESULT_OK,intent);
                                        finish();
                                    }else {
                                        Utils.getInstance().showTextToast("不合法标签");
                                    }

                                }else {
                                    Utils.getInstance().showTextToast(tagSaveRespStringResp.getResultMsg());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtil.e(throwable.getMessage());
                                Utils.getInstance().showTextToast(R.string.error_network);
                                SimpleHUD.dismiss();
                            }
                        }));

                    } else if (mTagSubType == TAG_TYPE_INFO_TOGETHER_TRIP) {
                        // Trip saves only the self-added list, under subcategory 7, and returns
                        // places, tags6 and the self-added list.
                        UserTagUpdateInfo userTagUpdateInfo = setDiyData(7);
                        SimpleHUD.showLoadingMessage(mContext,true);
                        registerRequest(repository.updateUserTagInfo(userTagUpdateInfo).subscribe(new Consumer<Resp<TagSaveResp, String>>() {
                            @Override public void accept(Resp<TagSaveResp, String> tagSaveRespStringResp) throws Exception {
                                SimpleHUD.dismiss();
                                if (tagSaveRespStringResp.getResultCode()==10000){
                                    if (tagSaveRespStringResp.getResult().isSuccess()){
                                        Intent intent = new Intent();
                                        UserAllTagInfo data = new UserAllTagInfo();
                                        data.setSelectedList(getSortListSelected());
                                        data.setTags5(mUserFirstList);
                                        data.setTags6(mUserSecondList);
                                        data.setTags7(mUserDiyList);
                                        intent.putExtra(RESSULT_DATA_TAG_PEOPLE,data);
                                        setResult(Activity.RESULT_OK,intent);
                                        finish();
                                    }else {
                                        Utils.getInstance().showTextToast("不合法标签");
                                    }

                                }else {
                                    Utils.getInstance().showTextToast(tagSaveRespStringResp.getResultMsg());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtil.e(throwable.getMessage());
                                Utils.getInstance().showTextToast(R.string.error_network);
                                SimpleHUD.dismiss();
                            }
                        }));
                    } else {
                        // The homepage sub type sends only the selected, non-empty tags from the
                        // second (2), third (3) and self-added (8) groups. On success it
                        // broadcasts a TagUpdateEvent and finishes without setResult.
                        UserTagUpdateInfo updateInfo = new UserTagUpdateInfo();
                        List<UserTagUpdateInfo.SubTag> subTags = new ArrayList<>();
                        for (UserAllTagInfo.TagDetailInfo tagDetailInfo : mUserSecondList) {
                            if (tagDetailInfo.isSelected()&&!TextUtils.isEmpty(tagDetailInfo.getTag())){
                                UserTagUpdateInfo.SubTag secondTag = new UserTagUpdateInfo.SubTag();
                                secondTag.setSubcategory(2);
                                secondTag.setTag(tagDetailInfo.getTag());
                                subTags.add(secondTag);
                            }
                        }
                        for (UserAllTagInfo.TagDetailInfo tagDetailInfo : mUserThirdList) {
                            if (tagDetailInfo.isSelected()&&!TextUtils.isEmpty(tagDetailInfo.getTag())){
                                UserTagUpdateInfo.SubTag secondTag = new UserTagUpdateInfo.SubTag();
                                secondTag.setSubcategory(3);
                                secondTag.setTag(tagDetailInfo.getTag());
                                subTags.add(secondTag);
                            }
                        }
                        for (UserAllTagInfo.TagDetailInfo tagDetailInfo : mUserDiyList) {
                            if (tagDetailInfo.isSelected()&&!TextUtils.isEmpty(tagDetailInfo.getTag())){
                                UserTagUpdateInfo.SubTag secondTag = new UserTagUpdateInfo.SubTag();
                                secondTag.setSubcategory(8);
                                secondTag.setTag(tagDetailInfo.getTag());
                                subTags.add(secondTag);
                            }
                        }
                        // Declares which subcategories this update covers: 2, 3 and 8, the same
                        // ids used on the tags above.
                        List<Integer> subcategoryTagList = new ArrayList<>();
                        subcategoryTagList.add(2);
                        subcategoryTagList.add(3);
                        subcategoryTagList.add(8);
                        updateInfo.setSubcategory(subcategoryTagList);
                        updateInfo.setTags(subTags);
                        updateInfo.setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
                        SimpleHUD.showLoadingMessage(mContext, true);
                        registerRequest(repository.updateUserTagInfo(updateInfo).subscribe(new Consumer<Resp<TagSaveResp, String>>() {
                            @Override
                            public void accept(Resp<TagSaveResp, String> tagSaveRespStringResp) throws Exception {
                                SimpleHUD.dismiss();
                                if (tagSaveRespStringResp.getResultCode() == 10000) {
                                    if (tagSaveRespStringResp.getResult().isSuccess()) {
                                        TagUpdateEvent tagUpdateEvent = new TagUpdateEvent();
                                        tagUpdateEvent.setUserId(UserConfig.getInstance().getUserId());
                                        // The event carries the selected tags in group order as
                                        // HomePageLabelItem entries with the current user id.
                                        tagUpdateEvent.setLableList(getSelectedListTag(getSortListSelected()));
                                        EventBus.getDefault().post(tagUpdateEvent);
                                        finish();
                                    } else {
                                        Utils.getInstance().showTextToast("不合法标签");
                                    }

                                } else {
                                    Utils.getInstance().showTextToast(tagSaveRespStringResp.getResultMsg());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtil.e(throwable.getMessage());
                                SimpleHUD.dismiss();
                                Utils.getInstance().showTextToast(R.string.error_network);
                            }
                        }));
                    }
                }
                break;
        }
    }

    /**
     * Builds an update for one subcategory from the self-added list, including unselected tags and
     * skipping empty ones. For source 4, self-added [A selected, B unselected, ""] gives tags
     * [A/4, B/4]. The user id must parse as an Integer.
     */
    private UserTagUpdateInfo setDiyData(int source){
        UserTagUpdateInfo userTagUpdateInfo = new UserTagUpdateInfo();
        List<Integer> subcategoryTagList = new ArrayList<>();
        subcategoryTagList.add(source);
        userTagUpdateInfo.setSubcategory(subcategoryTagList);
        userTagUpdateInfo.setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
        List<UserTagUpdateInfo.SubTag> subTags1 = new ArrayList<>();
        for (UserAllTagInfo.TagDetailInfo tagDetailInfo : mUserDiyList) {
            if (!TextUtils.isEmpty(tagDetailInfo.getTag())){
                UserTagUpdateInfo.SubTag subTag5 = new UserTagUpdateInfo.SubTag();
                subTag5.setTag(tagDetailInfo.getTag());
                subTag5.setSubcategory(source);
                subTags1.add(subTag5);
            }
        }
        userTagUpdateInfo.setTags(subTags1);
        return userTagUpdateInfo;
    }

    /**
     * Maps selected tags to HomePageLabelItem, keeping text and the official flag. Items that are
     * not selected are skipped.
     */
    private ArrayList<HomePageLabelItem> getSelectedListTag(ArrayList<UserAllTagInfo.TagDetailInfo> listSelected){
        ArrayList<HomePageLabelItem> tagList = new ArrayList<>();
        for (UserAllTagInfo.TagDetailInfo tagDetailInfo : listSelected) {
            if (tagDetailInfo.isSelected()){
                HomePageLabelItem pageLabelItem = new HomePageLabelItem();
                pageLabelItem.setTag(tagDetailInfo.getTag());
                pageLabelItem.setOfficial(tagDetailInfo.isOfficial());
                tagList.add(pageLabelItem);
            }
        }
        return tagList;
    }

    /**
     * Handles text confirmed in the add-tag dialog. It reports a click, rejects empty input and
     * characters other than Chinese, letters and digits, and lets containTag handle text that
     * matches a preset tag. Only then does it add or reselect a self-added tag.
     */
    @Override public void onConfimClick(String content) {
        if (mTagSubType==TAG_TYPE_INFO_TOGETHER_PEOPLE){
            if (mIsFromEdit){
                APIClient.reportClick("2.6.4");
            }else {
                APIClient.reportClick("2.3.0");
            }
        }else if (mTagSubType==TAG_TYPE_INFO_TOGETHER_TRIP){
            if (mIsFromEdit){
                APIClient.reportClick("2.6.8");
            }else {
                APIClient.reportClick("2.3.4");
            }
        }

        if (TextUtils.isEmpty(content)) {
            Utils.getInstance().showTextToast("输入内容不能为空");
        } else if (!Utils.getInstance().isABCOrChineseOrNum(content)) {
            Utils.getInstance().showTextToast("输入内容只支持：汉字、英文和数字");
        } else {
            int selectedCount = getSelectedCount();
            // A true result means a preset group already had the text and containTag has selected
            // it or shown the limit toast. Nothing more is done here.
            if (!containTag(content,selectedCount)) {
                boolean isInDiyList = false;
                UserAllTagInfo.TagDetailInfo isInTag = null;
                // No break here, so if the self-added list holds the same text twice, the last
                // match is the one reselected.
                for (UserAllTagInfo.TagDetailInfo tagInfo : mUserDiyList) {
                    if (tagInfo.getTag().equals(content)) {
                        isInDiyList = true;
                        isInTag = tagInfo;
                    }
                }
                // selectedCount was read before containTag ran. containTag returned false, though,
                // so it changed no selection.
                if (selectedCount < 10) {
                    if (isInDiyList) {
                        if (isInTag != null&&!isInTag.isSelected()) {
                            isInTag.setSelected(true);
                            diyTagAdapter.notifyDataSetChanged();
                            mUserSelectedList.add(isInTag);
                            chooseAdapter.notifyDataSetChanged();
                            mTvTagCount.setText(String.format(Locale.getDefault(), "%d/%d", mUserSelectedList.size(), 10));
                        }
                        // This toast shows whether or not the existing tag was just reselected.
                        Utils.getInstance().showTextToast("已含有该标签");
                    } else {
                        UserAllTagInfo.TagDetailInfo cloneTag = new UserAllTagInfo.TagDetailInfo();
                        cloneTag.setSelected(true);
                        cloneTag.setOfficial(false);
                        cloneTag.setTag(content);
                        mUserDiyList.add(cloneTag);
                        diyTagAdapter.notifyDataSetChanged();
                        // The strip receives the result of clone(), not the list entry.
                        // updateChooseData later removes strip entries by text, so removal does
                        // not depend on which object the strip holds.
                        updateChooseData(true,(UserAllTagInfo.TagDetailInfo) cloneTag.clone());
                    }
                } else {
                    // At the limit, a new self-added tag is still added but left unselected, so it
                    // can be chosen after others are cleared.
                    if (isInDiyList){
                        Utils.getInstance().showTextToast("已含有该标签");
                    }else {
                        UserAllTagInfo.TagDetailInfo cloneTag = new UserAllTagInfo.TagDetailInfo();
                        cloneTag.setSelected(false);
                        cloneTag.setOfficial(false);
                        cloneTag.setTag(content);
                        mUserDiyList.add(cloneTag);
                        diyTagAdapter.notifyDataSetChanged();
                    }
                }
                // Scrolls the self-added row to its end so the new or reselected tag is visible.
                if (!mUserDiyList.isEmpty()){
                    mRvAuthor.smoothScrollToPosition(mUserDiyList.size()-1);
                }
            }
        }

    }

    /**
     * Searches the first, second and third groups in that order and stops at the first match. The
     * self-added group is not checked here. For example, text in the second group is looked for in
     * the first (false), then the second (true, selected if under 10), and the third is skipped.
     */
    private boolean containTag(String content, int selectedCount) {
        boolean isInFirstTag = false;
        boolean isInSecondTag = false;
        boolean isInThirdTag = false;
        isInFirstTag = isTagInOther(mRvUserFirst, mUserFirstList, firstTagAdapter, content, selectedCount);
        if (!isInFirstTag) {
            isInSecondTag = isTagInOther(mRvRagSecond, mUserSecondList, secondTagAdapter, content, selectedCount);
        }
        if (!isInFirstTag && !isInSecondTag) {
            isInThirdTag = isTagInOther(mRvRagThird, mUserThirdList, thirdTagAdapter, content, selectedCount);
        }

        return isInFirstTag || isInSecondTag || isInThirdTag;
    }

    /**
     * Finds the first tag whose text equals content; each tag's text must be non-null. Under the
     * limit it selects the tag if needed, rebuilds the strip and scrolls to it. At the limit it
     * only shows a toast. Any match returns true, so the caller does not add the same text as a
     * self-added tag.
     */
    private boolean isTagInOther(RecyclerView rv,List<UserAllTagInfo.TagDetailInfo> userTagList, BaseQuickAdapter adapter, String content, int selectedCount) {

        int index=0;
        for (int i = 0; i < userTagList.size(); i++) {
            UserAllTagInfo.TagDetailInfo tagDetailInfo = userTagList.get(i);
            if (tagDetailInfo.getTag().equals(content)) {
                index=i;
                if (selectedCount < 10) {
                    if (!tagDetailInfo.isSelected()) {
                        tagDetailInfo.setSelected(true);
                        adapter.notifyDataSetChanged();
                        addSelectedData();
                    }
                    if (!userTagList.isEmpty()){
                        rv.smoothScrollToPosition(index);
                    }
                }else {
                    Utils.getInstance().showTextToast(getString(R.string.tip_has_included));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 按分组顺序收集已选中的标签
     * @return 已选中的标签
     */
    private ArrayList<UserAllTagInfo.TagDetailInfo> getSortListSelected(){
        // Same group order as addSelectedData: first, second, third, then self-added. Saved
        // results and the TagUpdateEvent list therefore follow group order, not the order in which
        // tags were tapped.
        ArrayList<UserAllTagInfo.TagDetailInfo> reList = new ArrayList<>();
       for (UserAllTagInfo.TagDetailInfo tagDetailInfo : mUserFirstList) {
           if (tagDetailInfo.isSelected()){
               reList.add(tagDetailInfo);
           }
       }
        for (UserAllTagInfo.TagDetailInfo tagDetailInfo : mUserSecondList) {
            if (tagDetailInfo.isSelected()){
                reList.add(tagDetailInfo);
            }
        }
        for (UserAllTagInfo.TagDetailInfo tagDetailInfo : mUserThirdList) {
            if (tagDetailInfo.isSelected()){
                reList.add(tagDetailInfo);
            }
        }
        for (UserAllTagInfo.TagDetailInfo tagDetailInfo : mUserDiyList) {
            if (tagDetailInfo.isSelected()){
                reList.add(tagDetailInfo);
            }
        }
        return reList;
    }
}
