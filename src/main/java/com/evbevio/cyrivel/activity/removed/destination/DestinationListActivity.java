/*
 * Shows the user's destination cities in a swipe list. Swiping a row removes that city, the title
 * bar's next button adds a city through another picker screen, and tapping a row opens the city's
 * friend screen. The starting list arrives as a serializable intent extra and is held in
 * mCityList, which the adapter is built from. Each server call edits that list in place and then
 * notifies the adapter. Picked cities come back through onActivityResult, and any successful add
 * or remove sets isChange, so leaving returns RESULT_OK to the caller.
 */
package com.evbevio.cyrivel.activity.removed.destination;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.activity.welcome.user.AttentionCityGuideActivity;
import com.evbevio.cyrivel.adapter.DestinationListAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DestinationCity;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 目的地界面
 */
public class DestinationListActivity extends BaseActivity {

  /**
   * Intent key that both launch helpers write the city list under and that initData reads back.
   */
  private static final String EXTRA_CITY_LIST = "com.evbevio.cyrivel.EXTRA_CITY_LIST";
  /**
   * Request codes must stay distinct so that onActivityResult can route each result to its own
   * case.
   */
  private static final int REQUEST_CODE_CITY_GUIDE = 0;
  private static final int REQUEST_CODE_DESTINATION = 1;
  private static final int REQUEST_CODE_DESTINATION_FRIEND = 3;

  private Unbinder mBind;

  @BindView(R.id.smlv_desitination_list)
  SwipeMenuListView mSwipeMenuListView;

  private ArrayList<DestinationCity> mCityList;

  private DestinationListAdapter mAdapter;

  private int mUserId;
  /**
   * Set once a server add or remove succeeds and never cleared; onBackPressed turns it into
   * RESULT_OK.
   */
  private boolean isChange;

  /**
   * The caller picks the request code; the list must be an ArrayList because it travels as a
   * Serializable extra.
   */
  public static void startForResult(Activity activity, ArrayList<DestinationCity> cityList,
      int requestCode){
    Intent intent = new Intent(activity, DestinationListActivity.class);
    intent.putExtra(EXTRA_CITY_LIST, cityList);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected StatusBarStyle getStatusBarStyle() {
    return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_destination_list);
    mBind = ButterKnife.bind(this);
    initData();
    initViews();
    setListeners();
    setAdapter();
  }

  /**
   * Casts the list to ArrayList, so passing any other List type throws ClassCastException; the
   * request code is fixed at 34.
   */
  public static void launcher(Activity activity, List<DestinationCity> cityList) {
    Intent intent = new Intent(activity, DestinationListActivity.class);
    intent.putExtra(EXTRA_CITY_LIST, (ArrayList<DestinationCity>) cityList);
    activity.startActivityForResult(intent, 34);
  }

  private void initData() {
    Serializable extra = getIntent().getSerializableExtra(EXTRA_CITY_LIST);
    // instanceof already fails on null, so a missing extra or one of another type yields an empty
    // list; mCityList is never null after this.
    if (extra != null && extra instanceof ArrayList) {
      mCityList = (ArrayList<DestinationCity>) extra;
    }else{
      mCityList = new ArrayList<>();
    }
  }

  private void initViews() {
    setTitle(getString(R.string.msg_board_destination));
    // Turns the title bar's next button into the add action that onClick handles.
    titleNext.setText(R.string.dialog_destination_select_add);
    titleNext.setVisibility(View.VISIBLE);
    setTitleBarLayoutColor(0xfff8fdfb);

    // Adds exactly one item to each row's menu, so the click listener only ever sees index 0, the
    // delete item.
    SwipeMenuCreator creator = new SwipeMenuCreator() {
      @Override
      public void create(SwipeMenu menu) {
        SwipeMenuItem openItem = new SwipeMenuItem(DestinationListActivity.this);
        // set item background
        openItem.setBackground(new ColorDrawable(Color.rgb(0xF8, 0xFD, 0xFB)));
        // set item width
        openItem.setWidth(Utils.dip2px(DestinationListActivity.this, 80.0F));
        // set item icon
        openItem.setIcon(R.drawable.btn_desitination_list_delete);
        openItem.setTitle("移除");
        openItem.setTitleSize(12);
        openItem.setTitleColor(0xff666666);
        menu.addMenuItem(openItem);
      }
    };

    mSwipeMenuListView.setMenuCreator(creator);
  }

  private void setListeners() {
    titleNext.setOnClickListener(this);
    mSwipeMenuListView.setOnMenuItemClickListener(
        new SwipeMenuListView.OnMenuItemClickListener() {
          @Override
          public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            switch (index){
              case 0:
                final DestinationCity city = mCityList.get(position);
                // A city with a positive plan type needs confirmation through a dialog; any other
                // city is removed at once.
                if(city.getPlanType() >0){
                  showDeleteDialog(city);
                }else{
                  deleteMyDestination(city);
                }

                APIClient.reportClick("9.4.1");
                break;
            }
            // Returning false lets the swipe list close the open menu after the click.
            return false;
          }
        }
    );
    mSwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Ignores positions past the end of the list.
        if(i < mCityList.size()){
          // The friend screen's result is handled under REQUEST_CODE_DESTINATION_FRIEND, which
          // reloads the list.
          DestinationFriendActivity.startForResult(DestinationListActivity.this,
              mCityList.get(i).getId(), mCityList, REQUEST_CODE_DESTINATION_FRIEND);
        }
      }
    });
  }

  /**
   * The positive button dismisses the dialog and then removes the city; the negative button only
   * dismisses it. The dialog's text input is hidden.
   */
  private void showDeleteDialog(final DestinationCity city){
    CustomDialog.Builder builder = new CustomDialog.Builder(this);
    builder.setTitle(R.string.common_prompt);
    builder.setMessage(R.string.destiantion_delete_dialog_title);
    builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        deleteMyDestination(city);
      }
    });

    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    builder.setEditTextVisible(false);

    builder.create().show();
  }

  private void setAdapter() {
    mAdapter = new DestinationListAdapter(this, mCityList);
    mSwipeMenuListView.setAdapter(mAdapter);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.title_next:
        // With no cities this opens the city guide, with one to four it opens the destination
        // picker, and with five or more it shows a toast. For example, at 4 cities the picker
        // opens and at 5 the toast appears, so this button caps the list at five.
        if(mCityList.size() == 0){
          AttentionCityGuideActivity
              .startForResult(DestinationListActivity.this, false, REQUEST_CODE_CITY_GUIDE);
        }else if(mCityList.size() < 5){
          startActivityForResult(new Intent(this, NewsDestinationActivity.class),
               REQUEST_CODE_DESTINATION);
        }else{
          Utils.getInstance().showTextToast("最多选择5个目的地");
        }

        // The click is reported on every tap, including taps refused by the cap.
        APIClient.reportClick("9.4.2");
        break;
      default:
        super.onClick(v);
    }
  }

  /**移除目的地**/
  private void deleteMyDestination(final DestinationCity city) {
    SimpleHUD.showLoadingMessage(this, true);
    Map<String, String> params = new HashMap<String, String>();
    params.put("id", String.valueOf(city.getId()));
    APIClient.get("https://api.tripapp.example/server/app/v2/destination/deleteMyDestination",
        params, new RequestCallBackChild() {
          @Override public void onSuccess(ResponseInfo<String> responseInfo, String response) {
            SimpleHUD.dismiss();

            HttpResp<String> resp =
                JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {});

            // 10000 is the success code that every request in this class checks.
            if (resp.getResultCode() == 10000) {
              isChange = true;
              mCityList.remove(city);
              if(mCityList.size() == 0){
                AttentionCityGuideActivity
                    .startForResult(DestinationListActivity.this, false, REQUEST_CODE_CITY_GUIDE);
              }
              mAdapter.notifyDataSetChanged();
            } else {
              // Both a non-success code and a network failure end with the same toast, and the
              // list stays unchanged.
              Utils.getInstance().showTextToast("移除失败");
            }
          }

          @Override public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            SimpleHUD.dismiss();
            Utils.getInstance().showTextToast("移除失败");
          }
        });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode){
      case REQUEST_CODE_CITY_GUIDE:
        // Cancelling the guide, or getting no data back from it, closes this screen, since
        // reaching the guide from here means the list has no cities.
        if(resultCode == RESULT_OK && data != null){
          String postCode = data.getStringExtra(
              "com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
          String areaName = data.getStringExtra(
              "com.evbevio.cyrivel.activity.mine.setting.EXTRA_CITY_NAME");

          // An empty post code is ignored, and a post code already in the list is not sent to the
          // server again.
          if (!TextUtils.isEmpty(postCode)) {
            DestinationCity destinationCity = getDestinationCityForPostCode(postCode);
            if (destinationCity == null) {
              destinationCity = new DestinationCity();
              destinationCity.setAreaName(areaName);
              destinationCity.setPostCode(postCode);
              insertMyDestination(destinationCity);
            }
          }
        }else{
          onBackPressed();
        }
        break;
      case REQUEST_CODE_DESTINATION:
        // Unlike the guide case, cancelling the picker leaves this screen open.
        if (resultCode == RESULT_OK && data != null) {
          String postCode = data.getStringExtra(
              "com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
          String areaName = data.getStringExtra(
              "com.evbevio.cyrivel.activity.mine.setting.EXTRA_CITY_NAME");

          if (!TextUtils.isEmpty(postCode)) {
            DestinationCity destinationCity = getDestinationCityForPostCode(postCode);
            if (destinationCity == null) {
              destinationCity = new DestinationCity();
              destinationCity.setAreaName(areaName);
              destinationCity.setPostCode(postCode);
              insertMyDestination(destinationCity);
            }
          }
        }
        break;
      case REQUEST_CODE_DESTINATION_FRIEND:
        // The friend screen may change destinations, so RESULT_OK triggers a full reload from the
        // server.
        if (resultCode == RESULT_OK) {
          queryMyDestination();
        }
        break;
    }
  }

  /**
   * Linear search that returns the first city with an equal post code, or null. TextUtils.equals
   * treats two nulls as equal and one null as unequal.
   */
  private DestinationCity getDestinationCityForPostCode(String postCode){
    for(DestinationCity city : mCityList){
      if(TextUtils.equals(city.getPostCode(), postCode)){
        return city;
      }
    }

    return null;
  }

  /**添加目的地**/
  private void insertMyDestination(final DestinationCity city) {
    SimpleHUD.showLoadingMessage(this, true);
    Map<String, String> params = new HashMap<String, String>();
    params.put("userId", UserConfig.getInstance().getUserId());
    params.put("postCode", city.getPostCode());
    APIClient.get("https://api.tripapp.example/server/app/v2/destination/insertMyDestination",
        params, new RequestCallBackChild() {
          @Override public void onSuccess(ResponseInfo<String> responseInfo, String response) {
            SimpleHUD.dismiss();
            HttpResp<DestinationCity> resp =
                JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<DestinationCity>>() {});

            if (resp.getResultCode() == 10000) {
              isChange = true;
              DestinationCity city = resp.getResult();
              if(city != null){
                // Adds the returned city only if its post code is not already listed, so a
                // duplicate response does not add a second row.
                if(getDestinationCityForPostCode(city.getPostCode()) == null){
                  mCityList.add(city);
                  mAdapter.notifyDataSetChanged();
                }
                // Returning here skips the failure toast. A success code with a null result falls
                // through to that toast.
                return;
              }
            }
            Utils.getInstance().showTextToast("添加失败");
          }

          @Override public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            SimpleHUD.dismiss();
            Utils.getInstance().showTextToast("添加失败");
          }
        });
  }

  /**查询我的目的地**/
  private void queryMyDestination() {
    SimpleHUD.showLoadingMessage(this, true);
    Map<String, String> params = new HashMap<String, String>();
    params.put("userId", UserConfig.getInstance().getUserId());
    APIClient.get("https://api.tripapp.example/server/app/v2/destination/queryMyDestination",params,
        new RequestCallBackChild() {
          @Override public void onSuccess(ResponseInfo<String> responseInfo, String s) {
            SimpleHUD.dismiss();

            HttpResp<List<DestinationCity>> resp =
                JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<DestinationCity>>>() {});

            if(resp.getResultCode() == 10000){
              List<DestinationCity> newData = resp.getResult();
              // Clears first so that the list matches the server exactly, including when the
              // server returns no cities.
              mCityList.clear();
              if(newData.size() >0){
                mCityList.addAll(newData);
              }
              mAdapter.notifyDataSetChanged();
            }
          }

          @Override public void onFailure(HttpException e, String s) {
            super.onFailure(e, s);
            SimpleHUD.dismiss();
          }
        });
  }

  @Override
  public void onBackPressed() {
    if(isChange){
      // Tells the caller to refresh only when something was actually added or removed.
      setResult(RESULT_OK);
    }
    super.onBackPressed();
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Sends the back key through onBackPressed so that the result is set first; returning true
    // consumes the event.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      onBackPressed();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected int getStatusBarColor(){
    // Matches the color set on the title bar in initViews, so the status bar and title bar read as
    // one band.
    return 0xfff8fdfb;
  }

  @Override
  protected boolean hasActionBar() {
    return true;
  }

  @Override
  protected boolean showTitleBarDivider() {
    return false;
  }
}
