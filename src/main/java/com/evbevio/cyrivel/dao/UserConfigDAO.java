/*
 * Copies a UserConfig object to and from one private preferences file, field by field under fixed
 * keys. readUserConfig fills an existing object in place and passes each current value as the
 * default, so absent keys leave fields untouched. saveUserConfig writes every field into one
 * editor and commits them together. clearUserConfig wipes the whole file, and removePre drops a
 * single key. Save and read must use the same key and value type for each field, or the read
 * returns the default or fails on the type.
 */
package com.evbevio.cyrivel.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.evbevio.cyrivel.config.UserConfig;

public class UserConfigDAO {
	/**
	 * Every method opens this one file name, so all keys below share a single namespace.
	 */
	private static final String PREFERENCE_FILE_NAME = "UserConfig_Preferences";

	/**
	 * Private mode keeps the file readable only by this app.
	 */
	private static SharedPreferences getDefaultSharedPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The passed object is both input and output, and nothing is returned. A field keeps its prior
	 * value when its key was never saved. For example, with no "user_sex" key, setSex receives
	 * getSex() and the sex field stays as it was.
	 */
	public static void readUserConfig(Context context, UserConfig userConfig) {
		SharedPreferences dataHolder = getDefaultSharedPreferences(context);

		userConfig.setUserPassword(dataHolder.getString(
				"login_password", userConfig.getUserPassword()));
		userConfig.setUserPhone(dataHolder.getString("login_phone",
				userConfig.getUserPhone()));
		userConfig.setNickName(dataHolder.getString("user_nickname",
				userConfig.getNickName()));
		userConfig.setUserId(dataHolder.getString("user_id",
				userConfig.getUserId()));
		userConfig.setTargetArea(dataHolder.getString("user_targetarea",
				userConfig.getTargetArea()));
		userConfig.setSex(dataHolder
				.getString("user_sex", userConfig.getSex()));
		userConfig.setAge(dataHolder.getString("user_age",
				userConfig.getAge()));
		userConfig.setUserPhotoUrl(dataHolder.getString("user_photo",
				userConfig.getUserPhotoUrl()));
		// This value is stored with putInt, so it must be read with getInt; reading it as a string
		// would throw a ClassCastException.
		userConfig.setCelebrityMedal(dataHolder.getInt(
				"celebrityMedal", userConfig.getCelebrityMedal()));
		userConfig.setLongitude(dataHolder.getString("user_longitude",
				userConfig.getLongitude()));
		userConfig.setLatitude(dataHolder.getString("user_latitude",
				userConfig.getLatitude()));
		userConfig.setIsBindPhone(dataHolder.getString("user_isbindphone",
				userConfig.getIsBindPhone()));
		userConfig.setVersion(dataHolder.getString("user_version",
				userConfig.getVersion()));
		userConfig.setIsFriendApply(dataHolder.getString(
				"user_isfriendapply", userConfig.getIsFriendApply()));
		userConfig.setIsPraise(dataHolder.getString("user_ispraise",
				userConfig.getIsPraise()));
		userConfig.setIsComent(dataHolder.getString("user_iscomment",
				userConfig.getIsComent()));
		userConfig.setIsFriendRecommend(dataHolder.getString(
				"user_isfriendcommend",
				userConfig.getIsFriendRecommend()));
		userConfig.setIsSystem(dataHolder.getString("user_issystem",
				userConfig.getIsSystem()));
		userConfig.setSystemAccount(dataHolder.getString(
				"user_systemaccount", userConfig.getSystemAccount()));
		userConfig.setBrithday(dataHolder.getString("user_brithday",
				userConfig.getBrithday()));
		userConfig.setSign(dataHolder.getString("user_sign",
				userConfig.getSign()));
		userConfig.setLev(dataHolder.getString("user_lev",
				userConfig.getLev()));
		userConfig.setModel(dataHolder.getString("user_model",
				userConfig.getModel()));
		userConfig.setCajian(dataHolder.getString("user_cajian",
				userConfig.getCajian()));
		userConfig.setBandPhone(dataHolder.getString("user_band_phone",
				userConfig.getBandPhone()));
		userConfig.setIfBoundVocational(dataHolder.getString("user_band_vocational", userConfig.getIfBoundVocational()));
		userConfig.setLocation(dataHolder.getString("user_location", userConfig.getLocation()));
		userConfig.setToken(dataHolder.getString("user_token", userConfig.getToken()));
		userConfig.setLoginType(dataHolder.getString("login_type", userConfig.getLoginType()));
		// The approval flag keeps "current_address", the key earlier versions stored it under; the
		// address has a key of its own.
		userConfig.setCurrentAddress(dataHolder.getString("user_current_address", userConfig.getCurrentAddress()));
		userConfig.setMengbanProfessionApprove(dataHolder.getString("current_address", userConfig.getMengbanProfessionApprove()));
		userConfig.setBandIdentity(dataHolder.getString("user_band_identity", userConfig.getBandIdentity()));
		userConfig.setBandIdentityStatus(dataHolder.getString("user_band_identity_status", userConfig.getBandIdentityStatus()));
		userConfig.setBandThirdStatus(dataHolder.getString("user_third_band_status", userConfig.getBandThirdStatus()));
		userConfig.setBandCelebrityStatus(dataHolder.getString("user_band_celebrity_status", userConfig.getBandCelebrityStatus()));
		userConfig.setBandCelebrityDetails(dataHolder.getString("user_band_celebrity_details", userConfig.getBandCelebrityDetails()));
		userConfig.setBandCompanyName(dataHolder.getString("user_band_company_name", userConfig.getBandCompanyName()));
		userConfig.setMedalName(dataHolder.getString("user_medal_name", userConfig.getMedalName()));
		// This flag and "IsReachTop" are stored as booleans and are read with getBoolean for the
		// same reason.
		userConfig.setIsOpenGps(dataHolder.getBoolean("is_open_gps", userConfig.isIsOpenGps()));
		userConfig.setLastUpdateDate(dataHolder.getString("updatestate", userConfig.getLastUpdateDate()));
		userConfig.setHometown(dataHolder.getString("user_hometown", userConfig.getHometown()));
		userConfig.setIsReachTop(dataHolder.getBoolean("IsReachTop", userConfig.isReachTop()));
		userConfig.setIsUserCard(dataHolder.getString("IsUserCard", userConfig.getIsUserCard()));
		userConfig.setTargetBackImage(dataHolder.getString("targetBackImg", userConfig.getTargetBackImage()));
		// Unlike every read above, the country code falls back to "" rather than to the object's
		// current value, so a missing key clears that field.
		userConfig.setRegistCountryCode(dataHolder.getString("COUNTRY_CODE", ""));
	}

	/**
	 * Every field goes into one editor, and commit writes them together, blocks until the write
	 * finishes and returns false on failure. Passing a null string to putString removes that key,
	 * so a later read keeps whatever value the reading object already had.
	 */
	public static boolean saveUserConfig(Context context, UserConfig userConfig) {
		SharedPreferences.Editor editor = getDefaultSharedPreferences(context)
				.edit();
		editor.putString("login_password",
				userConfig.getUserPassword());
		editor.putString("login_phone", userConfig.getUserPhone());
		editor.putString("user_nickname", userConfig.getNickName());
		editor.putString("user_targetarea", userConfig.getTargetArea());
		editor.putString("user_id", userConfig.getUserId());
		editor.putString("user_sex", userConfig.getSex());
		editor.putString("user_age", userConfig.getAge());
		editor.putString("user_photo", userConfig.getUserPhotoUrl());
		editor.putInt("celebrityMedal",
				userConfig.getCelebrityMedal());
		editor.putString("user_longitude", userConfig.getLongitude());
		editor.putString("user_latitude", userConfig.getLatitude());
		editor.putString("user_isbindphone", userConfig.getIsBindPhone());
		editor.putString("user_version", userConfig.getVersion());
		editor.putString("user_isfriendapply",
				userConfig.getIsFriendApply());
		editor.putString("user_ispraise", userConfig.getIsPraise());
		editor.putString("user_iscomment", userConfig.getIsComent());
		editor.putString("user_isfriendcommend",
				userConfig.getIsFriendRecommend());
		editor.putString("user_issystem", userConfig.getIsSystem());
		editor.putString("user_chatobject", userConfig.getChatObject());
		editor.putString("user_systemaccount",
				userConfig.getSystemAccount());
		editor.putString("user_brithday", userConfig.getBrithday());
		editor.putString("user_sign", userConfig.getSign());
		editor.putString("user_lev", userConfig.getLev());
		editor.putString("user_model", userConfig.getModel());
		editor.putString("user_token", userConfig.getToken());
		editor.putString("user_cajian", userConfig.getCajian());
		editor.putString("user_band_phone", userConfig.getBandPhone());
		editor.putString("user_band_vocational", userConfig.getIfBoundVocational());
		editor.putString("user_location", userConfig.getLocation());
		editor.putString("login_type", userConfig.getLoginType());
		editor.putString("user_current_address", userConfig.getCurrentAddress());
		// These two keys must stay paired with the same keys in readUserConfig. Swapping them here
		// alone would load the approval flag into the address and the address into the flag.
		editor.putString("current_address", userConfig.getMengbanProfessionApprove());
		editor.putString("user_band_identity", userConfig.getBandIdentity());
		editor.putString("user_band_identity_status", userConfig.getBandIdentityStatus());
		editor.putString("user_third_band_status", userConfig.getBandThirdStatus());
		editor.putString("user_band_celebrity_status", userConfig.getBandCelebrityStatus());
		editor.putString("user_band_celebrity_details", userConfig.getBandCelebrityDetails());
		editor.putString("user_band_company_name", userConfig.getBandCompanyName());
		editor.putString("user_medal_name", userConfig.getMedalName());
		editor.putBoolean("is_open_gps", userConfig.isIsOpenGps());
		editor.putString("updatestate", userConfig.getLastUpdateDate());
		editor.putString("user_hometown", userConfig.getHometown());
		editor.putBoolean("IsReachTop", userConfig.isReachTop());
		editor.putString("IsUserCard", userConfig.getIsUserCard());
		editor.putString("targetBackImg", userConfig.getTargetBackImage());
		// Pairs with the "COUNTRY_CODE" read, which treats a missing key as "".
		editor.putString("COUNTRY_CODE", userConfig.getRegistCountryCode());
		boolean result = editor.commit();
		return result;
	}

	/**
	 * Clearing drops every key in the file, not only the ones saveUserConfig writes, and the
	 * commit is synchronous. A later readUserConfig then leaves the object's fields as they were,
	 * except the country code, which becomes "".
	 */
	public static boolean clearUserConfig(Context context) {
		SharedPreferences.Editor editor = getDefaultSharedPreferences(context)
				.edit();
		editor.clear();
		boolean result = editor.commit();

		return result;
	}

	public static void removePre(String key, Context context) {
		SharedPreferences.Editor editor = getDefaultSharedPreferences(context)
				.edit();
		// apply queues the removal in the background and reports nothing. Removing a key that is
		// absent changes nothing.
		editor.remove(key).apply();
	}

}
