/*
 * Shows the bound phone number with its middle four digits masked and offers a button that leads
 * to binding a different number. onCreateView inflates the layout by resource name, fills in the
 * masked number from UserSession and tags the button. On a press, onClick builds one confirm
 * dialog and shows it. Confirming dismisses the dialog and asks fragmentHooks to attach fragment
 * 3002 with FROM_TYPE 3000. The context saved in onAttach is used for every resource lookup, so
 * onAttach has to run before onCreateView.
 */
package cn.draritro.gamesdk.k3.center.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.ui.DialogHelper;
import cn.draritro.gamesdk.k3.ui.TipsDialog;
import cn.draritro.component.tools.view.K3ResUtils;

import java.util.HashMap;

/**
 * 绑定手机
 */

public class BindPhoneFragment extends K3BaseFragment {

    /**
     * Only the type is stored, under "TYPE"; no other arguments are passed to this screen.
     */
    public static BindPhoneFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
        bindPhoneFragment.setArguments(bundle);
        return bindPhoneFragment;
    }

    private TextView phoneNumberView;
    private Button changePhoneButton;

    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void bindChangeButton() {
        // Tag 1000 is the value onClick compares against, so the tag set here and the check in
        // onClick must stay in step.
        changePhoneButton.setTag(1000);
        changePhoneButton.setOnClickListener(this);
    }

    TipsDialog unBindDialog;

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            if ((Integer) v.getTag() == 1000) {
                // The dialog is built on the first press and reused afterwards, so repeated
                // presses show the same dialog instead of creating new ones.
                if (unBindDialog == null) {
                    unBindDialog = DialogHelper.newUnBindPhoneConfirmDialog(getContext(), new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (unBindDialog != null) {
                                unBindDialog.dismiss();
                            }
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            // FROM_TYPE 3000 marks the request for fragment 3002 as coming from
                            // this screen.
                            hashMap.put("FROM_TYPE", 3000);
                            fragmentHooks.onAttachSpecialFragment(3002, hashMap);
                        }
                    });
                }
                unBindDialog.show();
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentHooks.onCreateView(this);
        View view = inflater.inflate(K3ResUtils.getViewId(context, "kkk_bind_phone_panel", "layout"), container, false);
        phoneNumberView = (TextView) view.findViewById(K3ResUtils.getViewId(context, "kkk_tv_phone_number", "id"));
        changePhoneButton = (Button) view.findViewById(K3ResUtils.getViewId(context, "kkk_btn_change_phone_number", "id"));

        // 绑定手机，中间四位隐藏
        String mobile = UserSession.session.mobile.substring(0, 3) + "****" + UserSession.session.mobile.substring(7);
        // The mask keeps characters 0 to 2 and everything from index 7 on, so session.mobile must
        // be non-null and at least 7 characters long; for example 12345678901 is shown as
        // 123****8901.
        phoneNumberView.setText(mobile);
        // The button is wired only after it has been looked up above, because bindChangeButton
        // uses the field directly.
        bindChangeButton();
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
