/*
 * Launch screen that runs the SDK's pre-init step, shows a splash and then hands off to the game's
 * entry activity. On a fresh launch, onCreate builds a full-screen black layout and calls
 * beforeInit. That reply is posted to the main thread, where it sets KKKGameSdk.isBeforeInited and
 * calls loadSplashConfig, which picks a channel splash, the bundled drawable splash, or no splash.
 * Each splash fades in, and the end of its animation calls enterGame, which goes through
 * startGame. startGame attaches any matching deep-link parameters, starts the entry activity and
 * finishes this one, so it does not stay in the back stack.
 */
package cn.draritro.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.thread.K3MainThreadExecutor;
import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.gamesdk.base.entity.CommonParamMap;
import cn.draritro.gamesdk.base.entity.SdkChannelSplash;
import cn.draritro.gamesdk.base.inter.IResponse;
import cn.draritro.gamesdk.base.util.MetaDataUtil;

public class WelcomeActivity extends Activity {

    /**
     * Set only on a fresh launch; it stays null when the activity was brought to front, which is
     * why both splash methods return early on null.
     */
    private LinearLayout splashLayout = null;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // 已在运行中被带到前台时，直接进入游戏
        boolean is_laucnh_by_push = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        // A set brought-to-front flag means the task is already running. startGame(true) then
        // launches the game only when a deep link is present, and otherwise just closes this
        // activity.
        if (is_laucnh_by_push) {
            startGame(true);
        } else {
            K3Logger.d(null, true, true);

            // Launches can pass the boolean extra log_debug; when true it turns on debug logging
            // and records auto_test as 1 in the shared parameter map.
            boolean log_debug = getIntent().getBooleanExtra("log_debug", false);
            if (log_debug) {
                K3Logger.LOG_DEBUG = true;
                CommonParamMap.put("auto_test", 1);
                K3Logger.d("log_debug=true", true, true);
            }

            splashLayout = new LinearLayout(this);
            splashLayout.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            splashLayout.setGravity(Gravity.CENTER);
            splashLayout.setBackgroundColor(Color.BLACK);
            setContentView(splashLayout);

            // The splash is chosen only after beforeInit replies; the reply's obj is cast to
            // String, so it must be a String or null.
            KKKGameSdk.getInstance().beforeInit(this, new IResponse() {
                @Override
                public void onResponse(int code, String message, Object obj) {
                    onBeforeInitResult(code, message, (String) obj);
                }

                public void onBeforeInitResult(int result, String msg, String obj) {
                    // Posting to the main thread keeps the flag write and the view work in
                    // loadSplashConfig on the UI thread, whatever thread the reply arrives on.
                    K3MainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            KKKGameSdk.isBeforeInited = true;
                            loadSplashConfig();
                        }
                    });

                }
            });

        }
    }

    private void loadSplashConfig() {
        // Three-way choice: a non-null SdkChannelSplash wins, else the metadata logo flag selects
        // the drawable splash, else the game starts at once.
        KKKGameSdk.getInstance().initWelcomeActivity(this, new IResponse() {
            @Override
            public void onResponse(int code, String message, Object obj) {
                onSplashResult(code, message, (SdkChannelSplash) obj);
            }

            public void onSplashResult(int result, String msg, SdkChannelSplash obj) {
                if (obj != null) {
                    K3Logger.d("展示渠道指定的闪屏图片");
                    showSplash(obj);
                } else {
                    boolean hasLogo = MetaDataUtil.getHasLogo(WelcomeActivity.this);
                    if (hasLogo) {
                        K3Logger.d("展示3KWAN_HasLogo配置的闪屏图片");
                        showDefaultSplash();
                    } else {
                        enterGame();
                    }
                }
            }
        });
    }

    private void showSplash(SdkChannelSplash obj) {
        if (splashLayout == null) {
            return;
        }
        // Clears earlier content, then shows the channel's image view, using its layout params
        // when given and the layout's defaults otherwise.
        splashLayout.removeAllViews();
        if (obj.layoutParams != null) {
            splashLayout.addView(obj.splashImageView, obj.layoutParams);
        } else {
            splashLayout.addView(obj.splashImageView);
        }
        // The channel may supply its own animation; otherwise a fade from 30% to full opacity over
        // 1500 ms is used.
        Animation animation;
        if (obj.animation != null) {
            animation = obj.animation;
        } else {
            animation = new AlphaAnimation(0.3F, 1.0F);
            animation.setDuration(1500);
        }
        // setAnimationListener replaces any listener the channel's animation already had, and
        // onAnimationEnd is the only way this path reaches enterGame.
        animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enterGame();
            }
        });
        // setAnimation attaches the animation for the layout's next draw rather than starting it
        // at once.
        splashLayout.setAnimation(animation);
    }

    private void showDefaultSplash() {
        Configuration config = getResources().getConfiguration();
        int orientation = config.orientation;
        // Only landscape and portrait choose a drawable name; any other orientation value leaves
        // the id at 0, and the splash is skipped.
        int imageVersionId = 0;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横版
            imageVersionId = K3ResUtils.getViewId(
                    this, "kkk_welecome_land", "drawable");
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖版
            imageVersionId = K3ResUtils.getViewId(
                    this, "kkk_welecome", "drawable");
        }

        if (imageVersionId == 0) {// 没有配置闪屏，启动游戏
            enterGame();
        } else {
            if (splashLayout == null) {
                return;
            }
            splashLayout.removeAllViews();
            // Here the drawable becomes the layout background, not a child view, and gets the same
            // 1500 ms fade from 0.3 to 1.0 alpha before enterGame.
            splashLayout.setBackgroundResource(imageVersionId);
            Animation animation = new AlphaAnimation(0.3F, 1.0F);
            animation.setDuration(1500);
            animation.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    enterGame();
                }
            });
            splashLayout.setAnimation(animation);
        }
    }

    public void startGame(boolean launchByPush) {
        // Deep-link parameters are read first because they decide both whether to launch at all
        // and what extras the game receives.
        Bundle bundle = parseDeepLinkBundle();
        // Brought to front with no deep link means there is nothing new to hand to the game, so
        // this activity just closes.
        if (launchByPush && bundle == null) {
            finish();
            return;
        }
        Intent intent;
        // mainActivityName 是游戏入口
        String mainActivityName = MetaDataUtil
                .getKKKMainActivityName(this);

        // Metadata can name the entry activity class; if that class cannot be loaded, the
        // ClassNotFoundException is rethrown unchecked and the launch fails.
        if (mainActivityName != null) {
            try {
                intent = new Intent(this, Class.forName(mainActivityName));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            K3Logger.d("跳到游戏界面 " + mainActivityName);
        } else {
            // Without that metadata, an implicit intent whose action string is the package name is
            // used, so the game needs an intent filter for that action.
            String packageName = getPackageName();
            intent = new Intent(packageName);
            K3Logger.d("跳到游戏界面 " + packageName);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // Calling finish after startActivity removes this screen from the back stack, so Back from
        // the game does not return here.
        finish();
    }

    /**
     * Normal path after a splash, or when none is shown; passing false lets the game start even
     * without a deep link.
     */
    public void enterGame() {
        startGame(false);
    }

    /**
     * 解析3k的deeplink，返回要传给游戏的参数
     */
    private Bundle parseDeepLinkBundle() {
        //三步确保是3k自己的的deeplink
        if (getIntent() != null
                && getIntent().getData() != null
                && TextUtils.equals(getIntent().getData().getScheme(),
                "k3scheme")
                && TextUtils.equals(getIntent().getData().getHost(),
                this.getPackageName())
                && TextUtils.equals(getIntent().getData().getPath(),
                "/k3sdk")) {
            // All three checks passed: scheme k3scheme, host equal to this package name and path
            // /k3sdk. Example: query type=deep_game with k3_params=abc yields a Bundle holding
            // k3_params "abc".
            String typeStr = this.getIntent().getData()
                    .getQueryParameter("type");
            String k3_params = this.getIntent().getData()
                    .getQueryParameter("k3_params");
            K3Logger.d("解析deeplink " + typeStr + " " + k3_params);

            // Any other type, or none, gives null; when type matches but k3_params is absent, the
            // Bundle holds a null string under that key.
            if (TextUtils.equals(typeStr, "deep_game")) {
                Bundle data = new Bundle();
                data.putString("k3_params", k3_params);
                return data;
            }
        }
        // Null also covers a missing intent, missing data, or any mismatch in scheme, host or
        // path.
        return null;

    }
}
