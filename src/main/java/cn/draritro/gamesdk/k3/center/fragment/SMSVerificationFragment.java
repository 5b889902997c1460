/*
 * Runs the SMS code step of the phone flows: it asks the server for a code, counts down the resend
 * button, and hands the entered code on. onAttach reads the arguments and sends the first request,
 * so that request is sent before onCreateView builds any view. A static TimeDownHelper timer posts
 * ticks through the Handler to updateCountdown. When the VerificationCodeView fills up, or the
 * next button is pressed with six characters, submitCode stores the code in UserSession.current
 * and calls K3CenterFragmentManager.invokeReqApi with id 3002. The arguments of that call depend
 * on fromType, action and whether the session already has a mobile.
 */
package cn.draritro.gamesdk.k3.center.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.center.K3CenterActivity;
import cn.draritro.gamesdk.k3.center.K3CenterFragmentManager;
import cn.draritro.gamesdk.k3.http.ApiClient;
import cn.draritro.gamesdk.k3.http.HttpCallback;
import cn.draritro.gamesdk.k3.http.HttpResponse;
import cn.draritro.gamesdk.k3.ui.TimeDownHelper;
import cn.draritro.gamesdk.k3.ui.VerificationCodeView;
import cn.draritro.gamesdk.k3.util.LogKKK;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.gamesdk.k3.util.ToastKKK;
import cn.draritro.gamesdk.k3.util.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 短信验证码页面
 * 0. 创建时自动发送
 * 1. 点击重新发送按钮
 * 2. 当验证码被输入完毕后请求接口
 */
public class SMSVerificationFragment extends K3BaseFragment {

    /**
     * Input widget for the code; its fill callback, set in initListeners, is one of the two paths
     * into submitCode.
     */
    private VerificationCodeView verificationCodeView;
    private TextView numberTextView;
    private Button repeatButton;
    private Button nextButton;
    /**
     * Saved in onAttach and used for resource lookups and tracking; submitCode case -1 also casts
     * it to K3CenterActivity.
     */
    private Context context;
    /**
     * 该类有这个值说明从更换手机号或解绑手机号而来
     */
    private String action;

    /**
     * The tags 1000 and 2000 are the values onClick switches on, so they must match the cases
     * there.
     */
    private void initListeners(){
        repeatButton.setTag(1000);
        nextButton.setTag(2000);
        repeatButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        verificationCodeView.setVerificationCodeViewListener(new VerificationCodeView.VerificationCodeViewListener() {
            @Override
            public void onCodeViewFilled(String mCode) {
                // Event 51003 is tracked before the code is submitted, on every fill.
                EventTrackManager.getInstance().invokeTrackEvent(context, 5, 51003, new String[]{"", "", "", ""});
                submitCode(mCode);
            }
        });
    }



    /**
     * A no-argument Handler uses the looper of the thread that builds the fragment, so timer ticks
     * reach the button on that thread. Message 101 carries the seconds left as an Integer; 102 is
     * accepted but does nothing.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 101){
                // Unboxes the Integer that the tick callback put into msg.obj.
                int time = (int) msg.obj;
                updateCountdown(time);
            } else if(msg.what == 102){

            }
        }
    };

    /**
     * repeatButton stays null until onCreateView runs, but ticks can start from onAttach, so early
     * ticks are dropped. For example, time 45 shows "45" with the button disabled, and time 0
     * shows 重发 with the button enabled.
     */
    private void updateCountdown(int time){
        if(repeatButton == null){
            return;
        }

        if(time<= 0){
            repeatButton.setText("重发");
            repeatButton.setEnabled(true);
        } else {
            repeatButton.setText("" + time);
            repeatButton.setEnabled(false);
        }
    }

    /**
     * The code is placed on the shared session instead of being passed along. Each acting branch
     * calls invokeReqApi with id 3002, and the fifth and later arguments are chosen by the case.
     * For example, fromType 3000 with a stored mobile passes 3, 0, and without a mobile it passes
     * 0, 6000.
     */
    private void submitCode(String code){
        UserSession.current.code = code;


        LogKKK.d("SMSVerificationFragment from type : " + fromType);
        LogKKK.d("SMSVerificationFragment UserSession.current.mobile : " + UserSession.current.mobile );
        LogKKK.d("SMSVerificationFragment UserSession.current.inputMobile : " + UserSession.current.inputMobile );

        switch (fromType){
            case -1:
                //没有手机号
                if(TextUtils.isEmpty(UserSession.current.mobile)){
                    // For case -1 a request is made only when the session has no mobile and the
                    // activity's requestCoed is nonzero; in every other case nothing is sent.
                    int requestCoed = ((K3CenterActivity) context).requestCoed;
                    LogKKK.d("SMSVerificationFragment requestCoed : " + requestCoed);
                    if(requestCoed != 0) {
                        K3CenterFragmentManager.getInstance().invokeReqApi((K3CenterActivity) getActivity(), 3002, fragmentHooks, false, 0, -1);
                    }
                }
                break;
            case 0:
                K3CenterFragmentManager.getInstance().invokeReqApi((K3CenterActivity) getActivity(), 3002, fragmentHooks, false, 0);
                break;
            case 3000:
                if(TextUtils.isEmpty(UserSession.current.mobile)) {
                    K3CenterFragmentManager.getInstance().invokeReqApi((K3CenterActivity) getActivity(), 3002, fragmentHooks, false, 0, 6000);
                } else {
                    K3CenterFragmentManager.getInstance().invokeReqApi((K3CenterActivity) getActivity(), 3002, fragmentHooks, false, 3, 0);
                }
                break;
            // If action is neither null nor "change_phone", no request is made.
            case 3001:
                if(action == null){
                    K3CenterFragmentManager.getInstance().invokeReqApi((K3CenterActivity) getActivity(), 3002, fragmentHooks, false, 0);
                } else if(action.equals("change_phone")){
                    K3CenterFragmentManager.getInstance().invokeReqApi((K3CenterActivity) getActivity(), 3002, fragmentHooks, false, 2);
                }
                break;
            // Without an action, or with an action other than the two below, nothing is sent.
            case 3003:
                if(action != null){
                    if(action.equals("unbind_phone")){//解绑
                        K3CenterFragmentManager.getInstance().invokeReqApi((K3CenterActivity) getActivity(), 3002, fragmentHooks, false, 1);
                    } else if(action.equals("change_phone")){//换手机
                        K3CenterFragmentManager.getInstance().invokeReqApi((K3CenterActivity) getActivity(), 3002, fragmentHooks, false, 2);
                    }
                }
                break;
            case 4000:
                K3CenterFragmentManager.getInstance().invokeReqApi((K3CenterActivity) getActivity(), 3002, fragmentHooks, false, 0, 4000);
                EventTrackManager.getInstance().invokeTrackEvent(context, 5, 50601, new String[]{"", "", "3", ""});
                break;
            case 6000:
                if(TextUtils.isEmpty(UserSession.current.mobile)) {
                    K3CenterFragmentManager.getInstance().invokeReqApi((K3CenterActivity) getActivity(), 3002, fragmentHooks, false, 0, 6000);
                } else {
                    K3CenterFragmentManager.getInstance().invokeReqApi((K3CenterActivity) getActivity(), 3002, fragmentHooks, false, 3, 6000);
                }
                break;
            default:
                break;
        }
    }


    /**
     * The timer is static and may still be running from an earlier start. In that case only the
     * callback is replaced, so the countdown goes on instead of restarting. The SMS request below
     * is sent in both cases.
     */
    private void requestSmsCode(){
        if(!TimeDownHelper.isRunning()){
            TimeDownHelper.start(new TimeDownHelper.TimeCallback() {
                @Override
                public void onTime(int time) {
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = time;
                    handler.sendMessage(msg);
                }
            });
        }else {
            TimeDownHelper.resetCallback(new TimeDownHelper.TimeCallback() {
                @Override
                public void onTime(int time) {
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = time;
                    handler.sendMessage(msg);
                }
            });
        }


        // fromType maps to requestType as follows: -1, 0, 3001 and 4000 give 0; 3000 and 6000 give
        // 3 only if a mobile is stored, else 0; 3003 gives 1; any other value gives -1. For
        // example, fromType 6000 with a stored mobile gives 3.
        int requestType = 0;
        switch (fromType){
            case -1:
            case 0:
            case 3001:
            case 4000:
                break;
            case 3000:
            case 6000:
                if(!TextUtils.isEmpty(UserSession.current.mobile)){
                    requestType = 3;
                }
                break;
            case 3003:
                requestType = 1;
                break;
            default:
                requestType = -1;
                break;
        }
        // Types 0 and 2 send the typed inputMobile, and types 1 and 3 send the stored mobile. Any
        // other type keeps the empty string.
        String number = "";
        switch (requestType){
            case 0:
            case 2:
                number = UserSession.current.inputMobile;
                break;
            case 1:
            case 3:
                number = UserSession.current.mobile;
                break;
        }
        LogKKK.d("number : " + number);
        // Keeps the number that was used, so the failure text shows it even if the session fields
        // change before the callback.
        final String phoneSnapshot = new String(number);
        ApiClient.request(getActivity(), requestType, number, new HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                // A response code of 0 means success. Then timeout and code_sign from the JSON
                // body go onto the session. A bad body or a missing key is only printed, and a
                // field set before the failure keeps its new value.
                if(response.code == 0){
                    ToastKKK.show(getContext(), "验证码已发送,请留意短信通知");
                    try{
                        JSONObject object = new JSONObject(response.body);
                        UserSession.current.verCodeTimeOut = object.getString("timeout");
                        UserSession.current.verCodeCodeSign = object.getString("code_sign");
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }else {
                    // On failure the screen tracks 51004, shows the server's message and puts the
                    // masked number in the status text.
                    EventTrackManager.getInstance().invokeTrackEvent(getContext(), 5, 51004, new String[]{"", "", "", ""});
                    ToastKKK.show(getContext(), response.message);
                    numberTextView.setText("验证码发送失败" + Utils.dealPhoneNumber(phoneSnapshot));
                }
            }
        });
    }


    /**
     * 创建Bundle
     *
     * @param type          类型
     * @param bundleUtil     HashMap
     *
     * bundleUtil可用参数列表
     * FROM_TYPE            来源
     * ACTION               事件 更换或解绑
     */
    public static SMSVerificationFragment newInstance(int type, HashMap<String, Object> bundleUtil) {
        // TYPE is always set, while FROM_TYPE and ACTION are copied only when their keys exist.
        // FROM_TYPE must be an Integer or the cast throws, and a present but null ACTION throws on
        // toString.
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        if (bundleUtil != null) {
            if (bundleUtil.containsKey("FROM_TYPE")) {
                bundle.putInt("FROM_TYPE", (Integer) bundleUtil.get("FROM_TYPE"));
            }
            if(bundleUtil.containsKey("ACTION")){
                bundle.putString("ACTION", bundleUtil.get("ACTION").toString());
            }
        }
        SMSVerificationFragment fragment = new SMSVerificationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // Assumes the arguments were set, as newInstance does. Because the request is sent here,
        // every attach sends a new code.
        Bundle bundle = getArguments();

        if(bundle.containsKey("ACTION")){
            action = bundle.getString("ACTION");
        }

        LogKKK.d("SMSVerificationFragment 创建Fragment时自动发送");
        requestSmsCode();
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if(v.getTag() != null){
            // The tag is unboxed to int; only 1000 (resend) and 2000 (next) do anything.
            switch ((int)v.getTag()){
                case 1000:
                    //重传验证码
                    requestSmsCode();
                    break;
                case 2000:
                    // Next submits only when exactly six characters were entered; otherwise it
                    // shows a toast and makes no request.
                    String code = verificationCodeView.getVerCode();
                    if(code.length() == 6){
                        submitCode(code);
                    }else {
                        ToastKKK.show(getContext(), "请输入验证码");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hooks are told about this fragment before the view is inflated.
        fragmentHooks.onCreateView(this);
        // The layout and ids are looked up by name at run time, so these resource names must exist
        // in the app's package.
        int layout = K3ResUtils.getViewId(context, "kkk_sms_verification_panel", "layout");
        View view = inflater.inflate(layout, container, false);
        int kkk_vc_sms_id = K3ResUtils.getViewId(context, "kkk_vc_sms", "id");
        verificationCodeView = (VerificationCodeView) view.findViewById(kkk_vc_sms_id);

        int kkk_tv_show_number = K3ResUtils.getViewId(context, "kkk_tv_show_number", "id");
        numberTextView = (TextView) view.findViewById(kkk_tv_show_number);


        int kkk_tv_repeat_id = K3ResUtils.getViewId(context, "kkk_tv_repeat", "id");
        repeatButton = (Button) view.findViewById(kkk_tv_repeat_id);

        nextButton = (Button) view.findViewById(K3ResUtils.getViewId(context, "kkk_btn_next", "id"));

        LogKKK.d("SMSVerificationFragment.onCreateView mobile : " + UserSession.current.mobile);
        LogKKK.d("SMSVerificationFragment.onCreateView inputMobile : " + UserSession.current.inputMobile);
        // Shows the stored mobile first and falls back to inputMobile, each only if it has exactly
        // 11 characters. Otherwise the text stays as the layout set it.
        if(!TextUtils.isEmpty(UserSession.current.mobile) && UserSession.current.mobile.length() == 11){
            numberTextView.setText("短信验证码已发送至" + Utils.dealPhoneNumber(UserSession.current.mobile));
        }else if(!TextUtils.isEmpty(UserSession.current.inputMobile) && UserSession.current.inputMobile.length() == 11){
            numberTextView.setText("短信验证码已发送至" + Utils.dealPhoneNumber(UserSession.current.inputMobile));
        }
        ((K3CenterActivity)getActivity()).setHasNextPage(true);

        initListeners();


        LogKKK.d("SMSVerificationFragment.onCreateView from type " + this.fromType);
        // Event 51001 is tracked with an action type taken from fromType: 6000 gives "5", 3000
        // gives "3", -1, 0 and 3001 give "0", 3003 gives "1", and any other value gives "".
        String trackActionType = "";
        if(fromType == 6000){
            ((K3CenterActivity)getActivity()).setTitle("验证绑定手机");
            trackActionType = "5";
        }
        else if(fromType == 3000){
            ((K3CenterActivity)getActivity()).setTitle("验证绑定手机");
            trackActionType = "3";
        }

        else if(fromType == -1 || fromType == 0 || fromType == 3001){
            trackActionType = "0";
            if(action != null){
                if(action.equals("change_phone")){
                    ((K3CenterActivity)getActivity()).setTitle("更改手机号");
                    // For change_phone this overwrites the text set above with inputMobile,
                    // without the 11-character check.
                    numberTextView.setText("短信验证码已发送至" + Utils.dealPhoneNumber(UserSession.current.inputMobile));
                    trackActionType = "0";
                }
            }

        } else if(fromType == 3003){
            trackActionType = "1";
            if(action != null){
                if(action.equals("unbind_phone")){
                    ((K3CenterActivity)getActivity()).setTitle("解绑手机号");
                    numberTextView.setText("短信验证码已发送至" + Utils.dealPhoneNumber(UserSession.current.mobile));
                }
            }
        }
        EventTrackManager.getInstance().invokeTrackEvent(context, 5, 51001, new String[]{trackActionType, "", "", ""});
        return view;
    }
}
