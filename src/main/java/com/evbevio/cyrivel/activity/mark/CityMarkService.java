/*
 * IntentService that sends a city check-in to the server. onHandleIntent stores the SignInfo extra
 * and calls signLocation only for ACTION_SIGN_CITY; other actions, including ACTION_SIGN_LOCATION,
 * do nothing here. When the server returns a success code and a result map, it shows the
 * experience gained in a dialog over the current activity and posts a ReleaseMarkInfo event on the
 * default EventBus. Otherwise it shows an error toast.
 */
package com.evbevio.cyrivel.activity.mark;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ReleaseMarkInfo;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.view.widget.MarkExprienceDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CityMarkService extends IntentService {

	public static final String ACTION_SIGN_CITY = "ACTION_SIGN_CITY";
	public static final String ACTION_SIGN_LOCATION = "ACTION_SIGN_LOCATION";
	public static final String SIGN_INFO = "SIGN_INFO";
	/**
	 * Holds the SignInfo from the latest handled intent; signLocation posts this field.
	 */
	private SignInfo mSignInfo;
	
	public CityMarkService() {
		super("CityMarkService");

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			mSignInfo = (SignInfo) intent.getSerializableExtra(SIGN_INFO);

			if (ACTION_SIGN_CITY.equals(action)) {
				signLocation();
			}

		}
	}

	private void signLocation() {

		String url = "https://api.travelapp.example/app/v2/sign/sign";
		APIClient.post(url,mSignInfo, new RequestCallBackChild() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String json) {
				// The anonymous TypeReference keeps the generic type, so the result parses as
				// Map<String, Integer> and not as a raw JSON object.
				HttpResp<Map<String, Integer>> info = JSON.parseObject(responseInfo.result,
						new TypeReference<HttpResp<Map<String, Integer>>>() {
						});
				Map<String,Integer> map = info.getResult();
				// A non-success code and a missing result map are both treated as a failed
				// check-in.
				if (info.getResultCode() != APIClient.HTTP_RESULT_SUCCESS || map==null) {
					Toast.makeText(ApplicationLike.getApplicationContext(), R.string.error_sign, Toast.LENGTH_SHORT).show();
					LogUtil.i(getClass().getName(), info.getResultMsg());
				} else {
					// The Integer stored under "experience" is unboxed into the int parameter of
					// showExperienceDialog.
					showExperienceDialog(info.getResult().get("experience"));
					EventBus.getDefault().post(new ReleaseMarkInfo());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				Toast.makeText(ApplicationLike.getApplicationContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showExperienceDialog(int experience) {
		Activity activity = ApplicationLike.getInstance().getCurrentActivity();
		// A dialog needs a live activity window, so it is skipped when no activity is current or
		// that activity is finishing.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		MarkExprienceDialog markExprienceDialog = new MarkExprienceDialog(activity,experience + "");
		markExprienceDialog.show();
	}
}
