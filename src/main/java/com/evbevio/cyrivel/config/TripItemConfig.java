/*
 * Maps a trip's goal or traffic-type index to display labels and resource ids, and stores per-user
 * trip-tip state in the private "cyrivel" preferences file. The goal lookups share five parallel
 * arrays whose slots 0 and 1 hold the same entry, so one goal index picks matching images, colors
 * and text across them. Preference keys start with the current user id, so accounts on one device
 * keep separate values. setTripTipCodeArriveTiem ties the store together: it records a new current
 * postcode and an arrival timestamp, then posts UpdateTripTipPostCode on the default EventBus.
 */
package com.evbevio.cyrivel.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.removed.mytrip.TripInfo;
import com.evbevio.cyrivel.model.TripCity;
import com.evbevio.cyrivel.model.UpdateTripTipPostCode;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Static lookups from trip goal or traffic type to labels and resources, plus per-user trip-tip
 * values kept in the "cyrivel" preferences file.
 */
public class TripItemConfig {

    /**
     * The preference keys share the sp_trip_tip_ prefix; the getters and setters below combine
     * them with the user id, and some also add a trip id, postcode or type.
     */
    private static String CYRIVEL = "cyrivel";
    private static String SP_TRIP_TIP = "sp_trip_tip_";
    private static String CURRENT_POSTCODE = SP_TRIP_TIP + "current_postcode";
    private static String ARRIVE_TIME = SP_TRIP_TIP + "arrive_time";
    private static String SHOW_STATUS = SP_TRIP_TIP + "show_status";
    private static String TRIP_ID = SP_TRIP_TIP + "trip_id";
    private static String SHOWED_POSTCODE = SP_TRIP_TIP + "showed_postcode";
    public static int CLOSE_STATUS_CLOSED = 1;
    public static int CLOSE_STATUS_UN_CLOSED = 0;

    /**
     * Seven traffic labels indexed by traffic type; slots 0 and 1 hold the same label, so types 0
     * and 1 read alike.
     */
    private static String[] mTripTraficType = {"飞机","飞机", "火车", "轮船", "自驾", "骑行", "巴士"};
    /**
     * The goal arrays below are parallel, with five entries each, indexed by goal; slot 0 repeats
     * slot 1, so goal 0 looks the same as goal 1.
     */
    private static int [] mImageTripGoal = {R.drawable.trip_item_travel_bg, R.drawable.trip_item_travel_bg,
            R.drawable.trip_item_business_bg, R.drawable.trip_item_relax_bg, R.drawable.trip_item_home_bg};
    private static int [] mTripStateColor = {R.color.trip_state_travle, R.color.trip_state_travle,
            R.color.trip_state_business, R.color.trip_state_relax, R.color.trip_state_go_home};
    private static int [] mTripDividerColor = {R.color.color_b8e986, R.color.color_b8e986,
            R.color.color_c4d4f6, R.color.color_fecc7b, R.color.color_ffb8b8};
    private static int [] mTripStateBg = {R.drawable.trip_travel_status, R.drawable.trip_travel_status,
            R.drawable.trip_business_status, R.drawable.trip_relax_status, R.drawable.trip_home_status};
    private static int [] mTripTypeSmall = {R.drawable.trip_bg_travel_small, R.drawable.trip_bg_travel_small,
            R.drawable.trip_bg_business_small, R.drawable.trip_bg_relax_small, R.drawable.trip_bg_home_small};
    private static int [] mTripTypeBig = {R.drawable.trip_bg_travel_big, R.drawable.trip_bg_travel_big,
            R.drawable.trip_bg_business_big, R.drawable.trip_bg_relax_big, R.drawable.trip_bg_home_big};
    private static int [] mTripContentBg = {R.drawable.bg_trip_goal_travle, R.drawable.bg_trip_goal_travle, R.drawable.bg_trip_goal_business, R.drawable.bg_trip_goal_relax, R.drawable.bg_trip_goal_go_home};
    private static int [] mTripTagBg = {R.drawable.bg_trip_tag_travel, R.drawable.bg_trip_tag_travel, R.drawable.bg_trip_tag_business, R.drawable.bg_trip_tag_relax, R.drawable.bg_trip_tag_home};
    private static int [] mToolTripTagBg = {R.drawable.bg_trip_tool_travel, R.drawable.bg_trip_tool_travel, R.drawable.bg_trip_tool_business, R.drawable.bg_trip_tool_relax, R.drawable.bg_trip_tool_home};
    private static String [] mTripGoal = {"旅行", "旅行", "出差", "散心", "回家"};
    private static int [] mCollectionTripTagBg = {R.drawable.icon_colletion_trip_travel, R.drawable.icon_colletion_trip_travel, R.drawable.icon_collection_trip_business, R.drawable.icon_collection_trip_relax, R.drawable.icon_collection_trip_go_home};

    /**
     * Clamps instead of falling back: -3 reads slot 0, and 9 reads slot 6, the last label.
     */
    public static String getTripTraficType(int traficType){

        if (traficType < 0) {
            traficType = 0;
        } else if (traficType >= mTripTraficType.length) {
            traficType = mTripTraficType.length - 1;
        }

        return mTripTraficType[traficType];
    }
    /**
     * Unlike the clamping lookups, any goal outside 1..4 drops to slot 0. For example, goal 7
     * gives the first background, while getTripGoalTextColor(7) gives slot 4's color.
     */
    public static int getTripGoalBg(int goal) {

        if (goal > 0 && goal < mImageTripGoal.length) {
            return mImageTripGoal[goal];
        }else{
            return mImageTripGoal[0];
        }
    }
    /**
     * Uses the same fallback to slot 0 as getTripGoalBg, so for any goal the small and big city
     * backgrounds come from the same slot.
     */
    public static int getGripGoalCityBgSmall(int goal){
        if (goal > 0 && goal < mTripTypeSmall.length) {
            return mTripTypeSmall[goal];
        }else{
            return mTripTypeSmall[0];
        }
    }

    public static int getGripGoalCityBgBig(int goal){
        if (goal > 0 && goal < mTripTypeBig.length) {
            return mTripTypeBig[goal];
        }else{
            return mTripTypeBig[0];
        }
    }

    /**
     * Clamps out-of-range goals to the nearest end: -1 uses slot 0, and 5 or higher uses slot 4.
     */
    public static int getTripGoalTextColor(int goal){

        if (goal < 0) {
            goal = 0;
        } else if (goal >= mTripStateColor.length) {
            goal = mTripStateColor.length - 1;
        }

        return mTripStateColor[goal];
    }
    /**
     * Clamps the same way as getTripGoalTextColor over an array of equal length, so text and
     * divider colors always come from the same slot.
     */
    public static int getTripGoalDividerColor(int goal){

        if (goal < 0) {
            goal = 0;
        } else if (goal >= mTripDividerColor.length) {
            goal = mTripDividerColor.length - 1;
        }

        return mTripDividerColor[goal];
    }
    /**
     * getTripStateBg, getTripContentBg, getTripTopTagBg and getToolTripBg all clamp the same way
     * over five-entry arrays, so a goal of 9 lands on the last entry in each.
     */
    public static int getTripStateBg(int goal){

        if (goal < 0) {
            goal = 0;
        } else if (goal >= mTripStateBg.length) {
            goal = mTripStateBg.length - 1;
        }

        return mTripStateBg[goal];
    }
    public static int getTripContentBg(int goal){

        if (goal < 0) {
            goal = 0;
        } else if (goal >= mTripContentBg.length) {
            goal = mTripContentBg.length - 1;
        }

        return mTripContentBg[goal];
    }
    public static int getTripTopTagBg(int goal){

        if (goal < 0) {
            goal = 0;
        } else if (goal >= mTripTagBg.length) {
            goal = mTripTagBg.length - 1;
        }

        return mTripTagBg[goal];
    }
    public static int getToolTripBg(int goal){

        if (goal < 0) {
            goal = 0;
        } else if (goal >= mToolTripTagBg.length) {
            goal = mToolTripTagBg.length - 1;
        }

        return mToolTripTagBg[goal];
    }

    /**
     * commit() writes synchronously before returning, which lets setTripTipCodeArriveTiem post its
     * event only after the new code is stored.
     */
    public static void seteTripTipCurrentCode(String code){
        SharedPreferences sharedPreferences = ApplicationLike.getApplicationContext().getSharedPreferences(CYRIVEL,Context.MODE_PRIVATE);
        // Prefixing the user id keeps each account's value separate in the shared "cyrivel" file,
        // e.g. "42_sp_trip_tip_current_postcode".
        String finalKey = String.format(Locale.getDefault(), "%s_%s", UserConfig.getInstance().getUserId(), CURRENT_POSTCODE);
        sharedPreferences.edit().putString(finalKey,code).commit();
    }

    public static String getTripTipCurrentCode(){
        SharedPreferences sharedPreferences = ApplicationLike.getApplicationContext().getSharedPreferences(CYRIVEL,Context.MODE_PRIVATE);
        String finalKey = String.format(Locale.getDefault(), "%s_%s", UserConfig.getInstance().getUserId(), CURRENT_POSTCODE);
        // Returns an empty string when this user has never stored a code; setTripTipCodeArriveTiem
        // treats that as different from any non-empty new code.
        return sharedPreferences.getString(finalKey,"");
    }

    /**
     * Stores the wall-clock time under the user's key; the method takes no argument, so the stored
     * value is the moment of the call.
     */
    public static void setTripTipArriveTime(){
        SharedPreferences sharedPreferences = ApplicationLike.getApplicationContext().getSharedPreferences(CYRIVEL,Context.MODE_PRIVATE);
        String finalKey = String.format(Locale.getDefault(), "%s_%s", UserConfig.getInstance().getUserId(), ARRIVE_TIME);
        sharedPreferences.edit().putLong(finalKey,System.currentTimeMillis()).commit();
    }

    public static long getTripTipArriveTime(){
        SharedPreferences sharedPreferences = ApplicationLike.getApplicationContext().getSharedPreferences(CYRIVEL,Context.MODE_PRIVATE);
        String finalKey = String.format(Locale.getDefault(), "%s_%s", UserConfig.getInstance().getUserId(), ARRIVE_TIME);
        // When nothing is stored, the default is the current time, so an unset arrival reads as
        // having just happened and any elapsed time computed from it is about zero.
        return sharedPreferences.getLong(finalKey,System.currentTimeMillis());
    }

    /**
     * The key adds the postcode and trip id, so each trip and destination pair keeps its own time
     * beside the plain per-user arrive time. For example, user 42, code 12345 and trip 5 give
     * "42_12345_5_sp_trip_tip_arrive_time".
     */
    public static void setTripTipShowedTime(int tripId, String postCode){
        SharedPreferences sharedPreferences = ApplicationLike.getApplicationContext().getSharedPreferences(CYRIVEL,Context.MODE_PRIVATE);
        String finalKey = String.format(Locale.getDefault(), "%s_%s_%d_%s", UserConfig.getInstance().getUserId(), postCode,tripId, ARRIVE_TIME);
        sharedPreferences.edit().putLong(finalKey,System.currentTimeMillis()).commit();
    }

    public static long getTripTipShowedTime(int tripId,String postCode){
        SharedPreferences sharedPreferences = ApplicationLike.getApplicationContext().getSharedPreferences(CYRIVEL,Context.MODE_PRIVATE);
        String finalKey = String.format(Locale.getDefault(), "%s_%s_%d_%s", UserConfig.getInstance().getUserId(), postCode, tripId,ARRIVE_TIME);
        // Defaults to 0 when no time has been stored, unlike getTripTipArriveTime, which defaults
        // to now.
        return sharedPreferences.getLong(finalKey,0);
    }

    /**
     * Appends to a comma-separated list keyed by user and type: starting empty, codes A then B
     * store "A" then "A,B". Nothing checks for duplicates, so adding A again gives "A,B,A".
     */
    public static void setTripTipClosedCode(String code,int type){
        SharedPreferences sharedPreferences = ApplicationLike.getApplicationContext().getSharedPreferences(CYRIVEL,Context.MODE_PRIVATE);
        String finalKey = String.format(Locale.getDefault(), "%s_%d_%s", UserConfig.getInstance().getUserId(), type, SHOWED_POSTCODE);
        String showedPostCode = sharedPreferences.getString(finalKey,"");
        StringBuffer stringBuffer = new StringBuffer(showedPostCode);
        if(TextUtils.isEmpty(stringBuffer.toString()))
            stringBuffer.append(code);
        else{
            stringBuffer.append(",");
            stringBuffer.append(code);
        }
        sharedPreferences.edit().putString(finalKey,stringBuffer.toString()).commit();

    }

    /**
     * Reads the list written by setTripTipClosedCode for the same type; an empty string means no
     * codes yet. Both methods build their key from SHOWED_POSTCODE, so they share one entry.
     */
    public static String getTripTipShowedCodeList(int tripType){
        SharedPreferences sharedPreferences = ApplicationLike.getApplicationContext().getSharedPreferences(CYRIVEL,Context.MODE_PRIVATE);
        String finalKey = String.format(Locale.getDefault(), "%s_%d_%s", UserConfig.getInstance().getUserId(), tripType, SHOWED_POSTCODE);
        return sharedPreferences.getString(finalKey,"");
    }

    /**
     * Acts only on a non-empty code that differs from the stored one, so repeated calls with the
     * same postcode neither reset the arrival time nor post again. The code and time are committed
     * before the event is posted, so subscribers that read them see the new values.
     */
    public static void setTripTipCodeArriveTiem(String toPostCode){
        String currentCode = getTripTipCurrentCode();
        if(!TextUtils.isEmpty(toPostCode) && !TextUtils.equals(toPostCode,currentCode)) {
            seteTripTipCurrentCode(toPostCode);
            setTripTipArriveTime();
            EventBus.getDefault().post(new UpdateTripTipPostCode());
        }
    }

    /**
     * Joins the destinations with the "、" separator placed only between items: places A, B, C give
     * "A、B、C", and a single place gives just "A". A null or empty list gives "".
     */
    public static String getToPlacesToStr(List<TripCity> list){

        if(list == null || list.size() == 0){
            return "";
        }

        StringBuffer stringBuffer = new StringBuffer();

        int listSize = list.size();

        for(int i = 0; i < listSize; i++){
            if(i < listSize-1) {
                stringBuffer.append(list.get(i).getToPlace());
                stringBuffer.append("、");
            }
            else {
                stringBuffer.append(list.get(i).getToPlace());
            }
        }
        return stringBuffer.toString();
    }

    /**
     * A non-empty title is returned as is. Otherwise the title is built as origin, a hyphen, then
     * the joined destinations: from X to [A, B] gives "X-A、B".
     */
    public static String getTripTitle(TripInfo.ListBean listBean){

        if(listBean == null){
            return "";
        }

        if(!TextUtils.isEmpty(listBean.getTitle()))
            return listBean.getTitle();

        StringBuffer stringBuffer = new StringBuffer(listBean.getFromPlace());
        stringBuffer.append("-");
        stringBuffer.append(getToPlacesToStr(listBean.getToPlaceList()));
        return stringBuffer.toString();
    }

    /**
     * Matches by destination postcode with TextUtils.equals, which treats two nulls as equal, so a
     * null currentPostCode matches a city whose postcode is null.
     */
    public static boolean isToPlacesContainsCurrentPlace(List<TripCity> list,String currentPostCode){
        for(TripCity tripCity:list){
            if(TextUtils.equals(tripCity.getToPostCode(),currentPostCode)){
                return true;
            }
        }
        return false;
    }

    /**
     * Clamps like the other goal lookups; slot 0 repeats slot 1.
     */
    public static int getCollectionTripBg(int goal){

        if (goal < 0) {
            goal = 0;
        } else if (goal >= mCollectionTripTagBg.length) {
            goal = mCollectionTripTagBg.length - 1;
        }

        return mCollectionTripTagBg[goal];
    }

    /**
     * Clamps the goal index to the five labels: goals 0 and 1 share a label, and any goal above 4
     * reads the last one.
     */
    public static String getTripGoal(int goal){

        if (goal < 0) {
            goal = 0;
        } else if (goal >= mTripGoal.length) {
            goal = mTripGoal.length - 1;
        }

        return mTripGoal[goal];

    }

}
