/*
 * Shows the login-method chooser and can start an automatic login. onCreateView builds the view
 * once and caches it in rootView. It binds and wires the views, hides login methods that are off
 * in the backend config, registers the WeChat API, restores UserSession and, unless the user is
 * switching accounts, calls autoLogin. autoLogin posts a delayed handler message. skipAutoLogin is
 * set by cancel, by switch-user and by onDestroyView, and it turns that message into a no-op. Each
 * login entry first checks the agreed flag, which starts true.
 */
package cn.draritro.gamesdk.k3.login.Fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.entity.LocalAccount;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;
import cn.draritro.gamesdk.k3.login.LoginActivity;
import cn.draritro.gamesdk.k3.util.AliAuthUtils;
import cn.draritro.gamesdk.k3.util.LogKKK;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.gamesdk.k3.util.ToastKKK;
import cn.draritro.gamesdk.k3.util.UserHelper;
import cn.draritro.gamesdk.k3.util.Utils;
import cn.draritro.component.tools.file.K3FileHelper;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的登录选择
 */
public class LoginChooseFragment extends Fragment implements View.OnClickListener {
	/** 游戏服务协议 */
	private TextView tvGameServer;
	/** 隐私政策 */
	private TextView tvGamePrivate;
	/**
	 * WeChat entry. It is hidden when WeChat login is off in the config, when the WeChat package
	 * is not installed, or when LoginActivity has no WeChat app id.
	 */
	private LinearLayout llWxLogin;

	
	/**
	 * Agreement row. autoLogin hides it during the countdown and resetLoginPanel shows it again.
	 */
	private LinearLayout llAgreement;
	
	/** 是否同意 */
	private ImageView ivCheck;
	
	/** 是否已勾选同意协议 */
	private boolean agreed;
	
	/** 已选中状态  */
	private Drawable checkedDrawable;
	/** 未选中状态  */
	private Drawable uncheckedDrawable;
	
	/**
	 * Container of the login buttons. During auto-login it is swapped with the welcome hint.
	 */
	private LinearLayout llLogin;
	
	/**
	 * Nothing in this class sets this back to false. Once true, it cancels any pending 201/202
	 * message and makes onResume restore the full panel.
	 */
	private boolean skipAutoLogin;
	private Button btnCancelAutoLogin;
	private LinearLayout llLoginHint;
	private TextView tvLoginHint;
	/**
	 * Stays null when no WeChat app id is configured. A WeChat click then sends no request but is
	 * still tracked.
	 */
	private IWXAPI wxApi;
	/** 本地历史登录 */
	private TextView tvLoginHistory;
	/** 切换账号 */
	private TextView tvSwitchUser;

	private LinearLayout llAccountLogin;
	/**
	 * Covers both one-click and SMS-code login. updateLoginTypeVisibility hides it only when both
	 * are off.
	 */
	private RelativeLayout rlPhoneLogin;
	/**
	 * The no-argument constructor binds this Handler to the Looper of the thread that constructs
	 * the fragment. Messages 201 and 202 both re-check skipAutoLogin when delivered, so cancelling
	 * within the 2-second delay stops the login.
	 */
	private Handler handler= new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==201){//缓存登录
				if(!skipAutoLogin){
					JSONObject params= new JSONObject();
					try {
						// sessionId is turned into a string. This branch sends the cached uid and
						// token with login mode 0, whereas 202 sends username and password with
						// mode 1.
						params.put("uid", UserSession.session.sessionId+"");
						params.put("access_token", UserSession.session.access_token);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					loginActivity.startLogin(0, 0, params);
				}
			}else if(msg.what==202){//自动登录
				if(!skipAutoLogin){
					JSONObject params= new JSONObject();
					try {
						params.put("username", UserSession.session.userName);
						params.put("password", UserSession.session.password);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					loginActivity.startLogin(1, 0, params);
				}
			} else if (msg.what==301) {
				// Message 301 arrives 6 seconds after a one-click token request. If LoginActivity
				// still reports no callback, loading is hidden and the phone-number screen opens;
				// if the callback arrived, nothing happens.
				if(loginActivity!=null&&!loginActivity.isGetAliLoginCallback){
					LogKKK.d("未收到阿里登录回调，说明功能加载异常，跳转手机号登录");
					loginActivity.hideLoading();
					loginActivity.switchFragment("LoginPhone");
				}
			}
		};
	};
	/**
	 * Assigned in onCreateView by casting getActivity(), so the host must be a LoginActivity or a
	 * ClassCastException is thrown.
	 */
	private LoginActivity loginActivity;
	private View rootView;


	/** 状态栏高度 */
	public static int getStatusBarHeight(Context context) {
		Resources resources = context.getResources();
		// Looks up the platform's status_bar_height dimen by name. If it is absent, the id is 0
		// and getDimensionPixelSize throws Resources.NotFoundException.
		int resourceId = resources.getIdentifier("status_bar_height", "dimen","android");
		int height = resources.getDimensionPixelSize(resourceId);
		return height;
	}

	private void initViews(View view) {
		// On API 21 and above, the layout draws behind a transparent status bar. That is why the
		// hint row below gets a top margin equal to the status bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getActivity().getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
		}

		llAccountLogin = (LinearLayout) view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_ll_account_login", "id"));
		rlPhoneLogin = (RelativeLayout) view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_rl_phone_login", "id"));
		llWxLogin=(LinearLayout)view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_ll_wx_login", "id"));
		
		tvGameServer=(TextView)view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_game_server", "id"));
		tvGamePrivate=(TextView)view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_game_private", "id"));

		tvLoginHint=(TextView)view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_login_hint", "id"));
		llLoginHint=(LinearLayout)view.findViewById(K3ResUtils.getViewId(getActivity(), "ll_tv_login_hint", "id"));
		RelativeLayout.LayoutParams llLoginHintLP = (RelativeLayout.LayoutParams) llLoginHint.getLayoutParams();
		llLoginHintLP.setMargins(0, getStatusBarHeight(getActivity()), 0, 0);
		llLoginHint.setLayoutParams(llLoginHintLP);
		tvSwitchUser=(TextView)view.findViewById(K3ResUtils.getViewId(getActivity(), "tv_go_switch_user", "id"));
		
		btnCancelAutoLogin=(Button)view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_btn_cancel_auto_login", "id"));
		
		llLogin=(LinearLayout)view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_ll_login", "id"));
		
		llAgreement=(LinearLayout)view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_ll_xieyi", "id"));
		
		ivCheck=(ImageView)view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_iv_check", "id"));
		
		tvLoginHistory=(TextView)view.findViewById(K3ResUtils.getViewId(getActivity(), "tv_go_login_history", "id"));
		
		checkedDrawable=getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_icon_checked", "drawable"));
		uncheckedDrawable=getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_icon_check", "drawable"));
		
		// The agreement starts checked, so the login entries work without touching the checkbox.
		ivCheck.setImageDrawable(checkedDrawable);
		agreed = true;
		
		llAccountLogin.setOnClickListener(this);
		rlPhoneLogin.setOnClickListener(this);
		llWxLogin.setOnClickListener(this);
		tvGameServer.setOnClickListener(this);
		tvGamePrivate.setOnClickListener(this);
		ivCheck.setOnClickListener(this);
		btnCancelAutoLogin.setOnClickListener(this);
		tvSwitchUser.setOnClickListener(this);

		// The welcome hint and cancel button stay hidden until autoLogin shows them.
		llLoginHint.setVisibility(View.GONE);
		btnCancelAutoLogin.setVisibility(View.GONE);

		// A long press only reports a one-click setup lacking a key. Returning false leaves the
		// event unconsumed.
		rlPhoneLogin.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (isLoginTypeEnabled(1) && TextUtils.isEmpty(loginActivity.getAliKey())) {
					K3ToastUtils.showLong(getActivity(),"未配置ali key");
				}
				return false;
			}
		});
		refreshHistoryLogin();
	}
	/**
	 * A null or empty local-account list hides both the history and switch links. Only a non-empty
	 * list shows them and attaches the history click listener.
	 */
	private void refreshHistoryLogin(){
		ArrayList<LocalAccount> localUserLimit5 = UserHelper.getLocalUserLimit5(getContext());
		if(localUserLimit5==null||localUserLimit5.size()==0){
			tvLoginHistory.setVisibility(View.GONE);
			tvSwitchUser.setVisibility(View.GONE);
		}else{
			tvLoginHistory.setVisibility(View.VISIBLE);
			tvSwitchUser.setVisibility(View.VISIBLE);
			tvLoginHistory.setOnClickListener(this);
			tvLoginHistory.setText("最近登录账号");
			// setFlags replaces the paint's whole flag set with just the underline flag rather
			// than adding to it.
			tvLoginHistory.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG); //下划线
		}
	}

	/**
	 * 该登录方式是否在后台配置中开启
	 */
	private boolean isLoginTypeEnabled(int loginType) {
		String type = null;
		switch (loginType) {
			case 0:
				type = "account";
				break;
			case 1:
				type = "phone_oneclick";
				break;
			case 2:
				type = "phone_code";
				break;
			case 3:
				type = "wechat";
				break;
			default:
				break;
		}

		boolean isTrue = false;
		for (String name : KKKCoreManager.getInstance().getInitKKK().loginTypeConfig.enabledLoginTypes) {
			if (name.equals(type)) {
				isTrue = true;
				break;
			}
		}
		return isTrue;
	}

	/**
	 * 按后台配置隐藏未开启的登录方式
	 */
	private void updateLoginTypeVisibility() {
		// This method only ever hides views and never shows them, so enabled methods keep the
		// layout's own visibility.
		if (!isLoginTypeEnabled(0)) {
			llAccountLogin.setVisibility(View.GONE);
		}
		if (!isLoginTypeEnabled(1) && !isLoginTypeEnabled(2)) {
			rlPhoneLogin.setVisibility(View.GONE);
		}

		if (!isLoginTypeEnabled(3)) {
			llWxLogin.setVisibility(View.GONE);
		}else if(!K3FileHelper.isPackageInstalled(getActivity(), "com.tencent.mm")){//未安装微信，直接隐藏
			llWxLogin.setVisibility(View.GONE);
		}
		// This check runs regardless of the two above, so an empty app id hides WeChat even when
		// it is enabled and installed.
		if(TextUtils.isEmpty(loginActivity.getWxAppId())){//使用微信登录，但是未配置微信key
			llWxLogin.setVisibility(View.GONE);
		}
	}

	/**
	 * Flips agreed and swaps the checkbox image, keeping the two in step.
	 */
	private void toggleAgreement(){
		if(agreed){
			agreed=false;
			ivCheck.setImageDrawable(uncheckedDrawable);
		}else{
			agreed=true;
			ivCheck.setImageDrawable(checkedDrawable);
		}
	}

	private void registerWxApi(){
		if(!TextUtils.isEmpty(loginActivity.getWxAppId())){
			wxApi = WXAPIFactory.createWXAPI(getActivity(), loginActivity.getWxAppId(), false);
			wxApi.registerApp(loginActivity.getWxAppId());
		}

	}
	/**
	 * Undoes autoLogin's view changes. It re-runs refreshHistoryLogin because autoLogin hid the
	 * history link.
	 */
	public void resetLoginPanel(){
		llLoginHint.setVisibility(View.GONE);
		btnCancelAutoLogin.setVisibility(View.GONE);
		llLogin.setVisibility(View.VISIBLE);
		llAgreement.setVisibility(View.VISIBLE);
		refreshHistoryLogin();
	}
	/**
	 * The greeting uses Utils.getUserName of the stored local account, or falls back to the raw
	 * session userName. The panel switches to the hint view, then 201 (type 0) or 202 (any other
	 * type) is posted after 2000 ms. tvSwitchUser is left as is, so the user can still switch
	 * during the countdown.
	 */
	public void autoLogin(final int autoLoginType){
		LocalAccount user = UserHelper.getUserInfo(getActivity(), UserSession.session.userName);
		if (user != null) {
			String userName = Utils.getUserName(user);
			tvLoginHint.setText("欢迎回来，" + userName);
		} else {
			tvLoginHint.setText("欢迎回来，" + UserSession.session.userName);
		}
		tvLoginHistory.setVisibility(View.GONE);
		llLoginHint.setVisibility(View.VISIBLE);
		btnCancelAutoLogin.setVisibility(View.VISIBLE);
		llLogin.setVisibility(View.GONE);
		llAgreement.setVisibility(View.GONE);
		if(autoLoginType== 0){//缓存登录
			handler.sendEmptyMessageDelayed(201, 2000L);
		}else{//自动登录
			handler.sendEmptyMessageDelayed(202, 2000L);
		}
	}
	@Override
	public void onClick(View v) {
		// Routes clicks by comparing view identity. The three login entries refuse to proceed
		// until agreed is true.
		if(v==llAccountLogin){// 账号登录
			if(!agreed){
				ToastKKK.show(getActivity(), "请先阅读并同意游戏用户服务协议和隐私政策");
			}else{
				loginActivity.switchFragment("LoginAccount");
				EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20102);
			}
		}else if(v==rlPhoneLogin){// 手机号登录
			if(!agreed){
				ToastKKK.show(getActivity(), "请先阅读并同意游戏用户服务协议和隐私政策");
			}else{
                // One-click login needs the type enabled, a non-null auth helper and a passing SIM
                // check; otherwise the SMS-code screen opens. Event 20103 is tracked in both
                // branches.
                if (isLoginTypeEnabled(1) && AliAuthUtils.getPhoneNumberAuthHelper() != null && AliAuthUtils.isGetSIMOK) {
                    loginActivity.showLoading();
                    AliAuthUtils.getLoginToken(getActivity());
                    EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20401);
                    /** 超时逻辑 */
                    handler.sendEmptyMessageDelayed(301, 6000L);
                } else {
                    loginActivity.switchFragment("LoginPhone");
                }
                EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20103);
            }
		}else if(v==llWxLogin){//微信登录
			if(!agreed){
				ToastKKK.show(getActivity(), "请先阅读并同意游戏用户服务协议和隐私政策");
			}else{
				// Without a registered wxApi, the click sends nothing but the event below is still
				// tracked.
				if(wxApi!=null){
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
					req.state = "none";
					wxApi.sendReq(req);
				}
				EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20104);
			}
		}else if(v==tvGameServer){
			//用户游戏服务协议
			if(TextUtils.isEmpty(KKKCoreManager.getInstance().getInitKKK().agreementBaseUrl)){//后台配置地址为空的时候，容错提示
				ToastKKK.show(getActivity(), "地址为空");
			}else{
				// Both documents share agreementBaseUrl: the service agreement adds fw_doc_type=0
				// and the privacy policy adds fw_doc_type=1.
				K3WebWithOutX5Activity.start(getActivity(), KKKCoreManager.getInstance().getInitKKK().agreementBaseUrl+"?fw_doc_type=0");
			}
		}else if(v==tvGamePrivate){
			//隐私政策
			if(TextUtils.isEmpty(KKKCoreManager.getInstance().getInitKKK().agreementBaseUrl)){//后台配置地址为空的时候，容错提示
				ToastKKK.show(getActivity(), "地址为空");
			}else{
				K3WebWithOutX5Activity.start(getActivity(), KKKCoreManager.getInstance().getInitKKK().agreementBaseUrl+"?fw_doc_type=1");
			}

		}else if(v==btnCancelAutoLogin){
			// Setting the flag before resetting means the still-queued 201/202 message finds
			// skipAutoLogin true and does nothing.
			skipAutoLogin=true;

			resetLoginPanel();
		}else if(v==ivCheck){
			toggleAgreement();
		}else if(v==tvLoginHistory){
			// Unlike tvSwitchUser, this link does not set skipAutoLogin. It is hidden while
			// auto-login is pending.
			loginActivity.switchFragment("LoginSwitchAccount");
		}else if(v==tvSwitchUser){
			skipAutoLogin=true;
			loginActivity.switchFragment("LoginSwitchAccount");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// loginActivity is refreshed on every call, but the view setup below runs only the first
		// time. A recreated view therefore reuses the same rootView, listeners and agreed state.
		loginActivity = (LoginActivity) getActivity();
		if (rootView == null) {
			rootView = inflater.inflate(K3ResUtils.getViewId(getActivity(), "kkk_login_choose", "layout"),container, false);
			initViews(rootView);
			updateLoginTypeVisibility();
			registerWxApi();

			UserSession.restore(getActivity().getApplicationContext());
			if(UserSession.session != null){//容错优先使用缓存uid，然后使用用户名登录
				LogKKK.d("KKKCoreSession.mSession != null " + UserSession.session.toString());
				// A non-zero cached uid with a token takes priority; otherwise a stored username
				// and password are used. When isSwitchAccount is set, neither path runs, and a
				// uid/token session does not fall back to the password.
				if(UserSession.session.sessionId!=0&&!TextUtils.isEmpty(UserSession.session.access_token)){
					if (!UserSession.isSwitchAccount)
						autoLogin(0);
				}else{
					if(!TextUtils.isEmpty(UserSession.session.userName) && !TextUtils.isEmpty(UserSession.session.password)){
						if (!UserSession.isSwitchAccount) {
							autoLogin(1);
						}
					}
				}
			}

			if (!UserSession.isSwitchAccount) {
				EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20101, "0");
			}else{
				EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20101, "2");
			}
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A 201/202 message still queued after the view is gone will not log in. Because the flag
		// is never cleared, a later onResume shows the full panel.
		skipAutoLogin=true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Restores the full panel after a cancel, a switch-user click or a destroyed view, so the
		// hint view is not left showing.
		if(skipAutoLogin){
			resetLoginPanel();
		}
	}
	
}
