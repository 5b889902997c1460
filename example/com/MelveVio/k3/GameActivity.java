/*
 * The example game's single screen. onCreate fills an ordered map from job names to calls on the
 * KKKGameSdk singleton, turns each entry into a button labelled with its name, then initialises
 * the SDK with callBack, which prints every result. Player.job finds these buttons by their text,
 * so a job's key is the name used on the command line. The login callback keeps the user id for
 * checkUserInfo. When the login carries an auth_code, exchange asks the game server for the user
 * on a background thread and stores its cp_user_id on the UI thread.
 */
package com.MelveVio.k3;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.api.KKKCallback;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The example game's main Activity (meta-data KKK_MAIN_ACTIVITY): it initialises the SDK and
 * offers one button for each job of KKKGameSdk, printing every callback it receives. The game's
 * setting -DnewLoginMode=true inits the SDK in the new login mode, in which the game's server
 * exchanges the login's auth_code for the user (GAME_SERVER) that checkUserInfo then checks.
 */
public class GameActivity extends Activity {
    /** The SDK server's exchange of a login's auth_code, as the game's server calls it. */
    private static final String GAME_SERVER = "http://127.0.0.1:18080/server/auth_code?auth_code=";
    /**
     * Read once, when the class loads, from the system property newLoginMode; only the text true,
     * in any case, turns it on.
     */
    private static final boolean NEW_LOGIN_MODE = Boolean.getBoolean("newLoginMode");
    /** The user id the last login reported (in the new login mode: the game's server), for checkUserInfo. */
    private String userId = "";
    /**
     * LinkedHashMap keeps insertion order, so the buttons appear in the order the jobs are put.
     */
    private final Map<String, Runnable> jobs = new LinkedHashMap<>();

    private final KKKGameCallBack callBack = new KKKGameCallBack() {
        @Override
        public void initOnFinish(int code, String msg) {
            report("initOnFinish", code, msg);
        }

        @Override
        public void loginOnFinish(int code, String msg) {
            report("loginOnFinish", code, msg);
            // A successful login's message is parsed as JSON. optString keeps the previous userId
            // when the key is absent, so a login without userId does not clear it.
            try {
                JSONObject login = new JSONObject(msg);
                userId = login.optString("userId", userId);
                // Only a message carrying auth_code starts the exchange; if the exchange succeeds,
                // its id replaces the one set just above.
                if (login.has("auth_code")) {
                    exchange(login.getString("auth_code"));
                }
            } catch (Exception ignored) {
                // the message of a failed login is plain text
            }
        }

        @Override
        public void logoutOnFinish(int code, String msg) {
            report("logoutOnFinish", code, msg);
        }

        @Override
        public void reloginOnFinish(int code, String msg) {
            report("reloginOnFinish", code, msg);
        }

        @Override
        public void chargeOnFinish(int code, String msg) {
            report("chargeOnFinish", code, msg);
        }

        @Override
        public void exitViewOnFinish(int code, String msg) {
            report("exitViewOnFinish", code, msg);
        }

        @Override
        public void extendFunctionOnFinish(String funcName, String result) {
            System.out.println("[callback] extendFunctionOnFinish " + funcName + " " + result);
        }
    };

    /**
     * Every SDK callback prints in this one-line form: name, code and message.
     */
    private static void report(String name, int code, String msg) {
        System.out.println("[callback] " + name + " code=" + code + " msg=" + msg);
    }

    /** The game's server exchanges the login's auth_code for the user, off the main thread. */
    private void exchange(String authCode) {
        // The network read runs on a new thread because Android forbids network access on the main
        // thread; the result is written back through runOnUiThread.
        new Thread(() -> {
            // The code is URL-encoded before it is appended to the query, and the try block closes
            // the stream.
            try (InputStream in = new URL(GAME_SERVER + URLEncoder.encode(authCode, "UTF-8")).openStream()) {
                JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                System.out.println("[game server] auth_code " + authCode + ": " + answer);
                // Without a data object the stored userId stays as it is; a failed request or an
                // unparsable answer is only printed.
                JSONObject user = answer.optJSONObject("data");
                if (user != null) {
                    // If data has no cp_user_id, optString gives an empty string, which then
                    // clears userId.
                    runOnUiThread(() -> userId = user.optString("cp_user_id"));
                }
            } catch (Exception e) {
                System.out.println("[game server] auth_code " + authCode + " failed: " + e);
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final KKKGameSdk sdk = KKKGameSdk.getInstance();
        // Each job captures sdk and this. The lambdas run only when their button is clicked, which
        // is after init has been called at the end of onCreate.
        jobs.put("login", () -> sdk.login(this));
        jobs.put("reLogin", () -> sdk.reLogin(this));
        // Sends whatever userId holds at click time: an empty string if no login has reported one
        // yet.
        jobs.put("checkUserInfo", () -> {
            KKKGameUserInfo info = new KKKGameUserInfo();
            info.setUserId(userId);
            info.setLoginSuccess(true);
            System.out.println("[game] checkUserInfo userId=" + userId);
            sdk.checkUserInfo(this, info);
        });
        jobs.put("pay", () -> sdk.charge(this, chargeInfo()));
        jobs.put("roleCreate", () -> sdk.roleCreate(this, roleData()));
        jobs.put("roleLogin", () -> sdk.roleLogin(this, roleData()));
        jobs.put("roleLevelUpdate", () -> sdk.roleLevelUpdate(this, roleData()));
        jobs.put("userCenter", () -> sdk.showPersonView(this));
        jobs.put("exit", () -> sdk.showExitView(this));
        jobs.put("gm", () -> sdk.openGmPage(this));
        jobs.put("agreement", () -> sdk.openAgreementView(this, 1));
        jobs.put("realName", () -> sdk.openRealNamePage(this, 0));
        jobs.put("questionnaire", () -> sdk.openQuestionnaire("q1"));
        jobs.put("bindPhone", () -> sdk.openBindPhonePage(this, new ICallback() {
            @Override
            public void onSuccess(String result) {
                System.out.println("[callback] bindPhone onSuccess " + result);
            }

            @Override
            public void onFailure(String msg, int code) {
                System.out.println("[callback] bindPhone onFailure " + code + " " + msg);
            }
        }));
        jobs.put("permission", () -> sdk.checkPermission(this, new String[]{Manifest.permission.CAMERA},
                (granted, denied) -> System.out.println("[callback] checkPermissionResult granted="
                        + Arrays.toString(granted) + " denied=" + Arrays.toString(denied))));
        // getUserAge's return value is printed directly, unlike share below, whose result arrives
        // through a KKKCallback.
        jobs.put("userAge", () -> System.out.println("[callback] getUserAge returns "
                + sdk.extendFunctionExecute(this, "getUserAge", "")));
        jobs.put("share", () -> sdk.extendFunctionExecute(this, "share", "{\"shareId\":1}",
                (KKKCallback) result -> System.out.println("[callback] share " + result)));
        jobs.put("agreementTip", () -> sdk.extendFunctionExecute(this, "openAgreementTip", ""));
        jobs.put("splash", () -> sdk.showSplashPage(this));
        jobs.put("hideSplash", sdk::hideSplashPage);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Example game");
        layout.addView(title);
        // The loop variable is fresh on each iteration, so every listener keeps its own entry's
        // Runnable.
        for (Map.Entry<String, Runnable> job : jobs.entrySet()) {
            Button button = new Button(this);
            button.setText(job.getKey());
            button.setOnClickListener(v -> job.getValue().run());
            layout.addView(button);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);

        KKKGameInitInfo initInfo = new KKKGameInitInfo();
        initInfo.setLandScape(false);
        initInfo.setRate(10);
        initInfo.setProductName("元宝");
        initInfo.setNewLoginMode(NEW_LOGIN_MODE);
        // init is the last step of onCreate, after every job is registered and the button list is
        // on screen.
        sdk.init(this, initInfo, callBack);
    }

    /**
     * Role data shared by roleCreate, roleLogin and roleLevelUpdate. Both time fields hold the
     * current Unix time in seconds, so they differ between calls.
     */
    static KKKGameRoleData roleData() {
        KKKGameRoleData role = new KKKGameRoleData();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("12");
        role.setServerId("s1");
        role.setServerName("Server 1");
        role.setVipLevel("1");
        role.setUserMoney("100");
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        role.setRoleCTime(now);
        role.setRoleLevelMTime(now);
        return role;
    }

    /**
     * Fixed order data for the pay job, using the same role as roleData.
     */
    static KKKGameChargeInfo chargeInfo() {
        KKKGameChargeInfo info = new KKKGameChargeInfo();
        info.setAmount(600);
        info.setRate(10);
        info.setProductId("gold60");
        info.setProductName("元宝");
        info.setDes("60元宝");
        info.setRoleId("r1");
        info.setRoleName("Hero");
        info.setRoleLevel("12");
        info.setServerId("s1");
        info.setServerName("Server 1");
        info.setVipLevel("1");
        info.setLastMoney("0");
        info.setCallBackInfo("cp-order-1");
        info.setCallbackURL("http://127.0.0.1/cp/notify");
        return info;
    }

    @Override
    protected void onStart() {
        super.onStart();
        KKKGameSdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KKKGameSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KKKGameSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KKKGameSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        KKKGameSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KKKGameSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KKKGameSdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KKKGameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KKKGameSdk.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KKKGameSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The SDK's focus hook takes no argument, so hasFocus goes only to the superclass.
        KKKGameSdk.getInstance().onWindowFocusChanged();
    }
}
