/*
 * Screen for an already bound phone with two buttons, change and unbind. Change tracks 50702 and
 * asks fragmentHooks to attach fragment 3001 with FROM_TYPE 3003 and ACTION change_phone. Unbind
 * tracks 50703 and shows a confirm dialog; on confirm it attaches fragment 3002 with FROM_TYPE
 * 3003 and ACTION unbind_phone. These are the keys SMSVerificationFragment.newInstance reads.
 */
package cn.draritro.gamesdk.k3.center.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.k3.ui.DialogHelper;
import cn.draritro.gamesdk.k3.ui.TipsDialog;
import cn.draritro.component.tools.view.K3ResUtils;

import java.util.HashMap;

/**
 * 绑定手机号
 */
public class SelectBindActionFragment extends K3BaseFragment {
    private Button changeNumberButton;
    private Button unbindNumberButton;
    private Context context;
    /**
     * Built on the first unbind click and reused for later clicks.
     */
    TipsDialog unbindDialog;

    /**
     * onClick dispatches on these tags, 1000 for change and 2000 for unbind.
     */
    private void initButtons(){
        changeNumberButton.setTag(1000);
        unbindNumberButton.setTag(2000);
        changeNumberButton.setOnClickListener(this);
        unbindNumberButton.setOnClickListener(this);
    }

    /**
     * 创建Bundle
     *
     * @param type          类型
     *
     */
    public static SelectBindActionFragment newInstance(int type) {
        // Only TYPE is stored, because this screen needs no other arguments.
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        SelectBindActionFragment fragment = new SelectBindActionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if(v.getTag() != null) {
            switch((int)v.getTag()) {
                case 1000:
                    EventTrackManager.getInstance().invokeTrackEvent(context, 5, 50702, new String[]{"", "", "", ""});
                    HashMap<String, Object> changeBundleUtil = new HashMap<>();
                    changeBundleUtil.put("FROM_TYPE", 3003);
                    changeBundleUtil.put("ACTION", "change_phone");
                    // In SMSVerificationFragment, FROM_TYPE 3003 with change_phone submits with
                    // request type 2, while the SMS is first requested with type 1.
                    fragmentHooks.onAttachSpecialFragment(3001, changeBundleUtil);
                    break;
                case 2000:
                    EventTrackManager.getInstance().invokeTrackEvent(context, 5, 50703, new String[]{"", "", "", ""});
                    // The confirm listener is given only once, when the dialog is first created,
                    // so a later click shows the same dialog with the same action.
                    if(unbindDialog == null){
                        unbindDialog = DialogHelper.newUnBindPhoneConfirmDialog(getContext(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is closed before the verification screen is attached.
                                if(unbindDialog != null){
                                    unbindDialog.dismiss();
                                }

                                HashMap<String, Object> unBindBundleUtil = new HashMap<>();
                                unBindBundleUtil.put("FROM_TYPE", 3003);
                                unBindBundleUtil.put("ACTION", "unbind_phone");
                                fragmentHooks.onAttachSpecialFragment(3002, unBindBundleUtil);//验证码界面
                            }
                        });


                    }

                    unbindDialog.show();
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentHooks.onCreateView(this);
        // Event 50701 is tracked each time the view is created, not only the first time.
        EventTrackManager.getInstance().invokeTrackEvent(context, 5, 50701, new String[]{"", "", "", ""});
        int layout = K3ResUtils.getViewId(context, "kkk_select_bind_action_panel", "layout");
        View view = inflater.inflate(layout, container, false);

        // The ids are looked up by name through K3ResUtils, so they must exist in the inflated
        // layout, or the buttons are null when initButtons runs.
        changeNumberButton = (Button) view.findViewById(K3ResUtils.getViewId(context, "kkk_btn_change_number", "id"));
        unbindNumberButton = (Button) view.findViewById(K3ResUtils.getViewId(context, "kkk_btn_unbind_number", "id"));
        initButtons();
        return view;
    }
}
