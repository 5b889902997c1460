/*
 * Shows the current account as read-only and takes a new password, which it submits as request
 * 6000 through K3CenterFragmentManager together with a token from the arguments. newInstance
 * copies every params entry into the bundle, and onAttach reads TOKEN back out of it. onCreateView
 * sets up the account and password rows and loads the eye drawables. setupPasswordListeners then
 * routes the confirm button (tag 1000) to onClick and the eye icon (tag 2000) to inputListener.
 * onClick refuses a password containing any character that containsChinese detects and otherwise
 * sends the text unchanged.
 */
package cn.draritro.gamesdk.k3.center.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.center.K3CenterActivity;
import cn.draritro.gamesdk.k3.center.K3CenterFragmentManager;
import cn.draritro.gamesdk.k3.ui.RightEventEditText;
import cn.draritro.gamesdk.k3.util.LogKKK;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.gamesdk.k3.util.ToastKKK;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 密码修改
 */

public class ModifyPasswordFragment extends K3BaseFragment {

    public static ModifyPasswordFragment newInstance(int type, HashMap<String, Object> params) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        if (params != null) {
            // FROM_TYPE must map to an Integer and every other key to a String, since each value
            // is cast before it is stored; {FROM_TYPE=4000, TOKEN="abc"} yields one int entry and
            // one string entry.
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals("FROM_TYPE")) {
                    bundle.putInt("FROM_TYPE", (Integer) params.get(key));
                } else {
                    bundle.putString(key, (String) params.get(key));
                }
            }
        }
        ModifyPasswordFragment modifyPasswordFragment = new ModifyPasswordFragment();
        modifyPasswordFragment.setArguments(bundle);
        return modifyPasswordFragment;
    }

    private RightEventEditText accountInput;
    private RightEventEditText passwordInput;
    private Button confirmButton;

    private Drawable eyeOpenDrawable;
    private Drawable eyeCloseDrawable;

    private Context context;

    /**
     * The token starts empty, so a missing TOKEN argument sends an empty string rather than null.
     */
    private String token = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only TOKEN is read back here; any other string arguments copied by newInstance stay
            // unused in the bundle.
            if (bundle.containsKey("TOKEN")) {
                token = bundle.getString("TOKEN");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            if ((Integer) v.getTag() == 1000) {
                if ((Integer) v.getTag() == 1000) {
                    // No length or emptiness check is made here; only characters in the ideograph
                    // range stop the request.
                    if (containsChinese(passwordInput.getInputEditText().getText().toString())) {
                        ToastKKK.show(context, "\u8f93\u5165\u7684\u65b0\u5bc6\u7801\u4e0d\u80fd\u5305\u542b\u4e2d\u6587\u5b57\u7b26\u9e2d!>.<");
                    } else {
                        // The extra arguments go in this order: the password text first, then the
                        // token.
                        K3CenterFragmentManager.getInstance().invokeReqApi(
                                (K3CenterActivity) getActivity(),
                                6000,
                                fragmentHooks,
                                passwordInput.getInputEditText().getText().toString(),
                                token
                        );
                    }
                }
            }

        }
    }


    private void setupPasswordListeners() {
        passwordInput.getRightReetImg().setTag(2000);
        passwordInput.setRightEventEditTextListener(inputListener);

        confirmButton.setTag(1000);
        confirmButton.setOnClickListener(this);
    }


    /**
     * The listener is held in a field so it already exists when setupPasswordListeners attaches
     * it.
     */
    private RightEventEditText.RightEventEditTextListener inputListener = new RightEventEditText.RightEventEditTextListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getTag() != null) {
                switch ((Integer) v.getTag()) {
                    // 密码输入框右测按钮样式切换
                    case 2000: {// 切换明密码输入类型
                        // Both drawables loaded in onCreateView are passed, so this handler
                        // depends on onCreateView having run first.
                        passwordInput.changeInputModel(
                                eyeOpenDrawable,
                                eyeCloseDrawable
                        );
                    }
                    break;
                }
            }
        }

        @Override
        public void onTextChanged(View v, CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(View v, CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(View v, Editable s) {

        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getTag() != null) {
                switch ((Integer) v.getTag()) {
                    // This only shows the focus view; onCreateView already makes it visible, and
                    // nothing in this listener hides it.
                    case 2000: {
                        passwordInput.getFocusView().setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }

        }
    };

    // 是否中文字符
    private boolean isChineseChar(char c) {
        // The range U+4E00 to U+9FA5 lies inside the CJK Unified Ideographs block, so ideographs
        // outside it and full-width punctuation are not caught.
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    // 是否包含中文字符
    private boolean containsChinese(String str) {
        if (str == null) {
            return false;
        }
        // The scan stops at the first match; null and empty strings count as containing none.
        char[] chars = str.toCharArray();
        for (char ch : chars) {
            if (isChineseChar(ch)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentHooks.onCreateView(this);
        View view = inflater.inflate(K3ResUtils.getViewId(context, "kkk_modify_password_panel", "layout"), container, false);

        eyeOpenDrawable = getActivity().getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_eye_img", "drawable"));
        eyeCloseDrawable = getActivity().getResources().getDrawable(K3ResUtils.getViewId(getActivity(), "kkk_eye_close", "drawable"));

        confirmButton = (Button) view.findViewById(K3ResUtils.getViewId(context, "kkk_btn_confirm", "id"));
        accountInput = (RightEventEditText) view.findViewById(K3ResUtils.getViewId(context, "kkk_reet_account", "id"));
        passwordInput = (RightEventEditText) view.findViewById(K3ResUtils.getViewId(context, "kkk_reet_password", "id"));
        // 账号
        accountInput.getInputEditText().setEnabled(false);
        accountInput.getLeftReetImg().setImageResource(K3ResUtils.getViewId(context, "kkk_login_account_user", "drawable"));
        // 设置密码
        passwordInput.getInputEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordInput.getLeftReetImg().setImageResource(K3ResUtils.getViewId(context, "kkk_login_account_password", "drawable"));
        passwordInput.getRightReetImg().setImageDrawable(eyeCloseDrawable);
        passwordInput.getInputEditText().setHint("\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801\uff085-20\u4f4d\uff09");
        passwordInput.getFocusView().setVisibility(View.VISIBLE);


        // The label is userName followed by the nickname in parentheses, falling back to the
        // mobile; userName "u1" with an empty nickname and mobile 12345678901 gives
        // "u1(12345678901)".
        String account = UserSession.session.userName;
        String nickname = null;

        if (!TextUtils.isEmpty(UserSession.session.nickName)) {
            nickname = UserSession.session.nickName;
        } else if (!TextUtils.isEmpty(UserSession.session.mobile)) {
            nickname = UserSession.session.mobile;
        }
        if (nickname != null) {
            accountInput.getInputEditText().setText(account + "(" + nickname + ")");
        } else {
            accountInput.getInputEditText().setText(account);
        }
        LogKKK.d("ModifyPasswordFragment.onCreateView from type : " + fromType);
        // A set token is logged only as three asterisks, never as its value.
        LogKKK.d("ModifyPasswordFragment.onCreateView token : " + (TextUtils.isEmpty(token) ? "" : "***"));
        LogKKK.d("ModifyPasswordFragment.onCreateView KKKCoreSession.mSession.mobile : " + UserSession.session.mobile);
        LogKKK.d("ModifyPasswordFragment.onCreateView KKKCoreSession.mSession.inputMobile : " + UserSession.session.inputMobile);
        // Tracking event 50801 is sent each time the view is created.
        EventTrackManager.getInstance().invokeTrackEvent(context, 5, 50801, new String[]{"", "", "", ""});
        // Listeners are attached last because they use passwordInput and confirmButton, which are
        // assigned above.
        setupPasswordListeners();
        return view;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
