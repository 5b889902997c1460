/*
 * An Android service that owns the floating buoy window and supplies its callbacks: ball images,
 * red-dot checks, menu data and menu clicks. A client binds through FloatingWindowServiceBinder,
 * calls initFloatingWindowService with the host Activity, and then calls attach. The callbacks use
 * mActivity and buoy without null checks, so that order is required. attach builds the window once
 * and re-attaches it on later calls, while detach and destroy forward to it only if it exists.
 * redDotStatus is set by the red-dot callback, starts at "0", and is sent as the first extra of
 * the menu-click tracking events.
 */
package cn.draritro.gamesdk.k3.floating;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.entity.floating.FloatingBuoyInfo;
import cn.draritro.gamesdk.k3.entity.floating.FloatingMenuItemData;
import cn.draritro.gamesdk.k3.http.HttpCallback;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;
import cn.draritro.gamesdk.k3.http.ImageLoader;
import cn.draritro.gamesdk.k3.http.ApiClient;
import cn.draritro.gamesdk.k3.http.HttpResponse;
import cn.draritro.gamesdk.k3.ui.floatview.K3FloatingBallMenu;
import cn.draritro.gamesdk.k3.ui.floatview.K3FloatingBallMenu.K3FloatingBallMenuItem;
import cn.draritro.gamesdk.k3.ui.floatview.K3FloatingWindow;
import cn.draritro.gamesdk.k3.util.LogKKK;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.component.tools.sound.K3SoundManager;
import cn.draritro.gamesdk.k3.util.ToastKKK;
import cn.draritro.gamesdk.k3.util.Utils;
import cn.draritro.gamesdk.k3.util.router.K3RouterManager;
import cn.draritro.tools.SPUtils;
import cn.draritro.component.tools.encryption.K3EncryptionHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class K3FloatingWindowService extends Service {

	/**
	 * The context for every image load, preference, sound, toast and route in the callbacks. It is
	 * replaced on each initFloatingWindowService call.
	 */
	Activity mActivity;

	private K3FloatingWindow mK3FloatingWindow = null;

	/**
	 * The buoy configuration read at init. The image URLs and menuItems come from here.
	 */
	FloatingBuoyInfo buoy;

	/**
	 * 当前 红点状态
	 */
	String redDotStatus = "0";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder. Its getService is package-private, so only callers in this
		// package can reach the service.
		return new FloatingWindowServiceBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 浮标初始化
	 */
	public void attach() {
		// The window is created once with mCallback, so a later attach, for example after detach,
		// reuses the same window.
		if (null == mK3FloatingWindow) {
			mK3FloatingWindow = new K3FloatingWindow(mActivity, mCallback);
		}
		mK3FloatingWindow.attach();
	}

	/**
	 * 销毁浮标
	 */
	public void destroy() {
		if (mK3FloatingWindow != null) {
			mK3FloatingWindow.destroy();
		}
	}

	/**
	 * 解除 浮标与当前宿主Activity的关联
	 */
	public void detach() {
		if (mK3FloatingWindow != null) {
			mK3FloatingWindow.detach();
		}
	}

	public void initFloatingWindowService(Activity mActivity) {
		this.mActivity = mActivity;
		// A snapshot is taken here; later changes to the init configuration are not seen until the
		// next call.
		buoy = KKKCoreManager.getInstance().getInitKKK().buoy;
	}

	K3FloatingWindow.K3FloatingWindowCallback mCallback = new K3FloatingWindow.K3FloatingWindowCallback() {

		@Override
		public void onUpdateBallView(ImageView v, boolean mIsBallAtLeftSide, boolean mIsBallHalfStatus) {
			// Chooses one of four images by half or full state and by side. Each uses the server
			// URL when it is non-empty, otherwise the bundled drawable. The half state is drawn at
			// 0.8 alpha and the full state at 1.0.
			if (mIsBallHalfStatus) {
				if (mIsBallAtLeftSide) {
					// 默认 l_half_img
					if (TextUtils.isEmpty(buoy.halfLeftImg)) {
						v.setBackgroundResource(K3ResUtils.getViewId(mActivity, "kkk_fw_def_half_left_img", "drawable"));
					} else {
						ImageLoader.load(mActivity, v, buoy.halfLeftImg, false, Bitmap.CompressFormat.PNG);
					}
				} else {
					// 默认 r_half_img
					if (TextUtils.isEmpty(buoy.halfRightImg)) {
						v.setBackgroundResource(K3ResUtils.getViewId(mActivity, "kkk_fw_def_half_right_img", "drawable"));
					} else {
						ImageLoader.load(mActivity, v, buoy.halfRightImg, false, Bitmap.CompressFormat.PNG);
					}

				}
				v.setAlpha(0.8f);
			} else {
				if (mIsBallAtLeftSide) {
					// 默认 l_img
					if (TextUtils.isEmpty(buoy.fullLeftImg)) {
						v.setBackgroundResource(K3ResUtils.getViewId(mActivity, "kkk_fw_def_full_left_img", "drawable"));
					} else {
						ImageLoader.load(mActivity, v, buoy.fullLeftImg, false, Bitmap.CompressFormat.PNG);
					}
				} else {
					// 默认 r_img
					if (TextUtils.isEmpty(buoy.fullRightImg)) {
						v.setBackgroundResource(K3ResUtils.getViewId(mActivity, "kkk_fw_def_full_right_img", "drawable"));
					} else {
						ImageLoader.load(mActivity, v, buoy.fullRightImg, false, Bitmap.CompressFormat.PNG);
					}
				}
				v.setAlpha(1.0f);
			}

		}

		@Override
		public void onUpdateRedDotView(final ImageView v) {

			LogKKK.d("onUpdateRedDotView");

			ApiClient.getRedDotStatus(mActivity, new HttpCallback() {
				@Override
				public void onResponse(HttpResponse response) {
					LogKKK.d(" onResponse : " + response.toString());

					try {
						JSONObject d = new JSONObject(response.data);

						// 初始化 本地 ts
						// 第一次 SP 默认为空时，直接更新,显示红点
						String local_ts = SPUtils.getSp(mActivity, "red_dot_status", "ts");
						// With no stored ts, the dot is shown, the sound plays, and the current
						// epoch seconds are stored. local_ts still holds the empty value read
						// before that write, so if the response has the app's key, the check below
						// also sees a change and stores the server ts instead.
						if (TextUtils.isEmpty(local_ts)) {
							v.setVisibility(View.VISIBLE);
							K3SoundManager.get(mActivity).play(K3ResUtils.getViewId(mActivity, "sound", "raw"));

							SPUtils.setSp(mActivity, "red_dot_status", "ts",
									String.valueOf(System.currentTimeMillis() / 1000));
						}

						// The response is an object keyed by appId, with a timestamp string as the
						// value. If the key is absent, the dot and redDotStatus are left as they
						// were.
						if (d.has(KKKCoreManager.getInstance().getInitKKK().appId)) {
							String ts = d.getString(KKKCoreManager.getInstance().getInitKKK().appId);

							// 如果返回的服务器时间和 本地的 SP ts 不一致，说明红点有更新
							if (!ts.equals(local_ts)) {

								LogKKK.d("红点有更新");

								redDotStatus = "1";

								// 刷新本地缓存
								SPUtils.setSp(mActivity, "red_dot_status", "ts", ts);

								K3SoundManager.get(mActivity).play(K3ResUtils.getViewId(mActivity, "sound", "raw"));

								v.setVisibility(View.VISIBLE);
							} else {
								redDotStatus = "0";
								v.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public void onMenuItemClick(K3FloatingBallMenuItem item, int position) {
			// The menu is closed before the session check, so it closes even when the user is
			// offline.
			mK3FloatingWindow.dismissMenu();
			if (UserSession.current != null && UserSession.current.isOnline) {
				// The jump type must be numeric text for Integer.valueOf. "1" opens a web page,
				// "3" routes to the account center, and any other value does nothing.
				switch (Integer.valueOf(item.getMenuJumpType())) {
				case 1:
					// 单击ITEM 的打点
					EventTrackManager.getInstance().invokeTrackEvent(mActivity, 4, 40002,
							new String[] { redDotStatus, "1" });

					// The page opens only when both the item URL and the session token are
					// non-empty. The URL goes through ApiClient.buildUrl first.
					if (!TextUtils.isEmpty(item.getUrl()) && !TextUtils.isEmpty(UserSession.current.getToken())) {
						// The %010d format zero-pads the seconds to ten digits, for example
						// 987654321 becomes "0987654321".
						String timestamp = String.format("%010d", System.currentTimeMillis() / 1000);
						Utils.SortByASCII(K3EncryptionHelper
								.encodeByMD5(UserSession.current.getToken() + timestamp + "SIGN_SALT_PLACEHOLDER"));

						// 不带 X5 Web
						K3WebWithOutX5Activity.start(mActivity, ApiClient.buildUrl(item.getUrl()));
					}

					break;
				case 3:
					EventTrackManager.getInstance().invokeTrackEvent(mActivity, 4, 40003,
							new String[] { redDotStatus, "3" });

					K3RouterManager.getInstance().start(mActivity, Uri.parse("k3gamesdk://K3CenterActivity"));
					break;
				default:
					break;
				}
			} else {
				ToastKKK.show(mActivity, "用户信息已过期，请重新登录");
			}

		}

		@Override
		public void onExpandMenu(boolean mToExpand) {
			// 单击浮标打点
			EventTrackManager.getInstance().invokeTrackEvent(mActivity, 4, 40001,
					new String[] { mToExpand ? "1" : "0" });
		}

		@Override
		public void onDismissMenu() {
			mK3FloatingWindow.dismissMenu();
		}

		@Override
		public ArrayList<K3FloatingBallMenuItem> onInitMenuData() {
			ArrayList<K3FloatingBallMenuItem> mSubmenuList = new ArrayList<K3FloatingBallMenu.K3FloatingBallMenuItem>();

			// Builds the menu in configuration order. An item with no name gets a label by type
			// ("3" or "1"), written back onto the buoy item itself so it stays for later calls.
			for (FloatingMenuItemData item : buoy.menuItems) {

				// 没有下发 name
				if (TextUtils.isEmpty(item.name)) {

					if (item.type.equals("3")) {
						item.name = "账号";
					}
					if (item.type.equals("1")) {
						item.name = "精选";
					}
				}
				mSubmenuList.add(new K3FloatingBallMenuItem(item.type, item.name, item.iconUrl, item.url));
			}

			return mSubmenuList;
		}
	};

	public class FloatingWindowServiceBinder extends Binder {
		/**
		 * Returns the outer service, so the binder holder can call initFloatingWindowService and
		 * attach directly.
		 */
		K3FloatingWindowService getService() {
			return K3FloatingWindowService.this;
		}
	}
}
