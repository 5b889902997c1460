/*
 * Shows an account-and-password login screen, pre-fills the account field from the current
 * session's saved user info, checks the input and passes a username/password JSON object to the
 * hosting LoginActivity. onCreateView inflates the layout once, then initViews finds the views,
 * gives each clickable one an integer tag and attaches listeners. Both onClick and inputListener
 * pick their action by switching on that tag. Submitting disables the login button, and only
 * enableLoginButton turns it back on. The other buttons switch fragments by name or open a dialog
 * or web page from the core config, each sending a track event.
 */
package cn.draritro.gamesdk.k3.login.Fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.account.AccountManager;
import cn.draritro.gamesdk.k3.entity.Session;
import cn.draritro.gamesdk.k3.entity.UserInfo;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;
import cn.draritro.gamesdk.k3.login.LoginActivity;
import cn.draritro.gamesdk.k3.ui.DialogHelper;
import cn.draritro.gamesdk.k3.ui.RightEventEditText;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.gamesdk.k3.util.ToastKKK;
import cn.draritro.gamesdk.k3.util.UserHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登录直接界面
 */
public class LoginAccountFragment extends Fragment implements View.OnClickListener {
    private ImageView returnImage;
    private TextView titleView, forgetView, helpView, goBackView;
    private RightEventEditText userEdit;
    private RightEventEditText passwordEdit;
    private Button loginButton;
    private Button registerButton;
    private View rootView;
    /**
     * Assigned in onCreateView right after initViews; it stays null until then, but it is only
     * read from click handlers.
     */
    private LoginActivity loginActivity;

    /**
     * Eye icons for the password field; both are handed to changeInputModel when the visibility
     * icon is tapped.
     */
    private Drawable eyeOpenDrawable;
    private Drawable eyeCloseDrawable;

    /**
     * Set in onCreateView before initViews, because initViews reads it to show or hide the
     * register button.
     */
    private boolean showRegisterButton;

    /**
     * Finds and sets up every view. The account field stays empty when there is no current session
     * or no saved UserInfo for the session's userName.
     */
    private void initViews(View view) {
        Session session = AccountManager.getInstance(getActivity()).getCurrentSession();
        String user = "";
        if (session != null) {
            UserInfo userInfo = UserHelper.getUserInfo(getActivity(), session.userName);
            if (userInfo != null) {
                // 用户类型为2、3时填充另一个账号名
                user = userInfo.userType != 2
                        && userInfo.userType != 3 ? userInfo.userName : userInfo.loginName;
            }
        }
        eyeOpenDrawable = getActivity().getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_eye_img", "drawable"));
        eyeCloseDrawable = getActivity().getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_eye_close", "drawable"));
        returnImage = (ImageView) view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_iv_return", "id"));
        titleView = (TextView) view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_title", "id"));
        forgetView = (TextView) view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_forget", "id"));
        helpView = (TextView) view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_help", "id"));
        goBackView = (TextView) view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_go_back", "id"));
        titleView.setText("账号登录");
        forgetView.setText(Html.fromHtml("<u>忘记账号/密码</u>"));
        helpView.setText(Html.fromHtml("<u>帮助</u>"));

        userEdit = (RightEventEditText) view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_et_user", "id"));
        userEdit.getInputEditText().setHint("请输入账号/绑定手机号");
        userEdit.getInputEditText().setText(user);
        // The flag only chooses which of two left icons the account field shows.
        if (!MetaDataUtil.getMaJiaFlag(getActivity())) {
            userEdit.getLeftReetImg().setImageResource(K3ResUtils.getViewId(getActivity(), "kkk_login_account_user", "drawable"));
        } else {
            userEdit.getLeftReetImg().setImageResource(K3ResUtils.getViewId(getActivity(), "kkk_login_account_user_black", "drawable"));
        }
        userEdit.getRightReetImg().setImageResource(K3ResUtils.getViewId(getActivity(), "kkk_clear_img", "drawable"));
        // The clear icon starts hidden; onFocusChange shows it when the field gains focus with
        // text already in it.
        userEdit.hideRightImage();

        passwordEdit = (RightEventEditText) view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_et_password", "id"));
        passwordEdit.getInputEditText().setHint("请输入密码(5-20位)");
        passwordEdit.getInputEditText().setText("");
        // Text class plus the password variation masks the input, which matches the closed-eye
        // icon set just below.
        passwordEdit.getInputEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordEdit.getLeftReetImg().setImageResource(K3ResUtils.getViewId(getActivity(), "kkk_login_account_password", "drawable"));
        passwordEdit.getRightReetImg().setImageDrawable(eyeCloseDrawable);

        loginButton = (Button) view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_btn_login", "id"));
        registerButton = (Button) view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_btn_register", "id"));
        loginButton.setText("登录");
        registerButton.setText("快速注册");
        if (showRegisterButton) {
            registerButton.setVisibility(View.VISIBLE);
        } else {
            registerButton.setVisibility(View.GONE);
        }

        // Tags are set before listeners are attached, so every callback finds a tag on its view.
        bindTags();
        bindListeners();

    }

    /**
     * These tags are the keys the handlers switch on; a view with no tag is ignored. For example,
     * loginButton carries 6000, so onClick sends it to case 6000, which calls attemptLogin.
     */
    private void bindTags() {
        returnImage.setTag(1000);
        goBackView.setTag(1001);
        userEdit.getInputEditText().setTag(2000);
        userEdit.getRightReetImg().setTag(4000);
        passwordEdit.getInputEditText().setTag(3000);
        passwordEdit.getRightReetImg().setTag(5000);
        loginButton.setTag(6000);
        registerButton.setTag(7000);
        forgetView.setTag(8000);
        helpView.setTag(9000);
    }

    /**
     * Plain views report to this fragment's onClick, while the two input widgets report focus
     * changes and right-icon taps to inputListener.
     */
    private void bindListeners() {
        returnImage.setOnClickListener(this);
        goBackView.setOnClickListener(this);
        userEdit.setRightEventEditTextListener(inputListener);
        passwordEdit.setRightEventEditTextListener(inputListener);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetView.setOnClickListener(this);
        helpView.setOnClickListener(this);
    }

    //--------------------------------自定义输入框事件监听---------------------------------//
    private final RightEventEditText.RightEventEditTextListener inputListener = new RightEventEditText.RightEventEditTextListener() {
        @Override
        public void beforeTextChanged(View view, CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(View view, CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(View view, Editable s) {

        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // The cast below unboxes an Integer tag; a tag of any other type would throw
            // ClassCastException.
            if (view.getTag() == null) {
                return;
            }
            switch ((int) view.getTag()) {
                case 2000://用户名
                    if (hasFocus) {
                        userEdit.getFocusView().setVisibility(View.VISIBLE);
                        // Tapping into an empty account field leaves the clear icon hidden.
                        if (userEdit.getInputEditText().getText().toString().length() > 0) {
                            userEdit.showRightImage();
                        }
                    } else {
                        userEdit.getFocusView().setVisibility(View.GONE);
                    }
                    break;
                case 3000://密码
                    if (hasFocus) {
                        passwordEdit.getFocusView().setVisibility(View.VISIBLE);
                    } else {
                        passwordEdit.getFocusView().setVisibility(View.GONE);
                    }
                    break;
            }
        }

        // Handles taps on the right-hand icons, which bindTags tagged 4000 for the account field
        // and 5000 for the password field.
        @Override
        public void onViewClick(View view) {
            if (view.getTag() == null) {
                return;
            }
            switch ((int) view.getTag()) {
                case 4000://清除按钮
                    userEdit.getInputEditText().setText("");
                    userEdit.hideRightImage();
                    // Clearing the account also empties the password, so the two fields never keep
                    // a password for a removed account.
                    passwordEdit.getInputEditText().setText("");//清空密码
                    break;
                case 5000://密码可见按钮
                    passwordEdit.changeInputModel(eyeOpenDrawable, eyeCloseDrawable);
                    break;
            }

        }
    };


    /**
     * 执行登陆事件
     */
    private void attemptLogin() {
        // Both values are trimmed first, so whitespace-only input counts as empty. For example, "
        // abc  " becomes "abc", which passes the empty check but fails the length check because 3
        // < 5.
        String username = userEdit.getInputEditText().getText().toString().trim();
        String password = passwordEdit.getInputEditText().getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastKKK.show(getActivity(), "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastKKK.show(getActivity(), "请输入密码");
            return;
        }
        // Checks run in a fixed order, so an empty field is reported before a short one, and the
        // account before the password.
        if (username.length() < 5) {
            ToastKKK.show(getActivity(), "账号长度不能小于5位");
            return;
        }
        if (password.length() < 5) {
            ToastKKK.show(getActivity(), "密码长度不能小于5位");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // If put throws, the stack trace is printed and the login still starts with whatever
        // fields were already added.
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Disabled before startLogin so repeated taps cannot send duplicate requests; nothing here
        // turns it back on except enableLoginButton.
        loginButton.setEnabled(false);
        loginActivity.startLogin(1, 0, jsonObject);
    }


    public void enableLoginButton() {
        // loginButton exists only after initViews has run, so a call made before the view is
        // created does nothing.
        if (loginButton != null) {
            loginButton.setEnabled(true);
        }
    }

    //-------------------------------界面按钮点击事件-------------------------------------//
    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            return;
        }
        // Each case also sends a track event with its own code; the code is passed as it stands.
        switch ((int) v.getTag()) {
            case 1000://返回按钮
                loginActivity.switchFragment("LoginChoose");
                EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20204, new String[0]);
                break;
            case 1001://返回选择登陆方式
                loginActivity.switchFragment("LoginChoose");
                EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20207, new String[0]);
                break;
            case 6000://登陆按钮
                // The event is sent after attemptLogin whether or not validation passed.
                attemptLogin();
                EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20202, new String[0]);
                break;
            case 7000://注册按钮
                loginActivity.switchFragment("Register");
                EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20203, new String[0]);
                break;
            case 8000://忘记账号
                // A non-empty dialogContent is shown in a dialog; otherwise the forgetPassword url
                // opens in a web page. The help case below follows the same rule.
                if (!TextUtils.isEmpty(KKKCoreManager.getInstance().getInitKKK().config.forgetPassword.dialogContent)) {
                    DialogHelper.newDialog(getActivity(), KKKCoreManager.getInstance().getInitKKK().config.forgetPassword.dialogContent, null).show();
                } else {
                    K3WebWithOutX5Activity.start(getActivity(), KKKCoreManager.getInstance().getInitKKK().config.forgetPassword.url);
                }
                EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20205, new String[0]);
                break;
            case 9000://帮助
                if (!TextUtils.isEmpty(KKKCoreManager.getInstance().getInitKKK().config.helpContent)) {
                    DialogHelper.newDialog(getActivity(), KKKCoreManager.getInstance().getInitKKK().config.helpContent, null).show();
                } else {
                    K3WebWithOutX5Activity.start(getActivity(), KKKCoreManager.getInstance().getInitKKK().config.helpUrl);
                }
                EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20206, new String[0]);
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is cached in rootView, so a later call returns the same view with its
        // typed text, and the setup and the 20201 event happen only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(K3ResUtils.getViewId(getActivity(), "kkk_login_account", "layout"), container, false);
            // A missing registerConfig counts as 0, which hides the register button; any non-zero
            // registerSwitch shows it.
            showRegisterButton = (KKKCoreManager.getInstance().getInitKKK().config.registerConfig != null
                    ? KKKCoreManager.getInstance().getInitKKK().config.registerConfig.registerSwitch : 0) != 0;
            initViews(rootView);
            // The host must be a LoginActivity, otherwise this cast throws ClassCastException.
            loginActivity = (LoginActivity) getActivity();
            EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20201, new String[0]);
        }
        return rootView;
    }
}
