/*
 * Runs the screen where a user enters the SMS code sent to the phone number held by LoginActivity,
 * and logs in with it. On creation it asks the server through ApiClient.checkPhoneUser whether the
 * number is a registered user; if it is and the init config requires real-name checks, an
 * ID-number and name panel appears, and login waits for the confirm button instead of starting as
 * soon as the code is filled. A shared TimeDownHelper timer posts remaining seconds to a Handler,
 * which updates the resend button and tells LoginActivity whether a new code may be sent. Views
 * are found by resource name through K3ResUtils, and clicks, focus and text events are routed by
 * integer view tags.
 */
package cn.draritro.gamesdk.k3.login.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;
import cn.draritro.gamesdk.k3.http.HttpCallback;
import cn.draritro.gamesdk.k3.http.ApiClient;
import cn.draritro.gamesdk.k3.http.HttpResponse;
import cn.draritro.gamesdk.k3.login.LoginActivity;
import cn.draritro.gamesdk.k3.ui.DialogHelper;
import cn.draritro.gamesdk.k3.ui.RightEventEditText;
import cn.draritro.gamesdk.k3.ui.TimeDownHelper;
import cn.draritro.gamesdk.k3.ui.VerificationCodeView;
import cn.draritro.gamesdk.k3.util.LogKKK;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.gamesdk.k3.util.ToastKKK;
import cn.draritro.gamesdk.k3.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入手机验证码登录的Fragment
 */
public class LoginPhoneVerificationCodeFragment extends Fragment implements View.OnClickListener, RightEventEditText.RightEventEditTextListener {

    private ImageView backButton;
    private TextView contactServiceText;
    private Button resendButton;
    private TextView phoneHintText;
    private VerificationCodeView codeView;
    private RightEventEditText idNumberInput;
    private RightEventEditText realNameInput;
    private Button confirmButton;
    private View rootView;
    private View divider;
    private LinearLayout verifyLayout;
    /**
     * Set true when a countdown starts and cleared only by updateResendButton at zero, so
     * startCountDown starts nothing while it is set.
     */
    private boolean countingDown;
    /**
     * Holds the filled code only while the real-name panel applies; otherwise it is reset to null
     * on each fill. Confirm and resetVerificationCode both read it.
     */
    private String verificationCode;
    /**
     * Last ID text of at most 18 characters, restored when an edit pushes the field past 18.
     */
    private String lastIdNumber;

    private LoginActivity loginActivity;
    private boolean destroyed;

    /**
     * Set when contact service is tapped, so the onResume that follows skips startCountDown;
     * onResume clears it every time.
     */
    private boolean fromContactService;

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that creates the
     * fragment; timer ticks arrive as message 101 carrying the remaining seconds.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 101){
                updateResendButton((int)msg.obj);
            }else if(msg.what == 102){
            }
        }
    };

    /**
     * At 0 or below the button reads "重发", is enabled and the activity is told sending is allowed;
     * at, say, 45 it shows "45", is disabled and the activity gets false. It does nothing before
     * the views are bound.
     */
    private void updateResendButton(int time) {
        if (resendButton != null) {
            if (time <= 0) {
                //倒计时结束，重发按钮可用
                countingDown = false;
                resendButton.setText("重发");
                resendButton.setEnabled(true);
                loginActivity.setSendVerCodeCountDown(true);
            } else {
                resendButton.setText(time + "");
                resendButton.setEnabled(false);
                loginActivity.setSendVerCodeCountDown(false);
            }
        }
    }
    /**
     * Both this and isRegUser must equal 1 for the real-name panel to show and for login to wait
     * on the confirm button.
     */
    private int realNameRequired = 0; // 初始化配置中的实名认证开关
    private int isRegUser = 0; // 服务端返回的is_reg_user

    /**
     * Must run after loginActivity is set, because bindVerificationCodeView reads the phone number
     * from it.
     */
    private void initViews(View rootView) {
        TextView textTitle = (TextView) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_title", "id"));
        textTitle.setText("手机登录");
        backButton = (ImageView) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_iv_return", "id"));

        divider = rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_line", "id"));
        verifyLayout = (LinearLayout) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_ll_rl_layout", "id"));
        idNumberInput = (RightEventEditText) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_reet_id_number", "id"));
        realNameInput = (RightEventEditText) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_reet_id_name", "id"));
        confirmButton = (Button) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_btn_confirm", "id"));

        idNumberInput.getLeftReetImg().setImageResource(K3ResUtils.getViewId(getActivity(), "kkk_real_number_img", "drawable"));
        idNumberInput.getRightReetImg().setImageResource(K3ResUtils.getViewId(getActivity(), "kkk_clear_img", "drawable"));
        idNumberInput.getRightReetImg().setVisibility(View.GONE);
        idNumberInput.getInputEditText().setHint("请输入您的身份证号码");
        idNumberInput.filterSpace();
        idNumberInput.setIdCardFormat();

        realNameInput.getLeftReetImg().setImageResource(K3ResUtils.getViewId(getActivity(), "kkk_real_name_img", "drawable"));
        realNameInput.getRightReetImg().setImageResource(K3ResUtils.getViewId(getActivity(), "kkk_clear_img", "drawable"));
        realNameInput.getRightReetImg().setVisibility(View.GONE);
        realNameInput.getInputEditText().setHint("请输入您的真实姓名");

        // Tags 1000 and 2000 route clear-icon taps to onViewClick; 3000 and 4000 route focus and
        // text events. The back button also uses 1000, but its taps go through onClick, a separate
        // listener.
        idNumberInput.getRightReetImg().setTag(1000);
        idNumberInput.getInputEditText().setTag(3000);
        idNumberInput.setRightEventEditTextListener(this);

        realNameInput.getRightReetImg().setTag(2000);
        realNameInput.getInputEditText().setTag(4000);
        realNameInput.setRightEventEditTextListener(this);

        // Hidden until the checkPhoneUser response shows both flags are 1.
        divider.setVisibility(View.GONE);
        verifyLayout.setVisibility(View.GONE);

        // When the manifest flag read by MetaDataUtil.getMaJiaFlag is true, the hint text and
        // divider are drawn black.
        if (MetaDataUtil.getMaJiaFlag(getActivity())) {
            TextView kkk_tv_hint2TextView = (TextView) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_hint2", "id"));
            kkk_tv_hint2TextView.setTextColor(Color.BLACK);
            divider.setBackgroundColor(Color.BLACK);
        }

        bindVerificationCodeView(rootView);
        bindClickListeners();
    }

    // 校验身份证号码
    private boolean checkIdNumber(String s) {
        if (TextUtils.isEmpty(s)) {
            ToastKKK.show(getActivity(), "身份证号不能为空");
            return false;
        }
        if (s.length() != 18 && s.length() != 15) {
            ToastKKK.show(getActivity(), "身份证号长度不正确");
            return false;
        }
        if (!Utils.idCardValid(s)) {
            ToastKKK.show(getActivity(), "身份证格式错误");
            return false;
        }
        return true;
    }

    private void bindVerificationCodeView(View rootView) {
        codeView = (VerificationCodeView) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_my_code", "id"));//验证码输入框
        phoneHintText = (TextView) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_show_number", "id"));//显示您的手机已经发送到...
        resendButton = (Button) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_report", "id"));//重新发送
        contactServiceText = (TextView) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_gm", "id"));//联系客服
        contactServiceText.setText(Html.fromHtml("<u>联系客服</u>"));
        // Shows the number as returned by Utils.dealPhoneNumber instead of the raw string.
        phoneHintText.setText("验证码已发送至" + Utils.dealPhoneNumber(loginActivity.getPhoneNumber()));
        codeView.getFocus();//让他获得焦点
        codeView.setVerificationCodeViewListener(new VerificationCodeView.VerificationCodeViewListener() {
            @Override
            public void onCodeViewFilled(String verificationCode) {
                // Cleared first so a code from an earlier fill does not linger when the
                // direct-login branch runs.
                LoginPhoneVerificationCodeFragment.this.verificationCode = null;
                // With both flags at 1 the code is only stored for the confirm button; otherwise
                // login type 3 starts at once with phone and code.
                if (isRegUser == 1 && realNameRequired == 1) {
                    LoginPhoneVerificationCodeFragment.this.verificationCode = verificationCode;
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("phone", loginActivity.getPhoneNumber());
                        jsonObject.put("code", verificationCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loginActivity.startLogin(3, 0, jsonObject);
                }
            }
        });
        bindClickListeners();
    }

    /**
     * Runs from both initViews and bindVerificationCodeView; the second run sets the same tags and
     * listener again.
     */
    private void bindClickListeners() {
        contactServiceText.setTag(1003);
        resendButton.setTag(1004);
        backButton.setTag(1000);
        confirmButton.setTag(1005);
        contactServiceText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Does nothing before the view is created; afterwards it re-reads the activity's current
     * number.
     */
    public void refreshPhoneHint(){
        if(phoneHintText != null){
            phoneHintText.setText("验证码已发送至" + Utils.dealPhoneNumber(loginActivity.getPhoneNumber()));
        }
    }

    @Override
    public void afterTextChanged(View view, Editable s) {
    }

    /**
     * Does nothing while countingDown is set, and if TimeDownHelper already has a timer running it
     * only sets the flag, leaving that timer in place rather than starting a second one.
     */
    public synchronized void startCountDown() {
        if(!countingDown){
            countingDown = true;
            if(!TimeDownHelper.isRunning()){
                TimeDownHelper.start(new TimeDownHelper.TimeCallback() {
                    @Override
                    public void onTime(int time) {
                        // The int is boxed into message.obj and unboxed again in handleMessage.
                        Message message = new Message();
                        message.what = 101;
                        message.obj = time;
                        handler.sendMessage(message);
                    }
                });
            }
        }
    }

    @Override
    public void beforeTextChanged(View view, CharSequence s, int start, int count, int after) {
    }

    //重置倒计时
    public synchronized void restartCountDown() {
        countingDown = true;
        LogKKK.d("resetVerificationCodeCountDown");
        if (TimeDownHelper.isRunning()) {
            TimeDownHelper.cancel();
            LogKKK.d("TimeDownHelper.isRunning, cancel now!");
        }
        TimeDownHelper.start(new TimeDownHelper.TimeCallback() {
            @Override
            public void onTime(int time) {
                Message message = new Message();
                message.what = 101;
                message.obj = time;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Clears the boxes only when no code is stored, so a code kept for the real-name confirm step
     * is left in place.
     */
    public void resetVerificationCode() {
        if (codeView != null && TextUtils.isEmpty(verificationCode)) {
            codeView.resetCode();
        }
    }

    /**
     * Sends a new code to the same number through the activity.
     */
    public synchronized void requestSmsCode() {
        loginActivity.postPhoneCode(loginActivity.getPhoneNumber());
    }


    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            switch ((int) tag) {
                // Both tags return to the phone-entry fragment.
                case 1000://上一步
                case 1002:
                    loginActivity.switchFragment("LoginPhone");
                    break;
                case 1003://联系客服
                    // Set before the dialog or web page opens, so the onResume that follows does
                    // not restart the countdown.
                    fromContactService = true;
                    // 配置了客服提示时弹窗显示，否则打开客服页面
                    if(!TextUtils.isEmpty(KKKCoreManager.getInstance().getInitKKK().customerServiceText)) {
                        DialogHelper.newDialog(getActivity(), KKKCoreManager.getInstance().getInitKKK().customerServiceText, null).show();
                    } else {
                        K3WebWithOutX5Activity.start(getActivity(), KKKCoreManager.getInstance().getInitKKK().customerServiceUrl);
                    }
                    break;
                case 1004://重发
                    // The countdown flag is set before the code request goes out; the button is
                    // disabled only once the first tick reaches the handler.
                    startCountDown();
                    requestSmsCode();//请求重发
                    break;
                case 1005:
                    // Checks run in this order: ID number (with a toast), then name (an empty name
                    // stops silently), then the stored code (with a toast).
                    String idNumber = idNumberInput.getInputEditText().getText().toString();
                    String realName = realNameInput.getInputEditText().getText().toString();
                    if (!checkIdNumber(idNumber)) break;
                    if (TextUtils.isEmpty(realName)) break;
                    if (TextUtils.isEmpty(verificationCode)) {
                        ToastKKK.show(getActivity(), "请输入验证码");
                        break;
                    }
                    JSONObject codeObject = new JSONObject();
                    try {
                        codeObject.put("phone", loginActivity.getPhoneNumber());
                        codeObject.put("code", verificationCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject rnObject = new JSONObject();
                    try {
                        rnObject.put("id_number", idNumber);
                        rnObject.put("real_name", realName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Same login type and phone/code object as direct login, plus the ID number
                    // and name object.
                    loginActivity.startLogin(3, 0, codeObject, rnObject);
                    break;
            }
        }
    }

    /**
     * realNameRequired is re-read from the init config on every call, while the layout is inflated
     * only once and rootView is reused on later calls. checkPhoneUser is requested every time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (KKKCoreManager.getInstance().getInitKKK() != null
                && KKKCoreManager.getInstance().getInitKKK().config != null
                && KKKCoreManager.getInstance().getInitKKK().config.realNameConfig != null) {
            realNameRequired = KKKCoreManager.getInstance().getInitKKK().config.realNameConfig.flag;
        }
        if (rootView == null) {
            rootView = inflater.inflate(K3ResUtils.getViewId(getActivity(), "kkk_login_phone_verification_code", "layout"), container, false);
            loginActivity = (LoginActivity) getActivity();
            initViews(rootView);
        }
        ApiClient.checkPhoneUser(getContext(), loginActivity.getPhoneNumber(), new HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                // Only code 0 is handled. A parse failure or a missing is_reg_user key prints the
                // trace and leaves the panel as it was; isRegUser keeps its earlier value unless
                // getInt succeeds.
                if (response.code == 0) { // 请求成功
                    try {
                        JSONObject jsonObject = new JSONObject(response.data);
                        isRegUser = jsonObject.getInt("is_reg_user");
                        if (realNameRequired == 1 && isRegUser == 1) { // 开启实名制
                            divider.setVisibility(View.VISIBLE);
                            verifyLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the fragment as destroyed; nothing shown in this class reads the flag.
        destroyed = true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Object tag = v.getTag();
        if(tag != null) {
            switch ((int) tag) {
                case 3000:
                    if (hasFocus) {
                        idNumberInput.getFocusView().setVisibility(View.VISIBLE);
                        if (idNumberInput.getInputEditText().getText().toString().length() > 0) {
                            idNumberInput.showRightImage();
                        }
                    } else {
                        idNumberInput.getFocusView().setVisibility(View.GONE);
                    }
                    break;
                case 4000:
                    if (hasFocus) {
                        realNameInput.getFocusView().setVisibility(View.VISIBLE);
                    } else {
                        realNameInput.getFocusView().setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Starts the countdown on every resume except the one right after contact service;
     * startCountDown ignores the call if a countdown is already active.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!fromContactService) {
            startCountDown();
        }
        fromContactService = false;
    }

    @Override
    public void onTextChanged(View v, CharSequence s, int start, int before, int count) {
        Object tag = v.getTag();
        if(tag != null) {
            switch ((int) tag) {
                case 3000:
                    if (s.length() > 0) {
                        idNumberInput.getRightReetImg().setVisibility(View.VISIBLE);
                    } else {
                        idNumberInput.getRightReetImg().setVisibility(View.GONE);
                    }
                    if (s.toString().length() > 18) {
                        ToastKKK.show(getActivity(), "限18位身份证");
                        idNumberInput.getInputEditText().setText(lastIdNumber);
                        idNumberInput.getInputEditText().setSelection(lastIdNumber.length());
                    } else {
                        lastIdNumber = s.toString();
                    }
                    break;
                case 4000:
                    if (s.length() > 0) {
                        realNameInput.getRightReetImg().setVisibility(View.VISIBLE);
                    } else {
                        realNameInput.getRightReetImg().setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Clear-icon taps empty the matching field; tags 1000 and 2000 here are the icons, not the
     * back button.
     */
    @Override
    public void onViewClick(View v) {
        Object tag = v.getTag();
        if(tag != null) {
            switch ((int) tag) {
                case 1000:
                    idNumberInput.getInputEditText().setText("");
                    break;
                case 2000:
                    realNameInput.getInputEditText().setText("");
                    break;
            }
        }
    }
}
