/*
 * Shows a two-column grid of posts for one tag, fetched from a server with sex fixed to "F",
 * inside a pull-to-refresh list that also loads more at its end. onCreateView binds the views.
 * onActivityCreated reads the user id, starts the first download, attaches a DoubleAdapter over
 * the shared `data` list and registers a broadcast receiver. A pull-to-refresh runs a reload after
 * a 3 second delay, and reaching the end of the list calls loadMore, which appends the next page.
 * Broadcasts and results from the detail screen change entries of `data` in place. Because the
 * adapter holds the same list object, each change shows after notifyDataSetChanged.
 */
package com.evbevio.cyrivel.activity.square.flight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The swipe container calls onRefresh, and the LoadMoreListView calls loadMore when its end is
 * reached.
 */
public class FemaleTopicFragment extends Fragment implements LoadMoreListView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private String myId;
    private RefMsgReceiver refMsgReceiver;
    private Handler mHandler;

    protected LinkedList<DynamicInfoDB> data1 = new LinkedList<>();
    protected LinkedList<DynamicInfoDB> listall = new LinkedList<>();
    ArrayList<DynamicInfoDB[]> GridData = new ArrayList<>();
    protected CommonAdapter<DynamicInfoDB[]> Gridadapter;

    private SwipeRefreshLayout invite_swipe_container;
    private LoadMoreListView messageList1;
    /**
     * Sent as currentPageNum by upLoadMoreDynamic (append) and downLoadMoreDynamic (reload).
     */
    private int upPageNum = 1;
    private int downPageNum = 1;
    /**
     * The list of posts on screen, newest first. DoubleAdapter keeps this same object, so it must
     * be changed in place and never reassigned. Each adapter row shows two consecutive entries of
     * it.
     */
    private LinkedList<DynamicInfoDB> data = new LinkedList<>();

    /**
     * Given to the list as its page size; both requests send the same value as the literal "10".
     */
    private final int pageCount = 10;
    private DoubleAdapter adapter;
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Date curDate = new Date();

    /**
     * Both arguments are read back through getArguments() on every request. A fragment built
     * without this factory or without arguments would get null from getArguments() there.
     */
    public static FemaleTopicFragment newInstance(String name, String tagcode) {
        Bundle args = new Bundle();
        FemaleTopicFragment fragment = new FemaleTopicFragment();
        args.putString("tagName", name);
        args.putString("tagcode", tagcode);
        fragment.setArguments(args);
        return fragment;
    }

    protected final int SUPPER_COMMENT_TAG = 10001;
    protected boolean isInit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manage, container, false);
        // Runs before the view is returned, so the list and swipe container are set up before
        // onActivityCreated uses them in initData.
        initView(view);
        return view;
    }

    private void initView(final View view){
        messageList1 = (LoadMoreListView) view.findViewById(R.id.message_list);
        invite_swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.invite_swipe_container);
        invite_swipe_container.setOnRefreshListener(this);
        invite_swipe_container.setColorSchemeResources(R.color.color_63d9ff,
                R.color.color_00b5f0, R.color.color_1e88e5);

        final ImageView imgScrollTop = (ImageView) view.findViewById(R.id.id_img_female_topic_scroll_top);
        // The button is shown once the list has scrolled more than 5 and hidden at or below that.
        // For example, scrollY 6 gives VISIBLE and 5 gives INVISIBLE. The visibility checks skip
        // redundant setVisibility calls on every scroll event, and INVISIBLE keeps the button's
        // layout space.
        if (messageList1 != null) {
            messageList1.setHandleScrollTop(new LoadMoreListView.HandleScrollTop() {
                @Override
                public void handleScrollTop(int scrollY) {
                    if (scrollY > 5) {
                        if (imgScrollTop.getVisibility() != View.VISIBLE) {
                            imgScrollTop.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (imgScrollTop.getVisibility() != View.INVISIBLE) {
                            imgScrollTop.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }
        //回到顶部
        imgScrollTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageList1 != null) {
                    // Jumps to the first row at once, with no smooth scroll.
                    messageList1.setSelection(0);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before initData, because the first request sends myId as currentUserId.
        myId = UserConfig.getInstance().getUserId();
        // initData sends the first request before it creates the adapter. The request's callbacks
        // use the adapter, so they rely on arriving after initData has finished.
        initData();
        initReceiver();
    }

    /**
     * Receives the delayed message from onRefresh. It clears isLoad so downLoadMoreDynamic is not
     * skipped, empties the list, then asks for the first page again. The spinner is stopped as
     * soon as the request is sent, not when the response arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isLoad = false;
            data.clear();
            adapter.notifyDataSetChanged();
            downLoadMoreDynamic();
            invite_swipe_container.setRefreshing(false);
        };

    };

    private void initData() {
        mHandler = new Handler();
        curDate = new Date();

        downLoadMoreDynamic();

        // The adapter wraps the `data` field itself, so later changes to that list need only
        // notifyDataSetChanged.
        this.adapter = new DoubleAdapter(getActivity(), data);

        messageList1.setPageSize(pageCount);
        messageList1.setLoadMoreAdapter(adapter);
        invite_swipe_container.setOnRefreshListener(this);
        messageList1.setLoadMoreListener(this);
    }

    /**
     * Registers for four actions. With this permission argument, only senders holding
     * Manifest.permission.BROADCAST are delivered, and the null scheduler makes onReceive run on
     * the main thread.
     */
    private void initReceiver(){
        refMsgReceiver = new RefMsgReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("SEND_DYNAMIC_FLIGHT_NEWS");
        filter.addAction("DYNAMIC_DELETE");
        filter.addAction("UPDATE_DYNAMIC_TABLE");
        filter.addAction("action_remark");
        getActivity().registerReceiver(refMsgReceiver, filter, Manifest.permission.BROADCAST, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(refMsgReceiver);
    }

    /**
     * Guards downLoadMoreDynamic against a second request while one is pending. upLoadMoreDynamic
     * ignores it but clears it when done. A successful reload leaves it true, so the callers that
     * start a reload (the refresh handler and the flight-news broadcast) set it to false first.
     * Failures and JSON errors reset it too.
     */
    private boolean isLoad = false;

    /**
     * Fetches the newest page for the tag and, on success, replaces the whole list with it. An
     * empty result leaves the list as it was and marks the end. resultCode "9999" shows a toast,
     * and any other code does nothing. The lock covers only building and sending the request; the
     * callbacks run later.
     */
    private synchronized void downLoadMoreDynamic() {
        if (!isLoad) {
            isLoad = true;
            curDate = new Date();
            //            	参数（tagName，tagCode，sex, currentUserId，currentTime，currentPageNum，pageSize）
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            params.addBodyParameter("tagName", getArguments().getString("tagName"));
            params.addBodyParameter("tagCode", getArguments().getString("tagcode"));
            params.addBodyParameter("sex", "F");
            params.addBodyParameter("currentUserId", myId);
            // The first load and every reload start from an empty list, so they send no
            // currentTime. When the list has items, the createTime of the newest entry (index 0)
            // is sent.
            if (data.size() > 0) {
                params.addBodyParameter("currentTime", data.get(0).getCreateTime());
            }

            params.addBodyParameter("currentPageNum", "" + downPageNum);
            params.addBodyParameter("pageSize", "10");
            String url = "https://api.example/app/dynamic/queryPersonalDynamicDownByTag";
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
                @Override
                public void onFailure(HttpException exception, String s) {
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                    isLoad = false;
                    messageList1.loadMoreFail();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String data) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        String resultCode = json.getString("resultCode");
                        LogUtil.i("cyrivel", "下拉热点话题最新json=" + json);
                        if ("10000".equals(resultCode)) {
                            LinkedList<DynamicInfoDB> dnclist = handleData(json, false);
                            if (dnclist != null && dnclist.size() > 0) {
                                // Clears the list first, so the new page replaces it instead of
                                // adding to it. On the emptied list, inserting at 0 is the same as
                                // appending.
                                FemaleTopicFragment.this.data.clear();
                                FemaleTopicFragment.this.data.addAll(0, dnclist);
                                messageList1.loadMoreState(dnclist.size());
                            } else {
                                messageList1.loadMoreEnd();
                            }

                            adapter.notifyDataSetChanged();
                        } else if ("9999".equals(resultCode)) {
                            Utils.getInstance().showTextToast(R.string.tip_server_fail);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isLoad = false;
                        messageList1.loadMoreFail();
                    }
                }
            });


        }
    }

    /**
     * Fetches the page that follows the last shown post and appends it. Every result code other
     * than "10000" calls loadMoreFail, and "9999" also shows a toast. The finally block clears
     * isLoad whatever the outcome.
     */
    private synchronized void upLoadMoreDynamic() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("tagName", getArguments().getString("tagName"));
        params.addBodyParameter("tagCode", getArguments().getString("tagcode"));
        params.addBodyParameter("sex", "F");
        params.addBodyParameter("currentUserId", myId);
        if (data.size() > 0) {
            // Sends the createTime of the oldest shown entry. For example, with 10 entries that is
            // data.get(9).
            params.addBodyParameter("currentTime", data.get(data.size() - 1).getCreateTime());
        }
        params.addBodyParameter("currentPageNum", "" + upPageNum);
        params.addBodyParameter("pageSize", "10");
        String url = "https://api.example/app/dynamic/queryPersonalDynamicByTag";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException exception, String s) {
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
                isLoad = false;
                messageList1.loadMoreFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String data) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "上拉热点话题最新json=" + json);
                    if ("10000".equals(resultCode)) {

                        LinkedList<DynamicInfoDB> dnclist = handleData(json, true);
                        if (dnclist != null && dnclist.size() > 0) {
                            FemaleTopicFragment.this.data.addAll(dnclist);
                            messageList1.loadMoreState(dnclist.size());
                        } else {
                            messageList1.loadMoreEnd();
                        }
                        adapter.notifyDataSetChanged();
                    } else if ("9999".equals(resultCode)) {
                        messageList1.loadMoreFail();
                        Utils.getInstance().showTextToast(R.string.tip_server_fail);
                    }else{
                        messageList1.loadMoreFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    messageList1.loadMoreFail();
                } finally {
                    // Runs after success, server error and JSON error alike, so the list is never
                    // left marked as loading.
                    isLoad = false;
                }
            }
        });
    }

    /**
     * Returns null both for an empty "result" array and for an empty parse, so callers need only a
     * null or size check. getJSONArray throws JSONException when "result" is missing or not an
     * array, and that is caught by the caller's catch.
     */
    private LinkedList<DynamicInfoDB> handleData(JSONObject json, boolean isUp) throws JSONException {
        JSONArray result = json.getJSONArray("result");
        if (result.length() > 0) {
            LinkedList<DynamicInfoDB> arrdata = getArrayData(result);
            if (arrdata == null || arrdata.size() == 0) {
                return null;
            }
            return arrdata;
        }
        return null;
    }

    /**
     * Builds one DynamicInfoDB per JSON object, in server order. A missing field gets a default:
     * "" for strings, -1 for id and celebrityMedal, 0 for the two counts, and 1 for GreatState and
     * collectState. JSON keys are used exactly as the server names them.
     */
    private LinkedList<DynamicInfoDB> getArrayData(JSONArray result) throws JSONException {
        LinkedList<DynamicInfoDB> list = new LinkedList<DynamicInfoDB>();
        DynamicInfoDB dyc = null;
        JSONObject obj = null;

        int length = 0;
        if (result != null && result.length() > 0) {
            length = result.length();
            for (int i = 0; i < length; i++) {

                obj = result.getJSONObject(i);
                dyc = new DynamicInfoDB();
                try {
                    // optString returns "" for a missing key, and parseInt then throws. The empty
                    // catch leaves the object's own default. For example, "12" sets 12, and a
                    // missing userId sets nothing.
                    dyc.setUserId(Integer.parseInt(obj.optString("userId")));
                } catch (Exception e) {
                }
                dyc.setNickName(obj.has("nickName") ? obj.getString("nickName") : "");
                try {
                    dyc.setLev(Integer.parseInt(obj.optString("lev")));
                } catch (Exception e) {
                }
                dyc.setHeadIcon(obj.has("headIcon") ? obj.getString("headIcon") : "");
                dyc.setMedalName(obj.has("medalName") ? obj.getString("medalName") : "");

                // getInt accepts a number or a numeric string, but a non-numeric value throws
                // JSONException. That aborts the whole page and sends the caller into its catch
                // branch.
                dyc.setId(obj.has("id") ? obj.getInt("id") : -1);
                dyc.setReleasePlace(obj.has("releasePlace") ? obj.getString("releasePlace") : "");
                dyc.setDestination(obj.has("destination") ? obj.getString("destination") : "");
                dyc.setContent(obj.has("content") ? obj.getString("content") : "");
                dyc.setCreateTime(obj.has("createTime") ? obj.getString("createTime") : "");
                dyc.setImageCollection(obj.has("imageCollection") ? obj.getString("imageCollection") : "");
                dyc.setCommentsNumber(obj.has("commentsNumber") ? obj.getInt("commentsNumber") : 0);
                dyc.setGreatState(obj.has("GreatState") ? obj.getInt("GreatState") : 1);
                dyc.setGreatNumber(obj.has("greateNumber") ? obj.getInt("greateNumber") : 0);
                dyc.setTagCollection(obj.has("tagCollection") ? obj.getString("tagCollection") : "");
                dyc.setCollectState(obj.has("collectState") ? obj.getInt("collectState") : 1);
                // optInt never throws and falls back to -1 when the value is missing or not a
                // number.
                dyc.setCelebrityMedal(obj.optInt("celebrityMedal",-1));

                list.add(dyc);
                dyc = null;
                obj = null;
            }
        }
        return list;
    }

    /**
     * Copies the counters sent back by the detail screen into the entry at "position", then
     * removes that entry if "delete" is true. The requestCode is not checked, so any result
     * carrying "position" is applied. The position must index into `data`, or get throws
     * IndexOutOfBoundsException.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null) {
            if (intent.hasExtra("position") && intent.hasExtra("position")) {
                int position = intent.getIntExtra("position", -1);
                boolean delete = intent.getBooleanExtra("delete", false);
                int GreatState = intent.getIntExtra("GreatState", 0);
                int greatNumber = intent.getIntExtra("greateNumber", 0);
                int commentsNumber = intent.getIntExtra("commentsNumber", 0);
                int collectState = intent.getIntExtra("collectState", 1);
                DynamicInfoDB dyc = data.get(position);
                dyc.setGreatState(GreatState);
                dyc.setGreatNumber(greatNumber);
                dyc.setCommentsNumber(commentsNumber);
                dyc.setCollectState(collectState);
                data.set(position, dyc);
                // Removal comes after the counter update, so the update has no visible effect on a
                // deleted entry.
                if (delete) {
                    data.remove(position);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Row p shows entries 2p (left) and 2p+1 (right). getItem and getItemId are placeholders, so
     * the list must not rely on them.
     */
    class DoubleAdapter extends BaseAdapter {
        private LinkedList<DynamicInfoDB> datas = new LinkedList<>();
        private Context context;

        public DoubleAdapter(Context context, LinkedList<DynamicInfoDB> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            // Rounds half the entry count up. For example, 4 entries give 2 rows, and 5 entries
            // give 5/2+1 = 3 rows, the last with only a left cell.
            return datas.size() % 2 == 0 ? datas.size() / 2 : datas.size() / 2 + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHodler hodler;

            // View-holder pattern: a new row is inflated and its children are looked up once;
            // recycled rows fetch the holder from the tag.
            if (convertView == null) {
                hodler = new ViewHodler();
                convertView = LayoutInflater.from(context).inflate(R.layout.topic_item, null);
                hodler.l1 = (LinearLayout) convertView.findViewById(R.id.ll1);
                hodler.iv = (ImageView) convertView.findViewById(R.id.iv);
                hodler.num = (TextView) convertView.findViewById(R.id.id_txt_pic_count_left);
                hodler.name = (TextView) convertView.findViewById(R.id.tv_name);
                hodler.level = (TextView) convertView.findViewById(R.id.tv_level);
                hodler.rl1 = (RelativeLayout) convertView.findViewById(R.id.rl1);
                hodler.l2 = (LinearLayout) convertView.findViewById(R.id.ll2);
                hodler.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
                hodler.num1 = (TextView) convertView.findViewById(R.id.id_txt_pic_count_right);
                hodler.name1 = (TextView) convertView.findViewById(R.id.tv_name1);
                hodler.level1 = (TextView) convertView.findViewById(R.id.tv_level1);
                convertView.setTag(hodler);
            } else {
                hodler = (ViewHodler) convertView.getTag();
            }
            DynamicInfoDB item1 = null;
            DynamicInfoDB item2 = null;
            // For a valid row, 2p+1 is at most size, so one branch always applies. For example,
            // with 5 entries, row 2 gives 5 == size, so item1 is index 4 and item2 is null.
            if (position * 2 + 1 < datas.size()) {
                item1 = datas.get(position * 2);
                item2 = datas.get(position * 2 + 1);
            }else if (position * 2 + 1  == datas.size()){
                item1 = datas.get(position * 2);
                item2 = null;
            }
            if (item1 != null) {

                // Splitting "" gives [""], so an empty collection shows count 0 and no image. For
                // example, "a.jpg,b.jpg" shows 2 and loads the first URL. The parser defaults
                // imageCollection to "", which keeps split safe.
                String[] img = item1.getImageCollection().split(",");
                hodler.num.setText("" + (TextUtils.isEmpty(img[0]) ? 0 : img.length));
                if (!TextUtils.isEmpty(img[0])) {
                    ImgLoader.display(hodler.iv.getContext(), img[0], hodler.iv);
                } else {
                    // Clears the image so a recycled row does not keep the previous post's
                    // picture.
                    hodler.iv.setImageDrawable(null);
                }

                // A remark name set for the author takes precedence over the nickname. The
                // "action_remark" broadcast rebinds the rows to pick up changes.
                String remarkName=CommonUtils.handlRemark(String.valueOf(item1.getUserId()));
                if(!TextUtils.isEmpty(remarkName)){
                    hodler.name.setText(remarkName);
                }else{
                    hodler.name.setText(item1.getNickName());
                }
                hodler.level.setText("Lv." + item1.getLev());

                // The listener is set again on every bind, so it captures this row's position
                // rather than that of the row the view was recycled from.
                hodler.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
                        intent.putExtra("position", position * 2);
                        // The list may have changed since this row was bound, so the index is
                        // checked again before reading the id. The detail screen still gets the
                        // position even when the id is left out.
                        if (datas.size() > (position * 2) && datas.get(position * 2) != null) {
                            intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", datas.get(position * 2).getId());
                        }
                        intent.putExtra("isComment", false);
                        startActivity(intent);
                    }
                });
            }
            if (item2 != null) {
                // Set back to VISIBLE because a recycled view may have been the half-empty last
                // row before.
                hodler.rl1.setVisibility(View.VISIBLE);
                String[] img = item2.getImageCollection().split(",");
                hodler.num1.setText("" + (TextUtils.isEmpty(img[0]) ? 0 : img.length));
                String remarkName2=CommonUtils.handlRemark(String.valueOf(item2.getUserId()));
                if(!TextUtils.isEmpty(remarkName2)){
                    hodler.name1.setText(remarkName2);
                }else{
                    hodler.name1.setText(item2.getNickName());
                }
                hodler.level1.setText("Lv." + item2.getLev());
                if (!TextUtils.isEmpty(img[0])) {
                    ImgLoader.display(hodler.iv1.getContext(), img[0], hodler.iv1);
                } else {
                    hodler.iv1.setImageDrawable(null);
                }
                hodler.iv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
                        intent.putExtra("position", position * 2 + 1);
                        if (datas.size() > (position * 2 + 1) && datas.get(position * 2 + 1) != null) {
                            intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", datas.get(position * 2 + 1).getId());
                        }
                        intent.putExtra("isComment", false);
                        startActivity(intent);
                    }
                });
            } else {
                // An odd last row hides the right cell with INVISIBLE, so the cell keeps its space
                // in the layout.
                hodler.rl1.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        class ViewHodler {
            LinearLayout l1;
            LinearLayout l2;
            ImageView iv1;
            RelativeLayout rl1;
            ImageView iv;
            TextView name1;
            TextView level1;
            TextView num1;
            TextView name;
            TextView level;
            TextView num;
        }
    }

    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading. The static
     * synchronized list is shared by all instances for the life of the process, and it records
     * every URI that has already been animated.
     */
    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }

    }

    /**
     * Each action is tested on its own, and each branch ends by refreshing the adapter.
     */
    class RefMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("------2------");
            // A new post was published, so the flag is cleared and the list is emptied and
            // reloaded from the first page.
            if ("SEND_DYNAMIC_FLIGHT_NEWS".equals(intent.getAction())) {
                isLoad = false;
                data.clear();
                adapter.notifyDataSetChanged();
                downLoadMoreDynamic();
            }
            if ("DYNAMIC_DELETE".equals(intent.getAction())) {
                // Ids are compared as strings, with "" + int building the string form of each
                // entry's id. The adapter is refreshed after each removal.
                String dycId = intent.getStringExtra("dynamicId");
                for (int i = 0; i < data.size(); i++) {
                    if (("" + data.get(i).getId()).equals(dycId)) {
                        data.remove(i);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            if ("UPDATE_DYNAMIC_TABLE".equals(intent.getAction())) {
                // The "dynamic" extra must be present. The first entry with the same id gets its
                // like, comment and collect counters, then the loop stops.
                DynamicInfoDB dyc = (DynamicInfoDB) intent.getSerializableExtra("dynamic");
                for (int i = 0; i < data.size(); i++) {
                    if (dyc.getId() == data.get(i).getId()) {
                        DynamicInfoDB tempDyc = data.get(i);

                        tempDyc.setGreatState(dyc.getGreatState());
                        tempDyc.setGreatNumber(dyc.getGreatNumber());
                        tempDyc.setCommentsNumber(dyc.getCommentsNumber());
                        tempDyc.setCollectState(dyc.getCollectState());
                        data.set(i, tempDyc);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            // Only rebinds rows, so the adapter reads remark names again through
            // CommonUtils.handlRemark.
            if ("action_remark".equals(intent.getAction())) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Waits 3000 ms before the reload. The spinner keeps turning until the handler stops it.
        handler.sendEmptyMessageDelayed(0, 3000);

    }

    @Override
    public void loadMore() {
        // Clears the flag before appending. upLoadMoreDynamic does not read the flag, but this
        // keeps a reload started afterwards from being skipped.
        isLoad = false;
        upLoadMoreDynamic();
    }
}
