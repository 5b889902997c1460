/*
 * Lets the user submit a real name and an ID number, and shows the stored values read-only once
 * UserSession.current has an age above 0. onCreateView sets up both RightEventEditText fields and
 * then takes one of two paths. The verified path fills, locks and hides the inputs and the confirm
 * button. The other path calls setupListeners, which gives the views integer tags. Every handler
 * returns early for verified users and switches on those tags. Confirm validates the ID number and
 * passes both inputs and realNamePos from K3CenterFragmentManager to invokeReqApi. onTextChanged
 * caps the ID number at 18 characters using the idNumber field.
 */
package cn.draritro.gamesdk.k3.center.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.draritro.component.tools.debug.K3DebugHelper;
import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.center.K3CenterActivity;
import cn.draritro.gamesdk.k3.center.K3CenterFragmentManager;
import cn.draritro.gamesdk.k3.ui.RightEventEditText;
import cn.draritro.gamesdk.k3.util.LogKKK;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.gamesdk.k3.util.ToastKKK;
import cn.draritro.gamesdk.k3.util.Utils;

/**
 * 实名登记面板
 */

public class RealNameFragment extends K3BaseFragment implements View.OnClickListener, RightEventEditText.RightEventEditTextListener {

    private Context context;
    private TextView tipsTopView;
    private TextView tipsBottomView;
    private RightEventEditText idNumberEdit;
    private RightEventEditText nameEdit;
    private Button confirmButton;
    /**
     * Last ID number text accepted by onTextChanged, at most 18 characters. It is written back
     * into the field when an edit makes it longer.
     */
    String idNumber;

    public static RealNameFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        RealNameFragment plateFragment = new RealNameFragment();
        plateFragment.setArguments(args);
        return plateFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Already-verified users cannot resubmit, even if a click still arrives.
        if (hasRealName()) return;
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        // Only the confirm button's tag 5000 submits. The cast relies on setupListeners having set
        // Integer tags.
        if (((Integer) tag) == 5000) {
            if (validateIdNumber(idNumberEdit.getInputEditText().getText().toString())) {
                // Sends request code 4000 together with the name text, the raw ID number text and
                // realNamePos, which records where the panel was opened from.
                K3CenterFragmentManager.getInstance().invokeReqApi((K3CenterActivity) getActivity(), 4000, FragmentHooks,
                        nameEdit.getInputEditText().getText().toString(),
                        idNumberEdit.getInputEditText().getText().toString(),
                        K3CenterFragmentManager.getInstance().realNamePos);
            }
        }
    }

    /**
     * Returns true only for non-empty input of length 15 or 18 that also passes Utils.idCardValid.
     * Every failure shows its own toast and returns false. For example, 16 characters gives the
     * length toast, and 18 characters that fail idCardValid give the format toast.
     */
    private boolean validateIdNumber(String idNumber) {
        if (TextUtils.isEmpty(idNumber)) {
            ToastKKK.show(getActivity(), "身份证号不能为空");
        } else if (idNumber.length() == 18 || idNumber.length() == 15) {
            if (Utils.idCardValid(idNumber)) {
                return true;
            } else {
                ToastKKK.show(getActivity(), "身份证格式错误");
            }
        } else {
            ToastKKK.show(getActivity(), "身份证号长度不正确");
        }
        return false;
    }

    /**
     * 是否已经实名
     */
    private boolean hasRealName() {
        // A null session, or an age of 0 or below, counts as not yet verified; any positive age
        // counts as verified.
        return UserSession.current != null && UserSession.current.age > 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentHooks.onCreateView(this);
        View view = inflater.inflate(K3ResUtils.getViewId(context,"kkk_real_name_panel", "layout"), container, false);
        tipsTopView = (TextView) view.findViewById(K3ResUtils.getViewId(context, "kkk_tv_tips_top", "id"));
        tipsBottomView = (TextView) view.findViewById(K3ResUtils.getViewId(context, "kkk_tv_tips_bottom", "id"));
        idNumberEdit = (RightEventEditText) view.findViewById(K3ResUtils.getViewId(context, "kkk_reet_id_number", "id"));
        nameEdit = (RightEventEditText) view.findViewById(K3ResUtils.getViewId(context, "kkk_reet_id_name", "id"));
        confirmButton = (Button) view.findViewById(K3ResUtils.getViewId(context, "kkk_btn_confirm", "id"));
        // 是否已经实名,如果已实名，则隐藏实名栏和提交按钮
        idNumberEdit.getLeftReetImg().setImageResource(K3ResUtils.getViewId(context, "kkk_real_number_img", "drawable"));
        idNumberEdit.getRightReetImg().setImageResource(K3ResUtils.getViewId(context, "kkk_clear_img", "drawable"));
        // Each clear icon starts hidden. onTextChanged shows it while its field has text, and
        // focus on the ID field can show it too.
        idNumberEdit.getRightReetImg().setVisibility(View.GONE);
        idNumberEdit.getInputEditText().setHint("请输入您的身份证号码");
        idNumberEdit.filterSpace();
        idNumberEdit.setIdCardFormat();

        nameEdit.getLeftReetImg().setImageResource(K3ResUtils.getViewId(context,"kkk_real_name_img", "drawable"));
        nameEdit.getRightReetImg().setImageResource(K3ResUtils.getViewId(context,"kkk_clear_img", "drawable"));
        nameEdit.getRightReetImg().setVisibility(View.GONE);
        nameEdit.getInputEditText().setHint("请输入您的真实姓名");

        // In the verified branch setupListeners is never called, so these views get no tags or
        // listeners and stay display-only.
        if (hasRealName() == true) {
            //显示之前的实名
            if (UserSession.current != null) {
                idNumberEdit.getInputEditText().setText(UserSession.current.idcard_format);
                // The stored name is shown only after passing through Utils.dealRealName, and the
                // ID number uses the session's preformatted idcard_format.
                nameEdit.getInputEditText().setText(Utils.dealRealName(UserSession.current.name));
            }
            idNumberEdit.getInputEditText().setEnabled(false);
            idNumberEdit.getRightReetImg().setVisibility(View.GONE);
            nameEdit.getInputEditText().setEnabled(false);
            nameEdit.getRightReetImg().setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);

        } else {
            setupListeners();
        }
        // The numbered sources map to the debug title below: 0 login, 1 registration, 2 personal
        // center, 3 payment. Any other value leaves the base title unchanged.
        LogKKK.d("实名登记pos来源: " + K3CenterFragmentManager.getInstance().realNamePos);
        // The title is only changed when K3DebugHelper.isOwnDebug is true for this context.
        if (K3DebugHelper.isOwnDebug(getContext())) {
            String tag = "3K实名登记";
            switch (K3CenterFragmentManager.getInstance().realNamePos) {
                case 0:
                    tag += " 来源登录";
                    break;
                case 1:
                    tag += " 来源注册";
                    break;
                case 2:
                    tag += " 来源个人中心";
                    break;
                case 3:
                    tag += " 来源支付";
                    break;
            }
            ((K3CenterActivity)getActivity()).setTitle(tag);
        }

        return view;
    }

    private void setupListeners() {
        // Tag scheme read by every handler: 5000 is confirm, 1000 and 2000 are the clear icons,
        // and 3000 and 4000 are the ID-number and name inputs.
        confirmButton.setTag(5000);
        confirmButton.setOnClickListener(this);
        idNumberEdit.getRightReetImg().setTag(1000);
        idNumberEdit.getInputEditText().setTag(3000);
        idNumberEdit.setRightEventEditTextListener(this);

        nameEdit.getRightReetImg().setTag(2000);
        nameEdit.getInputEditText().setTag(4000);
        nameEdit.setRightEventEditTextListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasRealName() == true) return;
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        // Focus on the ID field (3000) shows its focus view, and also its clear icon if it already
        // holds text. The name field (4000) only toggles its focus view. Other tags do nothing.
        switch ((int) tag) {
            case 3000:
                if (hasFocus) {
                    idNumberEdit.getFocusView().setVisibility(View.VISIBLE);
                    int length = idNumberEdit.getInputEditText().getText().toString().length();
                    if (length > 0) {
                        idNumberEdit.showRightImage();
                    }
                } else {
                    idNumberEdit.getFocusView().setVisibility(View.GONE);
                }
                break;
            case 4000:
                if (hasFocus) {
                    nameEdit.getFocusView().setVisibility(View.VISIBLE);
                } else {
                    nameEdit.getFocusView().setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(View v, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(View v, CharSequence s, int start, int before, int count) {
        if (hasRealName() == true) return;
        Object tag = v.getTag();
        // The tags come from setupListeners; 3000 is the ID field and 4000 is the name field.
        switch ((int) tag) {
            case 3000:

                if (s.length() > 0) {
                    idNumberEdit.getRightReetImg().setVisibility(View.VISIBLE);
                } else {
                    idNumberEdit.getRightReetImg().setVisibility(View.GONE);
                }
                String checkSt = s.toString();
                // For example, typing a 19th character shows the toast and restores the stored
                // 18-character value with the cursor at its end. That setText fires this method
                // again with 18 characters, which takes the else branch.
                if (checkSt.length() > 18) {
                    ToastKKK.show(getActivity(),"限18位身份证");
                    idNumberEdit.getInputEditText().setText(idNumber);
                    idNumberEdit.getInputEditText().setSelection(idNumber.length());
                } else {
                    idNumber = s.toString();
                }
                break;
            case 4000:
                // The name field has no length cap here; only the clear icon follows whether it is
                // empty.
                if (s.length() > 0) {
                    nameEdit.getRightReetImg().setVisibility(View.VISIBLE);
                } else {
                    nameEdit.getRightReetImg().setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void afterTextChanged(View v, Editable s) {

    }

    @Override
    public void onViewClick(View v) {
        if (hasRealName() == true) return;
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        // Clearing a field fires onTextChanged with an empty text, which hides that field's clear
        // icon again.
        switch ((int) tag) {
            case 1000:
                idNumberEdit.getInputEditText().setText("");
                break;
            case 2000:
                nameEdit.getInputEditText().setText("");
                break;
        }
    }

}
