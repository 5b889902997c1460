/*
 * Collects an 11-digit phone number and asks LoginActivity to send it a verification code. Views
 * are built once and cached in rootView. Button clicks are routed through onClick by the Integer
 * tags set in initListeners, while the RightEventEditText listener handles text changes, focus and
 * the clear icon. Input longer than 11 characters is reverted to the last accepted value. The back
 * icon and the go-back text both return to the chooser, each tracked with its own event and
 * LoginActivity's page origin.
 */
package cn.draritro.gamesdk.k3.login.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;
import cn.draritro.gamesdk.k3.login.LoginActivity;
import cn.draritro.gamesdk.k3.ui.RightEventEditText;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.gamesdk.k3.util.ToastKKK;

/**
 * 用户手机号登录
 */
public class LoginPhoneFragment extends Fragment implements View.OnClickListener {

    private TextView goBackText;

    private Button nextButton;

    private LinearLayout phoneLayout;

    private RightEventEditText phoneInput;

    private ImageView backIcon;

    private View rootView;

    private LoginActivity loginActivity;

    /**
     * Holds the input text as it was before the current edit, recorded only while it is at most 11
     * characters long.
     */
    private String lastPhone = null;

    /**
     * onClick casts each tag to Integer, so every view wired to this listener needs an Integer
     * tag. 2001 and 2008 serve the input listener's focus and click callbacks.
     */
    private void initListeners() {
        backIcon.setTag(1000);
        goBackText.setTag(1002);
        phoneInput.getInputEditText().setTag(2001);
        phoneInput.getRightReetImg().setTag(2008);
        nextButton.setTag(1001);

        phoneInput.setRightEventEditTextListener(phoneInputListener);

        backIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        goBackText.setOnClickListener(this);
    }

    /**
     * initPhoneInput must run before initListeners, because it assigns nextButton and goBackText,
     * which initListeners tags and wires.
     */
    private void initViews(View view) {
        TextView tvTitle = (TextView) view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_title", "id"));
        tvTitle.setText("手机登录");

        backIcon = (ImageView) view.findViewById(K3ResUtils.getViewId(getActivity(),"kkk_iv_return", "id"));
        phoneLayout = (LinearLayout) view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_rl_phone", "id"));
        initPhoneInput(view);
        initListeners();
    }

    /**
     * Checks only the trimmed length. For example, " 12345678901 " passes; digits or prefixes are
     * not checked.
     */
    private boolean isValidPhone(String phone) {
        return phone.trim().length() == 11;
    }

    private void initPhoneInput(View view) {
        phoneInput = (RightEventEditText) view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_et_phone", "id"));
        phoneInput.getInputEditText().setHint("请输入手机号码");
        phoneInput.getInputEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.getInputEditText().setMaxLines(1);
        phoneInput.getInputEditText().setSingleLine(true);

        phoneInput.getInputEditText().setText("");
        phoneInput.getLeftReetImg().setImageResource(K3ResUtils.getViewId(getActivity(), "kkk_phone_img", "drawable"));
        phoneInput.getRightReetImg().setImageResource(K3ResUtils.getViewId(getActivity(), "kkk_clear_img", "drawable"));

        // The clear icon starts hidden; onTextChanged shows it once text is present.
        phoneInput.getRightReetImg().setVisibility(View.GONE);

        nextButton = (Button) view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_btn_next", "id"));
        goBackText = (TextView) view.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_go_back", "id"));


    }

    private final RightEventEditText.RightEventEditTextListener phoneInputListener = new RightEventEditText.RightEventEditTextListener() {
        @Override
        public void beforeTextChanged(View v, CharSequence s, int start, int count, int after) {
            // Receives the text before the edit. An 11-character value is saved as lastPhone; a
            // longer one only raises the toast.
            if (s.toString().length() > 11) {
                ToastKKK.show(getActivity(), "限11位手机号");

            } else {
                lastPhone = s.toString();
            }
        }

        @Override
        public void afterTextChanged(View v, Editable s) {
        }

        @Override
        public void onTextChanged(View v, CharSequence s, int start, int before, int count) {
            if (s.toString().length() > 0) {
                phoneInput.getRightReetImg().setVisibility(View.VISIBLE);
            } else {
                phoneInput.getRightReetImg().setVisibility(View.GONE);
            }
            // Worked trace: with 11 digits saved, typing a 12th makes s 12 long, so the saved 11
            // digits are restored and the caret moves to the end. That setText re-enters
            // beforeTextChanged with the 12-character text, which shows the toast, and then
            // onTextChanged sees 11 characters, so it does not loop.
            if (s.toString().length() > 11 && lastPhone != null) {
                phoneInput.getInputEditText().setText(lastPhone);
                phoneInput.getInputEditText().setSelection(lastPhone.length());
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only the input's tag, 2001, toggles the focus indicator; other tags fall through.
            switch ((Integer) v.getTag()) {
                case 2001:
                    if (hasFocus) {
                        phoneInput.getFocusView().setVisibility(View.VISIBLE);
                    } else {
                        phoneInput.getFocusView().setVisibility(View.GONE);
                    }
                    break;

            }
        }

        @Override
        public void onViewClick(View v) {
            // Untagged views are ignored. Tag 2008 clears the text, which makes onTextChanged hide
            // the clear icon again.
            if (null == v.getTag()) {
                return;
            }
            switch ((Integer) v.getTag()) {
                case 2008:
                    phoneInput.getInputEditText().setText("");
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch ((Integer) v.getTag()) {
            case 1000:
                loginActivity.switchFragment("LoginChoose");
                EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20504, new String[]{"-1", loginActivity.getLoginPhoneCodePageOrigin()});
                break;
            case 1001:
                // The trimmed text is both validated and sent, so surrounding spaces never reach
                // sendPhoneVerificationCode.
                String phoneInputContent = phoneInput.getInputEditText().getText().toString().trim();
                if (isValidPhone(phoneInputContent)) {
                    loginActivity.sendPhoneVerificationCode(phoneInputContent);
                    EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20502, new String[]{"-1", loginActivity.getLoginPhoneCodePageOrigin()});

                } else {
                    ToastKKK.show(getActivity(), "限11位手机号");
                }
                break;
            case 1002:
                loginActivity.switchFragment("LoginChoose");
                EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20503, new String[]{"-1", loginActivity.getLoginPhoneCodePageOrigin()});
                break;

            case 1003:
                K3WebWithOutX5Activity.start(getActivity(), KKKCoreManager.getInstance().getInitKKK().userAgreementUrl);
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(K3ResUtils.getViewId(getActivity(), "kkk_login_phone", "layout"),container, false);
            initViews(rootView);
            // Assigned only when rootView is first built, after initViews. Listeners read it only
            // on later events, so the order is harmless.
            loginActivity = (LoginActivity) getActivity();
            EventTrackManager.getInstance().invokeTrackEvent(getActivity(), 2, 20501, new String[]{"-1", loginActivity.getLoginPhoneCodePageOrigin()});
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
