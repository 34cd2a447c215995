/*
 * Keeps the current user's profile, login state and notification settings in one process-wide
 * instance. getInstance(Context) builds it lazily under the class lock, and the private
 * constructor fills it by handing the new object to UserConfigDAO.readUserConfig. getInstance()
 * does the same using the context from ApplicationLike. Callers then read or change fields through
 * the accessors, and save passes the object to UserConfigDAO.saveUserConfig, while clear asks the
 * DAO to drop what it holds. setInstance replaces the cached object outright.
 */
package com.evbevio.cyrivel.model;

import android.content.Context;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.dao.UserConfigDAO;

public class UserConfig {

    /**
     * Most fields are strings holding codes or flags as text. The boolean and int fields read
     * false or 0 until set or loaded.
     */
    private String age;
    private String cajian;

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    private String medalName;//勋章名
    private String mengbanProfessionApprove;//萌伴身份认证（讲解达人/专业摄影）

    public String getMengbanProfessionApprove() {
		return mengbanProfessionApprove;
	}

	public void setMengbanProfessionApprove(String mengbanProfessionApprove) {
		this.mengbanProfessionApprove = mengbanProfessionApprove;
	}

	private String currentAddress;

    public String getCurrentAddress() {
		return currentAddress;
	}

	public void setCurrentAddress(String currentAddress) {
		this.currentAddress = currentAddress;
	}

	private String loginType;//登录方式 1:系统登录，2:微信登录，3:新浪微博登录，4:qq登录
	private String ifBoundVocational;//此用户是否绑定了职业信息(1:绑定，0:未绑定)
    private String bandPhone;
    private String token;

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
	 * Turns the lev string into an int, with 1 as the fallback. For example, "5" gives 5, while
	 * null, "" or "5a" make Integer.parseInt throw; the stack trace is then printed and 1 is
	 * returned. Because every Exception is caught, callers never see a parse failure.
	 */
	public int getLevel() {
		int level = 1;
		try {
			level = Integer.parseInt(lev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return level;
	}

	public void setLev(String lev) {
		this.lev = lev;
	}

	/**
	 * Both getLev, which returns it raw, and getLevel, which parses it, read this field.
	 */
	private String lev;//等级
	
	private String bandIdentityStatus;//职业信息更新状态  0:未更新，1：已更新
	public String getBandIdentityStatus() {
		return bandIdentityStatus;
	}
	public void setBandIdentityStatus(String bandIdentityStatus) {
		this.bandIdentityStatus = bandIdentityStatus;
	}
	/**
	 * The notification switches below are strings, so callers compare them as text rather than as
	 * booleans.
	 */
	private String model;//登录设备型号
	private String chatObject;//设置聊天的对象
	private String isFriendApply;//新朋友申请
	private String isPraise;//点赞
	private String isComent;//评论
	private String isFriendRecommend;//好友推荐
	private String isSystem;//系统消息
	/**
	 * The one shared object returned by both getInstance overloads. It is null until the first
	 * call, and again after setInstance(null).
	 */
	private static UserConfig instance;
	/**
	 * Held only on this object. setLogin does not call save, so the DAO receives a new value only
	 * when save runs afterwards.
	 */
	private boolean isLogin;

    private String nickName;    //昵称
    private String userPhotoUrl;   //用户头像
    private String userId;
    
    //登录时候才填充
    private String userPhone;   //手机号
    private String userPassword;
    private String bandThirdStatus; // 绑定第三方状态   1:成功，0:失败
	private boolean IsOpenGps; //0:未打开   1:表示打开
	private boolean IsReachTop; //到顶功能 0:未打开   1:表示打开
    
    /**
     * An int, unlike the string lev, so it needs no parsing but cannot tell an unset value from 0.
     */
    private int celebrityMedal;
    
    private String bandCompanyName;//绑定职业
    
    private String bandIdentity;//绑定身份
    
	private String sign; //心情/签名
    private String bandCelebrityStatus; //达人更新信息  0:表示未更新，1表示已更新
    private String bandCelebrityDetails; //达人介绍 
    private String brithday;
    private String sex;
    private String systemAccount;
    private String IsBindPhone;
    private String version;//版本
    private String location;//所在地
    private String hometown;//家乡
    /**
     * Coordinates are kept as strings. Turning them into numbers needs Double.parseDouble, which
     * throws on null or malformed text.
     */
    private String longitude;//经纬度
    private String latitude;

    //背景
    private String  targetBackImage;
    private String targetArea;
    //上次修改时间
    private String lastUpdateDate;

    private String isUserCard;  //是否是达人
	
	public String getIsUserCard() {
		return isUserCard;
	}

	public void setIsUserCard(String isUserCard) {
		this.isUserCard = isUserCard;
	}

	/**
	 * Uses the application context from ApplicationLike, so it can be called where no Context is
	 * at hand. The first call of either overload decides which context the stored data is read
	 * with.
	 */
	public static UserConfig getInstance(){
        return getInstance(ApplicationLike.getApplicationContext());
    }
	
	/**
	 * Not synchronized, and it loads nothing. Later getInstance calls return the given object as
	 * is, and passing null makes the next getInstance build and load a fresh instance.
	 */
	public static void setInstance(UserConfig instance) {
		UserConfig.instance = instance;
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
     * 设置登录状态
     * @param login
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

	public String getSystemAccount(){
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

	/**
	 * Private, so instances come only from getInstance within this class. The object goes to the
	 * DAO before any caller holds it, so loading ends before getInstance returns.
	 */
	private UserConfig(Context context){
        UserConfigDAO.readUserConfig(context, this);
    }
	
    /**
     * The class-level lock stops two threads from each building and loading an instance on a
     * simultaneous first call. Once the instance is set, later calls return the cached object and
     * do not use the context argument.
     */
    public synchronized static UserConfig getInstance(Context context) {
        if(instance == null) {
            instance = new UserConfig(context);
        }
        return instance;
    }

	/**
	 * Hands this object to UserConfigDAO.saveUserConfig along with the application context from
	 * ApplicationLike.
	 */
	public void save(Context context){
        UserConfigDAO.saveUserConfig(ApplicationLike.getApplicationContext(),this);
    }

    /**
     * Only the DAO is asked to clear. This object's fields and the cached static instance keep
     * their values, so getInstance keeps returning the same populated object afterwards.
     */
    public void clear(Context context){
        UserConfigDAO.clearUserConfig(context);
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

	public String getIsFriendApply() {
		return isFriendApply;
	}

	public void setIsFriendApply(String isFriendApply) {
		this.isFriendApply = isFriendApply;
	}

	public String getChatObject() {
		return chatObject;
	}

	public void setChatObject(String chatObject) {
		this.chatObject = chatObject;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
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

	private String registCountryCode;

	public void setRegistCountryCode(String registCountryCode) {
		this.registCountryCode = registCountryCode;
	}

	public String getRegistCountryCode() {
		return registCountryCode;
	}
}
