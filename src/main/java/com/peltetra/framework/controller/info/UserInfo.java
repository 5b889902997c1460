/*
 * Holds one user's login session data as the constructor received it, with a read-only getter for
 * each constructor value. No setters exist, so the fields keep their constructor values; bindList
 * is a separate, publicly writable JSON array. toString joins the values into one bracketed
 * "name:value" line.
 */
package com.peltetra.framework.controller.info;

import org.json.JSONArray;

public class UserInfo {

	/**
	 * The "" default never survives construction, because the constructor always assigns this
	 * field from its argument, which may be null.
	 */
	private String channelToken = "";
	private String mChannelUserId;
	private int mCurrentLoginType;
	private String mCustomData;
	private String mExtInfo;
	private String mFbUserId;
	private String mPrefix;
	private String mRsdkLoginTime;
	private String mRsdkSign;
	private String mSid;
	private String mThirdUserId;
	private String mToken;
	/**
	 * Like channelToken, this "" default is always overwritten by the constructor's tokenRefresh
	 * argument.
	 */
	private String mTokenRefresh = "";
	private String mUserId;
	private String mUserType;
	/**
	 * Starts as an empty array and is not touched by the constructor or toString, so callers fill
	 * it directly through this public field.
	 */
	public JSONArray bindList = new JSONArray();

	/**
	 * All but one parameter are Strings in a fixed order, so swapped arguments compile silently;
	 * currentLoginType is the only int.
	 */
	public UserInfo(String userId, String sid, String userType, String fbUserId, String prefix, String channelUserId, String thirdUserId, String customData, String token, String rsdkSign,
			String rsdkLoginTime, String mExtInfo, int currentLoginType, String channelToken, String tokenRefresh) {
		this.mUserId = userId;
		this.mSid = sid;
		this.mUserType = userType;
		this.mFbUserId = fbUserId;
		this.mPrefix = prefix;
		this.mChannelUserId = channelUserId;
		this.mThirdUserId = thirdUserId;
		this.mCustomData = customData;
		this.mToken = token;
		this.mRsdkSign = rsdkSign;
		this.mRsdkLoginTime = rsdkLoginTime;
		// The parameter shares the field's name, so the "this." prefix is what makes this line
		// assign the field rather than the parameter to itself.
		this.mExtInfo = mExtInfo;
		this.mCurrentLoginType = currentLoginType;
		this.channelToken = channelToken;
		this.mTokenRefresh = tokenRefresh;

	}

	public String getChannelToken() {
		return channelToken;
	}

	public String getChannelUserId() {
		return mChannelUserId;
	}

	public int getCurrentLoginType() {
		return mCurrentLoginType;
	}

	public String getCustomData() {
		return mCustomData;
	}

	public String getExtInfo() {
		return mExtInfo;
	}

	public String getFbUserId() {
		return mFbUserId;
	}

	public String getPrefix() {
		return mPrefix;
	}

	public String getRsdkLoginTime() {
		return mRsdkLoginTime;
	}

	public String getRsdkSign() {
		return mRsdkSign;
	}

	public String getSid() {
		return mSid;
	}

	public String getThirdUserId() {
		return mThirdUserId;
	}

	public String getToken() {
		return mToken;
	}

	public String getTokenRefresh() {
		return mTokenRefresh;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getUserType() {
		return mUserType;
	}

	@Override
	public String toString() {
		// Null fields print as "null". bindList and mThirdUserId are not part of the output, and
		// the token, sign and channel token values appear as given.
		return "[userId:" + mUserId + ",sid:" + mSid + ",userType:" + mUserType + ",fbUserId:" + mFbUserId + ",prefix:" + mPrefix + ",channelUserId:" + mChannelUserId + ",CustomData:"
				+ mCustomData + ",token:" + mToken + ",rsdkSign:" + mRsdkSign + ",rsdkLoginTime:" + mRsdkLoginTime + ",mExtInfo:" + mExtInfo + ",mCurrentLoginType:" + mCurrentLoginType
				+ ",channelToken:" + channelToken + ",mTokenRefresh:" + mTokenRefresh + "]";
	}

}
