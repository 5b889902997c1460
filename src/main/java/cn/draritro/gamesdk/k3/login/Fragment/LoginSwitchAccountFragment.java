/*
 * Lets the user pick a saved account and log back in with it. onCreateView loads the locally
 * stored accounts, falls back to stored sessions when there are none, and moves the current user
 * to the front; initViews then shows the first account in a read-only input row. The toggle view
 * opens a dropdown built by refreshAccountList, whose rows select an account, show pressed icons
 * while touched, or delete the account after a confirm dialog; a trailing row and the back
 * controls open the "LoginChoose" fragment. The login button passes the selected account's uid and
 * token to LoginActivity.startLogin. Views are built once and kept in rootView, so later
 * onCreateView calls reuse them.
 */
package cn.draritro.gamesdk.k3.login.Fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.entity.LocalAccount;
import cn.draritro.gamesdk.k3.entity.Session;
import cn.draritro.gamesdk.k3.login.LoginActivity;
import cn.draritro.gamesdk.k3.store.AccountStore;
import cn.draritro.gamesdk.k3.ui.DialogHelper;
import cn.draritro.gamesdk.k3.ui.RightEventEditText;
import cn.draritro.gamesdk.k3.util.LogKKK;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.gamesdk.k3.util.ToastKKK;
import cn.draritro.gamesdk.k3.util.UserHelper;
import cn.draritro.gamesdk.k3.util.Utils;
import cn.draritro.component.tools.thread.K3ThreadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSwitchAccountFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Kept from the first onCreateView so refreshAccountList can inflate row layouts later, after
	 * that call has returned.
	 */
	private LayoutInflater layoutInflater;
	
	/**
	 * 马甲包标记
	 */
	private boolean majiaFlag;
	
	/**
	 * Built on the first onCreateView and returned unchanged afterwards, so fields and listeners
	 * are set only once.
	 */
	private View rootView;
	
	/**
	 * 账号向下箭头
	 */
	private Drawable downArrow;
	/**
	 * 账号向上箭头
	 */
	private Drawable packUpArrow;
	
	/**
	 * 微信登录默认图标
	 */
	private Drawable wxIcon;
	/**
	 * 微信登录按压效果
	 */
	private Drawable wxIconPressed;
	
	/**
	 * 账号登录默认图标
	 */
	private Drawable accountIcon;
	/**
	 * 账号登录按压效果
	 */
	private Drawable accountIconPressed;
	/**手机登录默认图标*/
	private Drawable phoneIcon;
	/**手机登录按下效果*/
	private Drawable phoneIconPressed;
	/**
	 * 删除账号默认图标
	 */
	private Drawable deleteIcon;
	/**
	 * 删除账号被按下时图标
	 */
	private Drawable deleteIconPressed;
	/**手机登录輸入框icon*/
	private Drawable phoneLoginIcon;
	/**微信账号图标*/
	private Drawable wxSwitchIcon;
	
	/**
	 * 账号图标
	 */
	private Drawable accountSwitchIcon;
	
	/**
	 * 本地存储的账户（最多只保存5个）
	 */
	private ArrayList<LocalAccount> localAccounts;
	
	/**
	 * 选择的账号
	 */
	private LocalAccount selectedAccount;
	/**
	 * 登录次数最多的账号
	 */
	private LocalAccount lastLoginAccount;
	/**
	 * 返回按钮
	 */
	private ImageView backButton;
	
	private TextView goBackText;
	
	/**
	 * 登录按钮
	 */
	private Button loginButton;
	
	/**
	 * 切换账号按钮
	 */
	private View accountToggleView;
	
	private ScrollView accountListScroll;
	/**
	 * 账号列表布局
	 */
	private LinearLayout accountListLayout;
	/**
	 * 账号列表容器
	 */
	private RelativeLayout accountListContainer;
	
	/**
	 * A composite input whose left image shows the login type, whose right image shows the arrow
	 * state, and whose text shows the selected nickname.
	 */
	private RightEventEditText accountInput;
	
	/**
	 * Assigned only after initViews and bindListeners, which is fine because it is first read
	 * inside click handlers.
	 */
	private LoginActivity activity;
	
	/**
	 * Attached to accountInput in bindListeners. Each callback here ends without changing any
	 * state.
	 */
	private final RightEventEditText.RightEventEditTextListener inputListener = new RightEventEditText.RightEventEditTextListener() {
		
		@Override
		public void onViewClick(View v) {
			if(v.getTag()!=null){
				((Integer) v.getTag()).intValue();
			}
			
		}
		
		@Override
		public void onTextChanged(View v,CharSequence s, int start, int before,
				int count) {
			
		}
		
		@Override
		public void beforeTextChanged(View v,CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(View v,Editable s) {
			
		}

		@Override
		public void onFocusChange(View v,boolean hasFocus) {
			
		}
	};
	
	/**
	 * Must run after localAccounts is loaded, because it shows the first entry. The input-row
	 * icons are loaded here, while the dropdown icons wait for loadDrawables.
	 */
	private void initViews(View parentView){
		
		LocalAccount user = null;
		if(localAccounts != null && localAccounts.size() > 0){
			 user = localAccounts.get(0);//取第一个
		}
		//手机登录的icon
		phoneLoginIcon = getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_phone_img", "drawable"));
		//微信登录icon
		wxSwitchIcon = getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_switch_wx_p", "drawable"));
		//账号登录icon
		accountSwitchIcon = getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_switch_account_p", "drawable"));
		//取账号输入框右边的图标
		packUpArrow = getActivity().getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_pack_up_img", "drawable"));
		downArrow = getActivity().getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_down_arrow_img", "drawable"));
		
		//设置标题:选择账号
		TextView titleText = (TextView) parentView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_title", "id"));
		titleText.setText("选择账号");
		
		//得到输入框
		accountInput = (RightEventEditText) parentView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_et_account", "id"));
		// The inner EditText is disabled further down, so the row only displays the chosen account
		// and can't be typed into.
		EditText et_inputView = accountInput.getInputEditText();//得到输入框的editText
		
		//配置输入框的ediText
		et_inputView.setHint("");
		et_inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_inputView.setMaxLines(1);//设置输入内容一行显示
        et_inputView.setSingleLine(true);
        et_inputView.setEnabled(false);
        
        //设置输入框右边图标
        accountInput.getRightReetImg().setImageDrawable(packUpArrow);
        //显示账号图标
        accountInput.getFocusView().setVisibility(View.VISIBLE);
		
        // With an empty or null list, user stays null and the input row keeps its layout defaults.
        fillAccountInput(user);
        
		//返回按钮
		backButton = (ImageView) parentView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_iv_return", "id"));
		//登录按钮
		loginButton = (Button) parentView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_btn_login", "id"));
		//返回文字按钮
		goBackText = (TextView) parentView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_go_back", "id"));
		//账号切换按钮
		accountToggleView = parentView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_switch_chen", "id"));
		//账号列表
		accountListScroll = (ScrollView) parentView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_sv_account_list", "id"));
		//账号线性布局
		accountListLayout = (LinearLayout) parentView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_ll_account_list", "id"));
		//账号列表容器（是否显示）
		accountListContainer = (RelativeLayout) parentView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_rl_account_list", "id"));
		//隐藏账号列表容器（在刷新列表里开打）
		accountListContainer.setVisibility(View.GONE);
	}
	
	
	/**
	 * The one place that changes selectedAccount; it is called both at setup and when a dropdown
	 * row is tapped. A null user leaves both the selection and the row unchanged.
	 */
	private void fillAccountInput(LocalAccount user){
		if(user!=null){
			selectedAccount = user;
			//取昵称
			String username = Utils.getUserNickName(user);
			//输入框左边替换成图标:账号/手机/微信登录
			switch (user.loginType) {
			case 0:
			case 1:
				accountInput.getLeftReetImg().setImageDrawable(accountSwitchIcon);
				break;
			case 2:
			case 3:
				accountInput.getLeftReetImg().setImageDrawable(phoneLoginIcon);
				break;
			case 4:
				accountInput.getLeftReetImg().setImageDrawable(wxSwitchIcon);
				break;
			default:
				accountInput.getLeftReetImg().setImageDrawable(phoneLoginIcon);
				break;
			}
			//设置内填充内容
			username = (username == null? "" : username);
			accountInput.getInputEditText().setText(username);
		}
	}
	
	/**
	 * 加载默认图标和按压图标
	 */
	private void loadDrawables(){
		if(wxIcon==null){
			wxIcon = getActivity().getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_switch_wx_n", "drawable"));
		}
		if(wxIconPressed==null){
			wxIconPressed = getActivity().getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_switch_wx_p", "drawable"));
		}
		if(accountIcon==null){
			accountIcon = getActivity().getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_switch_account_n", "drawable"));
		}
		if(accountIconPressed==null){
			accountIconPressed = getActivity().getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_switch_account_p", "drawable"));
		}
		if (phoneIcon == null) {
			phoneIcon = getActivity().getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_switch_phone_n", "drawable"));
		}
		if (phoneIconPressed == null) {
			phoneIconPressed = getActivity().getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_switch_phone_p", "drawable"));
		}
		if(deleteIcon==null){
			deleteIcon = getActivity().getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_switch_delete_n", "drawable"));
		}
		if(deleteIconPressed==null){
			deleteIconPressed = getActivity().getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_switch_delete_p", "drawable"));
		}
	}
	
	
	/**
	 * Rebuilds the dropdown from localAccounts, so it is called both when the list opens and after
	 * each deletion. Rows take the input row's layout height, and the scroll area is capped at
	 * four rows.
	 */
	private void refreshAccountList(){
		accountListLayout.removeAllViews();
		
		int height = 0;
		//取每个item的高度
		if(accountInput != null && accountInput.getLayoutParams() != null){
			if(accountInput.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT || accountInput.getLayoutParams().height!= 0){
				// The input row's layout height becomes the height of every account row and of the
				// add row.
				height = accountInput.getLayoutParams().height;
			}else{
				height = 120;
			}
		}else{
			height = 120;
		}
		//账号listView的最高高度
		int maxHeight = height * 4;
		for (int i = 0; i < localAccounts.size(); i++) {
			final LocalAccount account = localAccounts.get(i);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
			
			View view = new View(getActivity());
			view.setLayoutParams(params);
			view.setBackgroundColor(Color.parseColor("#B3B6B6B6"));
			// Adding at getChildCount() - 1 puts each new view just before the last child. Tracing
			// two accounts: divider0 goes in first and ends up last, then row0 is placed before
			// it, divider1 after row0, and row1 before divider0. The result is row0, divider1,
			// row1, divider0, which puts a divider under every row.
			accountListLayout.addView(view, accountListLayout.getChildCount() - 1);
			
			View accountItemView = layoutInflater.inflate(K3ResUtils.getViewId(getActivity(), "kkk_layout_switch_account_item", "layout"), null);
			TextView nickNameText = (TextView) accountItemView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_account_name", "id"));
			TextView hintText = (TextView) accountItemView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_hint", "id"));
			ImageView deleteIconView = (ImageView) accountItemView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_iv_account_delete", "id"));
			ImageView loginTypeIconView = (ImageView) accountItemView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_iv_login_type", "id"));
			
			if(!majiaFlag){//非马甲包时使用黑色文字
				nickNameText.setTextColor(Color.BLACK);
			}
			
			String nickname = Utils.getUserNickName(account);
			switch (account.loginType) {
			case 0:
			case 1:
				loginTypeIconView.setImageDrawable(accountIcon);
				break;
			case 2:
			case 3:
				loginTypeIconView.setImageDrawable(phoneIcon);
				break;
			case 4:
				loginTypeIconView.setImageDrawable(wxIcon);
				break;
			default:
				loginTypeIconView.setImageDrawable(accountIcon);
				break;
			}
			nickname = (nickname == null? "" : nickname);
			nickNameText.setText(nickname);
			// Matched by userName, so an account whose userName is null would throw here.
			if(lastLoginAccount!= null && account.userName.equals(lastLoginAccount.userName))
				hintText.setText("(经常登录)");
			else hintText.setText("");
			deleteIconView.setImageDrawable(deleteIcon);
			
			// The click listener selects the row, and the touch listener only swaps icons. Because
			// onTouch returns false, the click is still delivered.
			accountItemView.setOnClickListener(new AccountClickListener(account));
			accountItemView.setOnTouchListener(new IconTouchListener(account.loginType, loginTypeIconView, deleteIconView));
			
			// A click on the delete icon stays on that icon and does not select the row.
			deleteIconView.setOnClickListener(new DeleteAccountListener(account));
			
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			accountItemView.setLayoutParams(param);
			accountListLayout.addView(accountItemView, accountListLayout.getChildCount() - 1);
		}
		//动态添加账号行
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		View view = layoutInflater.inflate(K3ResUtils.getViewId(getActivity(), "kkk_layout_switch_account_item_add", "layout"), null);
		view.setLayoutParams(params);
		// Appended after the loop, so the add row always sits below every account and its last
		// divider.
		accountListLayout.addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//K3上传点击事件
				EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 5, 50906, new String[] {"", "", "", ""});
				//标记，判断选择登录账号界面是咋个来的
				UserSession.isSwitchAccount = true;
				//跳转到选择登录账号界面
				activity.switchFragment("LoginChoose");
			}
		});
		
		// A fixed height, even with fewer than four accounts.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
        accountListScroll.setLayoutParams(param);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// The meta-data flag is read before the rootView check, so it is refreshed even when the
		// cached view is returned.
		super.onCreateView(inflater, container, savedInstanceState);
		majiaFlag = MetaDataUtil.getMaJiaFlag(getActivity());
		if(rootView == null){
			layoutInflater = inflater;
			//切换账号界面 login_switch_account
			rootView = inflater.inflate(K3ResUtils.getViewId(getActivity(), "kkk_login_switch_account", "layout"), container, false);
			
			LogKKK.d("KKKCoreSession.currentUserId = " + UserSession.currentUserId);
			localAccounts = UserHelper.getLocalUserLimit5(getActivity());
			lastLoginAccount = UserHelper.getUserByMaxLoginCount(getActivity());
			
			// Fallback: when there are no local accounts, each stored Session is turned into a
			// LocalAccount. If getSessions returns null, localAccounts stays as it was.
			if(localAccounts == null || localAccounts.size()<=0){
				List<Session> userList = AccountStore.getInstance(getActivity()).getSessions();
				if(userList != null){
					localAccounts = new ArrayList<>();
					for(Session session : userList){
						LocalAccount account = LocalAccount.fromSession(session);
						localAccounts.add(account);
					}
				}
			}else{
				// Accounts are compared by uid; if several match, the last one wins and is moved
				// to index 0.
				LocalAccount current = null;
				//保持当前账号在前
				for(LocalAccount account : localAccounts){
					if(account.uid== UserSession.currentUserId)
						current = account;
				}
				if(current != null){
					localAccounts.remove(current);
					localAccounts.add(0, current);
				}
			}
			if(lastLoginAccount == null){
				// Converts the last stored session when the max-login-count lookup gives nothing.
				lastLoginAccount = LocalAccount.fromSession(AccountStore.getInstance(getActivity()).getLastSession());
			}
			
			// The order matters: initViews creates the views that bindListeners tags and wires.
			initViews(rootView);
			bindListeners();
			activity = (LoginActivity) getActivity();
		}
		return rootView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Closes an open dropdown so that the screen comes back with it closed. The arrow icon is
		// left as it was.
		if(accountListContainer != null && accountListContainer.getVisibility() == View.VISIBLE) {
			accountListContainer.setVisibility(View.GONE);
		}
	};
	
	private void  bindListeners(){
		// These tags are the keys the onClick switch uses to tell the four controls apart.
		goBackText.setTag(1004);
		backButton.setTag(1002);
		loginButton.setTag(1003);
		accountToggleView.setTag(1001);
		
		accountInput.setRightEventEditTextListener(inputListener);
		
		goBackText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		accountToggleView.setOnClickListener(this);
	}
	
	
	/**
	 * Opening reloads the icons and rebuilds the rows, so the list always matches localAccounts.
	 * The arrow shows down while the list is open and up while it is closed. A track event is sent
	 * in both cases.
	 */
	private void toggleAccountList(){
		if (accountListContainer.getVisibility() == View.GONE) {// 如果不可见，则加载drawabe，显示列表
			loadDrawables();
			refreshAccountList();
			accountInput.getRightReetImg().setImageDrawable(downArrow);
			accountListContainer.setVisibility(View.VISIBLE);
			} else {// 如果是可见，则隐藏
				accountInput.getRightReetImg().setImageDrawable(packUpArrow);
				accountListContainer.setVisibility(View.GONE);
		}
		//k3上传点击事件
		EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 5, 50905, new String[] {"", "", "", ""});
	}
	
	
	/**
	 * Returns true only when an open list was actually hidden, so a caller can tell whether the
	 * tap was used up. It does not reset the arrow icon.
	 */
	public boolean hideAccountList(){
		if(accountListContainer.getVisibility() == View.VISIBLE){
			accountListContainer.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
	/**
	 * 允许登录按钮可用
	 */
	public void enableLoginButton(){
		if(loginButton != null){
			loginButton.setEnabled(true);
		}
	}
	/**
	 * Each row gets its own instance, which holds that row's account.
	 */
	class AccountClickListener implements View.OnClickListener{

		LocalAccount account;
		
		public AccountClickListener(LocalAccount account) {
			this.account = account;
		}
		
		@Override
		public void onClick(View v) {
			// The arrow is reset here because hideAccountList leaves it unchanged.
			accountInput.getRightReetImg().setImageDrawable(packUpArrow);
			fillAccountInput(account);
			hideAccountList();
		}
	}
	
	/**
	 * Shows pressed icons while a row is touched and restores the normal ones on release or
	 * cancel. It picks icons with the same loginType mapping as refreshAccountList.
	 */
	class IconTouchListener implements View.OnTouchListener{

		ImageView loginTypeIconView;
		ImageView deleteIconView;
		
		int loginType;
		
		public IconTouchListener(int loginType,ImageView loginTypeIconView,ImageView deleteIconView) {
			super();
			this.deleteIconView = deleteIconView;
			this.loginTypeIconView = loginTypeIconView;
			this.loginType = loginType;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// The delete icon turns pressed for a touch anywhere on the row, not only on the
				// icon.
				deleteIconView.setImageDrawable(deleteIconPressed);
				switch (loginType) {
				case 0:
				case 1:
					loginTypeIconView.setImageDrawable(accountIconPressed);
					break;
				case 2:
				case 3:
					loginTypeIconView.setImageDrawable(phoneIconPressed);
					break;
				case 4:
					loginTypeIconView.setImageDrawable(wxIconPressed);
					break;
				default:
					loginTypeIconView.setImageDrawable(accountIconPressed);
					break;
				}
				
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				deleteIconView.setImageDrawable(deleteIcon);
				switch (loginType) {
				case 0:
				case 1:
					loginTypeIconView.setImageDrawable(accountIcon);
					break;
				case 2:
				case 3:
					loginTypeIconView.setImageDrawable(phoneIcon);
					break;
				case 4:
					loginTypeIconView.setImageDrawable(wxIcon);
					break;
				default:
					loginTypeIconView.setImageDrawable(accountIcon);
					break;
				}
				
				break;

			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the row's click listener still
			// fires.
			return false;
		}
		
	}
	
	/**
	 * 删除确定对话框
	 */
	class DeleteAccountListener implements View.OnClickListener{

		LocalAccount account;
		public Dialog confirmDialog;
		
		public DeleteAccountListener(LocalAccount account) {
			this.account = account;
			// The dialog is created once per row when the list is built, and the constructor
			// stores it for onClick to show.
			confirmDialog = DialogHelper.newDeleteConfirmDialog(getActivity(), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(confirmDialog != null)
						confirmDialog.dismiss();
					K3ThreadManager.get().execute(new Runnable() {
						
						@Override
						public void run() {
							// Removing the stored data runs on a worker thread, while the
							// in-memory list and the dropdown update right away on the UI thread.
							UserHelper.deleteUserInfo(getContext(), DeleteAccountListener.this.account.userName);
						}
					});
					// Removed by object identity, because this listener holds the same
					// LocalAccount instance that is in the list.
					localAccounts.remove(DeleteAccountListener.this.account);
					refreshAccountList();
				}
			});
		}
		@Override
		public void onClick(View v) {
			confirmDialog.show();
		}

		
	}


	@Override
	public void onClick(View v) {
		if(v.getTag()!=null){
			// The tag is unboxed from the Integer that bindListeners set. Views with other tags
			// fall through and do nothing.
			switch ((int) v.getTag()) {
			/**选择账号列表显示和隐藏*/
			case 1001:
				toggleAccountList();
				break;
			/**回退*/
			case 1002:
				//首先检查是不是从跳转窗口的入口进来的
				if(!TextUtils.isEmpty(activity.showFragment)){
					if(activity.showFragment.equals("LoginSwitchAccount")){
						activity.onBackPressed();
						return;
					}
				}
				
				//k3上传点击事件
				EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 5, 50902, new String[] {"", "", "", ""});
				// Back first closes an open dropdown, and only a second tap leaves for the choose
				// screen.
				if (accountListContainer.getVisibility() == View.VISIBLE)
					accountListContainer.setVisibility(View.GONE);
				else{
					//标记，判断选择登录账号界面是咋个来的
					UserSession.isSwitchAccount = true;
					//跳转到选择登录账号界面
					activity.switchFragment("LoginChoose");
				}
				break;
			/**登录按钮*/
			case 1003:
				//k3上传点击事件
				EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 5, 50903, new String[] {"", "", "", ""});
				if (selectedAccount != null) {
					// The button is disabled before the login starts so that repeated taps can't
					// start another login. loginWith enables it again only when the uid is 0.
					v.setEnabled(false);
					loginWith(selectedAccount);
				}
				break;
			/**返回文字按钮，跳转到选择登录账号界面*/
			case 1004:
				//k3上传点击事件
				EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 5, 50904, new String[] {"", "", "", ""});
				// Same close-then-leave behavior as the back button, with a different track event.
				if (accountListContainer.getVisibility() == View.VISIBLE)
					accountListContainer.setVisibility(View.GONE);
				else{
					//标记，判断选择登录账号界面是咋个来的
					UserSession.isSwitchAccount = true;
					//跳转到选择登录账号界面
					activity.switchFragment("LoginChoose");
				}
				break;
			}
		}
	}
	
	/**
	 * A uid of 0 is treated as expired: the user sees a toast and the button is enabled again.
	 * Otherwise the uid and token, plus isPhoneReg when true, are packed into JSON for startLogin.
	 */
	private void loginWith(LocalAccount user){
		if(user.uid == 0l){
			ToastKKK.show(getActivity(), "用户信息过期，请重新登录");
			enableLoginButton();//允许重新登录账户
		}else{
			JSONObject lastLoginInfo = new JSONObject();
			try {
				lastLoginInfo.put("uid", user.uid);
				lastLoginInfo.put("access_token", user.accessToken);
				//带有手机注册标记
				if(user.isPhoneReg){
					lastLoginInfo.put("isPhoneReg", true);
				}
			} catch (JSONException e) {
				// If JSON building fails, it is only logged, and startLogin still runs with
				// whatever fields were set.
				e.printStackTrace();
			}
			activity.startLogin(0,1,lastLoginInfo);
		}
	}
}
