/*
 * Routes game share requests to the QQ friend, QZone, WX friend, WX timeline and BBS channels, and
 * turns each channel's outcome into one set of callbacks plus statistics reports. Each public
 * share method first replaces lastStartedShareRet with a fresh ShareRet that names the channel. It
 * then builds either an image share or a URL share. An image share saves the bitmap to the cache
 * dir, uploads it through GetSharePicRequest, and passes the returned image to the channel
 * manager. Results come back through checkWXCallBack, onActivityResult, QQShareCallBack or
 * BBSShareCallBack, which fill in lastStartedShareRet and pass it to mShareCallBackWrapper.
 */
package com.tencent.ysdk.shell.module.share.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.apk.PackageUtils;
import com.tencent.ysdk.shell.libware.encrypt.MD5;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.icon.impl.IconModuleStat;
import com.tencent.ysdk.shell.module.share.ShareInterface;
import com.tencent.ysdk.shell.module.share.request.GetSharePicRequest;
import com.tencent.ysdk.shell.module.share.request.GetSharePicResponse;
import com.tencent.ysdk.shell.module.user.impl.qq.QQUserApi;
import com.tencent.ysdk.shell.module.user.impl.wx.WXUserApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Module registered under the name "share". One instance holds the record of the most recent
 * share, so starting a new share replaces the ShareRet that later channel results are written
 * into.
 */
public class ShareModule extends Module implements ShareInterface {
	public static final String TAG = "YSDK_SHARE";
	public static final String WX_SHARE_PREFIX = "WXShare";
	/**
	 * Record of the share in progress: set by each shareTo/shareURLTo method, read by the image
	 * builders and report helpers, and given retCode and retMsg by the result paths. It is null
	 * until the first share starts.
	 */
	ShareRet lastStartedShareRet;
	/**
	 * Caller's callback from regShareCallBack; when it is null the wrapper only logs an error
	 * before reporting.
	 */
	private ShareCallBack mShareCallBack;
	/**
	 * 封装
	 */
	ShareCallBack mShareCallBackWrapper;
	private ShareManagerBBS managerBBS;
	private ShareManagerQQ managerQQ;
	private Tencent mTencent;
	private IWXAPI mWXAPI;
	private ShareManagerWX managerWX;
	/**
	 * Whether the bitmap being shared came from captureScreen; copied into ShareRet.isFromCap when
	 * a channel is chosen and sent with GetSharePicRequest. It is cleared by share() and by the
	 * picture-request handlers.
	 */
	private boolean mIsFromScreenCapture = false;
	/**
	 * One listener is given both to ShareManagerQQ and to Tencent.onActivityResultData, so QQ
	 * results from either route land in the same handler.
	 */
	private QQShareCallBack mQQCallBack;
	private ScreenCapture screenCapture;
	/**
	 * Built lazily on the first innerShare and reused; every call sets it up again with that
	 * call's bitmap, flag and listener.
	 */
	private SharePanelView mSharePanelView;

	/**
	 * Only sets the module name; the channel objects are created later, in init.
	 */
	public ShareModule() {
		this.name = "share";
	}

	@Override
	public void init() {
		super.init();
		// 初始化分享模块
		if (Config.isSwitchEnabled("YSDK_SHARE_SWITCH", true)) {
			// Skipped when the switch is off (it defaults to on). In that case screenCapture, the
			// managers and mShareCallBackWrapper stay null, which captureScreen, setScreenCapturer
			// and the result handlers check for.
			initShare();
		} else {
			Logger.w(TAG, "Share Module is closed");
		}
	}

	/**
	 * 初始化分享模块
	 */
	private void initShare() {
		// Reuses the QQ and WX API handles held by the user-module singletons instead of creating
		// new ones.
		mTencent = QQUserApi.getInstance().getQQApi();
		mWXAPI = WXUserApi.getInstance().getWXApi();
		mQQCallBack = new QQShareCallBack();
		managerQQ = new ShareManagerQQ(mTencent, mQQCallBack);
		managerWX = new ShareManagerWX(mWXAPI);
		managerBBS = new ShareManagerBBS(new BBSShareCallBack());
		screenCapture = new ScreenCapture();
		// Wrapper run by every result path: it forwards to the registered callback first, then
		// reports. URL shares, as judged by ShareModuleStat.isURLShareType, report an H5 end event
		// with the page URL. Image shares report a share-panel callback event built from
		// lastStartedShareRet inside try/catch, so a reporting exception is printed rather than
		// thrown to the channel.
		mShareCallBackWrapper = new ShareCallBack() {

			@Override
			public void onSuccess(ShareRet ret) {
				Logger.d(TAG, ret.toString());
				if (mShareCallBack != null) {
					mShareCallBack.onSuccess(ret);
				} else {
					Logger.e(TAG, "Share Call Back not reg!");
				}
				// Success reports flag 0 here, while onError and onCancel report -1.
				if (ShareModuleStat.isURLShareType(ret)) {
					ShareModuleStat.reportH5URLshareEnd(0, ret.url, ret.shareType, String.valueOf(ret.retCode), ret.retMsg);
				} else {
					try {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("shareChannel", lastStartedShareRet.shareType.name());
						map.put("shareResult", "SUCCESS");
						map.put("isScreenCap", String.valueOf(lastStartedShareRet.isFromCap));
						map.put("extInfo", lastStartedShareRet.extInfo);
						IconModuleStat.reportIconBasicEvent("YSDK_Icon_SHARE_PANEL_CALLBACK", 0, "click", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(ShareRet ret) {
				if (mShareCallBack != null) {
					mShareCallBack.onError(ret);
				} else {
					Logger.e(TAG, "Share Call Back not reg!");
				}
				if (ShareModuleStat.isURLShareType(ret)) {
					ShareModuleStat.reportH5URLshareEnd(-1, ret.url, ret.shareType, String.valueOf(ret.retCode), ret.retMsg);
				} else {
					try {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("shareChannel", lastStartedShareRet.shareType.name());
						map.put("isScreenCap", String.valueOf(lastStartedShareRet.isFromCap));
						map.put("extInfo", lastStartedShareRet.extInfo);
						// The error text is read from lastStartedShareRet, which is the same
						// object every caller in this file passes in as ret.
						map.put("shareResult", "Error code:" + lastStartedShareRet.retCode + " Error msg:" + lastStartedShareRet.retMsg);
						IconModuleStat.reportIconBasicEvent("YSDK_Icon_SHARE_PANEL_CALLBACK", 0, "click", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onCancel(ShareRet ret) {
				if (mShareCallBack != null) {
					mShareCallBack.onCancel(ret);
				} else {
					Logger.e(TAG, "Share Call Back not reg!");
				}
				if (ShareModuleStat.isURLShareType(ret)) {
					ShareModuleStat.reportH5URLshareEnd(-1, ret.url, ret.shareType, String.valueOf(ret.retCode), ret.retMsg);
				} else {
					try {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("shareChannel", lastStartedShareRet.shareType.name());
						map.put("isScreenCap", String.valueOf(lastStartedShareRet.isFromCap));
						map.put("extInfo", lastStartedShareRet.extInfo);
						map.put("shareResult", "CANCEL");
						IconModuleStat.reportIconBasicEvent("YSDK_Icon_SHARE_PANEL_CALLBACK", 0, "click", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	@Override
	public boolean checkWXCallBack(Intent intent) {
		boolean isWXShare = false;
		Logger.d(TAG, "onResp");
		if (intent != null) {
			String transaction = intent.getStringExtra("wx_transaction");
			// 如果是分享出去的
			if (!TextUtils.isEmpty(transaction) && transaction.startsWith(WX_SHARE_PREFIX) && lastStartedShareRet != null) {
				// A missing error code reads as -1, which maps to the general error case.
				int errCode = intent.getIntExtra("wx_share_err_code", -1);
				handleShareResultByErrorCode(errCode);
				isWXShare = true;
			}
		}
		return isWXShare;
	}

	/**
	 * Maps the WX error code onto lastStartedShareRet and the matching wrapper call. 0 is success,
	 * -2 is cancel, -1 and -3 to -5 are specific errors, and any other value is
	 * ERR_WX_ERR_UNKNOWN. For example, errCode -2 sets ERR_WX_ERR_USER_CANCEL and calls onCancel,
	 * not onError. Nothing happens when initShare was skipped.
	 */
	private void handleShareResultByErrorCode(int errCode) {
		if (mShareCallBackWrapper != null) {
			switch (errCode) {
				case -5:
					lastStartedShareRet.retCode = ShareRet.ERR_WX_ERR_UNSUPPORT;
					lastStartedShareRet.retMsg = "微信不支持";
					mShareCallBackWrapper.onError(lastStartedShareRet);
					break;
				case -4:
					lastStartedShareRet.retCode = ShareRet.ERR_WX_ERR_AUTH_DENIED;
					lastStartedShareRet.retMsg = "认证失败";
					mShareCallBackWrapper.onError(lastStartedShareRet);
					break;
				case -3:
					lastStartedShareRet.retCode = ShareRet.ERR_WX_ERR_SENT_FAILED;
					lastStartedShareRet.retMsg = "发送失败";
					mShareCallBackWrapper.onError(lastStartedShareRet);
					break;
				case -2:
					lastStartedShareRet.retCode = ShareRet.ERR_WX_ERR_USER_CANCEL;
					lastStartedShareRet.retMsg = "用户取消";
					mShareCallBackWrapper.onCancel(lastStartedShareRet);
					break;
				case -1:
					lastStartedShareRet.retCode = ShareRet.ERR_WX_ERR_ERR_COMM;
					lastStartedShareRet.retMsg = "一般未知错误";
					mShareCallBackWrapper.onError(lastStartedShareRet);
					break;
				case 0:
					lastStartedShareRet.retCode = ShareRet.SUCCESS;
					lastStartedShareRet.retMsg = "分享成功";
					mShareCallBackWrapper.onSuccess(lastStartedShareRet);
					break;
				default:
					lastStartedShareRet.retCode = ShareRet.ERR_WX_ERR_UNKNOWN;
					lastStartedShareRet.retMsg = "未知错误";
					mShareCallBackWrapper.onError(lastStartedShareRet);
					break;
			}
		}
	}

	@Override
	public void setScreenCapturer(IScreenImageCapturer screenImageCapturer) {
		// screenCapture exists only after initShare, so this method checks it for null, like
		// captureScreen.
		if (screenCapture == null) {
			Logger.w(TAG, "Share Module is closed");
			return;
		}
		screenCapture.setScreenImageCapturer(screenImageCapturer);
	}

	@Override
	public void captureScreen() {
		if (screenCapture == null) {
			Logger.e(TAG, "未注册分享截屏功能，请参考Wiki以及YSDK Demo处理截屏&分享模块");
			return;
		}
		// The capture runs off the main thread; onPostExecute then runs on the main thread, where
		// the share panel can be opened.
		AsyncTask captureTask = new AsyncTask() {
			@Override
			protected Bitmap doInBackground(Object[] params) {
				Bitmap bitmap = null;
				try {
					// Any exception from the registered capturer is printed and leaves the bitmap
					// null, which onPostExecute treats as a failed capture.
					bitmap = screenCapture.captureScreen();
				} catch (Exception ex) {
					ex.printStackTrace();
					Logger.e(TAG, "获取屏幕Bitmap异常");
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Object bitmap) {
				super.onPostExecute(bitmap);
				// On success the capture is flagged as a screen capture and shared with the app
				// name as its title and the fixed extInfo "SDKcaptureImg", which does not pass
				// through checkExtInfo.
				if (bitmap != null && bitmap instanceof Bitmap) {
					IconModuleStat.reportIconBasicEvent("YSDK_Icon_CAPTURE_CLICK", 0, "click", null);
					mIsFromScreenCapture = true;
					innerShare((Bitmap) bitmap, PackageUtils.getAppName(YSDKSystem.getInstance().getApplicationContext()), "游戏截图", mIsFromScreenCapture, "SDKcaptureImg");
				} else {
					Logger.e(TAG, "截屏功能异常，未能截取屏幕图像，请参考Wiki以及YSDK Demo处理截屏&分享模块");
				}
			}
		};
		captureTask.execute();
	}

	@Override
	public void regShareCallBack(ShareCallBack callBack) {
		// Replaces any earlier callback; passing null leaves results to be logged and reported
		// only.
		mShareCallBack = callBack;
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		// QQ好友分享与QQ空间分享的请求码
		if (requestCode == 10103 || requestCode == 10104) {
			// Other request codes are ignored, so results of unrelated activities never reach the
			// QQ listener.
			Tencent.onActivityResultData(requestCode, responseCode, data, mQQCallBack);
		}
	}

	/**
	 * Wraps buildShareImageInner so any exception is reported as a "build Image" failure and
	 * yields null. The extInfo argument is not used here; the value already stored in
	 * lastStartedShareRet is what gets reported.
	 */
	File buildShareImage(Bitmap bitmap, String title, String description, String extInfo) {
		File imageFile = null;
		try {
			imageFile = buildShareImageInner(bitmap, title, description);
		} catch (Exception ex) {
			ex.printStackTrace();
			apiReport(-1, "-1", "Native Error", "build Image");
		}
		return imageFile;
	}

	/**
	 * Picks the upload path by the channel in lastStartedShareRet, so a shareTo method must set it
	 * first. QQFriend and QZone go through buildShareQQImage; BBS, WXFriend and WXTimeLine go
	 * through buildShareWxImage. Both only start an asynchronous request, so the "build Image"
	 * success report means the request was sent, not that the share finished.
	 */
	private File buildShareImageInner(Bitmap bitmap, String title, String description) {
		File imageFile;
		ShareType type = lastStartedShareRet.shareType;
		if (type == ShareType.QQFriend || type == ShareType.QZone) {
			buildShareQQImage(bitmap, title, description, type);
		} else {
			buildShareWxImage(bitmap, title, description, type);
		}
		imageFile = saveToSD(bitmap);
		apiReport(0, "0", "", "build Image");
		return imageFile;
	}

	/**
	 * Uploads the bitmap. When the server answers with ret 0, it downloads the returned image into
	 * the cache on a background task, then on the main thread gives the file to the BBS or WX
	 * manager chosen by shareType. A non-zero ret only reports the server flag and message; no
	 * share starts and no callback fires.
	 */
	private void buildShareWxImage(Bitmap bitmap, String title, String description, final ShareType shareType) {
		final File file = saveToSD(bitmap);
		HttpResponseHandler handler = new HttpResponseHandler() {
			@Override
			public void onResponse(Object responseData) {
				Logger.d(responseData.toString());
				final GetSharePicResponse picResponse = (GetSharePicResponse) responseData;
				if (picResponse.ret == 0) {
					AsyncTask downloadImageTask = new AsyncTask() {
						File image;

						@Override
						protected Object doInBackground(Object[] params) {
							try {
								// saveToSD(String) reuses a cached file named after the URL's MD5,
								// so repeating the same imgUrl needs only one download.
								image = saveToSD(picResponse.imgUrl);
								apiReport(0, "0", "", "requestWX_Download_Image");
							} catch (IOException e) {
								e.printStackTrace();
								apiReport(-1, "-1", "downloadImageError", "requestWX_Download_Image");
							}
							// deleteOnExit only marks the uploaded file for removal when the VM
							// exits; the file stays on disk for now.
							file.deleteOnExit();
							return null;
						}

						@Override
						protected void onPostExecute(Object o) {
							super.onPostExecute(o);
							// A failed download leaves image null, so no channel is opened.
							if (image != null && image.exists()) {
								if (shareType == ShareType.BBS) {
									managerBBS
											.shareToBBS(image, title, description, "http://qzs.qq.com/open/mobile/community/index.html#/edit?posttag=103&screenshot=1");
								} else if (shareType == ShareType.WXFriend) {
									managerWX.shareToFriend(image, title, description);
								} else if (shareType == ShareType.WXTimeLine) {
									managerWX.shareToTimeLine(image, title, description);
								}
							}
						}
					};
					downloadImageTask.execute();
					// The capture flag is cleared once the download task is queued, and only on a
					// good response.
					mIsFromScreenCapture = false;
					apiReport(0, "0", "", "requestWX");
				} else {
					Logger.w("share get bad response");
					apiReport(-1, String.valueOf(picResponse.flag), picResponse.msg, "requestWX");
				}
				file.deleteOnExit();
			}
		};
		// The request carries the saved file, the channel and the capture flag as read at send
		// time.
		YSDKServer.getInstance().doRequest(new GetSharePicRequest(file, lastStartedShareRet.shareType, mIsFromScreenCapture, handler));
	}

	/**
	 * Same upload as the WX path, but QQ receives the image URL from the server directly instead
	 * of a downloaded file.
	 */
	private void buildShareQQImage(Bitmap bitmap, String title, String description, final ShareType shareType) {
		File file = saveToSD(bitmap);
		HttpResponseHandler handler = new HttpResponseHandler() {
			@Override
			public void onResponse(Object responseData) {
				Logger.d(responseData.toString());
				GetSharePicResponse picResponse = (GetSharePicResponse) responseData;
				if (picResponse.ret == 0) {
					apiReport(0, "0", "", "request QQ success");
					if (shareType == ShareType.QQFriend) {
						managerQQ.shareToFriend(picResponse.imgUrl, title, description);
					} else if (shareType == ShareType.QZone) {
						managerQQ.shareToQZone(picResponse.imgUrl, title, description);
					}
					apiReport(0, "0", "", "requestQQ");
				} else {
					Logger.w("share get bad response");
					apiReport(-1, String.valueOf(picResponse.flag), picResponse.msg, "requestQQ");
				}
				file.deleteOnExit();
				// Here the capture flag is cleared after every response, good or bad.
				mIsFromScreenCapture = false;
			}
		};
		YSDKServer.getInstance().doRequest(new GetSharePicRequest(file, lastStartedShareRet.shareType, mIsFromScreenCapture, handler));
	}

	/**
	 * Dispatches a URL share by the channel stored in lastStartedShareRet; a non-URL type matches
	 * neither branch, and nothing happens.
	 */
	private void buildShareURL(final String thumbURL, final String url, final String title, final String description) {
		// 跳转到对应模块
		ShareType type = lastStartedShareRet.shareType;
		if (type == ShareType.QQFriendURL || type == ShareType.QZoneURL) {
			buildShareQQUrl(thumbURL, url, title, description, type);
		} else if (type == ShareType.WXFriendURL || type == ShareType.WXTimeLineURL) {
			buildShareWxUrl(thumbURL, url, title, description, type);
		}
	}

	/**
	 * Downloads the thumbnail into memory on a background thread because the WX URL share takes it
	 * as bytes, then calls the WX manager on the main thread. If the download fails, the bytes
	 * stay null and no share starts.
	 */
	private void buildShareWxUrl(final String thumbURL, final String url, final String title, final String description, final ShareType shareType) {
		AsyncTask shareURLTask = new AsyncTask() {
			byte[] thumbBitmapBytes;

			@Override
			protected File doInBackground(Object[] params) {
				try {
					thumbBitmapBytes = urlToByteArray(thumbURL);
					apiReport(0, "0", "", "requestWX_Download_Image");
				} catch (IOException e) {
					e.printStackTrace();
					apiReport(-1, "-1", "downloadImageError", "requestWX_Download_Image");
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				if (thumbBitmapBytes != null) {
					if (shareType == ShareType.WXFriendURL) {
						managerWX.shareURLToFriend(thumbBitmapBytes, url, title, description);
					} else if (shareType == ShareType.WXTimeLineURL) {
						managerWX.shareURLToWXTimeline(thumbBitmapBytes, url, title, description);
					}
				}
			}
		};
		shareURLTask.execute();
	}

	/**
	 * QQ URL shares pass the thumbnail URL through unchanged, so no download is needed.
	 */
	private void buildShareQQUrl(String thumbURL, String url, String title, String description, final ShareType shareType) {
		if (shareType == ShareType.QQFriendURL) {
			managerQQ.shareURLToFriend(thumbURL, url, title, description);
		} else if (shareType == ShareType.QZoneURL) {
			managerQQ.shareURLToQZone(thumbURL, url, title, description);
		}
	}

	/**
	 * Writes the bitmap as a full-quality PNG named game plus a yyyyMMddHHmmss timestamp in the
	 * app cache dir, and returns the File even after a failure, since write errors are only
	 * printed. Two calls within the same second get the same name, and the later one overwrites
	 * the earlier file.
	 */
	public File saveToSD(Bitmap bmp) {
		String mFileName;
		String time;
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
		time = sf.format(new Date(System.currentTimeMillis()));
		mFileName = String.format("game%s.png", time);
		File cache = YSDKSystem.getInstance().getApplicationContext().getCacheDir();
		File file = new File(cache.toString(), mFileName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (out != null) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * Downloads url into the cache dir under its MD5 hash unless that file already exists; an
	 * existing file is returned without network access. Network and write errors propagate as
	 * IOException.
	 */
	private File saveToSD(String url) throws IOException {
		String filename;
		filename = MD5.toMD5(url);
		File cache = YSDKSystem.getInstance().getApplicationContext().getCacheDir();
		File imageFile = new File(cache.toString(), filename);
		if (!imageFile.exists()) {
			imageFile.createNewFile();
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			InputStream is = conn.getInputStream();
			byte[] buffer = new byte[1024];
			OutputStream os = new FileOutputStream(imageFile);
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.close();
			is.close();
		}
		return imageFile;
	}

	/**
	 * Reads the whole response body into memory in 1024-byte chunks and returns it; any
	 * IOException goes to the caller.
	 */
	private byte[] urlToByteArray(String url) throws IOException {
		byte[] thumbBitmapBytes;
		URL u = new URL(url);
		URLConnection conn = u.openConnection();
		InputStream is = conn.getInputStream();
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int len;
		while ((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
		thumbBitmapBytes = os.toByteArray();
		os.close();
		is.close();
		return thumbBitmapBytes;
	}

	/**
	 * Normalises extInfo for reports. Null or empty becomes "". Otherwise it is trimmed, shortened
	 * when longer than 20 characters, and replaced by "" unless every remaining character is a
	 * word character (letter, digit or underscore). For example, " level_3 " becomes "level_3" and
	 * "a-b" becomes "".
	 */
	private String checkExtInfo(String extInfo) {
		String checkedExtinfo;
		if (TextUtils.isEmpty(extInfo)) {
			checkedExtinfo = "";
		} else {
			checkedExtinfo = extInfo.trim();
			if (checkedExtinfo.length() > 20) {
				checkedExtinfo = checkedExtinfo.substring(0, 19);
			}
			if (!checkedExtinfo.matches("\\w+")) {
				checkedExtinfo = "";
			}
		}
		return checkedExtinfo;
	}

	/**
	 * 显示分享面板，用户进行选择要分享的app
	 */
	@Override
	public void share(Bitmap bitmap, String title, String description, String extInfo) {
		// A direct share is not a screen capture, so the flag is cleared before the panel opens.
		mIsFromScreenCapture = false;
		extInfo = checkExtInfo(extInfo);
		innerShare(bitmap, title, description, mIsFromScreenCapture, extInfo);
	}

	/**
	 * Reports the panel-open event and shows the panel. No share starts until the user picks a
	 * channel; the listener then calls the matching shareTo method with this call's arguments.
	 * captureScreen passes true for isFromScreenCapture, and share passes false.
	 */
	public void innerShare(final Bitmap bitmap, final String title, final String description, final boolean isFromScreenCapture, final String extInfo) {

		Logger.d(TAG, "show share panel");
		HashMap<String, String> map = new HashMap<>();
		map.put("isScreenCap", String.valueOf(isFromScreenCapture));
		map.put("extInfo", extInfo);
		IconModuleStat.reportIconBasicEvent("YSDK_Icon_SHARE_PANEL_OPEN", 0, "open", map);

		if (mSharePanelView == null) {
			mSharePanelView = new SharePanelView(YSDKSystem.getInstance().getPluginContext());
		}
		// The panel is shared between calls, so its capture flag, bitmap and listener are replaced
		// each time.
		mSharePanelView.setIsScreenCap(isFromScreenCapture);
		mSharePanelView.setScreenCap(bitmap);
		mSharePanelView.regShareClickListener(new SharePanelView.OnShareClickListener() {

			@Override
			public void onShareBBS() {
				shareToBBS(bitmap, title, description, extInfo);
			}

			@Override
			public void onShareWX() {
				shareToWXFriend(bitmap, title, description, extInfo);
			}

			@Override
			public void onShareWX_Timeline() {
				shareToWXTimeline(bitmap, title, description, extInfo);
			}

			@Override
			public void onShareQQ() {
				shareToQQFriend(bitmap, title, description, extInfo);
			}

			@Override
			public void onShareQZone() {
				shareToQZone(bitmap, title, description, extInfo);
			}
		});
		mSharePanelView.showSharePanel();
	}

	/**
	 * Reports the channel click using lastStartedShareRet, so it can only run after a shareTo
	 * method has filled that record.
	 */
	private void shareReport() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("shareChannel", lastStartedShareRet.shareType.name());
		map.put("isScreenCap", String.valueOf(lastStartedShareRet.isFromCap));
		map.put("extInfo", lastStartedShareRet.extInfo);
		IconModuleStat.reportIconBasicEvent("YSDK_Icon_SHARE_CLICK", 0, "click", map);
	}

	/**
	 * Common report for each API stage. retDetail names the stage, such as "requestQQ" or "build
	 * Image", and eFlag is 0 for success or -1 for failure. It reads lastStartedShareRet, so a
	 * share must have started.
	 */
	protected void apiReport(int eFlag, String errCode, String errMsg, String retDetail) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("shareChannel", lastStartedShareRet.shareType.name());
		map.put("isScreenCap", String.valueOf(lastStartedShareRet.isFromCap));
		map.put("extInfo", lastStartedShareRet.extInfo);
		map.put("errCode", errCode);
		map.put("errMsg", errMsg);
		IconModuleStat.reportIconBasicEvent("YSDK_Icon_SHARE_API", eFlag, retDetail, map);
	}

	/**
	 * 调起分享到BBS
	 */
	@Override
	public void shareToBBS(Bitmap bitmap, String title, String description, String extInfo) {
		extInfo = checkExtInfo(extInfo);

		lastStartedShareRet = new ShareRet();
		lastStartedShareRet.extInfo = extInfo;
		lastStartedShareRet.shareType = ShareType.BBS;
		lastStartedShareRet.isFromCap = mIsFromScreenCapture;
		// buildShareImage only starts the upload, so the click report goes out before the BBS
		// share opens.
		buildShareImage(bitmap, title, description, extInfo);
		shareReport();
	}

	/**
	 * 通过QQ分享图片给好友
	 */
	@Override
	public void shareToQQFriend(Bitmap bitmap, String title, String description, String extInfo) {
		// The capture flag copied here is the one set by share() or captureScreen before the panel
		// was shown.
		lastStartedShareRet = new ShareRet();
		lastStartedShareRet.extInfo = extInfo;
		lastStartedShareRet.shareType = ShareType.QQFriend;
		lastStartedShareRet.isFromCap = mIsFromScreenCapture;

		buildShareImage(bitmap, title, description, extInfo);
		shareReport();
	}

	@Override
	public void shareURLToQQFriend(String thumbURL, String pageURL, String title, String description, String extInfo) {
		lastStartedShareRet = new ShareRet();
		lastStartedShareRet.extInfo = extInfo;
		lastStartedShareRet.shareType = ShareType.QQFriendURL;
		// URL shares are not screen captures. They keep the page URL so that the wrapper reports
		// their results as H5 events.
		lastStartedShareRet.isFromCap = false;
		lastStartedShareRet.url = pageURL;

		buildShareURL(thumbURL, pageURL, title, description);
		// The H5 start event is reported with flag 0 right after dispatch, before any channel
		// result arrives.
		ShareModuleStat.reportH5URLshareStart(0, pageURL, lastStartedShareRet.shareType, "0", "");
	}

	/**
	 * 通过QQ分享图片到空间
	 */
	@Override
	public void shareToQZone(Bitmap bitmap, String title, String description, String extInfo) {
		extInfo = checkExtInfo(extInfo);
		lastStartedShareRet = new ShareRet();
		lastStartedShareRet.extInfo = extInfo;
		lastStartedShareRet.shareType = ShareType.QZone;
		lastStartedShareRet.isFromCap = mIsFromScreenCapture;

		// Here the click report is sent before the image is built, the reverse of the other image
		// channels; neither step uses the other's result.
		shareReport();
		buildShareImage(bitmap, title, description, extInfo);

	}

	@Override
	public void shareURLToQZone(String thumbURL, String pageURL, String title, String description, String extInfo) {
		extInfo = checkExtInfo(extInfo);
		lastStartedShareRet = new ShareRet();
		lastStartedShareRet.extInfo = extInfo;
		lastStartedShareRet.shareType = ShareType.QZoneURL;
		lastStartedShareRet.isFromCap = false;
		lastStartedShareRet.url = pageURL;

		buildShareURL(thumbURL, pageURL, title, description);
		ShareModuleStat.reportH5URLshareStart(0, pageURL, lastStartedShareRet.shareType, "0", "");
	}

	/**
	 * 通过微信分享图片给好友
	 */
	@Override
	public void shareToWXFriend(Bitmap bitmap, String title, String description, String extInfo) {
		extInfo = checkExtInfo(extInfo);
		lastStartedShareRet = new ShareRet();
		lastStartedShareRet.extInfo = extInfo;
		lastStartedShareRet.shareType = ShareType.WXFriend;
		lastStartedShareRet.isFromCap = mIsFromScreenCapture;

		buildShareImage(bitmap, title, description, extInfo);
		shareReport();
	}

	@Override
	public void shareURLToWXFriend(String thumbURL, String pageURL, String title, String description, String extInfo) {
		extInfo = checkExtInfo(extInfo);
		lastStartedShareRet = new ShareRet();
		lastStartedShareRet.extInfo = extInfo;
		lastStartedShareRet.shareType = ShareType.WXFriendURL;
		// As with the other URL channels, the capture flag is forced to false whatever
		// mIsFromScreenCapture holds.
		lastStartedShareRet.isFromCap = false;
		lastStartedShareRet.url = pageURL;

		buildShareURL(thumbURL, pageURL, title, description);
		ShareModuleStat.reportH5URLshareStart(0, pageURL, lastStartedShareRet.shareType, "0", "");
	}

	/**
	 * 调起分享到微信朋友圈
	 */
	@Override
	public void shareToWXTimeline(Bitmap bitmap, String title, String description, String extInfo) {
		extInfo = checkExtInfo(extInfo);

		lastStartedShareRet = new ShareRet();
		lastStartedShareRet.extInfo = extInfo;
		lastStartedShareRet.shareType = ShareType.WXTimeLine;
		lastStartedShareRet.isFromCap = mIsFromScreenCapture;
		buildShareImage(bitmap, title, description, extInfo);
		shareReport();
	}

	/**
	 * 调起分享到微信朋友圈
	 */
	@Override
	public void shareURLToWXTimeline(String thumbURL, String pageURL, String title, String description, String extInfo) {
		extInfo = checkExtInfo(extInfo);

		lastStartedShareRet = new ShareRet();
		lastStartedShareRet.extInfo = extInfo;
		lastStartedShareRet.shareType = ShareType.WXTimeLineURL;
		lastStartedShareRet.isFromCap = false;
		lastStartedShareRet.url = pageURL;

		buildShareURL(thumbURL, pageURL, title, description);
		ShareModuleStat.reportH5URLshareStart(0, pageURL, lastStartedShareRet.shareType, "0", "");
	}

	/**
	 * Listener for QQ friend and QZone results, whether they arrive through ShareManagerQQ or
	 * onActivityResult. Each outcome writes a QQ code and message into lastStartedShareRet and
	 * calls the matching wrapper method; onWarning only logs.
	 */
	class QQShareCallBack implements IUiListener {
		@Override
		public void onComplete(Object arg0) {
			Logger.d(TAG, "QQ分享回调OK ");
			if (lastStartedShareRet != null) {
				lastStartedShareRet.retCode = ShareRet.SUCCESS;
				lastStartedShareRet.retMsg = "分享成功";
				if (mShareCallBackWrapper != null) {
					mShareCallBackWrapper.onSuccess(lastStartedShareRet);
				}
			}
		}

		@Override
		public void onError(UiError uiError) {
			Logger.d(TAG, "QQ分享回调Err");
			lastStartedShareRet.retCode = ShareRet.ERR_QQ_ERR_COMM;
			// Joins the QQ error message, code and detail into one retMsg string for the caller.
			lastStartedShareRet.retMsg = "QQErrMsg:" + uiError.errorMessage + "QQErrCode:" + uiError.errorCode + "QQErrCode:" + uiError.errorDetail;
			if (mShareCallBackWrapper != null) {
				mShareCallBackWrapper.onError(lastStartedShareRet);
			}
		}

		@Override
		public void onCancel() {
			Logger.d(TAG, "QQ分享回调Cancel");
			lastStartedShareRet.retCode = ShareRet.ERR_QQ_ERR_USER_CANCEL;
			lastStartedShareRet.retMsg = "用户取消";
			if (mShareCallBackWrapper != null) {
				mShareCallBackWrapper.onCancel(lastStartedShareRet);
			}
		}

		@Override
		public void onWarning(int i) {
			Logger.d(TAG, "QQLoginCallback onWarning " + i);
		}
	}

	/**
	 * Callbacks handed to ShareManagerBBS in initShare. Each one sets a BBS code and message on
	 * lastStartedShareRet and forwards it to the wrapper, so each assumes a share has been
	 * started.
	 */
	public class BBSShareCallBack {

		public void onSuccess() {
			lastStartedShareRet.retCode = ShareRet.SUCCESS;
			lastStartedShareRet.retMsg = "分享成功";
			if (mShareCallBackWrapper != null) {
				mShareCallBackWrapper.onSuccess(lastStartedShareRet);
			}
		}

		public void onFail(String errCode, String errMsg) {
			lastStartedShareRet.retCode = ShareRet.ERR_BBS_ERR_COMM;
			lastStartedShareRet.retMsg = "BBSErrMsg:" + errMsg + " QQErrCode:" + errCode;
			if (mShareCallBackWrapper != null) {
				mShareCallBackWrapper.onError(lastStartedShareRet);
			}
		}

		public void onCancel() {
			lastStartedShareRet.retCode = ShareRet.ERR_BBS_USER_CANCEL;
			lastStartedShareRet.retMsg = "用户取消";
			if (mShareCallBackWrapper != null) {
				mShareCallBackWrapper.onCancel(lastStartedShareRet);
			}
		}
	}

}
