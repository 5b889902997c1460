/*
 * Hosts the account-center pages as fragments inside one activity with a title bar, a back button
 * and an optional close button. The start overloads pass the target page type, an optional request
 * code and the close flag as intent extras. onCreate reads these, sets the orientation and
 * inflates the layout, then initViews pushes the personal-center page (type 1000) and, if another
 * page was asked for, hands it to K3CenterFragmentManager to attach. Fragments report back through
 * the callback methods: onCreateView records the current fragment and sets the title, and attach
 * and pop requests go to K3CenterFragmentManager with this activity's FragmentManager. A back
 * press goes to the current fragment first, then goBack pops the stack or finishes, returning the
 * request code as the result code when one was given.
 */
package cn.draritro.gamesdk.k3.center;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.center.fragment.K3BaseFragment;
import cn.draritro.gamesdk.k3.center.fragment.account.AccountCenterFragment;
import cn.draritro.gamesdk.k3.util.LogKKK;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.component.tools.router.annotation.K3RouterActivity;

import java.util.HashMap;

/**
 * 账户中心／用户中心容器
 * 包含的 Fragment 有：个人中心，绑定手机号，实名登记，修改密码，我的设备，充值限额，账号管理等
 *
 */
@K3RouterActivity("K3CenterActivity")
public class K3CenterActivity extends FragmentActivity implements K3BaseFragment.K3BaseFragmentCallback {

    /**
     * The title view belongs to this instance and is looked up in initViews.
     */
    private TextView titleView;// 头部标题
    private RelativeLayout accountCenterLayout;
    private ImageView returnView, closeView;

    /**
     * Assigned in initViews; every fragment operation and the back-stack count in goBack go
     * through it.
     */
    private FragmentManager fragmentManager;
    /**
     * Set by onCreateView or setSelectedFragment; onBackPressed gives it the first chance to
     * consume a back press.
     */
    private K3BaseFragment currentFragment;
    /**
     * TYPE argument of the fragment last reported to onCreateView; the back-button listener checks
     * it for 3000 and 3002 to pick tracking events.
     */
    private int currentType;

    public int targetFragment;// 进入目标页面 Fragment 类型，默认 1000：个人中心
    /**
     * Nonzero only when launched through the four-argument start; it hides the back button, blocks
     * back navigation and becomes the result code.
     */
    public int requestCoed;// startActivityForResult 的 RequestCode

    public boolean isShowClose = false;// 关闭按钮

    public boolean hasNextPage = false;// activity 是否有下一页，为 true 时显示返回键

    public boolean isCanBack = true;// 是否允许回退，以 requestCode 启动时禁止回退

    private boolean bindStatus = true;// 绑定状态

    /**
     * 初始化view
     */
    private void initViews() {
        accountCenterLayout = (RelativeLayout) findViewById(K3ResUtils
                .getViewId(this, "kkk_account_center_rl", "id"));
        returnView = (ImageView) findViewById(K3ResUtils.getViewId(this,
                "kkk_iv_return", "id"));
        closeView = (ImageView) findViewById(K3ResUtils.getViewId(this,
                "kkk_iv_header_close", "id"));
        titleView = (TextView) findViewById(K3ResUtils.getViewId(this,
                "kkk_tv_title", "id"));
        fragmentManager = getSupportFragmentManager();
        // A nonempty back stack here means the FragmentManager rebuilt the fragments from saved
        // state, so neither the default page nor the target page is added again.
        boolean restored = fragmentManager.getBackStackEntryCount() > 0;

        // 加载默认页面
        if (!restored) {
            // The personal center sits at the bottom of the back stack under tag ACCOUNT_CENTER,
            // so once the stack is down to this one entry, goBack finishes instead of popping.
            AccountCenterFragment centerFragment = AccountCenterFragment
                    .newInstance(1000);
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();

            // Add Fragment
            fragmentTransaction.add(K3ResUtils.getViewId(this, "kkk_fragment_container", "id"), centerFragment, "ACCOUNT_CENTER")
                    .addToBackStack("ACCOUNT_CENTER").commit();
        }

        returnView.setOnClickListener(new View.OnClickListener() {// 注册返回按钮

            @Override
            public void onClick(View view) {
                LogKKK.d(" ------   curr :" + currentType);
                // Both events fire when the request code is 7001 and the page type is 3002, since
                // the checks are independent.
                if (requestCoed == 7001 || currentType == 3000) {
                    EventTrackManager.getInstance().invokeTrackEvent(K3CenterActivity.this, 5, 50303, new String[]{"", "", "", ""});
                }
                if (currentType == 3002) {
                    EventTrackManager.getInstance().invokeTrackEvent(K3CenterActivity.this, 5, 51002, new String[]{"", "", "", ""});
                }
                goBack();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {// 关闭按钮

            @Override
            public void onClick(View v) {
                setResultFinish();
            }
        });

        // Only a target other than the personal center is attached, and only on a fresh start.
        if (!restored && targetFragment != 1000) {
            K3CenterFragmentManager.getInstance().attachNormalFragment(
                    K3CenterActivity.this, fragmentManager, targetFragment);
        }

        // With isCanBack false, goBack ignores presses unless a fragment later calls
        // setHasNextPage(true).
        if (requestCoed != 0) { // 以 requestCode 启动时隐藏返回键
            returnView.setVisibility(View.GONE);
            isCanBack = false;
        }

        if (isShowClose) {
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.GONE);
        }
    }

    /**
     * 返回处理
     */
    private void goBack() {
        // Example: launched with request code 7001 and the close button shown, isCanBack is false,
        // so back does nothing until hasNextPage is set; in a normal launch with no close button,
        // back pops or finishes.
        if (hasNextPage || ((isCanBack == true) && (isShowClose == false))) {
            int size = fragmentManager.getBackStackEntryCount();
            if (size > 1) {
                fragmentManager.popBackStack();// 回退操作
                // In request-code mode each allowed pop hides the button and clears hasNextPage
                // again, so every further step back must be re-enabled by a fragment.
                if (requestCoed != 0) { // 以 requestCode 启动时隐藏返回键
                    returnView.setVisibility(View.GONE);
                    hasNextPage = false;
                }
            } else {
                setResultFinish();
            }
        }
    }

    /**
     * 启动activity
     *
     * @param context 发起启动的 Activity
     */
    public static void start(Activity context) {
        start(context, 1000);
    }

    /**
     * 启动activity
     *
     * @param context  发起启动的 Activity
     * @param menuType 要显示的 fragment 页面
     */
    public static void start(Activity context, int menuType) {
        Intent starter = new Intent(context, K3CenterActivity.class);
        starter.putExtra("target_fragment", menuType);
        context.startActivity(starter);
    }

    /**
     * r is both the extra and the request code; passing 0 makes onCreate treat the launch as a
     * normal one with back allowed and no result code set.
     */
    public static void start(Activity context, int menuType, int r, boolean isShowClose) {
        Intent starter = new Intent(context, K3CenterActivity.class);
        starter.putExtra("target_fragment", menuType);
        starter.putExtra("requestCoed", r);
        starter.putExtra("isShowClose", isShowClose);
        context.startActivityForResult(starter, r);
    }

    @Override
    public void onActivityFinish() {
        setResultFinish();
    }

    @Override
    public void onAttachNormalFragment(int menuType) {
        K3CenterFragmentManager.getInstance().attachNormalFragment(this, fragmentManager, menuType);
    }

    @Override
    public void onAttachSpecialFragment(int menuType, HashMap<String, Object> params) {
        K3CenterFragmentManager.getInstance().attachSpecialFragment(this, fragmentManager, menuType, params);
    }

    @Override
    public void onBackPressed() {
        if (null != currentFragment) {
            // The fragment's onBackPressed returns true when it has handled the press itself.
            if (!this.currentFragment.onBackPressed()) {// 子页面不拦截点击，则继续事件
                goBack();
            }
        } else {
            goBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 处理屏幕方向问题
        if (Build.VERSION.SDK_INT == 26
                && this.getApplicationInfo().targetSdkVersion >= 27) {
            LogKKK.d("fix android 8.0 orientation bug");
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);// 与下层 Activity 的方向保持一致
        } else {
            if (KKKCoreManager.getInstance().isLandScape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // Missing extras fall back to the personal center, request code 0 (normal launch) and a
        // hidden close button.
        targetFragment = getIntent().getIntExtra("target_fragment",
                1000);
        requestCoed = getIntent().getIntExtra("requestCoed", 0);

        isShowClose = getIntent().getBooleanExtra("isShowClose", false);

        // Opening the real-name page (4000) directly leaves realNamePos as it was; any other
        // target sets it to 2.
        if (targetFragment != 4000) {
            K3CenterFragmentManager.getInstance().realNamePos = 2;
        }

        setContentView(K3ResUtils.getViewId(this, "kkk_account_center", "layout"));

        // Must follow setContentView because initViews looks up the views of that layout.
        initViews();

    }

    /**
     * 监听器，某个子类的 onCreateView
     */
    @Override
    public void onCreateView(K3BaseFragment fragment) {
        // Every reported fragment must carry arguments with a TYPE int, or getArguments().getInt
        // throws.
        currentFragment = fragment;
        String title = "";
        currentType = fragment.getArguments().getInt(
                "TYPE");
        // Types 3000, 3002 and 3003 share one title; an unknown type leaves the title empty. Types
        // 1000 and 7000 also request data through K3CenterFragmentManager, and types 1000 and 9000
        // log a page event.
        switch (fragment.getArguments().getInt("TYPE")) {
            case 1000:
                title = "个人中心";
                EventTrackManager.getInstance().invokeTrackEvent(this, 4, 40101,
                        new String[]{UserSession.trackParam});
                K3CenterFragmentManager.getInstance().invokeReqApi(this, 1000, null);
                break;
            case 3000:
            case 3002:
            case 3003:
                title = "绑定手机号";
                break;
            case 4000:
                title = "实名登记";
                break;
            case 6000:
                title = "修改密码";
                break;
            case 7000:
                title = "我的设备";
                K3CenterFragmentManager.getInstance().invokeReqApi(this, 7000, null);
                break;
            case 8000:
                title = "充值限额";
                break;
            case 9000:
                title = "账号管理";
                EventTrackManager.getInstance().invokeTrackEvent(this, 4, 40201,
                        new String[]{UserSession.trackParam});
                break;
            default:
                break;
        }

        setTitle(title);
    }

    @Override
    public void onPopFragment(String tag, int flag) {
        K3CenterFragmentManager.getInstance().popFragment(fragmentManager, tag, flag);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (accountCenterLayout != null) {
            // Portrait picks kkk_restart_bg; any other orientation picks the landscape drawable.
            int orientation = getResources().getConfiguration().orientation;
            String back;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                back = "kkk_restart_bg";
            } else {
                back = "kkk_restart_bg_land";
            }
            accountCenterLayout.setBackgroundResource(K3ResUtils.getViewId(K3CenterActivity.this, back, "drawable"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setBindStatus(boolean status) {
        bindStatus = status;
    }

    public void setHasNextPage(boolean hasNext) {
        hasNextPage = hasNext;
        // Passing false only clears the flag; the back button stays visible until goBack hides it
        // in request-code mode.
        if (hasNext) {
            showBackView();
        }
    }

    public void setResultFinish() {
        // Without a request code the activity finishes with no result code set.
        if (requestCoed != 0) {// 以 requestCode 作为结果码返回
            setResult(requestCoed);
        }
        finish();
    }

    /**
     * 更新当前选中的 Fragment
     */
    @Override
    public void setSelectedFragment(K3BaseFragment fragment) {
        // Unlike onCreateView, this leaves the title and currentType as they were, so back-button
        // tracking still uses the last created page's type.
        currentFragment = fragment;
    }

    /**
     * 替换标题
     */
    public void setTitle(String titleName) {
        // This String overload writes into the header TextView, not the window title set by
        // Activity.setTitle(CharSequence).
        titleView.setText(titleName);
    }

    public void showBackView() {
        returnView.setVisibility(View.VISIBLE);
    }
}
