/*
 * Connects the game's pay calls to the Midas payment API and delivers results back to a
 * PayListener. The public recharge and buyGoods calls first pass checkPayEnable. In the sandbox
 * environment they then fetch an offer id and key from the server. Their arguments are packed into
 * small holder objects and posted to HandlerInUI, so the *Async methods run on the UI looper;
 * those methods build a Midas request from the stored login record and launch it locally or
 * through SandboxPayModule. PayCallBack turns the Midas response into a PayRet, posts it back
 * through the same handler to the listener, and reports stats. Midas itself is initialised only
 * after a successful login notification, and isPayEnable and payMsg, set through setPayEnable,
 * gate every pay entry point.
 */
package com.tencent.ysdk.shell.module.pay.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import android.support.v4.content.LocalBroadcastManager;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.framework.verification.UserTips;
import com.tencent.ysdk.shell.libware.encrypt.SHA;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.msgbox.MsgBoxApiImpl;
import com.tencent.ysdk.shell.module.pay.PayInterface;
import com.tencent.ysdk.shell.module.sandbox.SandboxConfig;
import com.tencent.ysdk.shell.module.sandbox.SandboxPayModule;
import com.tencent.ysdk.shell.module.sandbox.business.GetMidasOfferIdRequest;
import com.tencent.ysdk.shell.module.sandbox.business.GetMidasOfferIdResponse;
import com.tencent.ysdk.shell.module.sandbox.pipe.PipeSender;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatEvent;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserApiImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PayModule extends Module implements PayInterface {
	/**
	 * Message codes 1 to 4 handled by HandlerInUI; each code expects a specific holder type in
	 * msg.obj (UserLoginRet, NotifyPayPara, RechargePara, BuyGoodsPara).
	 */
	private static final int MSG_INIT_PAY = 1;
	private static final int MSG_NOTIFY_PAY = MSG_INIT_PAY + 1;
	private static final int MSG_PAY_RECHARGE = MSG_NOTIFY_PAY + 1;
	private static final int MSG_PAY_BUY_GOODS = MSG_PAY_RECHARGE + 1;

	/**
	 * Log tags and the stat event names passed to reportPay.
	 */
	private static final String YSDKPAY = "YSDK_PAY";
	private static final String YSDKDOCTOR = "YSDK_DOCTOR";
	private static final String YSDKPAY_ERROR = "YSDK_Pay_Error";
	private static final String YSDKPAY_DISABLE = "YSDK_Pay_Disable";
	private static final String YSDKPAY_NOTIFT = "YSDK_Pay_Notify";
	private static final String YSDKPAY_FAIL = "YSDK_Pay_Fail";
	private static final String YSDKPAY_SUCC = "YSDK_Pay_Success";
	private static final String YSDKPAY_CANCEL = "YSDK_Pay_Cancel";

	/**
	 * Created in init on the UI looper; every pay, init and notify step is posted here, so init
	 * must have run before any login notification or pay call arrives.
	 */
	private Handler mUiHandler = null;
	// 默认是可以支付的,直到服务器判断不可支付
	private boolean isPayEnable = true;
	/**
	 * Popup shown by checkPayEnable while pay is disabled; when null, the disable is only reported
	 * and nothing is shown.
	 */
	private MsgItem payMsg = null;

	public PayModule() {
		name = "pay";
	}

	@Override
	public void init() {
		super.init();
		try {
			Looper myLooper = YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_TYPE_UI);
			mUiHandler = new HandlerInUI(myLooper);
			UserApi.setUserInnerLoginListener(new UserInnerLoginListenerImp());
			// Dev builds point Midas at the "test" environment with logging on; otherwise it uses
			// "release" with logging off. setEnv and setLogEnable can override this later.
			if (YSDKSystem.getInstance().isDev()) {
				Logger.d(YSDKPAY, "YSDK Pay init to test");
				APMidasPayAPI.setLogEnable(true);
				APMidasPayAPI.setEnv("test");
			} else {
				Logger.d(YSDKPAY, "YSDK Pay init to release");
				APMidasPayAPI.setLogEnable(false);
				APMidasPayAPI.setEnv("release");
			}

			// In the sandbox the module binds, with auto-create, to a pipe service in another app
			// package; PipeSender acts as the service connection.
			if (SandboxConfig.isSandboxEnv()) {
				Intent intent = new Intent();
				intent.setAction("com.tencent.ysdk.framework.communicate.PipeService");
				intent.setPackage("com.tencent.android.qqdownloader");
				YSDKSystem.getInstance().getApplicationContext().bindService(
						intent, PipeSender.getInstance(), Context.BIND_AUTO_CREATE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a successful login (ret 0 and flag 0) triggers Midas init, and it is posted rather than
	 * run directly, so APMidasPayAPI.init always runs on the UI looper.
	 */
	private class UserInnerLoginListenerImp implements UserInnerLoginListener {
		@Override
		public void OnLoginNotify(UserLoginRet ret) {
			if (null != ret && ret.ret == 0 && ret.flag == 0) {
				Logger.d(YSDKPAY, "PayModule init start");
				Message msg = Message.obtain(mUiHandler, MSG_INIT_PAY, ret);
				mUiHandler.sendMessage(msg);
				Logger.d(YSDKPAY, "PayModule init end");
			}
		}
	}

	/**
	 * Each case checks the holder type before casting; a mismatch is logged and reported as
	 * YSDK_Pay_Error with flag -1 instead of throwing. Unknown codes are ignored.
	 */
	private class HandlerInUI extends Handler {
		public HandlerInUI(Looper myLooper) {
			super(myLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INIT_PAY:
				if (msg.obj instanceof UserLoginRet) {
					UserLoginRet ret = (UserLoginRet) msg.obj;
					initPayAsync(ret);
				} else {
					Logger.e(YSDKPAY, "initPayAsync is bad , not instanceof UserLoginRet");
					reportPay(YSDKPAY_ERROR, -1, "initPayAsync is bad", null, System.currentTimeMillis());
				}
				break;
			case MSG_NOTIFY_PAY:
				if (msg.obj instanceof NotifyPayPara) {
					NotifyPayPara tempPara = (NotifyPayPara) msg.obj;
					notifyPayAsync(tempPara.mListener, tempPara.mTempRet);
				} else {
					Logger.e(YSDKPAY, "NotifyPayPara is bad , not instanceof NotifyPayPara");
					reportPay(YSDKPAY_ERROR, -1, "NotifyPayPara is bad", null, System.currentTimeMillis());
				}
				break;
			case MSG_PAY_RECHARGE:
				if (msg.obj instanceof RechargePara) {
					RechargePara tempPara = (RechargePara) msg.obj;
					rechargeAsync(tempPara.mZoneId, tempPara.mSaveValue, tempPara.mIsCanChange, tempPara.mResData, tempPara.mYsdkExtInfo, tempPara.mListener);
				} else {
					Logger.e(YSDKPAY, "RechargePara is bad , not instanceof RechargePara");
					reportPay(YSDKPAY_ERROR, -1, "RechargePara is bad", null, System.currentTimeMillis());
				}
				break;
			case MSG_PAY_BUY_GOODS:
				if (msg.obj instanceof BuyGoodsPara) {
					BuyGoodsPara tempPara = (BuyGoodsPara) msg.obj;
					buyGoodsAsync(tempPara.payBuyGoodsPara, tempPara.mListener);
				} else {
					Logger.e(YSDKPAY, "BuyGoodsPara is bad , not instanceof BuyGoodsPara");
					reportPay(YSDKPAY_ERROR, -1, "BuyGoodsPara is bad", null, System.currentTimeMillis());
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs on the UI looper after login. It fills a game request with the login credentials and
	 * initialises Midas with the current activity, even when that activity is null (only logged),
	 * and then runs doctor.
	 */
	private void initPayAsync(UserLoginRet tempRet) {
		Logger.d(YSDKPAY, "PayModule init async start");
		if (YSDKSystem.getInstance().getActivity() != null) {
			Logger.d(YSDKPAY, "Activity:" + YSDKSystem.getInstance().getActivity().toString());
		} else {
			Logger.e(YSDKPAY, "init Pay Activity maybe wrong");
		}

		UserTips.showMidasInitTips();
		APMidasGameRequest apMidasBaseRequest = new APMidasGameRequest();
		setMidasBaseRequest(tempRet, apMidasBaseRequest);
		APMidasPayAPI.init(YSDKSystem.getInstance().getActivity(), apMidasBaseRequest);
		Logger.d(YSDKPAY, "Midas version:" + APMidasPayAPI.getMidasPluginVersion());
		doctor();
		Logger.d(YSDKPAY, "PayModule init async end");
	}

	@Override
	protected void selfCheck() {
		PayModuleSelfCheck.checkPermission();
		PayModuleSelfCheck.checkSDKConfig();
	}
	/**
	 * Reads a comma-separated list of class names from the YSDK_PAY_LIST config and joins the
	 * simple names of those that can be loaded, each followed by "_". For example,
	 * "a.b.Foo,a.c.Bar" with both classes present gives "Foo_Bar_". Nothing is reported when the
	 * config is empty or no class loads.
	 */
	private void doctor() {
		Logger.d(YSDKPAY, "doctor");
		String payList = "YSDK_PAY_LIST";
		String value = Config.readConfig(payList, "");
		if (YSDKTextUtils.ckIsEmpty(value)) {
			Logger.d("value is null");
		} else {
			String result = "";
			String[] strarray = value.split(",");
			if (null != strarray && strarray.length > 0) {
				for (String className : strarray) {
					Class test = null;
					try {
						// A class that fails to load is printed and skipped, so one bad entry does
						// not stop the rest.
						test = Class.forName(className);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (null != test) {
						// When the name has no dot, lastIndexOf returns -1 and start + 1 is 0, so
						// the whole name is kept.
						int start = className.lastIndexOf(".");
						result += className.substring(start + 1) + "_";
					}
				}
			}
			if (YSDKTextUtils.ckIsEmpty(result)) {
				Logger.d("result is null");
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("payInfo", result);
				reportPay("YSDK_Pay_Init", 0, "pay doctor bad", map, System.currentTimeMillis());
			}
		}
	}

	@Override
	public void setEnv(String env){
		if (YSDKTextUtils.ckIsEmpty(env)) {
			Logger.d(YSDKPAY, "YSDK Pay setEnv bad: null env");
			return;
		}

		if (!(env.equals("test") || env.equals("release"))) {
			Logger.d(YSDKPAY, "YSDK Pay setEnv bad: bad env," + env);
			return;
		}

		APMidasPayAPI.setEnv(env);
	}

	@Override
	public void setLogEnable(boolean isOpenLog){
		APMidasPayAPI.setLogEnable(isOpenLog);
	}

	interface MidasKeyCallback {
		void callback(String midasKey);
	}

	/**
	 * Does anything only in the sandbox. On a response where both the key and the offer id are
	 * non-empty, it stores them in SandboxConfig before invoking the callback, so getProductId can
	 * read the key. If either is empty the callback is never invoked and the waiting pay call does
	 * not proceed.
	 */
	private void requestOfferId(final MidasKeyCallback callback) {
		if (SandboxConfig.isSandboxEnv()) {
			GetMidasOfferIdRequest request = new GetMidasOfferIdRequest(
					new HttpResponseHandler<GetMidasOfferIdResponse>() {
						@Override
						public void onResponse(GetMidasOfferIdResponse response) {
							if (!TextUtils.isEmpty(response.mMidasKey) && !TextUtils.isEmpty(response.mOfferId)) {
								SandboxConfig.setOfferId(response.mOfferId);
								SandboxConfig.setMidasKey(response.mMidasKey);
								if (callback != null) {
									callback.callback(response.mMidasKey);
								}
							}
						}
					});
			YSDKServer.getInstance().doRequest(request);
		}
	}

	@Override
	public void recharge(final String zoneId, final String saveValue,
						 final boolean isCanChange, final byte[] resData, final String ysdkExtInfo,
						 final PayListener listener) {
		Logger.d(YSDKPAY, "recharge start");
		// checkPayEnable may already have shown a popup and reported the disable. In the sandbox
		// the recharge starts only inside the offer-id callback, so it waits on the network round
		// trip.
		if (checkPayEnable()) {
			if (SandboxConfig.isSandboxEnv()) {
				requestOfferId(new MidasKeyCallback() {
					@Override
					public void callback(String midasKey) {
						startRecharge(zoneId, saveValue, isCanChange, resData, ysdkExtInfo, listener);
					}
				});
			} else {
				startRecharge(zoneId, saveValue, isCanChange, resData, ysdkExtInfo, listener);
			}
		}
	}
	
	/**
	 * Packs the arguments into a RechargePara and posts it, so rechargeAsync runs on the UI looper
	 * whichever thread calls this, including the offer-id response callback.
	 */
	private void startRecharge(String zoneId, String saveValue,
			boolean isCanChange, byte[] resData, String ysdkExtInfo,
			PayListener listener) {
		RechargePara tempPara = new RechargePara();
		tempPara.mZoneId = zoneId;
		tempPara.mSaveValue = saveValue;
		tempPara.mIsCanChange = isCanChange;
		tempPara.mResData = resData;
		tempPara.mYsdkExtInfo = ysdkExtInfo;
		tempPara.mListener = listener;
		Message msg = Message.obtain(mUiHandler, MSG_PAY_RECHARGE, tempPara);
		mUiHandler.sendMessage(msg);
	}

	/**
	 * Holder for one recharge request, passed through the handler as msg.obj.
	 */
	protected class RechargePara {
		String mZoneId = "";
		String mSaveValue = "";
		boolean mIsCanChange = true;
		byte[] mResData = null;
		String mYsdkExtInfo = "";
		PayListener mListener = null;
	}
	
	/**
	 * Sets the buy type first so every report from this call carries "recharge". With a null
	 * activity it only shows an error tip: the listener is not notified and no event is reported.
	 * Otherwise it reads the stored login record, and the outcome depends on it.
	 */
	public void rechargeAsync(String zoneId, final String saveValue,
			boolean isCanChange, byte[] resData, final String ysdkExtInfo,
			PayListener listener) {
		StatEvent.PayEvent.setBuyType("recharge");
		if (YSDKSystem.getInstance().getActivity() == null) {
			Logger.e(YSDKPAY, "YSDK Activity is null");
			UserTips.showMidasYSDKActivityIsNullError();
		} else {
			UserTips.showRechargeTips();
			UserLoginRet ret = UserApi.getInstance().getLoginRecord();
			Logger.d(YSDKPAY, ret.toString());
			// An invalid login record is not sent to Midas; the listener gets a PayRet with ret 1
			// and flag 3100 instead.
			if (ret.ret == 0 && ret.flag == 0) {
				APMidasGameRequest request = new APMidasGameRequest();
				setMidasBaseRequest(ret, request);
				request.zoneId = zoneId;
				request.saveValue = saveValue;
				request.isCanChange = isCanChange;
				request.resData = resData;
				// 如果是沙箱环境，充值請求在沙箱環境中處理
				if (SandboxConfig.isSandboxEnv()) {
					// Both paths use a fresh PayCallBack that carries ysdkExtInfo back to the
					// listener inside the PayRet.
					SandboxPayModule.getInstance().launchRemotePay(request, new PayCallBack(ysdkExtInfo, listener));
				} else {
					APMidasPayAPI.launchPay(YSDKSystem.getInstance().getActivity(), request, new PayCallBack(ysdkExtInfo, listener));
				}
			} else {
				PayRet tempRet = new PayRet();
				tempRet.ret = 1;
				tempRet.flag = 3100;
				tempRet.msg = "recharge check login record invalid;" + ret.msg;
				tempRet.platform = ret.platform;
				tempRet.ysdkExtInfo = ysdkExtInfo;
				notifyPay(listener, tempRet);
			}

			// Reported after either branch, using the login record's flag and message rather than
			// any pay result, which arrives later through PayCallBack.
			Map<String, String> map = new HashMap<String, String>();
			map.put("zoneId", zoneId);
			map.put("saveValue", saveValue);
			reportPayEvent("YSDK_Pay_ReCharge", ret.flag, ret.msg, map, System.currentTimeMillis(), StatConstants.EventType.Click,"");
		}
	}
	
	/**
	 * Signed-order purchase. In the sandbox the key returned by the offer-id request replaces the
	 * caller's midasAppkey when the product id is signed.
	 */
	@Override
	public void buyGoods(final String zoneId, final PayItem item,
						 final String midasAppkey,
						 final byte[] resData, final boolean isCanChangae,
						 final String midasExt,
						 final String ysdkExtInfo, final PayListener listener) {
		Logger.d(YSDKPAY, "buyGoods with sdk order start");
		if (checkPayEnable()) {
			// 如果是沙箱环境，需要用沙箱的密钥
			if (SandboxConfig.isSandboxEnv()) {
				requestOfferId(new MidasKeyCallback() {
					@Override
					public void callback(String midasKey) {
						buyGoodsByMidasKey(zoneId, item, midasKey, resData, isCanChangae, midasExt, ysdkExtInfo, listener);
					}
				});
			} else {
				buyGoodsByMidasKey(zoneId, item, midasAppkey, resData, isCanChangae, midasExt, ysdkExtInfo, listener);
			}
		}
	}


	/**
	 * Server-order purchase: tokenType 1 tells Midas to use goodsTokenUrl. It then goes through
	 * the PayBuyGoodsPara overload, which runs checkPayEnable again before posting.
	 */
	@Override
	public void buyGoods(final String zoneId, final String goodsTokenUrl,
			final boolean isCanChange, final byte[] resData,
			final String ysdkExtInfo, final PayListener listener) {
		Logger.d(YSDKPAY, "buyGoods with server order start");
		Logger.d(YSDKPAY, "url：" + goodsTokenUrl);
		if (checkPayEnable()) {
			PayBuyGoodsPara payBuyGoodsPara = new PayBuyGoodsPara();
			payBuyGoodsPara.zoneId = zoneId;
			payBuyGoodsPara.goodsTokenUrl = goodsTokenUrl;
			payBuyGoodsPara.resData = resData;
			payBuyGoodsPara.ysdkExt = ysdkExtInfo;
			payBuyGoodsPara.tokenType = 1;
			payBuyGoodsPara.isCanChange = isCanChange;
			buyGoods(payBuyGoodsPara,listener);
		}
	}
	
	/**
	 * Common sink for all buyGoods paths: wraps the parameters and listener in a BuyGoodsPara and
	 * posts it so buyGoodsAsync runs on the UI looper.
	 */
	@Override
	public void buyGoods(PayBuyGoodsPara payBuyGoodsPara, final PayListener listener) {
		Logger.d(YSDKPAY, "buyGoods send start");
		if (checkPayEnable()) {
			BuyGoodsPara tempPara = new BuyGoodsPara();
			tempPara.payBuyGoodsPara = payBuyGoodsPara;
			tempPara.mListener = listener;
			Message msg = Message.obtain(mUiHandler, MSG_PAY_BUY_GOODS, tempPara);
			mUiHandler.sendMessage(msg);
		}
	}

	/**
	 * Builds the signed product string and sends it as tokenType 3, copying the item's unit; pay
	 * enablement is checked by the overload it calls.
	 */
	private void buyGoodsByMidasKey(final String zoneId, final PayItem item, final String midasAppkey, final byte[] resData, final boolean isCanChangae, final String midasExt, final String ysdkExtInfo, final PayListener listener) {
		String producId = getProductId(isCanChangae, item, midasAppkey, midasExt);
		Logger.d("producId:" + producId);

		PayBuyGoodsPara payBuyGoodsPara = new PayBuyGoodsPara();
		payBuyGoodsPara.zoneId = zoneId;
		payBuyGoodsPara.resData = resData;
		payBuyGoodsPara.ysdkExt = ysdkExtInfo;
		payBuyGoodsPara.tokenType = 3;
		payBuyGoodsPara.prodcutId = producId;
		payBuyGoodsPara.isCanChange = isCanChangae;
		payBuyGoodsPara.unit = item.unit;
		buyGoods(payBuyGoodsPara,listener);
	}

	@Override
	public String getProductId(boolean isCanChange, PayItem item, String midasAppkey, String midasExt) {
		Logger.d(YSDKPAY, "buyGoods getPayProductId");
		String producId = getGoodsInfo(isCanChange, item, SandboxConfig.isSandboxEnv() ? SandboxConfig.getMidasKey() : midasAppkey, midasExt);
		return producId;
	}

	protected class BuyGoodsPara {
		PayBuyGoodsPara payBuyGoodsPara;
		PayListener mListener = null;
	}
	
	/**
	 * Builds the signed goods string. Example: item id "g1", price 10, num 3, not changeable gives
	 * payitem "g1*10*3", appmode "1" and goodsmeta "name*desc". If the string form of num were
	 * empty, the mode would be "2" and the count "1".
	 */
	private String getGoodsInfo(boolean isCanChnage, PayItem item,
			String appkey, String metaData) {
		int unitPrice = item.price;
		String goodsName = item.name;
		String goodsDes = item.desc;
		String appMode = "1";
		String saveNum = String.valueOf(item.num);
		if (saveNum.length() > 0) {
			if (isCanChnage) {
				appMode = "2";
			} else {
				appMode = "1";
			}
		} else {
			appMode = "2";
			saveNum = "1";
		}
		String productId = item.id;
		String payItem = productId + "*" + unitPrice + "*" + saveNum;
		String goodsMeta = goodsName + "*" + goodsDes;
		// 签名：各参数排序后拼接，再做SHA摘要
		String[] sArray = { payItem, appMode, goodsMeta, metaData, appkey };
		Arrays.sort(sArray);
		String signSource = sArray[0] + sArray[1] + sArray[2] + sArray[3]
				+ sArray[4];
		HashMap<String, String> urlEncodeParams = new HashMap<String, String>();
		urlEncodeParams.put("payitem", payItem);
		urlEncodeParams.put("appmode", appMode);
		urlEncodeParams.put("goodsmeta", goodsMeta);
		urlEncodeParams.put("app_metadata", metaData);
		SHA sha1 = new SHA();
		String sig = sha1.digest(signSource);
		urlEncodeParams.put("sig", sig);
		return mapToString(urlEncodeParams);
	}
	
	/**
	 * Joins the entries as key=value pairs separated by "&", dropping the final "&"; an empty map
	 * gives "". HashMap iteration order is not defined, so the order of the pairs can vary between
	 * runs. No URL encoding is applied.
	 */
	private String mapToString(HashMap<String, String> encodeMap) {
		StringBuffer strBuff = new StringBuffer();
		for (Map.Entry<String, String> entry : encodeMap.entrySet()) {
			strBuff.append(entry.getKey());
			strBuff.append("=");
			strBuff.append(entry.getValue());
			strBuff.append("&");
		}

		if (strBuff.length() > 0) {
			strBuff.deleteCharAt(strBuff.length() - 1);
		}

		return strBuff.toString();
	}
	
	@YSDKSupportVersion("1.3.5")
	@Override
	public void setPayEnable(boolean payEnable,MsgItem payMsg) {
		this.isPayEnable = payEnable;
		this.payMsg = payMsg;
	}

	/**
	 * The free-login check comes first and can block pay even when isPayEnable is true. When pay
	 * is disabled, each blocked call reports YSDK_Pay_Disable and shows payMsg if one is set.
	 */
	private boolean checkPayEnable() {
		if(!checkFreeLoginPayEnable()){
			return false;
		}
		if (!isPayEnable) {
			// 上报数据
			reportPay(YSDKPAY_DISABLE, -1, "Pay is disable by Server", null,
					System.currentTimeMillis());
			// 处理支付弹窗提示
			if (payMsg != null) {
				MsgBoxApiImpl.getInstance().showMsgBoxObj(payMsg);
			}
		}
		return isPayEnable;
	}
	
	/**
	 * Same flow as rechargeAsync but with a goods request: tips and a login-record check, then
	 * launch or a 3100 failure, then a report. A null activity again produces only a tip.
	 */
	public void buyGoodsAsync(PayBuyGoodsPara payBuyGoodsPara, PayListener listener) {
		StatEvent.PayEvent.setBuyType("buygoods");
		Logger.d(YSDKPAY, "buyGoodsAsync start，" + " zoneId：" + payBuyGoodsPara.zoneId);
		Logger.d(YSDKPAY, "buyGoodsAsync start，" + " unit：" + payBuyGoodsPara.unit);
		Logger.d(YSDKPAY, "buyGoodsAsync start，" + " isShowNum：" + payBuyGoodsPara.isShowNum);
		Logger.d(YSDKPAY, "buyGoodsAsync start，" + " payChannel：" + payBuyGoodsPara.payChannel);
		Logger.d(YSDKPAY, "buyGoodsAsync start，" + " isCanChange：" + payBuyGoodsPara.isCanChange);
		
		if (YSDKSystem.getInstance().getActivity() == null) {
			Logger.e(YSDKPAY, "YSDK Activity is null");
			UserTips.showMidasYSDKActivityIsNullError();
		} else {
			UserTips.showRechargeTips();
			UserLoginRet ret = UserApi.getInstance().getLoginRecord();
			Logger.d(YSDKPAY, ret.toString());
			if (ret.ret == 0 && ret.flag == 0) {
				APMidasGoodsRequest request = new APMidasGoodsRequest();
				setMidasBaseRequest (ret,request);
				
				request.zoneId = payBuyGoodsPara.zoneId;
				request.mallType = payBuyGoodsPara.mallType;
				request.tokenType = payBuyGoodsPara.tokenType;
				// Optional fields such as the product id and reserv are copied only when
				// non-empty, leaving the request's own defaults otherwise.
				if(!YSDKTextUtils.ckIsEmpty(payBuyGoodsPara.prodcutId)){
					Logger.d("prodcutId:"+payBuyGoodsPara.prodcutId);
					request.prodcutId = payBuyGoodsPara.prodcutId;
				}
				request.goodsTokenUrl = payBuyGoodsPara.goodsTokenUrl;
				request.isCanChange = payBuyGoodsPara.isCanChange;
				if (null != payBuyGoodsPara.resData) {
					request.resData = payBuyGoodsPara.resData;
				} else {
					Logger.e("resData is null");
				}
				
				if(!YSDKTextUtils.ckIsEmpty(payBuyGoodsPara.reserv)){
					Logger.d("reserv:"+payBuyGoodsPara.reserv);
					request.reserv = payBuyGoodsPara.reserv;
				}

				// An empty unit or pay channel is sent as "" rather than left unset.
				if (YSDKTextUtils.ckIsEmpty(payBuyGoodsPara.unit)) {
					Logger.d("bad unit:" + payBuyGoodsPara.unit);
					request.setUnit("");
				} else {
					request.setUnit(payBuyGoodsPara.unit);
				}

				request.setShowNum(payBuyGoodsPara.isShowNum);

				if (YSDKTextUtils.ckIsEmpty(payBuyGoodsPara.payChannel)) {
					Logger.d("bad payChannel:" + payBuyGoodsPara.payChannel);
					request.setPayChannel("");
				} else {
					request.setPayChannel(payBuyGoodsPara.payChannel);
				}  
				
				// The logo is applied only when positive, so zero or negative values keep the
				// request default.
				if (payBuyGoodsPara.gameLogo > 0) {
					Logger.d("game logo:" + payBuyGoodsPara.gameLogo);
					request.gameLogo = payBuyGoodsPara.gameLogo;
				}
				// 如果是沙箱环境，非充值的其它充值请求处理
				if (SandboxConfig.isSandboxEnv()) {
					SandboxPayModule.getInstance().launchRemotePay(request, new PayCallBack(payBuyGoodsPara.ysdkExt, listener));
				} else {
					APMidasPayAPI.launchPay(YSDKSystem.getInstance().getActivity(), request, new PayCallBack(payBuyGoodsPara.ysdkExt, listener));
				}
			} else {
				PayRet tempRet = new PayRet();
				tempRet.ret = 1;
				tempRet.flag = 3100;
				tempRet.msg = "recharge check login record invalid;" + ret.msg;
				tempRet.platform = ret.platform;
				tempRet.ysdkExtInfo = payBuyGoodsPara.ysdkExt;
				notifyPay(listener, tempRet);
			}
			
			Map<String,String> map = new HashMap<String,String>();
			map.put("zoneId", payBuyGoodsPara.zoneId);
			map.put("tokenType", String.valueOf(payBuyGoodsPara.tokenType));
			map.put("productId", payBuyGoodsPara.prodcutId);
			reportPayEvent("YSDK_Pay_BuyGoods", ret.flag, ret.msg, map, System.currentTimeMillis(), StatConstants.EventType.Click,"");

		}
		
	}
	
	/**
	 * Fills the fields shared by recharge and goods requests. Platform 2, 1 and 7 each get their
	 * own session type and id; any other platform leaves those two fields as the request
	 * constructed them. The offer id always comes from YSDKSystem.
	 */
	private void setMidasBaseRequest(UserLoginRet lr,APMidasBaseRequest request){
		request.offerId = YSDKSystem.getInstance().getOfferId();
		Logger.d(YSDKPAY, request.offerId);
		request.openId = lr.open_id;
		request.openKey = lr.getPayToken();
		if (2 == lr.platform) {
			request.sessionType = "wc_actoken";
			request.sessionId = "hy_gameid";
		} else if (1 == lr.platform) {
			request.sessionType = "kp_actoken";
			request.sessionId = "openid";
		} else if (7 == lr.platform){
			request.sessionType = "st_dummy";
			request.sessionId = "hy_gameid";
		}
		request.pf = lr.pf;
		request.pfKey = lr.pf_key;
		request.acctType = "common";
	}

	/**
	 * Holder for one listener notification posted with MSG_NOTIFY_PAY.
	 */
	protected class NotifyPayPara {
		PayListener mListener = null;
		PayRet mTempRet = null;
	}

	/**
	 * Created per pay call so the listener and ysdkExtInfo of that call travel with its Midas
	 * result.
	 */
	public class PayCallBack implements IAPMidasPayCallBack {
		private PayListener mPayListener;
		private String mYsdkExtInfo = "";

		protected PayCallBack(String ysdkExtInfo, PayListener listener) {
			mPayListener = listener;
			mYsdkExtInfo = ysdkExtInfo;
		}

		@Override
		public void MidasPayNeedLogin() {
			Log.i(YSDKPAY, "UnipayNeedLogin");
			PayRet tempRet = new PayRet();
			tempRet.ret = 1;
			tempRet.flag = 3100;
			tempRet.msg = "MidasPayNeedLogin";
			UserLoginRet ret = UserApi.getInstance().getLoginRecord();
			tempRet.platform = ret.platform;
			tempRet.ysdkExtInfo = mYsdkExtInfo;
			notifyPay(mPayListener, tempRet);
			reportPay(YSDKPAY_NOTIFT, tempRet.flag, tempRet.msg, null, System.currentTimeMillis());
			reportPay(YSDKPAY_FAIL, tempRet.flag, tempRet.msg, null, System.currentTimeMillis());
		}

		@Override
		public void MidasPayCallBack(APMidasResponse response) {
			Logger.d(YSDKPAY, "response");
			PayRet tempRet = new PayRet();
			UserLoginRet ret = UserApi.getInstance().getLoginRecord();
			tempRet.platform = ret.platform;
			String errorCode = "";
			if (null == response) {
				Logger.w("APMidasResponse is null");
				tempRet.ret = 1;
				tempRet.flag = -1;
				tempRet.msg = "APMidasResponse is null";
				errorCode = String.valueOf(-2);
			} else {
				Logger.d(YSDKPAY, "APMidasResponse"
						+ "\nresultCode = " + response.resultCode 
						+ "\npayChannel = " + response.payChannel
						+ "\npayState = " + response.payState
						+ "\nproviderState = " + response.provideState
						+ "\nsavetype = " + response.extendInfo);
				errorCode = String.valueOf(response.resultCode);
				if (0 == response.resultCode) {
					tempRet.ret = 0;
					tempRet.flag = 0;
					tempRet.msg = response.resultMsg;
					try {
						// Success and failure both broadcast the same local action, told apart by
						// pay_scene. A broadcast error is only reported to stats and does not stop
						// the listener from being notified.
						Intent localIntent = new Intent();
						localIntent.setAction("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");
						localIntent.putExtra("pay_scene", "afterPay");
						localIntent.putExtra("pay_errorcode", String.valueOf(response.resultCode));
						LocalBroadcastManager instance = LocalBroadcastManager.getInstance(YSDKSystem.getInstance().getApplicationContext());
						instance.sendBroadcast(localIntent);
					} catch (Exception ex) {
						StatHelper.reportStatError(null, ex);
					}
				} else {
					tempRet.ret = 1;
					if (2 == response.resultCode) {
						tempRet.flag = 4001;
					} else if (3 == response.resultCode) {
						tempRet.flag = 4002;
					} else {
						tempRet.flag = response.resultCode;
					}
					tempRet.msg = response.resultMsg + ";code:"
							+ response.resultCode;

					try {
						Intent localIntent = new Intent();
						localIntent.setAction("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");
						localIntent.putExtra("pay_scene", "afterPayFailed");
						localIntent.putExtra("pay_errorcode", String.valueOf(response.resultCode));
						LocalBroadcastManager instance = LocalBroadcastManager.getInstance(YSDKSystem.getInstance().getApplicationContext());
						instance.sendBroadcast(localIntent);
					} catch (Exception ex) {
						StatHelper.reportStatError(null, ex);
					}
				}
				// Detail fields are copied only from a non-null response; a null response leaves
				// them at PayRet defaults.
				tempRet.payChannel = response.payChannel;
				tempRet.realSaveNum = response.realSaveNum;
				tempRet.payState = response.payState;
				tempRet.provideState = response.provideState;
				tempRet.extendInfo = response.extendInfo;
				tempRet.payReserve1 = response.payReserve1;
				tempRet.payReserve2 = response.payReserve2;
				tempRet.payReserve3 = response.payReserve3;
			}
			tempRet.ysdkExtInfo = mYsdkExtInfo;
			notifyPay(mPayListener, tempRet);
			
			// In dev builds any non-zero flag is logged and shown as an error tip.
			if (YSDKSystem.getInstance().isDev() && tempRet.flag != 0) {
				Logger.e(YSDKPAY, tempRet.toString());
				UserTips.showMidasErrorTips();
			}

			Map<String,String> map = new HashMap<String,String>();
			map.put("payChannel", String.valueOf(tempRet.payChannel));
			map.put("saveValue", String.valueOf(tempRet.realSaveNum));
			map.put("payState", String.valueOf(tempRet.payState));
			map.put("extendInfo", tempRet.extendInfo);
			map.put("provideState", String.valueOf(tempRet.provideState));
			map.put("payErrorCode", errorCode);
			reportPay(YSDKPAY_NOTIFT, tempRet.flag, tempRet.msg, map, System.currentTimeMillis());

			// A null response keeps the fail event name. On a cancel, event_type is added to the
			// map after the notify report, so only this second report carries it.
			String eventName = YSDKPAY_FAIL;
			if(null != response){
				if(response.resultCode == 0){
					eventName = YSDKPAY_SUCC;
				}else if(response.resultCode == 2){
					eventName = YSDKPAY_CANCEL;
					map.put("event_type", StatConstants.EventType.Click.val());
				}else{
					eventName = YSDKPAY_FAIL;
				}
			}
			reportPay(eventName, tempRet.flag, tempRet.msg, map, System.currentTimeMillis());

		}
	}

	/**
	 * Posts rather than calling the listener directly, so the listener always runs on the UI
	 * looper and after messages already queued there, even when the caller is already on that
	 * looper.
	 */
	private void notifyPay(PayListener tempListener, PayRet tempRet) {
		Logger.d(YSDKPAY, "notifyPay start");
		NotifyPayPara tempPara = new NotifyPayPara();
		tempPara.mListener = tempListener;
		tempPara.mTempRet = tempRet;
		Message msg = Message.obtain(mUiHandler, MSG_NOTIFY_PAY, tempPara);
		mUiHandler.sendMessage(msg);
	}
	
	/**
	 * Exceptions thrown by the game's listener are caught and printed so they cannot break the
	 * handler; a null listener is only logged.
	 */
	private void notifyPayAsync(final PayListener tempListener,
			PayRet tempRet) {
		Logger.d(YSDKPAY, "notifyPayAsync: " + tempRet.toString());
		Logger.d(YSDKDOCTOR, "OK-notifyPayAsync");
		if (null != tempListener) {
			try {
				tempListener.OnPayNotify(tempRet);
				Logger.d(YSDKPAY, " listener.OnPayNotify");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			Logger.w(YSDKDOCTOR, "ERROR-listener is null");
		}
	}

	// 免登录（云游戏）状态下，未开启开关时不允许支付，并弹窗提示
	private boolean checkFreeLoginPayEnable() {
		// Applies only while the free-login session is active. The config switch defaults to off,
		// and the popup text comes from config, falling back to the built-in default message.
		if (!FreeLoginUserApiImpl.getInstance().isHasLogin()) {
			return true;
		}
		if (Config.isSwitchEnabled("YSDK_FREE_LOGIN_SWITCH", false)) {
			return true;
		}
		// 提示
		String killHintDefault = "暂不支持云游戏内充值，请下载游戏完整包体后充值";
		String text = Config.readConfig("YSDK_FREE_LOGIN_NO_PAY_MSG", killHintDefault);
		MsgItem payMsg = new MsgItem();
		payMsg.setMessageType(3);
		payMsg.setText(text);
		MsgBoxApiImpl.getInstance().showMsgBoxObj(payMsg);
		return false;
	}
	/**
	 * Replaces a null map and adds offerid and buyType to the map it is given, so the caller's map
	 * is changed. A failure while filling these is printed and the event is still sent.
	 */
	private void reportPayEvent(String eventCode, int retFlag, String retDetail, Map<String,String> argmap, long startTime, StatConstants.EventType type,String netType){
		if (argmap == null) {
			argmap = new HashMap<String, String>();
		}
		try {
			argmap.put("offerid", YSDKSystem.getInstance().getOfferId());
			argmap.put("buyType", StatEvent.PayEvent.getBuyType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		StatHelper.reportEventData(eventCode, retFlag, retDetail, argmap, startTime,true,type,netType);
	}
	/**
	 * Like reportPayEvent, but also adds the visitor flag and sends the stored login record's
	 * platform and open id with device info; it reads the login record on every call.
	 */
	private void reportPay(String eventCode, int retFlag, String retDetail,
			Map<String, String> argmap, long startTime) {
		UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
		if (argmap == null) {
			argmap = new HashMap<String, String>();
		}
		try {
			argmap.put("offerid", YSDKSystem.getInstance().getOfferId());
			argmap.put("buyType", StatEvent.PayEvent.getBuyType());
			argmap.put("loginIsVisitor", AntiAddictionApi.getInstance().isVisitorState() ? "1" : "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		StatHelper.reportApiEventWithDeviceInfo(eventCode, retFlag, retDetail, loginRet.platform, loginRet.open_id, argmap, startTime, true);
	}
}
