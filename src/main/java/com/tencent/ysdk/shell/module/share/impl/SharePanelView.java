/*
 * Draws a full-screen translucent share panel, added straight to the current activity's window
 * manager, with one button per share channel and an optional screenshot preview. A caller builds
 * it, may call setIsScreenCap and setScreenCap, registers an OnShareClickListener and then calls
 * showSharePanel. A tap on a channel button notifies the listener, shows a toast and removes the
 * panel; a tap on the blank area only removes it. The forum button's icon is downloaded on a
 * background thread and kept in the view for later shows. isShowed stops the panel from being
 * added twice.
 */
package com.tencent.ysdk.shell.module.share.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.libware.ui.res.Res;

import java.net.URL;

public class SharePanelView extends RelativeLayout implements View.OnClickListener {
	/**
	 * These names are resolved through Res at runtime, so the layout must define views with
	 * exactly these names.
	 */
	private static final String UI_LAYOUT_VIEW_LAND = "com_tencent_ysdk_share_panel_view_land";
	private static final String UI_VIEW_CONTAINER = "com_tencent_ysdk_container";
	private static final String UI_ID_WX_VIEW = "com_tencent_ysdk_wx";
	private static final String UI_ID_WXTimeLine_VIEW = "com_tencent_ysdk_wx_time_line";
	private static final String UI_ID_QQ_VIEW = "com_tencent_ysdk_qq";
	private static final String UI_ID_QZONE_VIEW = "com_tencent_ysdk_qzone";
	private static final String UI_ID_BBS_VIEW = "com_tencent_ysdk_bbs";
	private static final String UI_ID_VIEW_SCREENSHOT = "com_tencent_ysdk_screenshot";

	/**
	 * Null until regShareClickListener is called; while null, taps do nothing, and that includes
	 * not closing the panel.
	 */
	private OnShareClickListener listener;
	private boolean isFromScreenCapture;

	public interface OnShareClickListener {
		void onShareWX();

		void onShareWX_Timeline();

		void onShareQQ();

		void onShareQZone();

		void onShareBBS();
	}

	private Context mContext;
	private LinearLayout mContainer;
	private TextView mTvWxShare;
	private TextView mTvWxTimeLineShare;
	private TextView mTvQQShare;
	private TextView mTvQZoneShare;
	private TextView mTvBbsShare;
	/**
	 * True from showSharePanel until hideSharePanel, so that repeated show calls are ignored.
	 */
	private boolean isShowed = false;
	/**
	 * Written by the download thread and read on the UI thread; while it stays null, each show
	 * starts a new download.
	 */
	private Bitmap mIconCacheShareToBBS;
	private WindowManager mWindowManager;

	public SharePanelView(Context context) {
		super(context);
		mContext = context;
		initView();
		initClickEvent();
	}

	/**
	 * The forum button is visible only for shares that come from a screen capture.
	 */
	public void setIsScreenCap(boolean isScreenCap) {
		isFromScreenCapture = isScreenCap;
		if (!isScreenCap) {
			mTvBbsShare.setVisibility(View.GONE);
		} else {
			mTvBbsShare.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		// Inflates into this view itself, so the layout's contents become children of the panel.
		LayoutInflater.from(mContext).inflate(Res.layout(UI_LAYOUT_VIEW_LAND),
				this);
		mContainer = (LinearLayout) findViewById(Res.id(UI_VIEW_CONTAINER));
		mTvBbsShare = (TextView) findViewById(Res.id(UI_ID_BBS_VIEW));
		mTvWxShare = (TextView) findViewById(Res.id(UI_ID_WX_VIEW));
		mTvWxTimeLineShare = (TextView) findViewById(Res
				.id(UI_ID_WXTimeLine_VIEW));
		mTvQQShare = (TextView) findViewById(Res.id(UI_ID_QQ_VIEW));
		mTvQZoneShare = (TextView) findViewById(Res.id(UI_ID_QZONE_VIEW));
	}

	/**
	 * Scales the preview from the bitmap size: portrait divides by 1.5 and landscape by 2.5. For
	 * example, a 1080x1920 bitmap gives 720x1280 in portrait and 432x768 in landscape. A null or
	 * recycled bitmap leaves the preview as it is, and any exception is logged and swallowed.
	 */
	public void setScreenCap(Bitmap bitmap) {

		try {
			ImageView screenShotIm = (ImageView) findViewById(Res
					.id(UI_ID_VIEW_SCREENSHOT));

			if (bitmap != null && !bitmap.isRecycled()) {
				screenShotIm.setImageBitmap(bitmap);

				int height = bitmap.getHeight();
				int width = bitmap.getWidth();
				LayoutParams params = (LayoutParams) screenShotIm
						.getLayoutParams();
				if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 纵屏
					params.height = (int) (height / 1.5);
					params.width = (int) (width / 1.5);
				} else {
					params.height = (int) (height / 2.5);
					params.width = (int) (width / 2.5);
				}
				screenShotIm.setLayoutParams(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化控件点击事件
	 */
	private void initClickEvent() {
		mTvBbsShare.setOnClickListener(this);
		mTvWxShare.setOnClickListener(this);
		mTvWxTimeLineShare.setOnClickListener(this);
		mTvQQShare.setOnClickListener(this);
		mTvQZoneShare.setOnClickListener(this);
		// The panel listens to itself so that a tap outside the buttons closes it.
		this.setOnClickListener(this);
	}

	public void regShareClickListener(OnShareClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The listener is told about the tap before the panel is removed.
		if (listener != null) {
			if (v == mTvBbsShare) {
				listener.onShareBBS();
			} else if (v == mTvWxShare) {
				listener.onShareWX();
			} else if (v == mTvWxTimeLineShare) {
				listener.onShareWX_Timeline();
			} else if (v == mTvQQShare) {
				listener.onShareQQ();
			} else if (v == mTvQZoneShare) {
				listener.onShareQZone();
			}

			// 提示信息,关闭窗口(除了点击空白关闭窗口)
			if (v != this) {
				showToast();
			}
			// Runs for every tap, including the blank area, once a listener is set.
			hideSharePanel();
		}
	}

	private void showToast() {
		Toast.makeText(mContext, "正在分享...", Toast.LENGTH_LONG).show();
	}

	/**
	 * A sub-panel window type, filling the screen with a translucent format; if the view already
	 * has a parent, only its layout is updated instead of adding it again.
	 */
	public void showSharePanel() {
		if (!isShowed) {
			mWindowManager = getWindowManager();
			WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
			mParams.width = LayoutParams.FILL_PARENT;
			mParams.height = LayoutParams.FILL_PARENT;
			mParams.format = PixelFormat.TRANSLUCENT;
			if (this.getParent() == null) {
				mWindowManager.addView(this, mParams);
			} else {
				mWindowManager.updateViewLayout(this, mParams);
			}
			reSizeIcon();
			loadIconImageView();
			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mContainer
					.getLayoutParams();
			// Puts the container's own params back unchanged, which requests a new layout pass.
			mContainer.setLayoutParams(layoutParam);
			setVisibility(View.VISIBLE);
			// Focus and clickability let the full-screen panel receive taps on its blank area.
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			this.requestFocus();
			this.setClickable(true);
			isShowed = true;
		}
	}

	/**
	 * 设置icon的大小，以适配分辨率
	 */
	private void reSizeIcon() {
		try {

			// Gives each button's top drawable (index 1) square 54dp bounds. The drawables are set
			// again because setCompoundDrawables uses whatever bounds they carry. If a button has
			// no top drawable, the exception stops the remaining buttons from being resized.
			int value = ViewUtils.dip2px(getContext(), 54);
			Rect rect = new Rect(0, 0, value, value);
			Drawable drawable = mTvBbsShare.getCompoundDrawables()[1];
			drawable.setBounds(rect);
			mTvBbsShare.setCompoundDrawables(null, drawable, null, null);

			drawable = mTvWxShare.getCompoundDrawables()[1];
			drawable.setBounds(rect);
			mTvWxShare.setCompoundDrawables(null, drawable, null, null);

			drawable = mTvWxTimeLineShare.getCompoundDrawables()[1];
			drawable.setBounds(rect);
			mTvWxTimeLineShare.setCompoundDrawables(null, drawable, null, null);

			drawable = mTvQQShare.getCompoundDrawables()[1];
			drawable.setBounds(rect);
			mTvQQShare.setCompoundDrawables(null, drawable, null, null);

			drawable = mTvQZoneShare.getCompoundDrawables()[1];
			drawable.setBounds(rect);
			mTvQZoneShare.setCompoundDrawables(null, drawable, null, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载分享至论坛的按钮的图片
	 */
	private void loadIconImageView() {
		if (mTvBbsShare != null) {
			// A cached icon is applied at once; otherwise it is fetched off the UI thread, because
			// Android forbids network access on that thread.
			if (mIconCacheShareToBBS != null) {
				Drawable drawable = new BitmapDrawable(mIconCacheShareToBBS);
				int value = ViewUtils.dip2px(mTvBbsShare.getContext(), 54);
				Rect rect = new Rect(0, 0, value, value);
				drawable.setBounds(rect);
				mTvBbsShare.setCompoundDrawables(null, drawable, null, null);
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// The request is keyed by the app id from YSDKSystem; on failure the
							// error is logged, the button keeps its layout icon, and the next show
							// tries again.
							URL url = new URL(
									"https://ysdkwebs.qq.com/iconshare/query_icon_logo/?appid="
											+ YSDKSystem.getInstance()
													.getQQAppId());
							Bitmap bitmap = BitmapFactory.decodeStream(url
									.openStream());
							if (bitmap != null) {
								mIconCacheShareToBBS = bitmap;
								// Posted to the button so that the view is changed only on the UI
								// thread.
								mTvBbsShare.post(new Runnable() {

									@Override
									public void run() {
										Drawable drawable = new BitmapDrawable(
												mIconCacheShareToBBS);
										int value = ViewUtils.dip2px(
												mTvBbsShare.getContext(), 54);
										Rect rect = new Rect(0, 0, value, value);
										drawable.setBounds(rect);
										mTvBbsShare.setCompoundDrawables(null,
												drawable, null, null);
									}
								});
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}).start();
			}
		}
	}

	/**
	 * Clears isShowed so that the next showSharePanel adds the view again.
	 */
	public void hideSharePanel() {
		mWindowManager = getWindowManager();
		mWindowManager.removeView(this);
		isShowed = false;
	}

	/**
	 * Looked up from the current activity on first use and then reused.
	 */
	private WindowManager getWindowManager() {
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) YSDKSystem.getInstance()
					.getActivity().getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}
}
