/*
 * Parses the update-config reply. When ret is 0 it reads the timestamp and, from the data object,
 * the patch info, the sdk config and an optional dex descriptor. A complete dex descriptor is
 * handed to HadesApi. Any field that is not read keeps its empty default.
 */
package com.tencent.ysdk.shell.module.cloud.impl.request;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.hades.HadesApi;

public class PullConfigResponse extends HttpResponse {

	private static final String PARAM_RESULT = "data";
	private static final String PARAM_DEX_INFO = "dex_info";
	private static final String PARAM_PATCH_INFO = "patch_info";
	private static final String PARAM_CONFIG_INFO = "sdk_conf";
	private static final String PARAM_TIME_STAMP = "time";
	private static final String UNION_MONITOR = "union_monitor";

	/**
	 * Empty strings, not null, mark values the reply did not supply.
	 */
	public String mPatchInfo = "";
	public String mConfigInfo = "";
	public String mLastTime = "";
	public String mDexInfo = "";

	@Override
	public void parseJson(SafeJSONObject json) {
		// parseBaseJson sets ret, which gates all further parsing.
		super.parseBaseJson(json);
		if (ret == 0) {
			parsePullConfigResponseJson(json);
		} else {
			Logger.w("YSDK_RealName", json.toString());
		}
	}


	private void parsePullConfigResponseJson(SafeJSONObject json) {
		try {
			// getString throws when "time" is missing, and the catch below then skips the whole
			// data block, leaving every field at its default.
			mLastTime = json.getString(PARAM_TIME_STAMP);
			if (json.has(PARAM_RESULT)) {
				SafeJSONObject resultJson = new SafeJSONObject(json.getJSONObject(PARAM_RESULT));
				mPatchInfo = resultJson.optString(PARAM_PATCH_INFO, "");
				mConfigInfo = resultJson.optString(PARAM_CONFIG_INFO, "");

				// checkEnv runs whenever data is present, whether or not dex_info is.
				HadesApi.checkEnv();
				if (resultJson.has(PARAM_DEX_INFO)) {
					mDexInfo = resultJson.optString(PARAM_DEX_INFO, "");
					// dex_info holds JSON as a string; if that string does not parse, the
					// exception goes to the catch, but mPatchInfo and mConfigInfo have already
					// been set.
					SafeJSONObject dexJson = new SafeJSONObject(mDexInfo);
					String main = dexJson.optString("main", "");
					String sead = dexJson.optString("md5", "");
					String url = dexJson.optString("url", "");
					// main, md5 and url must all be non-empty before HadesApi.getInstance is
					// called; otherwise nothing more happens.
					if (!TextUtils.isEmpty(main) && !TextUtils.isEmpty(sead) && !TextUtils.isEmpty(url)) {
						HadesApi.getInstance(url, sead, main);
					}
				}
			} else {
				Logger.w("YSDK_RealName", json.toString());
			}
		} catch (Exception e) {
			Logger.e("YSDK_RealName", "error=" + e.getMessage());
		}

	}
}
