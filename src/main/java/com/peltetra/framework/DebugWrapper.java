/*
 * Simulates a channel SDK's login for debugging, and is kept as one shared instance. initSDK
 * stores the context and adapters once. userLogin then starts a debug activity. login() picks
 * either a fresh account dialog or a dialog of saved accounts, based on the names saved in
 * SharedPreferences. Either dialog puts the chosen name into the r_* request fields and calls
 * getAccessToken. On a server reply that parses, getAccessToken records the user ID, prefix and
 * type and may save the name. The dialogs, the request and the success handler share the name,
 * isSaveUsername and login-state fields.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.peltetra.Util.PTLog;
import com.peltetra.Util.SdkHttpListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class DebugWrapper {
	private static final String LOG_TAG = "DebugWrapper";
	private static DebugWrapper mInstance = null;
	/**
	 * Reported by getSDKVersion; PLUGIN_VERSION below is two literals joined with no separator.
	 */
	private final String SDK_VERSION = "1.0.0";
	private final String PLUGIN_VERSION = "2.0.0"+"1.0.0";
	private final String PLUGIN_ID = "0000";
	private final String SDK_SERVER_NAME = "debug";

	private boolean mDebug = false;
	private DialogInterface.OnDismissListener mOnDismissListener;
	private DialogInterface.OnShowListener mOnShowListener;
	private ILoginCallback mLoginCallback;
	private String mPluginId;
	private Context mContext = null;
	private boolean isLogined = false;
	private boolean isInited = false;
	private String sUid = "";
	private String userIDPrefix = "";
	private String userType = "";
	private InterfaceUser mUserAdapter = null;
	private InterfaceIAP mIAPAdapter = null;


	/**
	 * Logs at debug level; if the logger itself throws, the message is logged again at error level
	 * with the exception.
	 */
	protected void LogD(String msg) {
		try {
			PTLog.tag(LOG_TAG).d(msg);
		} catch (Exception e) {
			LogE(msg, e);
		}
	}

	protected void LogE(String msg, Exception e) {
		if (null == e) {
			PTLog.tag(LOG_TAG).e(msg);

		} else {
			PTLog.tag(LOG_TAG).e(msg, e);
		}
	}




	public String getSDKServerName() {
		return SDK_SERVER_NAME;
	}

	/**
	 * Ignores its argument and always returns the fixed server name.
	 */
	public String getPluginName(String sName) {
		LogD("getPluginName invokeddebug");
		return SDK_SERVER_NAME;
	}

	/**
	 * Returns the ID resolved once in initSDK, or null before it; the overload below looks the ID
	 * up on every call.
	 */
	public String getPluginId() {
		return mPluginId;
	}

	public String getPluginId(String sName) {
		return PluginWrapper.getSuportPluginId(sName);
	}

	public String getSDKVersion() {
		return SDK_VERSION;
	}

	public String getPluginVersion() {
		return PLUGIN_VERSION;
	}

	/**
	 * Needs initSDK to have set mContext first; Android's getIdentifier returns 0 when no resource
	 * matches.
	 */
	public int getResourceId(String sName, String resType) {
		return mContext.getResources().getIdentifier(sName, resType, mContext.getPackageName());
	}

	/**
	 * Double-checked locking, so only the first caller pays for the lock and all callers share one
	 * instance.
	 */
	public static DebugWrapper getInstance() {
		if (null == mInstance) {
			synchronized (DebugWrapper.class) {
				if (null == mInstance) {
					mInstance = new DebugWrapper();
				}
			}
		}
		return mInstance;
	}


	public String getLoginUserType() {
		return userType;
	}

	/**
	 * Returns the pid set by a successful getAccessToken, or "" before any login.
	 */
	public String getUserID() {
		return sUidDebug;
	}

	public void setUserIDPrefix(String userIDPrefix) {
		this.userIDPrefix = userIDPrefix;
	}

	public String getUserIDPrefix() {
		return this.userIDPrefix;
	}

	/**
	 * Joins prefix and ID with no separator; prefix "dbg_" and ID "alice" give "dbg_alice".
	 */
	public String getUserIDWithPrefix() {
		String userId = getUserIDPrefix() + getUserID();
		return userId;
	}


	public void setLogined(boolean isLogined){
		this.isLoginedDebug = isLogined;
	}

	public boolean isLogined() {
		return this.isLoginedDebug;
	}
	public boolean isHideToolBar() {
		return isHideToolbar;
	}


	public boolean isInited() {
		return this.isInited;
	}

	/**
	 * The adapter is stored before the init check, so a repeat call can still register an IAP
	 * adapter. Everything else runs only on the first call, and later calls just return true. The
	 * success callback (code 0) is posted to the main thread and fires only when a user adapter
	 * has been registered.
	 */
	public boolean initSDK(final Context context, String strPluginIdInJson, Hashtable<String, String> cpInfo, Object adapter,
			final ILoginCallback loginAdapter) {
		if(adapter instanceof InterfaceUser){
			mUserAdapter = (InterfaceUser)adapter;
		}else if(adapter instanceof  InterfaceIAP){
			mIAPAdapter = (InterfaceIAP)adapter;
		}
		Log.w(LOG_TAG,PluginWrapper.getSuportPluginname("UserDebug"));
		//判断是否初始化
		if(isInited == true) {
			return isInited;
		}
		isInited = true;
		mContext = context;
		mPluginId = PluginWrapper.getSuportPluginId(strPluginIdInJson);
		setActivityCallback();
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if(loginAdapter!=null&&mUserAdapter!=null){
					loginAdapter.onSuccessed(0,"init success");

				}
			}
		});
		return isInited;
	}

	/**
	 * Uses the callback stored by userLogin; with no saved names it shows the new-account dialog,
	 * otherwise the saved-accounts dialog.
	 */
	public void login(Context context){
		LogD("userLogin() invoked!");
		SharedPreferences spf =context.getSharedPreferences("rsdkdebug_userinfo", Activity.MODE_PRIVATE);
		String users = spf.getString("usernames","");
		if(TextUtils.isEmpty(users)){
			showUserDialog(mLoginCallback, context);
		}else {
			showUserHistoryDialog(mLoginCallback, context);
		}
	}
	/**
	 * Account name shared by both dialogs and read by getAccessToken when saving it.
	 */
	private String name = "";

	/**
	 * Sends the r_* fields to the server. A reply that parses marks the user logged in and reports
	 * code 2, while a null parse or an HTTP error reports code 5.
	 */
	private void getAccessToken(final ILoginCallback listener,final Context mContext) {
		LogD("getAccessToken() invoked!");
		Hashtable accessTokenParams = UserWrapper.getAccessTokenInfo(r_sdkserver_name, r_token, r_refresh_token, r_pid, r_nickname, r_userType, r_customData, r_login_time, r_sign, r_platform_sdk_data, r_ext1, r_ext2, r_ext3);
		LogD("getAccessTokenParams:" + accessTokenParams.toString());
		UserWrapper.getAccessToken(mContext, accessTokenParams, new SdkHttpListener() {
			@Override
			public void onResponse(String msg) {
				PTLog.tag("DebugWrapper").json(msg);
				LogD("getAccessToken response:" + msg);
				LoginCallbackDataInfo info = UserWrapper.handlerLoginDataFromServer(msg);
				if (null != info) {
					isLoginedDebug = true;
					isHideToolbar = true;
					setUserIDPrefix(info.pid_prefix);
					userType = info.user_type;
					sUidDebug = info.pid;
					listener.onSuccessed(2,info.toString());
					// Saving happens only after a fresh-account login with the box left checked.
					// With ["alice"] stored and name "bob", the list becomes ["alice","bob"]. With
					// name "alice", the loop returns early and nothing is written.
					if(isSaveUsername==true){
						SharedPreferences spf  = mContext.getSharedPreferences("rsdkdebug_userinfo", Activity.MODE_PRIVATE);
						String users = spf.getString("usernames","");
						JSONArray array = null;
						if(TextUtils.isEmpty(users)){
							array = new JSONArray();
							array.put(name);
						}else {
							try {
								array = new JSONArray(users);
								for (int i = 0; i < array.length(); i++) {
									if(name.equals(array.getString(i))){
										return;
									}
								}
								array.put(name);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						SharedPreferences.Editor editor = spf.edit();
						editor.putString("usernames", array.toString());
						editor.commit();
						isSaveUsername=false;
					}
				} else {
					isLogined = false;
					listener.onFailed(5,"getAccessToken error");
				}

			}

			@Override
			public void onError() {
				isLogined = false;
				isLoginedDebug = false;
				listener.onFailed(5,"getAccessToken onError");
			}
		});
	}

	private LinearLayout dialogLayout;
	private EditText editTextLogin;
	private EditText editTextPwd;


	/**
	 * Request fields for getAccessToken; of these, the dialogs set only r_token, r_pid and
	 * r_nickname, and the rest keep these defaults.
	 */
	private String r_sdkserver_name = SDK_SERVER_NAME;
	private String r_token = "";
	private String r_refresh_token = "";
	private String r_pid = "";
	private String r_nickname = "";
	private String r_userType = "1";
	private String r_customData = "";// 自定义属性
	private String r_login_time = "";
	private String r_sign = "";
	private String r_platform_sdk_data = "";
	private String r_ext1 = "";
	private String r_ext2 = "";
	private String r_ext3 = "";

	// 登录框
	private String pwd = "";
	private Dialog dialog;
	public boolean isLoginedDebug = false;
	public String sUidDebug = "";
	public boolean isHideToolbar = false;
	/**
	 * True by default in the new-account dialog, matching its initially checked box; the
	 * saved-accounts dialog sets it false so a picked name is not written again.
	 */
	private boolean isSaveUsername = false;
	/**
	 * The dialog is not cancelable, so only its two buttons close it. Both buttons finish the
	 * hosting activity through setResut, so context must be an Activity.
	 */
	public void showUserDialog(ILoginCallback loginCallback, final Context context) {
		final ILoginCallback listener = loginCallback;
		isSaveUsername = true;
		editTextLogin = new EditText(context);
		editTextPwd = new EditText(context);
		editTextLogin.setHint("任意账号");
		editTextPwd.setHint("任意密码");
		editTextPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editTextLogin.setHorizontallyScrolling(true);

		dialogLayout = new LinearLayout(context);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		final TextView tipText = new TextView(context);
		tipText.setText("此为模拟SDK登录与支付过程，只用于调试，不是真实渠道功能，最后通过打包替换成真实的渠道功能");
		tipText.getPaint().setFakeBoldText(true);
		CheckBox checkBox = new CheckBox(context);
		checkBox.setText("记住账号");
		checkBox.setChecked(true);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isSaveUsername = isChecked;
			}
		});
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(30, 30, 30, 0);
		dialogLayout.addView(editTextLogin, layoutParams);
		dialogLayout.addView(editTextPwd, layoutParams);
		dialogLayout.addView(tipText, layoutParams);
		dialogLayout.addView(checkBox, layoutParams);



		dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		((AlertDialog)dialog).setView(dialogLayout);
		dialog.setTitle("登录");

		((AlertDialog)dialog).setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isLoginedDebug = false;
				listener.onFailed(6,"取消登陆");
				setResut(context);
			}
		});
		((AlertDialog)dialog).setButton(DialogInterface.BUTTON_POSITIVE, "登录",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				name = editTextLogin.getText().toString();
				if (name != null) {
					// Each match is removed, which strips all whitespace; " a b\n" becomes "ab".
					Pattern p = Pattern.compile("\\s*|\t|\r|\n");
					Matcher m = p.matcher(name);
					name = m.replaceAll("");
				}
				// An all-whitespace name ends here with code 6 instead of a server request.
				if (name.equals("")) {
					PluginWrapper.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "用户名为空", Toast.LENGTH_LONG)
							.show();
							listener.onFailed(6,"取消登陆");
						}
					});
				} else {
					r_token = "";
					r_pid = name;
					r_nickname = name;
					getAccessToken(listener, context);

				}
				setResut(context);
			}

		});
		dialog.show();
	}

	/**
	 * Fills a spinner from the saved JSON name list. If that list fails to parse, the error is
	 * printed and the spinner stays empty.
	 */
	public void showUserHistoryDialog(ILoginCallback loginCallback, final Context context) {
		final ILoginCallback listener = loginCallback;
		isSaveUsername = false;

		final List<String> spinnerArray =  new ArrayList<String>();

		SharedPreferences spf =context.getSharedPreferences("rsdkdebug_userinfo", Activity.MODE_PRIVATE);
		String users = spf.getString("usernames","");
		try {
			JSONArray array = new JSONArray(users);
			for (int i = 0; i < array.length(); i++) {
				spinnerArray.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Spinner spinner = new Spinner(context);
		ArrayAdapter<String> adapter =new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, spinnerArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The login button sends whatever entry the spinner last reported through this
				// listener.
				name = spinnerArray.get(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});

		dialogLayout = new LinearLayout(context);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(30, 30, 30, 0);

		dialogLayout.addView(spinner, layoutParams);

		dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		((AlertDialog)dialog).setView(dialogLayout);
		dialog.setTitle("登录");

		((AlertDialog)dialog).setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isLoginedDebug = false;
				listener.onFailed(6,"取消登陆");
				setResut(context);
			}
		});

		((AlertDialog)dialog).setButton(DialogInterface.BUTTON_NEUTRAL, "新账号登录",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showUserDialog(listener, context);
			}
		});

		((AlertDialog)dialog).setButton(DialogInterface.BUTTON_POSITIVE, "登录",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				r_token = "";
				r_pid = name;
				r_nickname = name;
				getAccessToken(listener, context);
				setResut(context);
			}

		});
		dialog.show();
	}


	/**
	 * Sets result code 0 (Activity.RESULT_CANCELED) and closes the activity; a context that is not
	 * an Activity makes the cast throw.
	 */
	public void setResut(Context context){
		Activity activity = (Activity) context;
		activity.setResult(0);
		activity.finish();
	}


	//启动activity
	public void startActivity(String action){
		// mContext must be the Activity passed to initSDK, since it is cast to launch with request
		// code 0.
		Intent intent = new Intent(mContext, RSDKDebugActivity.class);
		intent.putExtra("type", action);
		((Activity)mContext).startActivityForResult(intent, 0);
	}

	//启动activity
	public void userLogin(ILoginCallback loginCallback) {
		this.mLoginCallback = loginCallback;
		startActivity("login");
	}

	/**
	 * Returns false when there is no active network or when the lookup throws; otherwise returns
	 * the network's availability.
	 */
	public boolean networkReachable(Context context) {
		boolean bisConnFlag = false;
		try {
			ConnectivityManager conManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = conManager.getActiveNetworkInfo();
			if (network == null) {
				return false;
			}
			bisConnFlag = network.isAvailable();
		} catch (Exception e) {
			Log.e("getActiveNetworkInfo", e.getMessage());
			e.printStackTrace();
		}
		return bisConnFlag;
	}

	/**
	 * Registers lifecycle hooks through PluginWrapper; each only logs or does nothing, so the
	 * debug plugin keeps no per-lifecycle state.
	 */
	protected void setActivityCallback() {
		PluginWrapper.setActivityCallback(new IActivityCallback() {
			@Override
			public void onStop() {
				LogD("onStop invoked!");
			}

			@Override
			public void onStart() {
				LogD("onStart invoked!");
			}

			@Override
			public void onSaveInstanceState(Bundle outState) {

			}

			@Override
			public void onResume() {
				LogD("onResume invoked!");
			}

			@Override
			public void onRestart() {
				LogD("onRestart invoked!");
			}

			@Override
			public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			}

			@Override
			public void onPause() {
				LogD("onPause invoked!");
			}

			@Override
			public void onNewIntent(Intent intent) {
				LogD("onNewIntent invoked:" + intent);
			}

			@Override
			public void onDestroy() {
				LogD("onDestroy invoked!");
			}

			@Override
			public void onCreate(Bundle savedInstanceState) {
				LogD("onCreate invoked:" + savedInstanceState);

			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {

			}

			@Override
			public void onBackPressed() {
				LogD("onBackPressed invoked!");
			}

			@Override
			public void onActivityResult(int requestCode,int resultCode, Intent data) {
				LogD("onActivityResult invoked!");
			}

			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				LogD("onWindowFocusChanged invoked:" + hasFocus);

			}

		});
	}



}
