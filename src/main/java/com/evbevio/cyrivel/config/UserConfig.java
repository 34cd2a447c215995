/*
 * Keeps the signed-in user's profile, settings and status flags in one process-wide instance that
 * is mirrored to a private SharedPreferences file. init creates the instance once, then on each
 * call reloads every persisted field from that file, with the in-memory value as the fallback when
 * a key is absent. save writes the same fields back under matching keys, and clear empties the
 * file. getInstance returns null until init has run, so init must come first. The login flag,
 * industry and discovery-push fields have no key in the file and live only as long as the process.
 */
package com.evbevio.cyrivel.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * APP用户信息配置管理文件
 */
public class UserConfig {
    /**
     * Volatile so that a thread reading the field after the unsynchronized null check sees a fully
     * constructed object rather than one whose construction is still being published.
     */
    private static volatile UserConfig instance = null;

    /**
     * Every read and write goes through this file name, so renaming it leaves earlier saved data
     * behind in the old file and a fresh load starts from in-memory defaults.
     */
    private final static String PREFERENCE_FILE_NAME = "UserConfig_Preferences";

    /**
     * May be called more than once: only the first call constructs the instance, but every call
     * repeats the full reload below.
     */
    public static void init(Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (UserConfig.class) {
                if (instance == null) {
                    instance = new UserConfig();
                }
            }
        }
        // On a repeat call, a field that has a stored key takes the stored value, so an in-memory
        // change not yet passed to save is replaced by the last saved value.
        SharedPreferences userConfigPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        // The getter supplies the fallback, so a missing key leaves the field as it is: null on
        // the first load, or whatever was last set on a later call.
        instance.setUserPassword(userConfigPreferences.getString("login_password", instance.getUserPassword()));
        instance.setUserPhone(userConfigPreferences.getString("login_phone", instance.getUserPhone()));
        instance.setNickName(userConfigPreferences.getString("user_nickname", instance.getNickName()));
        instance.setUserId(userConfigPreferences.getString("user_id", instance.getUserId()));
        instance.setTargetArea(userConfigPreferences.getString("user_targetarea", instance.getTargetArea()));
        instance.setSex(userConfigPreferences.getString("user_sex", instance.getSex()));
        instance.setAge(userConfigPreferences.getString("user_age", instance.getAge()));
        instance.setUserPhotoUrl(userConfigPreferences.getString("user_photo", instance.getUserPhotoUrl()));
        // This key is held as an int and read with getInt, so it must be written with putInt; a
        // different stored type makes getInt throw ClassCastException.
        instance.setCelebrityMedal(userConfigPreferences.getInt("celebrityMedal", instance.getCelebrityMedal()));
        instance.setLongitude(userConfigPreferences.getString("user_longitude", instance.getLongitude()));
        instance.setLatitude(userConfigPreferences.getString("user_latitude", instance.getLatitude()));
        instance.setIsBindPhone(userConfigPreferences.getString("user_isbindphone", instance.getIsBindPhone()));
        instance.setVersion(userConfigPreferences.getString("user_version", instance.getVersion()));
        instance.setIsFriendApply(userConfigPreferences.getString("user_isfriendapply", instance.getIsFriendApply()));
        instance.setIsPraise(userConfigPreferences.getString("user_ispraise", instance.getIsPraise()));
        instance.setIsComent(userConfigPreferences.getString("user_iscomment", instance.getIsComent()));
        instance.setIsFriendRecommend(userConfigPreferences.getString("user_isfriendcommend", instance.getIsFriendRecommend()));
        instance.setIsSystem(userConfigPreferences.getString("user_issystem", instance.getIsSystem()));
        instance.setSystemAccount(userConfigPreferences.getString("user_systemaccount", instance.getSystemAccount()));
        instance.setBrithday(userConfigPreferences.getString("user_brithday", instance.getBrithday()));
        instance.setSign(userConfigPreferences.getString("user_sign", instance.getSign()));
        instance.setLev(userConfigPreferences.getString("user_lev", instance.getLev()));
        instance.setModel(userConfigPreferences.getString("user_model", instance.getModel()));
        instance.setCajian(userConfigPreferences.getString("user_cajian", instance.getCajian()));
        instance.setBandPhone(userConfigPreferences.getString("user_band_phone", instance.getBandPhone()));
        instance.setIfBoundVocational(userConfigPreferences.getString("user_band_vocational", instance.getIfBoundVocational()));
        instance.setLocation(userConfigPreferences.getString("user_location", instance.getLocation()));
        instance.setToken(userConfigPreferences.getString("user_token", instance.getToken()));
        instance.setLoginType(userConfigPreferences.getString("login_type", instance.getLoginType()));
        // The approval flag keeps "current_address", the key earlier versions stored it under; the
        // address has a key of its own.
        instance.setCurrentAddress(userConfigPreferences.getString("user_current_address", instance.getCurrentAddress()));
        // save writes this field to the same "current_address" key, so the two places must be
        // changed together or the flag stops surviving a restart.
        instance.setMengbanProfessionApprove(userConfigPreferences.getString("current_address", instance.getMengbanProfessionApprove()));
        instance.setBandIdentity(userConfigPreferences.getString("user_band_identity", instance.getBandIdentity()));
        instance.setBandIdentityStatus(userConfigPreferences.getString("user_band_identity_status", instance.getBandIdentityStatus()));
        instance.setBandThirdStatus(userConfigPreferences.getString("user_third_band_status", instance.getBandThirdStatus()));
        instance.setBandCelebrityStatus(userConfigPreferences.getString("user_band_celebrity_status", instance.getBandCelebrityStatus()));
        instance.setBandCelebrityDetails(userConfigPreferences.getString("user_band_celebrity_details", instance.getBandCelebrityDetails()));
        instance.setBandCompanyName(userConfigPreferences.getString("user_band_company_name", instance.getBandCompanyName()));
        instance.setMedalName(userConfigPreferences.getString("user_medal_name", instance.getMedalName()));
        // Both boolean flags fall back to their current value, which is false for a fresh
        // instance.
        instance.setIsOpenGps(userConfigPreferences.getBoolean("is_open_gps", instance.isIsOpenGps()));
        instance.setLastUpdateDate(userConfigPreferences.getString("updatestate", instance.getLastUpdateDate()));
        instance.setHometown(userConfigPreferences.getString("user_hometown", instance.getHometown()));
        instance.setIsReachTop(userConfigPreferences.getBoolean("IsReachTop", instance.isReachTop()));
        instance.setIsUserCard(userConfigPreferences.getString("IsUserCard", instance.getIsUserCard()));
        instance.setTargetBackImage(userConfigPreferences.getString("targetBackImg",instance.getTargetBackImage()));
        // Unlike the fields above, this fallback is a fixed empty string rather than the current
        // value, so a reload with no stored code resets the field to "" even if it was set in
        // memory.
        instance.setRegistCountryCode(userConfigPreferences.getString("COUNTRY_CODE",""));
        // A fresh install, or a file emptied by clear, loads "1" here rather than null.
        instance.setIsSetDestination(userConfigPreferences.getString("IS_SET_DESTINATION","1"));
    }

    /**
     * No lazy creation: before the first init this returns null, so callers that run earlier must
     * handle that case.
     */
    public static UserConfig getInstance() {
        return instance;
    }


    private String userId;

    private String lev;

    private String userPassword;

    private String userPhone;

    private String nickName;

    private String age;

    private String sex;

    private String targetArea;

    private String industry;

    private String userPhotoUrl;

    private String brithday;

    private String sign;//一句话

    private String isSystem;//是否接收系统消息

    private String version;

    private String IsBindPhone;

    private String model;

    private String systemAccount;

    private String isFriendRecommend;//是否接收好友推荐

    private String isComent;

    private String isPraise;

    private String isFriendApply;

    private String  medalName;

    private String chatObject;

    private String cajian;

    private String bandPhone;

    private String ifBoundVocational;

    private String longitude;

    private String latitude;

    private String token;

    private String loginType;

    private String currentAddress;

    private String mengbanProfessionApprove;

    private String bandCelebrityStatus;

    private String bandCelebrityDetails;

    private String location;

    private String bandIdentity;

    private String bandIdentityStatus;

    private String bandCompanyName; //加V响应公司

    /**
     * The only numeric field kept in the file; it uses putInt and getInt rather than string keys.
     */
    private int celebrityMedal;

    private String bandThirdStatus;

    private String hometown;

    private String lastUpdateDate;

    /**
     * Neither written by save nor read by init, so each new process starts with false until
     * setLogin is called.
     */
    private boolean isLogin;
    private boolean IsOpenGps;
    private boolean IsReachTop;

    private String isUserCard;

    private String targetBackImage;//目的地背景图
    private String registCountryCode;//注册手机号所属国家代码

    /**
     * Loaded with the default "1" when no value is stored, and written back under
     * "IS_SET_DESTINATION" by save.
     */
    private String isSetDestination;
    /**
     * Not persisted; it starts at 0 in each new process and changes only through its setter.
     */
    private int isDiscoveryPush;

    public int getIsDiscoveryPush() {
        return isDiscoveryPush;
    }

    public void setIsDiscoveryPush(int isDiscoveryPush) {
        this.isDiscoveryPush = isDiscoveryPush;
    }
    /**
     * Private so that init is the only place an instance is made.
     */
    private UserConfig() {

    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getMengbanProfessionApprove() {
        return mengbanProfessionApprove;
    }

    public void setMengbanProfessionApprove(String mengbanProfessionApprove) {
        this.mengbanProfessionApprove = mengbanProfessionApprove;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getIfBoundVocational() {
        return ifBoundVocational;
    }

    public void setIfBoundVocational(String ifBoundVocational) {
        this.ifBoundVocational = ifBoundVocational;
    }

    public String getBandPhone() {
        return bandPhone;
    }

    public void setBandPhone(String bandPhone) {
        this.bandPhone = bandPhone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLev() {
        return lev;
    }

    /**
     * Converts the stored level string to a number, with 1 for any value that cannot be parsed.
     * For example "3" gives 3, while null or "abc" makes parseInt throw NumberFormatException,
     * which is caught, so the result stays at 1.
     */
    public int getLevel() {
        // Default returned whenever parsing fails.
        int level = 1;
        try {
            level = Integer.parseInt(lev);
        } catch (Exception e) {
            // Prints the trace and carries on, so a bad level never reaches the caller as an
            // exception.
            ThrowableExtension.printStackTrace(e);
        }
        return level;
    }

    public void setLev(String lev) {
        this.lev = lev;
    }

    public String getBandIdentityStatus() {
        return bandIdentityStatus;
    }

    public void setBandIdentityStatus(String bandIdentityStatus) {
        this.bandIdentityStatus = bandIdentityStatus;
    }

    public String getModel() {
        return "0";
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getChatObject() {
        return chatObject;
    }

    public void setChatObject(String chatObject) {
        this.chatObject = chatObject;
    }

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public String getIsFriendApply() {
        return isFriendApply;
    }

    public void setIsFriendApply(String isFriendApply) {
        this.isFriendApply = isFriendApply;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getIsComent() {
        return isComent;
    }

    public void setIsComent(String isComent) {
        this.isComent = isComent;
    }

    public String getIsFriendRecommend() {
        return isFriendRecommend;
    }

    public void setIsFriendRecommend(String isFriendRecommend) {
        this.isFriendRecommend = isFriendRecommend;
    }

    public String getIsSystem() {
        return isSystem;
    }

    public void setIsSystem(String isSystem) {
        this.isSystem = isSystem;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIsBindPhone() {
        return IsBindPhone;
    }

    /**
     * The field is capitalized, so a plain assignment is enough here without "this".
     */
    public void setIsBindPhone(String isBindPhone) {
        IsBindPhone = isBindPhone;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getBandCelebrityStatus() {
        return bandCelebrityStatus;
    }

    public void setBandCelebrityStatus(String bandCelebrityStatus) {
        this.bandCelebrityStatus = bandCelebrityStatus;
    }

    public String getBandCelebrityDetails() {
        return bandCelebrityDetails;
    }

    public void setBandCelebrityDetails(String bandCelebrityDetails) {
        this.bandCelebrityDetails = bandCelebrityDetails;
    }

    public String getAge() {
        return age;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * In memory only; it is not written to the preferences file, so it must be set again after the
     * process restarts.
     */
    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getTargetArea() {
        return targetArea;
    }

    public void setTargetArea(String targetArea) {
        this.targetArea = targetArea;
    }

    public void setTargetBackImage(String targetBackImage) {
        this.targetBackImage = targetBackImage;
    }

    public String getTargetBackImage() {
        return targetBackImage;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getBrithday() {
        return brithday;
    }

    public void setBrithday(String brithday) {
        this.brithday = brithday;
    }

    public String getSystemAccount() {
        return systemAccount;
    }

    public void setSystemAccount(String systemAccount) {
        this.systemAccount = systemAccount;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setCajian(String cajian) {
        this.cajian = cajian;
    }

    public String getCajian() {
        return cajian;
    }

    public String getLocation() {
        return location;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getBandIdentity() {
        return bandIdentity;
    }

    public void setBandIdentity(String bandIdentity) {
        this.bandIdentity = bandIdentity;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getBandThirdStatus() {
        return bandThirdStatus;
    }

    public void setBandThirdStatus(String bandThirdStatus) {
        this.bandThirdStatus = bandThirdStatus;
    }

    public String getBandCompanyName() {
        return bandCompanyName;
    }

    public void setBandCompanyName(String bandCompanyName) {
        this.bandCompanyName = bandCompanyName;
    }

    public int getCelebrityMedal() {
        return celebrityMedal;
    }

    public void setCelebrityMedal(int celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
    }

    public boolean isIsOpenGps() {
        return IsOpenGps;
    }

    public void setIsOpenGps(boolean isOpenGps) {
        IsOpenGps = isOpenGps;
    }

    public boolean isReachTop() {
        return IsReachTop;
    }

    public void setIsReachTop(boolean isReachTop) {
        IsReachTop = isReachTop;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getIsUserCard() {
        return isUserCard;
    }

    public void setIsUserCard(String isUserCard) {
        this.isUserCard = isUserCard;
    }

    public String getIsSetDestination() {
        return isSetDestination;
    }

    public void setIsSetDestination(String isSetDestination) {
        this.isSetDestination = isSetDestination;
    }

    public void setRegistCountryCode(String registCountryCode) {
        this.registCountryCode = registCountryCode;
    }

    public String getRegistCountryCode() {
        return registCountryCode;
    }

    /**
     * Writes the current in-memory values through a single editor, so all keys are committed
     * together by the one apply call at the end. Keys must match those read in init one for one,
     * or a saved value will not be picked up on the next load.
     */
    public void save(Context context) {
        // A fresh editor is opened on each call, so nothing is staged between calls to save.
        SharedPreferences.Editor userConfigEditor = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit();
        userConfigEditor.putString("login_password", getUserPassword());
        userConfigEditor.putString("login_phone", getUserPhone());
        userConfigEditor.putString("user_nickname", getNickName());
        userConfigEditor.putString("user_targetarea", getTargetArea());
        userConfigEditor.putString("user_id", getUserId());
        userConfigEditor.putString("user_sex", getSex());
        userConfigEditor.putString("user_age", getAge());
        userConfigEditor.putString("user_photo", getUserPhotoUrl());
        // Must stay an int write to match the getInt read in init.
        userConfigEditor.putInt("celebrityMedal", getCelebrityMedal());
        userConfigEditor.putString("user_longitude", getLongitude());
        userConfigEditor.putString("user_latitude", getLatitude());
        userConfigEditor.putString("user_isbindphone", getIsBindPhone());
        userConfigEditor.putString("user_version", getVersion());
        userConfigEditor.putString("user_isfriendapply", getIsFriendApply());
        userConfigEditor.putString("user_ispraise", getIsPraise());
        userConfigEditor.putString("user_iscomment", getIsComent());
        userConfigEditor.putString("user_isfriendcommend", getIsFriendRecommend());
        userConfigEditor.putString("user_issystem", getIsSystem());
        userConfigEditor.putString("user_chatobject", getChatObject());
        userConfigEditor.putString("user_systemaccount", getSystemAccount());
        userConfigEditor.putString("user_brithday", getBrithday());
        userConfigEditor.putString("user_sign", getSign());
        userConfigEditor.putString("user_lev", getLev());
        userConfigEditor.putString("user_model", getModel());
        userConfigEditor.putString("user_token", getToken());
        userConfigEditor.putString("user_cajian", getCajian());
        userConfigEditor.putString("user_band_phone", getBandPhone());
        userConfigEditor.putString("user_band_vocational", getIfBoundVocational());
        userConfigEditor.putString("user_location", getLocation());
        userConfigEditor.putString("login_type", getLoginType());
        userConfigEditor.putString("user_current_address", getCurrentAddress());
        userConfigEditor.putString("current_address", getMengbanProfessionApprove());
        userConfigEditor.putString("user_band_identity", getBandIdentity());
        userConfigEditor.putString("user_band_identity_status", getBandIdentityStatus());
        userConfigEditor.putString("user_third_band_status", getBandThirdStatus());
        userConfigEditor.putString("user_band_celebrity_status", getBandCelebrityStatus());
        userConfigEditor.putString("user_band_celebrity_details", getBandCelebrityDetails());
        userConfigEditor.putString("user_band_company_name", getBandCompanyName());
        userConfigEditor.putString("user_medal_name", getMedalName());
        // Written as real booleans, so init must keep reading them with getBoolean.
        userConfigEditor.putBoolean("is_open_gps", isIsOpenGps());
        userConfigEditor.putString("updatestate", getLastUpdateDate());
        userConfigEditor.putString("user_hometown", getHometown());
        userConfigEditor.putBoolean("IsReachTop", isReachTop());
        userConfigEditor.putString("IsUserCard", getIsUserCard());
        userConfigEditor.putString("targetBackImg",getTargetBackImage());
        // A null value passed to putString removes the key, so after saving a null country code
        // the next init falls back to the empty string.
        userConfigEditor.putString("COUNTRY_CODE",getRegistCountryCode());
        userConfigEditor.putString("IS_SET_DESTINATION",getIsSetDestination());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an init later in the same process already sees these values even before the disk write
        // finishes.
        userConfigEditor.apply();
    }

    /**
     * Empties the file but leaves the in-memory instance untouched. After this, a call to init
     * keeps most fields at their current values, because every key is missing. The exceptions are
     * the country code, which resets to "", and isSetDestination, which resets to "1".
     */
    public void clear(Context context) {
        SharedPreferences.Editor userConfigEditor = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit();
        userConfigEditor.clear();
        // Asynchronous like save; the removal is visible to later reads in this process right
        // away.
        userConfigEditor.apply();
    }
}
