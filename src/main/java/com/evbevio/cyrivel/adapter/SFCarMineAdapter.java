/*
 * Lists the current user's own ride posts: the time, then a "(role)start-via-end" line with a
 * refresh button or a state label. Tapping refresh posts the ride id and the user id to the
 * server. On success it flags that same model as updated and broadcasts it on EventBus. Network,
 * server and parse failures each end in a toast only.
 */
package com.evbevio.cyrivel.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.SFCarInfoModel;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SFCarMineAdapter extends CommonAdapter<SFCarInfoModel> {

	private Activity activity;

	private String userId;

	public SFCarMineAdapter(Activity activity, List<SFCarInfoModel> mDatas, int itemLayoutId) {
		super(activity, mDatas, itemLayoutId);

		this.activity = activity;
		// Read once at construction. It is sent with every refresh request from this adapter.
		userId = UserConfig.getInstance().getUserId();
	}

	@Override
	public void convert(ViewHolder helper, final SFCarInfoModel item, int position) {

		TextView tvTime = helper.getView(R.id.sfcar_mine_tv_time);
		TextView tvContent = helper.getView(R.id.sfcar_mine_tv_content);
		TextView tvUpdate = helper.getView(R.id.sfcar_mine_tv_update);
		TextView tvState = helper.getView(R.id.sfcar_mine_tv_state);

		tvTime.setText(item.getDepaTime());
		// Type "1" is 车主. Anything else, null included, is 乘客.
		String type = "";
		if ("1".equals(item.getType())) {
			type = "车主";
		} else {
			type = "乘客";
		}
		// Each non-empty via place contributes "place-". Places are used as sent, unlike the list
		// adapter, which cuts them with getCityIntercept.
		String wayCity = "";
		if (!TextUtils.isEmpty(item.getViaLandOne()) && !TextUtils.isEmpty(item.getViaLandTwo())) {
			wayCity = item.getViaLandOne() + "-" + item.getViaLandTwo() + "-";
		} else if (!TextUtils.isEmpty(item.getViaLandOne())) {
			wayCity = item.getViaLandOne() + "-";
		} else if (!TextUtils.isEmpty(item.getViaLandTwo())) {
			wayCity = item.getViaLandTwo() + "-";
		}
		// With type "1", start A, via one C and end B, the line reads "(车主)A-C-B".
		String content = "(" + type + ")" + item.getDepaPlace() + "-" + wayCity + item.getDestPlace();
		tvContent.setText(content);
		// Both controls are hidden first, so a reused row shows at most one. State "1" gets
		// refresh, "2" gets the state label, and any other state gets neither.
		tvUpdate.setVisibility(View.GONE);
		tvState.setVisibility(View.GONE);
		if ("1".equals(item.getState())) {
			tvUpdate.setVisibility(View.VISIBLE);

		} else if ("2".equals(item.getState())) {
			tvState.setVisibility(View.VISIBLE);
		}
		// The listener is set on every bind, even while the button is hidden, so it always refers
		// to the item currently in this row.
		tvUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateSendTime(item);
			}
		});

	}

	/**
	 * 刷新发车时间
	 */
	private void updateSendTime(final SFCarInfoModel sfcar) {

		// Sends a POST with the ride id and the user id. Only resultCode 10000 counts as success,
		// and the server's resultMsg is toasted in both outcomes.
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", "" + sfcar.getId());
		params.addBodyParameter("userId", userId);
		String url = "https://api.example/cyrivel/app/freeRide/refurbishMyFreeRide";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

			@Override
			public void onFailure(HttpException exception, String message) {
				// Failures carry no server message, so a generic network-failure string is shown
				// instead.
				Utils.getInstance().showTextToast(activity.getString(R.string.tip_network_fail));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String requestUrl) {
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);
					LogUtil.i("cyrivel", "json=" + json);
					int resultCode = json.getInt("resultCode");
					String resultMsg = json.getString("resultMsg");

					if (10000 == resultCode) {
						Utils.getInstance().showTextToast(resultMsg);
						SFCarInfoModel sfcarinfo = new SFCarInfoModel();
						// The fresh model is replaced by the row's own model, so the EventBus
						// event carries the same instance, and isUpdate "1" is also set on the
						// list item itself.
						sfcarinfo = sfcar;
						sfcarinfo.setIsUpdate("1");
						EventBus.getDefault().post(sfcarinfo);

					} else {
						Utils.getInstance().showTextToast(resultMsg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Utils.getInstance().showTextToast(activity.getString(R.string.tip_network_fail));
				}
			}
		});

	}

}
