/*
 * Collects a new phone number, checks only that it is 11 characters long after trimming, stores it
 * in UserSession.inputMobile and asks fragmentHooks to attach fragment 3002 with the number and a
 * from-type. The bundle built by newInstance carries the type, an optional FROM_TYPE and an
 * optional ACTION. onAttach copies ACTION into a field, and onCreateView uses it to change the
 * activity title. setupInputListeners tags the next button 3000, the clear icon 1000 and the edit
 * text 2000, and the click and focus handlers branch on these tags.
 */
package cn.draritro.gamesdk.k3.center.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.center.K3CenterActivity;
import cn.draritro.gamesdk.k3.ui.RightEventEditText;
import cn.draritro.gamesdk.k3.util.LogKKK;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.gamesdk.k3.util.ToastKKK;

import java.util.HashMap;

/**
 * 输入要绑定的手机号
 */

public class BindingPhoneFragment extends K3BaseFragment {

    public static BindingPhoneFragment newInstance(int type) {
        // Passing null params leaves FROM_TYPE and ACTION out of the bundle.
        return newInstance(type, null);
    }

    public static BindingPhoneFragment newInstance(int type, HashMap<String, Object> params) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        if (params != null) {
            // When params is given it must hold FROM_TYPE as an Integer, which is cast and unboxed
            // here; ACTION is optional and is stored as its toString value.
            bundle.putInt("FROM_TYPE", (Integer) params.get("FROM_TYPE"));
            if (params.containsKey("ACTION")) {
                bundle.putString("ACTION", params.get("ACTION").toString());
            }
        }
        BindingPhoneFragment bindPhoneFragment = new BindingPhoneFragment();
        bindPhoneFragment.setArguments(bundle);
        return bindPhoneFragment;
    }

    private RightEventEditText phoneInput;
    private Button nextButton;

    private Context context;
    private String action;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        Bundle bundle = getArguments();
        // ACTION is read in onAttach, which runs before onCreateView, so the title change there
        // and the map built in onClick can both use it.
        if (bundle.containsKey("ACTION")) {
            action = bundle.getString("ACTION");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            switch ((Integer) v.getTag()) {
                case 3000: {
                    // Only the trimmed length is checked, so any 11 characters pass; the untrimmed
                    // text is what gets stored and forwarded.
                    if (isValidPhone(phoneInput.getInputEditText().getText().toString())) {
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        hashMap.put("PHONE_NUMBER", phoneInput.getInputEditText().getText().toString());
                        // The number is left in the shared session so later screens can read it;
                        // ModifyPasswordFragment logs this field.
                        UserSession.session.inputMobile = phoneInput.getInputEditText().getText().toString();
                        LogKKK.d("BindingPhoneFragment from type : " + fromType);
                        // The from-type is mapped as follows. 0 sends tracking event 50302 and
                        // adds no FROM_TYPE. 4000 and 6000 are passed on unchanged. Any other
                        // value, such as 3000 from BindPhoneFragment, becomes 3001.
                        switch (fromType) {
                            case 0: {
                                EventTrackManager.getInstance().invokeTrackEvent(context, 5, 50302, new String[]{"", "0", "", ""});
                            }
                            break;
                            case 4000: {
                                hashMap.put("FROM_TYPE", 4000);
                            }
                            break;
                            case 6000: {
                                hashMap.put("FROM_TYPE", 6000);
                            }
                            break;
                            default:
                                hashMap.put("FROM_TYPE", 3001);
                                break;
                        }
                        if (action != null) {
                            hashMap.put("ACTION", action);
                        }
                        // A nonzero requestCoed on the hosting activity replaces whatever
                        // FROM_TYPE the switch chose with -1, so this check must stay after the
                        // switch. The cast requires the host to be a K3CenterActivity.
                        if (((K3CenterActivity) getActivity()).requestCoed != 0) {
                            hashMap.put("FROM_TYPE", -1);
                        }
                        fragmentHooks.onAttachSpecialFragment(3002, hashMap);
                    } else {
                        // This toast is shown for any input whose trimmed length is not 11,
                        // including an empty field.
                        ToastKKK.show(context, "\u965011\u4f4d\u624b\u673a\u53f7");
                    }
                }
                break;
            }
        }
    }

    private void setupInputListeners() {
        nextButton.setTag(3000);
        nextButton.setOnClickListener(this);

        // These tags are the values onViewClick (1000) and onFocusChange (2000) compare against.
        phoneInput.getRightReetImg().setTag(1000);
        phoneInput.getInputEditText().setTag(2000);
        phoneInput.setRightEventEditTextListener(new RightEventEditText.RightEventEditTextListener() {
            @Override
            public void onViewClick(View v) {
                if (v.getTag() != null) {
                    if ((Integer) v.getTag() == 1000) {
                        phoneInput.getInputEditText().setText("");
                    }
                }
            }

            @Override
            public void onTextChanged(View v, CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field has text, so it hides itself
                // again after clearing the field.
                if (s.length() > 0) {
                    phoneInput.getRightReetImg().setVisibility(View.VISIBLE);
                } else {
                    phoneInput.getRightReetImg().setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(View v, CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(View v, Editable s) {

            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the edit text's focus changes toggle the focus indicator view.
                if ((Integer) v.getTag() == 2000) {
                    if (hasFocus) {
                        phoneInput.getFocusView().setVisibility(View.VISIBLE);
                    } else {
                        phoneInput.getFocusView().setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private boolean isValidPhone(String phone) {
        // For example " 12345678901 " passes because it is trimmed to 11 characters, while
        // "1234567890" (10 characters) fails.
        if (phone.trim().length() == 11) {
            return true;
        }
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentHooks.onCreateView(this);
        View view = inflater.inflate(K3ResUtils.getViewId(context, "kkk_binding_phone_panel", "layout"), container, false);
        phoneInput = (RightEventEditText) view.findViewById(K3ResUtils.getViewId(context, "kkk_reet_phone_number", "id"));
        phoneInput.getLeftReetImg().setImageResource(K3ResUtils.getViewId(context, "kkk_phone_img", "drawable"));
        phoneInput.getRightReetImg().setImageResource(K3ResUtils.getViewId(context, "kkk_clear_img", "drawable"));
        // The icon starts hidden because the field starts empty; onTextChanged shows it once text
        // is entered.
        phoneInput.getRightReetImg().setVisibility(View.GONE);
        phoneInput.getInputEditText().setHint("\u8bf7\u8f93\u5165\u60a8\u7684\u624b\u673a\u53f7");
        // The number input type asks for a numeric keyboard, but isValidPhone still checks nothing
        // beyond length.
        phoneInput.getInputEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.getInputEditText().setMaxLines(1);
        phoneInput.getInputEditText().setSingleLine(true);
        // 下一步按钮
        nextButton = (Button) view.findViewById(K3ResUtils.getViewId(context, "kkk_btn_next", "id"));
        LogKKK.d("BindingPhoneFragment.onCreateView from type : " + fromType);
        // When an ACTION argument was passed the activity title is replaced, and the same ACTION
        // is later forwarded to fragment 3002 in onClick.
        if (action != null) {
            LogKKK.d("BindingPhoneFragment.onCreateView action : " + action);
            ((K3CenterActivity) getActivity()).setTitle("\u66f4\u6539\u624b\u673a\u53f7");
        }

        // Listeners are attached last because they use nextButton and phoneInput, which are
        // assigned above.
        setupInputListeners();
        return view;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
