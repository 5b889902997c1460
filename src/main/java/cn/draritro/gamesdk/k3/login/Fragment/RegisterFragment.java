/*
 * Runs the account registration screen: it reads three switches from the core init config, builds
 * and shows the matching inputs, and checks them before handing a JSON payload to the host
 * LoginActivity. Views are told apart by the integer tags set in bindViewTagsAndListeners; the
 * field listener and onClick both switch on those tags. When the verify-code switch is on, an
 * image code is fetched, decoded from Base64 and shown beside the code input, and a countdown
 * reloads it when it reaches zero. The token that comes with each image is kept in a field and
 * sent with the registration. onCreateView must run loadRegisterConfig before initViews, because
 * initViews reads the flags it sets.
 */
package cn.draritro.gamesdk.k3.login.Fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.http.ApiClient;
import cn.draritro.gamesdk.k3.http.HttpCallback;
import cn.draritro.gamesdk.k3.http.HttpResponse;
import cn.draritro.gamesdk.k3.login.LoginActivity;
import cn.draritro.gamesdk.k3.ui.RightEventEditText;
import cn.draritro.gamesdk.k3.ui.VerCodeTimeDownHelper;
import cn.draritro.gamesdk.k3.util.LogKKK;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.gamesdk.k3.util.ToastKKK;
import cn.draritro.gamesdk.k3.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment implements View.OnClickListener {
    /**
     * Set by loadRegisterConfig before the views are built, so any value assigned from outside
     * before onCreateView is replaced.
     */
    public boolean verifyCodeEnabled;
    /**
     * Last ID card text of at most 18 characters, restored when an edit makes the field longer.
     */
    String lastIdCardText;
    private View rootView;
    private Drawable eyeOpenDrawable;
    private Drawable eyeCloseDrawable;
    private LoginActivity loginActivity;
    private ImageView returnButton;
    private RightEventEditText accountInput;
    private RightEventEditText passwordInput;
    private RightEventEditText verifyCodeInput;
    private RightEventEditText idCardInput;
    private RightEventEditText realNameInput;
    private Button registerButton;
    private TextView goAccountLoginView;
    /**
     * True only when the config's realNameSwitch is exactly 1; it shows the ID card and name
     * inputs and adds their checks.
     */
    private boolean idCardRequired;
    private boolean randomAccountEnabled;
    /**
     * Token paired with the image code on screen; it is cleared at the start of each request and
     * set again only when a response parses.
     */
    private String verifyToken;
    /**
     * One listener is shared by all five inputs, so each callback reads the tag of the source view
     * to find which input fired.
     */
    private final RightEventEditText.RightEventEditTextListener editTextListener = new RightEventEditText.RightEventEditTextListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getTag() == null) return;
            switch ((int) v.getTag()) {
                // 2001 to 2004 and 2009 are the tags of the edit texts, so focus moves show or
                // hide each input's focus marker.
                case 2001:
                    setFocusIndicator(hasFocus, accountInput);
                    break;
                case 2002:
                    setFocusIndicator(hasFocus, passwordInput);
                    break;
                case 2003:
                    setFocusIndicator(hasFocus, idCardInput);
                    break;
                case 2004:
                    setFocusIndicator(hasFocus, realNameInput);
                    break;
                case 2009:
                    setFocusIndicator(hasFocus, verifyCodeInput);
                    break;
            }
        }

        @Override
        public void afterTextChanged(View v, Editable s) {
        }

        @Override
        public void beforeTextChanged(View v, CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onViewClick(View v) {
            if (v.getTag() == null) return;
            switch ((int) v.getTag()) {
                // Tags 2005 to 2008 belong to the right-hand images: clear the account, toggle
                // password visibility with the eye drawables, clear the ID card, clear the name.
                case 2005:
                    accountInput.getInputEditText().setText("");
                    accountInput.hideRightImage();
                    break;
                case 2006:
                    passwordInput.changeInputModel(eyeOpenDrawable, eyeCloseDrawable);
                    break;
                case 2007:
                    idCardInput.getInputEditText().setText("");
                    break;
                case 2008:
                    realNameInput.getInputEditText().setText("");
                    break;
                // The code input's image shares tag 2009 with its edit text; only clicks come from
                // the image and focus changes from the text. A default BitmapDrawable has no
                // bitmap, so null is shown to blank the old image before a new one is requested.
                case 2009:
                    Drawable drawable = new BitmapDrawable();
                    showVerifyCode(((BitmapDrawable) drawable).getBitmap());
                    refreshVerifyCode();
                    break;
            }
        }

        @Override
        public void onTextChanged(View v, CharSequence s, int start, int before, int count) {
            if (v.getTag() == null) return;
            switch ((int) v.getTag()) {
                case 2003:
                    // Past 18 characters the previous text is restored and the cursor put at its
                    // end; for example, typing a 19th digit leaves the earlier 18 in place.
                    if (s.toString().length() > 18) {
                        ToastKKK.show(getActivity(), "限18位身份证");
                        idCardInput.getInputEditText().setText(lastIdCardText);
                        idCardInput.getInputEditText().setSelection(lastIdCardText.length());
                    } else {
                        lastIdCardText = s.toString();
                    }

                    break;
            }
        }
    };

    /**
     * Sizes the image from the code input's layout height minus 20, at twice that width with a 20
     * px right margin; a height of 100 gives an 160 by 80 image. It then starts a countdown whose
     * callback at zero fetches a new image, which calls back here, so the image keeps renewing
     * while the view exists.
     */
    private synchronized void showVerifyCode(Bitmap drawable) {
        LogKKK.d("setVerificationCode");
        int height = verifyCodeInput.getLayoutParams().height - 20;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(2 * height, height);
        layoutParams.setMargins(0, 0, 20, 0);
        verifyCodeInput.getRightReetImg().setPadding(0, 0, 0, 0);
        verifyCodeInput.getRightReetImg().setLayoutParams(layoutParams);
        verifyCodeInput.getRightReetImg().setBackgroundDrawable(new BitmapDrawable(drawable));
        VerCodeTimeDownHelper.start(new VerCodeTimeDownHelper.VerCodeTimeCallback() {
            @Override
            public void onTime(int time) {
                if (time == 0) {
                    LogKKK.d("图片验证码过期，重新请求...");
                    requestVerifyCode();
                }
            }
        });
    }

    /**
     * Looks up every widget by resource name through K3ResUtils and sets hints and icons; each
     * optional block is shown or hidden from the flags loadRegisterConfig set.
     */
    private void initViews(View rootView) {
        eyeOpenDrawable = getActivity().getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_eye_img", "drawable"));
        eyeCloseDrawable = getActivity().getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_eye_close", "drawable"));

        TextView titleView = (TextView) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_title", "id"));
        titleView.setText("快速注册");

        returnButton = (ImageView) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_iv_return", "id"));
        registerButton = (Button) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_btn_register", "id"));
        goAccountLoginView = (TextView) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_go_account_login", "id"));

        accountInput = (RightEventEditText) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_et_user", "id"));
        accountInput.getInputEditText().setHint("请输入账号");
        // The meta-data flag only picks which account icon drawable is used.
        if (!MetaDataUtil.getMaJiaFlag(getActivity())) {
            accountInput.getLeftReetImg().setImageResource(K3ResUtils.getViewId(getActivity(), "kkk_login_account_user", "drawable"));
        } else {
            accountInput.getLeftReetImg().setImageResource(K3ResUtils.getViewId(getActivity(), "kkk_login_account_user_black", "drawable"));
        }
        accountInput.getRightReetImg().setImageResource(K3ResUtils.getViewId(getActivity(), "kkk_clear_img", "drawable"));
        // The clear icon stays hidden until RightEventEditText shows it; it is hidden again
        // whenever the account is cleared.
        accountInput.hideRightImage();
        passwordInput = (RightEventEditText) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_et_password", "id"));
        passwordInput.getInputEditText().setHint("请输入密码（5-20位）");
        passwordInput.getInputEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordInput.getLeftReetImg().setImageResource(K3ResUtils.getViewId(getActivity(), "kkk_login_account_password", "drawable"));
        passwordInput.getRightReetImg().setImageDrawable(eyeCloseDrawable);

        verifyCodeInput = (RightEventEditText) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_et_code", "id"));
        if (verifyCodeEnabled) {
            verifyCodeInput.setVisibility(View.VISIBLE);
            verifyCodeInput.getInputEditText().setHint("请输入验证码");
            verifyCodeInput.getLeftReetImg().setImageResource(K3ResUtils.getViewId(getActivity(), "kkk_icon_verification_code", "drawable"));
        } else {
            verifyCodeInput.setVisibility(View.GONE);
        }

        idCardInput = (RightEventEditText) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_et_card", "id"));
        realNameInput = (RightEventEditText) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_et_name", "id"));
        if (idCardRequired) {
            idCardInput.getInputEditText().setHint("请输入身份证号码");
            idCardInput.getInputEditText().setText("");
            idCardInput.getLeftReetImg().setImageResource(K3ResUtils.getViewId(getActivity(), "kkk_real_number_img", "drawable"));
            idCardInput.getRightReetImg().setImageDrawable(getActivity().getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_clear_img", "drawable")));
            idCardInput.hideRightImage();
            idCardInput.setVisibility(View.VISIBLE);

            realNameInput.getInputEditText().setHint("请输入真实姓名");
            realNameInput.getInputEditText().setText("");
            realNameInput.getLeftReetImg().setImageResource(K3ResUtils.getViewId(getActivity(), "kkk_real_name_img", "drawable"));
            realNameInput.getRightReetImg().setImageDrawable(getActivity().getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_clear_img", "drawable")));
            realNameInput.hideRightImage();
            realNameInput.setVisibility(View.VISIBLE);
        } else {
            idCardInput.setVisibility(View.GONE);
            realNameInput.setVisibility(View.GONE);
        }
        // With random accounts on, the account box is filled with a generated name that onResume
        // keeps.
        if (randomAccountEnabled) {
            accountInput.getInputEditText().setText(Utils.getRandomUserNameOrPassword());
        }

        // Tags and listeners are bound last, so the setText calls above run before any text or
        // length handling is attached.
        bindViewTagsAndListeners();
    }

    /**
     * 根据hasFocus显示或隐藏输入框的焦点标识
     */
    private void setFocusIndicator(boolean hasFocus, RightEventEditText editText) {
        if (hasFocus) {
            editText.getFocusView().setVisibility(View.VISIBLE);
        } else {
            editText.getFocusView().setVisibility(View.GONE);
        }
    }

    /**
     * Each switch defaults to 0, so if any link in the config chain throws, all three features
     * stay off. The ID card switch must equal 1, while the other two count as on for any nonzero
     * value: verifyCodeSwitch 2 turns codes on, but realNameSwitch 2 leaves the ID inputs hidden.
     */
    private void loadRegisterConfig() {
        int idCardCollect = 0;
        int verifyCodeCollect = 0;
        int randomAccount = 0;
        try {
            idCardCollect = KKKCoreManager.getInstance().getInitKKK().initConfig.registerConfig.realNameSwitch;
            verifyCodeCollect = KKKCoreManager.getInstance().getInitKKK().initConfig.registerConfig.verifyCodeSwitch;
            randomAccount = KKKCoreManager.getInstance().getInitKKK().initConfig.registerConfig.randomAccountSwitch;
        } catch (Exception e) {
            e.printStackTrace();
        }
        idCardRequired = (idCardCollect == 1);
        verifyCodeEnabled = (verifyCodeCollect != 0);
        randomAccountEnabled = (randomAccount != 0);
    }

    /**
     * 判断输入框是否有中文或空格
     */
    private boolean hasChineseOrSpace(String inputText) {
        // Scans until the first hit; for example "ab 12" returns true at the space.
        boolean result = false;
        for (int i = 0; i < inputText.length(); i++) {
            char ch = inputText.charAt(i);
            // 0x4E00 to 0x9FFF is the CJK Unified Ideographs block; other non-ASCII characters
            // pass.
            if ((ch >= 0x4E00 && ch <= 0x9FFF)) { // 中文
                result = true;
                break;
            } else if (ch == ' ') { // 空格
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 给view设置tag，设置监听事件
     */
    private void bindViewTagsAndListeners() {
        // 1000 to 1002 are handled by onClick; the 2000 series by editTextListener.
        returnButton.setTag(1000);
        accountInput.getInputEditText().setTag(2001);
        accountInput.getRightReetImg().setTag(2005);
        passwordInput.getInputEditText().setTag(2002);
        passwordInput.getRightReetImg().setTag(2006);
        idCardInput.getInputEditText().setTag(2003);
        idCardInput.getRightReetImg().setTag(2007);
        realNameInput.getInputEditText().setTag(2004);
        realNameInput.getRightReetImg().setTag(2008);
        verifyCodeInput.getInputEditText().setTag(2009);
        verifyCodeInput.getRightReetImg().setTag(2009);

        registerButton.setTag(1001);
        goAccountLoginView.setTag(1002);

        // The ID card input is the only one set to filter spaces.
        idCardInput.filterSpace(); //过滤空格

        returnButton.setOnClickListener(this);
        accountInput.setRightEventEditTextListener(editTextListener);
        passwordInput.setRightEventEditTextListener(editTextListener);
        idCardInput.setRightEventEditTextListener(editTextListener);
        realNameInput.setRightEventEditTextListener(editTextListener);
        verifyCodeInput.setRightEventEditTextListener(editTextListener);
        registerButton.setOnClickListener(this);
        goAccountLoginView.setOnClickListener(this);
    }

    /**
     * 校验输入数据
     */
    private boolean validateInputs() {
        // Checks run in a fixed order, and the first failure shows one toast and returns false, so
        // the user sees one message at a time. All values are trimmed first.
        boolean result = false;
        String account = accountInput.getInputEditText().getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastKKK.show(getActivity(), "账号不能为空");
            return result;
        }
        // Account and password each need at least 5 characters after trim; "abcd" fails here.
        if (account.length() < 5) {
            ToastKKK.show(getActivity(), "账号长度不能小于5位");
            return result;
        }
        if (hasChineseOrSpace(account)) {
            ToastKKK.show(getActivity(), "账号不能含有中文或空格等字符");
            return result;
        }
        String password = passwordInput.getInputEditText().getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastKKK.show(getActivity(), "密码不能为空");
            return result;
        }
        if (password.length() < 5) {
            ToastKKK.show(getActivity(), "密码长度不能小于5位");
            return result;
        }
        if (hasChineseOrSpace(password)) {
            ToastKKK.show(getActivity(), "密码不能含有中文或空格等字符");
            return result;
        }
        if (idCardRequired) {
            String realNumber = idCardInput.getInputEditText().getText().toString().trim();
            if (TextUtils.isEmpty(realNumber)) {
                ToastKKK.show(getActivity(), "身份证号不能为空");
                return result;
            }
            // Both 15 and 18 character numbers pass this length check before Utils.idCardValid
            // runs.
            if (realNumber.length() != 18 && realNumber.length() != 15) {
                ToastKKK.show(getActivity(), "身份证号长度不正确");
                return result;
            }
            if (!Utils.idCardValid(realNumber)) {
                ToastKKK.show(getActivity(), "身份证格式错误");
                return result;
            }
            String realName = realNameInput.getInputEditText().getText().toString().trim();
            if (TextUtils.isEmpty(realName)) {
                ToastKKK.show(getActivity(), "姓名不能为空");
                return result;
            }
        }
        // Only emptiness is checked for the code; the token that goes with it is added when the
        // request is built.
        if (verifyCodeEnabled) {
            String verifyCode = verifyCodeInput.getInputEditText().getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)) {
                ToastKKK.show(getActivity(), "验证码不能为空");
                return result;
            }
        }
        result = true;
        return result;
    }

    /**
     * Clearing the token first means a register tapped before the response arrives carries no
     * token, since org.json drops a key whose put value is null.
     */
    private synchronized void requestVerifyCode() {
        verifyToken = null;
        ApiClient.getVerifyCode(getActivity().getApplicationContext(), null, new HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                // A response that arrives after the view is gone shows nothing and starts no
                // countdown.
                if (getView() == null) {
                    return;
                }
                // A code of 0 means success; the data string must hold both verify_imagestr and
                // verify_token, and a JSONException leaves the old image and a null token.
                if (response.code == 0) {
                    try {
                        JSONObject obj = new JSONObject(response.data);
                        String verifyImageBase64 = obj.getString("verify_imagestr");
                        verifyToken = obj.getString("verify_token");
                        // A decode failure gives a null bitmap, which is still shown and still
                        // starts the countdown.
                        Bitmap bitmap = decodeBase64Image(verifyImageBase64);

                        showVerifyCode(bitmap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastKKK.show(getContext(), "获取验证码失败：" + response.msg);
                }
            }
        });
    }

    /**
     * Returns null for text that is not valid Base64, because the exception is caught, and null
     * when the bytes are not an image BitmapFactory can read.
     */
    public Bitmap decodeBase64Image(String str) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapData = Base64.decode(str, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapData, 0,
                    bitmapData.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The running countdown is cancelled before the new request, so the old one cannot fire its
     * own reload on top of this one.
     */
    public void refreshVerifyCode() {
        VerCodeTimeDownHelper.cancel();
        requestVerifyCode();
    }


    @Override
    public void onClick(View v) {
        if (v.getTag() == null) return;
        switch ((int) v.getTag()) {
            // The return button and the login link both switch to the LoginAccount fragment and
            // differ only in the track event they send.
            case 1000:
                loginActivity.switchFragment("LoginAccount");
                EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20303);
                break;
            case 1001:
                // Values are read again after validation; inputs for disabled features go as empty
                // strings, so the payload always carries the same five text keys.
                if (validateInputs()) {
                    String account = accountInput.getInputEditText().getText().toString().trim();
                    String password = passwordInput.getInputEditText().getText().toString().trim();
                    String realNumber = "";
                    String realName = "";
                    String verifyCode = "";
                    if (idCardRequired) {
                        realNumber = idCardInput.getInputEditText().getText().toString().trim();
                        realName = realNameInput.getInputEditText().getText().toString().trim();

                    }
                    if (verifyCodeEnabled) {
                        verifyCode = verifyCodeInput.getInputEditText().getText().toString().trim();
                    }
                    JSONObject registerParams = new JSONObject();
                    try {
                        registerParams.put("account", account);
                        registerParams.put("password", password);
                        registerParams.put("real_name", realName);
                        registerParams.put("id_number", realNumber);
                        registerParams.put("verify_code", verifyCode);
                        registerParams.put("verify_token", verifyToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The activity runs the request; this fragment only builds the parameters and
                    // sends the track event.
                    loginActivity.startRegister(registerParams);
                    EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20302);
                }
                break;
            case 1002:
                loginActivity.switchFragment("LoginAccount");
                EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20304);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept after the first inflate, so a recreated view reuses the same widgets
        // and skips setup, the first code request and the track event.
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(K3ResUtils.getViewId(getActivity(), "kkk_register", "layout"), container, false);
            // Without a register config the activity is closed and the bare layout returned,
            // leaving every input field null; onResume checks this.
            if (KKKCoreManager.getInstance().getInitKKK() == null || KKKCoreManager.getInstance().getInitKKK().initConfig == null || KKKCoreManager.getInstance().getInitKKK().initConfig.registerConfig == null) {
                ToastKKK.show(getContext(), "初始化未配置注册项，请重启重试");
                getActivity().finish();
                return rootView;
            }

            loadRegisterConfig();
            initViews(rootView);
            // The host activity must be a LoginActivity, or this cast throws.
            loginActivity = (LoginActivity) getActivity();

            // The blank image sets the image size and countdown at once, and the refresh then
            // cancels that countdown and loads the real code.
            if (verifyCodeEnabled) {
                Drawable drawable = new BitmapDrawable();
                showVerifyCode(((BitmapDrawable) drawable).getBitmap());
                refreshVerifyCode();
            }
            EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20301);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown runs only when codes are on, and cancelling it stops reloads from reaching
        // a view that is gone.
        if (verifyCodeEnabled) {
            VerCodeTimeDownHelper.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a register config the views were never set up and the activity is finishing.
        if (accountInput == null) {
            return;
        }
        // Each resume clears all fields, so returning to this screen starts a fresh form; a
        // generated random account is the only text kept.
        if (!randomAccountEnabled) {
            accountInput.getInputEditText().setText("");
            accountInput.hideRightImage();
        }
        passwordInput.getInputEditText().setText("");
        verifyCodeInput.getInputEditText().setText("");
        idCardInput.getInputEditText().setText("");
        realNameInput.getInputEditText().setText("");
    }
}
