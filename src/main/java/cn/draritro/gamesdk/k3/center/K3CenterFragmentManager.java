/*
 * Shows the user-center screens and sends their server requests, keyed by integer type codes such
 * as 3000 (phone), 4000 (real name), 6000 (password) and 8000 (charge limit). attachNormalFragment
 * and attachSpecialFragment either swap a fragment into the kkk_fragment_container view with fixed
 * push/pop animations and a back-stack entry, or open a web page or dialog instead. invokeReqApi
 * sends the request behind the SMS, real-name, password and charge-limit screens. From each
 * response it updates fields of the shared UserSession.instance and hands the next type code or a
 * pop/finish request to the fragment callback, which leads back into the attach methods.
 * popFragment unwinds the back stack to a named entry and prefers the ACCOUNT_MANAGER entry when
 * that fragment is present.
 */
package cn.draritro.gamesdk.k3.center;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.center.fragment.BindPhoneFragment;
import cn.draritro.gamesdk.k3.center.fragment.BindingPhoneFragment;
import cn.draritro.gamesdk.k3.center.fragment.ChargeLimitFragment;
import cn.draritro.gamesdk.k3.center.fragment.K3BaseFragment;
import cn.draritro.gamesdk.k3.center.fragment.ModifyPasswordFragment;
import cn.draritro.gamesdk.k3.center.fragment.MyDeviceFragment;
import cn.draritro.gamesdk.k3.center.fragment.RealNameFragment;
import cn.draritro.gamesdk.k3.center.fragment.SMSVerificationFragment;
import cn.draritro.gamesdk.k3.center.fragment.SelectBindActionFragment;
import cn.draritro.gamesdk.k3.center.fragment.account.AccountCenterFragment;
import cn.draritro.gamesdk.k3.center.fragment.account.AccountManagerFragment;
import cn.draritro.gamesdk.k3.entity.floating.FloatingMenuItemData;
import cn.draritro.gamesdk.k3.http.ApiClient;
import cn.draritro.gamesdk.k3.http.HttpCallback;
import cn.draritro.gamesdk.k3.http.HttpResponse;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;
import cn.draritro.gamesdk.k3.ui.DialogHelper;
import cn.draritro.gamesdk.k3.ui.TimeDownHelper;
import cn.draritro.gamesdk.k3.util.LogKKK;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.gamesdk.k3.util.ToastKKK;
import cn.draritro.gamesdk.k3.util.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared object reached through getInstance; it keeps no fragment, activity or FragmentManager
 * between calls, so every method takes the context and FragmentManager it works on as arguments.
 */
public class K3CenterFragmentManager {

    /**
     * Created lazily by getInstance and then reused for the life of the process, so public fields
     * set on it stay visible to later callers.
     */
    private static K3CenterFragmentManager instance;
    public int realNamePos;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private K3CenterFragmentManager() {

    }

    /**
     * The first call creates the object and every later call returns that same object.
     */
    public static K3CenterFragmentManager getInstance() {
        if (instance == null) {
            instance = new K3CenterFragmentManager();
        }
        return instance;
    }

    /**
     * Picks the screen for a type code; a code with no case (for example 1500) falls through the
     * switch and does nothing. Each fragment case runs the same transaction: replace the
     * container's current fragment, tag the new one, and add the transaction to the back stack so
     * the back button restores the previous screen. Only the 3000 and 9000 entries get a
     * back-stack name; the others pass null, so a named pop can only target those two.
     */
    public void attachNormalFragment(Context context, FragmentManager fragmentManager, int type) {

        switch (type) {

            case 1000: //账号中心
                // The fragment tag ACCOUNT_CENTER identifies the fragment for findFragmentByTag,
                // while the back-stack entry stays unnamed because addToBackStack receives null.
                K3BaseFragment fragmentAccountCenter = AccountCenterFragment.newInstance(type);
                // setCustomAnimations takes enter, exit, popEnter and popExit in that order, so
                // the push animation plays when a screen appears or returns and the popup
                // animation plays when it leaves. The resource ids are looked up by name and
                // resource type ("anim", "id") from the given context.
                fragmentManager.beginTransaction()
                        .setCustomAnimations(
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"))
                        .replace(
                                K3ResUtils.getViewId(context, "kkk_fragment_container", "id"),
                                fragmentAccountCenter, "ACCOUNT_CENTER")
                        .addToBackStack(null).commit();
                break;

            case 2000:
                // Opens a web page for each configured floating-menu item whose type is the string
                // "1", after building the full URL with ApiClient.buildUrl. No match opens
                // nothing, and two matches start two activities. The context is cast to Activity
                // here, so this case needs an Activity context.
                for (FloatingMenuItemData itemData : KKKCoreManager.getInstance().getInitKKK().menuConfig.menuItems) {

                    if (itemData.type.equals("1")) {
                        K3WebWithOutX5Activity.start((Activity) context, ApiClient.buildUrl(itemData.url));
                    }
                }
                break;

            case 3000://绑定手机
                // Named BIND_PHONE on the back stack, so a later popBackStack("BIND_PHONE", flags)
                // can return to this screen.
                K3BaseFragment fragmentBindPhone = BindPhoneFragment.newInstance(type);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"))
                        .replace(
                                K3ResUtils.getViewId(context, "kkk_fragment_container", "id"),
                                fragmentBindPhone, "BIND_PHONE")
                        .addToBackStack("BIND_PHONE").commit();
                break;

            case 3001://绑定手机页面
                // The binding screen is created with type 3000, not 3001, so the fragment sees the
                // same type code as the bind-phone entry screen.
                K3BaseFragment fragmentBindingPhone = BindingPhoneFragment.newInstance(
                        3000);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"))
                        .replace(
                                K3ResUtils.getViewId(context, "kkk_fragment_container", "id"),
                                fragmentBindingPhone, "BINDING_PHONE")
                        .addToBackStack(null).commit();
                break;

            case 4000://实名登记
                // Type 4000 is also what the SMS response handler in invokeReqApi passes to
                // onAttachNormalFragment after a phone is bound from the real-name path.
                K3BaseFragment fragmentRealName = RealNameFragment.newInstance(
                        4000);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"))
                        .replace(
                                K3ResUtils.getViewId(context, "kkk_fragment_container", "id"),
                                fragmentRealName, "REAL_NAME")
                        .addToBackStack(null).commit();
                break;

            case 5000://游戏客服

                // A non-empty notice from the init config takes priority: the dialog shows it and
                // the method returns without opening the support page. For example, a notice of
                // "maintenance" blocks the page, while null or "" lets it through.
                String notice = KKKCoreManager.getInstance().getInitKKK().notice;

                if (!TextUtils.isEmpty(notice)) {
                    DialogHelper.newDialog(context, notice, null).show();
                    return;
                }

                // Without a logged-in session there is nothing to open, so only a short toast
                // appears, reading "login information timed out".
                if (UserSession.instance == null) {
                    Toast.makeText(context, "登录信息超时", Toast.LENGTH_SHORT).show();
                } else {
                    String url = KKKCoreManager.getInstance().getInitKKK().gmUrl;

                    // The configured gmUrl goes through Utils.dealGMUrl before the web activity
                    // starts; the context is again cast to Activity.
                    String allUrl = Utils.dealGMUrl(url);
                    K3WebWithOutX5Activity.start((Activity) context, allUrl);
                }
                break;

            case 6000://修改密码
                // Pops the current top entry first, so the password screen takes its place instead
                // of stacking on top of it. Both the pop and the following commit are queued on
                // the FragmentManager and run in that order.
                fragmentManager.popBackStack();
                K3BaseFragment fragmentModifyPassword = ModifyPasswordFragment.newInstance(
                        6000, null);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"))
                        .replace(
                                K3ResUtils.getViewId(context, "kkk_fragment_container", "id"),
                                fragmentModifyPassword, "MODIFY_PASSWORD")
                        .addToBackStack(null).commit();
                break;

            case 7000://我的设备
                K3BaseFragment fragmentMyDevice = MyDeviceFragment.newInstance(7000);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"))
                        .replace(
                                K3ResUtils.getViewId(context, "kkk_fragment_container", "id"),
                                fragmentMyDevice, "MY_DEVICE")
                        .addToBackStack(null).commit();
                break;

            case 8000://限额设置
                // Type 8000 is also the invokeReqApi case that submits a charge limit and then
                // pops back or finishes.
                K3BaseFragment fragmentChargeLimit = ChargeLimitFragment.newInstance(8000);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"))
                        .replace(
                                K3ResUtils.getViewId(context, "kkk_fragment_container", "id"),
                                fragmentChargeLimit, "CHARGE_LIMIT")
                        .addToBackStack(null).commit();
                break;

            case 9000:
                // Named ACCOUNT_MANAGER on the back stack; popFragment looks for a fragment with
                // this tag and, when it finds one, pops to this entry.
                K3BaseFragment fragmentAccountManager = AccountManagerFragment.newInstance(type);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"))
                        .replace(
                                K3ResUtils.getViewId(context, "kkk_fragment_container", "id"),
                                fragmentAccountManager, "ACCOUNT_MANAGER")
                        .addToBackStack("ACCOUNT_MANAGER").commit();
                break;
        }
    }

    /**
     * Same transaction pattern as attachNormalFragment, but forwards a params map to the new
     * fragment. Only 3001, 3002, 3003 and 6000 are handled, and any other code does nothing.
     * invokeReqApi reaches the 3003 and 6000 cases through listener.onAttachSpecialFragment, the
     * second time with a map holding the server token under "TOKEN".
     */
    public void attachSpecialFragment(Context context, FragmentManager fragmentManager, int type,
                                      HashMap<String, Object> params) {

        switch (type) {

            case 3001:
                // Like case 3001 of attachNormalFragment (also built with type 3000) but with
                // params passed to the fragment.
                K3BaseFragment fragmentBindingPhone = BindingPhoneFragment.newInstance(
                        3000, params);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"))
                        .replace(
                                K3ResUtils.getViewId(context, "kkk_fragment_container", "id"),
                                fragmentBindingPhone, "BINDING_PHONE")
                        .addToBackStack(null).commit();
                break;

            case 3002:
                // SMS verification screen; the params map passes through to
                // SMSVerificationFragment unchanged.
                K3BaseFragment fragmentSmsVerificationPanel = SMSVerificationFragment.newInstance(
                        3002, params);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"))
                        .replace(
                                K3ResUtils.getViewId(context, "kkk_fragment_container", "id"),
                                fragmentSmsVerificationPanel, "TAG_SMS_VERIFICATION_PANEL")
                        .addToBackStack(null).commit();
                break;

            case 3003:
                // The SMS response handler hands out 3003 after the old number is verified.
                // Popping first removes the current top entry before the select-bind-action screen
                // replaces it.
                fragmentManager.popBackStack();
                K3BaseFragment fragmentSelectBindActionPanel = SelectBindActionFragment.newInstance(
                        3003);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"))
                        .replace(
                                K3ResUtils.getViewId(context, "kkk_fragment_container", "id"),
                                fragmentSelectBindActionPanel, "TAG_SELECT_BIND_ACTION")
                        .addToBackStack(null).commit();
                break;

            case 6000:
                // Same tag as the normal password screen (MODIFY_PASSWORD), but created with the
                // params map, which carries the token returned by the SMS request.
                K3BaseFragment fragmentForgetPassword = ModifyPasswordFragment.newInstance(
                        6000, params);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_push_anim", "anim"),
                                K3ResUtils.getViewId(context,
                                        "kkk_fragment_popup_anim", "anim"))
                        .replace(
                                K3ResUtils.getViewId(context, "kkk_fragment_container", "id"),
                                fragmentForgetPassword, "MODIFY_PASSWORD")
                        .addToBackStack(null).commit();
                break;

        }
    }

    /**
     * Sends the request for a type code, then reacts in the HttpCallback. args are positional and
     * differ by type. For 3002 they are a boolean callAgain, an int action from 0 to 3, and an
     * optional int fromType. For 4000 they are two Strings and a value whose toString parses as an
     * int. For 6000 they are the new password and a token, and for 8000 a String limit. Values of
     * the wrong type throw ClassCastException on the cast. Types with no case send nothing.
     */
    public void invokeReqApi(final K3CenterActivity activity, int type,
                             final K3BaseFragment.K3BaseFragmentCallback listener,
                             final Object... args) {

        // Requests, toasts and session saves use the application context; the activity is kept
        // only for its isShowClose and requestCoed flags and for finish().
        final Context context = activity.getApplicationContext();

        switch (type) {

            case 3002:
                String number = "";

                // Chooses which number the code is sent for. Actions 0 (bind) and 2 (change) use
                // the newly typed inputMobile, while 1 (unbind) and 3 (verify old number) use the
                // stored mobile. Any other action leaves number as "". Example: args[1] = 2 with
                // inputMobile "138…" sends that typed number.
                switch ((int) args[1]) {

                    case 0://绑定手机
                    case 2://更换手机号
                        number = UserSession.instance.inputMobile;
                        break;
                    case 1://解绑手机
                    case 3://验证旧手机号
                        number = UserSession.instance.mobile;
                        break;
                }

                LogKKK.d("number : " + number);

                // With callAgain true, only the action is logged and the case ends, so no request
                // is sent even though number was already chosen.
                boolean callAgain = (boolean) args[0];

                if (callAgain) {

                    LogKKK.d("pos : " + args[1]);
                    break;
                }

                try {
                    // The request body carries the action as a string (2 becomes "2"), the chosen
                    // phone, and the code, timeout, signature and user id read from the current
                    // session.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", args[1] + "");
                    jsonObject.put("phone", number);

                    jsonObject.put("code", UserSession.instance.code);
                    jsonObject.put("code_timeout", UserSession.instance.verCodeTimeOut);
                    jsonObject.put("code_sign", UserSession.instance.verCodeCodeSign);
                    jsonObject.put("user_id", UserSession.instance.sessionId);
                    ApiClient.sendSmsCode(context.getApplicationContext(), jsonObject, new HttpCallback() {
                        @Override
                        public void onResponse(HttpResponse resp) {

                            // Code 0 means success. The running countdown is cancelled first, so
                            // it stops whichever path follows.
                            if (resp.code == 0) {
                                TimeDownHelper.cancel();

                                // Action 3 is verifying the old number. With fromType 6000, the
                                // token is read from resp.data and the password screen opens with
                                // it under "TOKEN". Any other fromType moves on to the
                                // select-bind-action screen (3003). If the token cannot be parsed,
                                // the exception is only printed and no screen opens.
                                if ((int) args[1] == 3) {//短信验证

                                    int fromType = (int) args[2];

                                    LogKKK.d("reqApiSendSMSVerCode onResponse fromType = " + fromType);

                                    if (fromType == 6000) {//验证是否本人设备，跳转到修改密码
                                        LogKKK.d("验证是否本人设备  跳转到修改密码");
                                        try {
                                            HashMap<String, Object> params = new HashMap<String, Object>();
                                            JSONObject jsonObject = new JSONObject(resp.data);
                                            String token = jsonObject.getString("token");
                                            params.put("TOKEN", token);
                                            listener.onAttachSpecialFragment(6000, params);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        listener.onAttachSpecialFragment(3003, null);
                                    }
                                } else {
                                    // Exactly two args means the caller gave no fromType, so the
                                    // action alone decides. Unbind (1) clears the stored mobile
                                    // and saves the session. Change (2) copies inputMobile into
                                    // mobile. Bind (0) copies the number, reports it through the
                                    // core callback and, when the activity shows a close button,
                                    // finishes it and returns early.
                                    if (args.length == 2) {

                                        if ((int) args[1] == 1) {
                                            ToastKKK.show(context, "解绑成功");
                                            UserSession.instance.mobile = "";
                                            UserSession.saveSession(context, false, UserSession.instance);
                                        } else if ((int) args[1] == 2) {
                                            ToastKKK.show(context, "更改手机号成功");
                                            try {
                                                UserSession.instance.mobile = UserSession.instance.inputMobile;
                                                LogKKK.d("更改手机号成功  KKKCoreSession.mSession.mobile = "
                                                        + UserSession.instance.mobile);
                                                HashMap<String, Object> params = new HashMap<String, Object>();
                                                JSONObject jsonObject = new JSONObject(resp.data);
                                                String token = jsonObject.getString("token");
                                                params.put("TOKEN", token);
                                                listener.onPopFragment(null, 0);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        } else if ((int) args[1] == 0) {//绑定手机进来

                                            // 绑定成功之后，立即更新手机号
                                            UserSession.instance.mobile = UserSession.instance.inputMobile;

                                            LogKKK.d("绑定手机进来，进到这里是绑定手机");
                                            ToastKKK.show(context, "绑定成功");
                                            if (KKKCoreManager.getInstance().mCallback != null) {
                                                KKKCoreManager.getInstance().mCallback.onBindPhoneFinish(0, UserSession.instance.mobile);
                                            }

                                            if (activity.isShowClose) {

                                                listener.onActivityFinish();
                                                return;
                                            }
                                        }

                                        // Reached after unbind, change, and bind without a close
                                        // button: the listener is asked to pop with a null tag and
                                        // flag 0.
                                        listener.onPopFragment(null, 0);

                                    } else {

                                        // With a fromType argument, the origin decides the next
                                        // step. 6000 stores the new number and opens the password
                                        // screen with the returned token. -1 finishes the activity
                                        // at once. 4000 and any other value store the number (4000
                                        // only) and open the real-name screen.
                                        int fromType = (int) args[2];
                                        LogKKK.d("onResponse fromType = " + fromType);

                                        if (fromType == 6000) {//跳转到修改密码
                                            LogKKK.d("跳转到修改密码");
                                            LogKKK.d("跳转到修改密码 KKKCoreSession.mSession.inputMobile = "
                                                    + UserSession.instance.inputMobile);
                                            LogKKK.d("跳转到修改密码 KKKCoreSession.mSession.mobile = "
                                                    + UserSession.instance.mobile);
                                            try {
                                                UserSession.instance.mobile = UserSession.instance.inputMobile;

                                                HashMap<String, Object> params = new HashMap<String, Object>();
                                                JSONObject jsonObject = new JSONObject(resp.data);
                                                String token = jsonObject.getString("token");
                                                params.put("TOKEN", token);
                                                listener.onAttachSpecialFragment(6000, params);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else if (fromType == -1) {//外部跳转进来的 ，操作结束后直接关闭页面，如绑手机、实名

                                            LogKKK.d("外部跳转进来的，操作结束后直接关闭页面，如绑手机、实名");

                                            // Returning here, like the early return in the bind
                                            // branch, skips the inputMobile reset below, so the
                                            // typed number stays in the session.
                                            listener.onActivityFinish();
                                            return;

                                        } else if (fromType == 4000) {//实名

                                            LogKKK.d("绑定手机成功");
                                            UserSession.instance.mobile = UserSession.instance.inputMobile;

                                            ToastKKK.show(context, "绑定成功");

                                            LogKKK.d("从实名过来的，跳转到实名");

                                            listener.onAttachNormalFragment(4000);
                                        } else {
                                            listener.onAttachNormalFragment(4000);
                                        }
                                    }
                                }
                                // Clears the typed number after a handled success, so a later bind
                                // or change has to take new input.
                                UserSession.instance.inputMobile = "";//清除输入的手机号
                            } else {

                                // A failed bind, unbind or change records its own event code
                                // (50304, 50704 or 50705). Action 3 and other values record
                                // nothing. The server's message is toasted in every failure case.
                                switch ((int) args[1]) {

                                    case 0://绑定手机
                                        EventTrackManager.getInstance().invokeTrackEvent(context, 5, 50304, new String[]{"", "", "", ""});
                                        break;
                                    case 1://解绑手机
                                        EventTrackManager.getInstance().invokeTrackEvent(context, 5, 50704, new String[]{"", "", "", ""});
                                        break;
                                    case 2://更改手机号
                                        EventTrackManager.getInstance().invokeTrackEvent(context, 5, 50705, new String[]{"", "", "", ""});
                                        break;
                                }
                                ToastKKK.show(context, resp.msg);
                            }
                        }
                    });

                } catch (Exception e) {
                    // An exception while building the body or starting the request is only
                    // printed; the case then ends with no callback and no toast.
                    e.printStackTrace();
                }

                break;

            case 4000:
                // args[2] is parsed from its string form, so either an Integer or a numeric String
                // works. A non-numeric value throws NumberFormatException here, outside any try,
                // before the request is sent.
                LogKKK.d("实名登记pos: " + Integer.parseInt(args[2].toString()));
                ApiClient.realNameRegister(context, (String) args[0], (String) args[1],
                        Integer.parseInt(args[2].toString()), new HttpCallback() {
                            @Override
                            public void onResponse(HttpResponse resp) {

                                if (resp.code == 0) {

                                    ToastKKK.show(context, "实名登记成功");

                                    LogKKK.d("实名登记成功");

                                    try {
                                        // On success with data, the status is set to 1 before age
                                        // is parsed from the "age" field. A missing or non-numeric
                                        // age therefore leaves the status at 1, keeps the old age
                                        // and skips the onRealName callback. The exception is
                                        // printed, and navigation below still runs.
                                        if (!TextUtils.isEmpty(resp.data)) {
                                            JSONObject jsonObject = new JSONObject(resp.data);
                                            UserSession.instance.realNameStatus = 1;//已实名登记
                                            UserSession.instance.age = Integer.valueOf(jsonObject.getString("age"));
                                            KKKCoreManager.getInstance().mCallback.onRealName(0, resp.data);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Where to go after success: a close-button activity finishes;
                                    // otherwise requestCoed 0 pops back one screen, and any other
                                    // value finishes the activity.
                                    if (activity.isShowClose) {
                                        listener.onActivityFinish();
                                    } else {
                                        if (activity.requestCoed == 0) {
                                            listener.onPopFragment(null, 0);

                                        } else {
                                            listener
                                                    .onActivityFinish();
                                        }
                                    }

                                } else {

                                    // 实名登记失败
                                    EventTrackManager
                                            .getInstance().invokeTrackEvent(context,
                                            5,
                                            50602, new String[]{"", "", "", ""});

                                    ToastKKK.show(context, resp.msg);
                                }
                            }
                        });

                break;

            case 6000:
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The body has two fields, new_password and token, taken directly from args[0]
                    // and args[1].
                    jsonObject.put("new_password", args[0]);
                    jsonObject.put("token", args[1]);
                    ApiClient.modifyPassword(context, jsonObject, new HttpCallback() {
                        @Override
                        public void onResponse(HttpResponse resp) {

                            if (resp.code == 0) {

                                ToastKKK.show(context, "密码修改成功");
                                // After a successful change, the stored password is cleared and
                                // the session is saved while UserSession.instance is still set.
                                // Only then is the session dropped with setSession(null). The
                                // activity finishes and the core callback is told through
                                // onSwitchUser with code 1.
                                UserSession.instance.password = "";// 置空密码，密码改变清除本地保存的密码
                                UserSession.saveSession(context, false, UserSession.instance);
                                activity.finish();
                                UserSession.setSession(null);
                                KKKCoreManager.getInstance().mCallback.onSwitchUser(1, "密码修改成功");
                            } else {

                                // 修改密码失败
                                EventTrackManager
                                        .getInstance()
                                        .invokeTrackEvent(
                                                context,
                                                5,
                                                50802,
                                                new String[]{"", "", "", ""});
                                ToastKKK.show(context, resp.msg);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 8000:

                // args[0] is the chosen limit as a String. On success, charge_limit is parsed from
                // the response as a string field. Navigation happens only when resp.data is
                // non-empty: with empty data the success toast shows but the screen stays open.
                ApiClient.submitChargeLimit(context, (String) args[0], new HttpCallback() {
                    @Override
                    public void onResponse(HttpResponse resp) {
                        if (resp.code == 0) {

                            ToastKKK.show(context, "提交成功");

                            if (!TextUtils.isEmpty(resp.data)) {

                                try {
                                    JSONObject jsonObject = new JSONObject(resp.data);
                                    UserSession.instance.chargeLimit =
                                            Integer.valueOf(jsonObject.getString("charge_limit"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Same rule as real-name: requestCoed 0 pops back one screen, and
                                // any other value finishes the activity.
                                if (activity.requestCoed == 0) {
                                    listener.onPopFragment(null, 0);
                                } else {
                                    listener
                                            .onActivityFinish();
                                }
                            }

                        } else {

                            // A failure shows a fixed "submit failed" toast rather than the
                            // server's message used by the other cases.
                            ToastKKK.show(context, "提交失败");
                        }
                    }
                });

                break;
        }

    }

    /**
     * pos is passed as the popBackStack flags: 0 keeps the named entry on top, and
     * FragmentManager.POP_BACK_STACK_INCLUSIVE (1) removes it too. With a null tag, the presence
     * of an ACCOUNT_MANAGER fragment (found by fragment tag) decides the target. That entry is
     * popped to with flags 0, so it stays visible; otherwise the pop targets the name
     * ACCOUNT_CENTER with pos. A non-null tag is used directly as the back-stack name.
     */
    public void popFragment(FragmentManager fragmentManager, String tag, int pos) {

        if (tag == null) {

            if (fragmentManager.findFragmentByTag("ACCOUNT_MANAGER") != null) {
                fragmentManager.popBackStack("ACCOUNT_MANAGER", 0);
            } else {
                fragmentManager.popBackStack("ACCOUNT_CENTER", pos);
            }

        } else {
            fragmentManager.popBackStack(tag, pos);
        }
    }

}
