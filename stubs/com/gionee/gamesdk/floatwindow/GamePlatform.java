// Stand-in for the Gionee game platform: no account screen; a login answers with a player made
// up from the app key given to init, and a quit request answers "quit".
package com.gionee.gamesdk.floatwindow;

import android.app.Activity;

import com.gionee.gameservice.ui.QuitGameCallback;
import com.gionee.gsp.GnEFloatingBoxPositionModel;

public class GamePlatform {
    private static String appKey;

    public interface LoginListener {
        void onCancel();

        void onError(Object error);

        void onSuccess(AccountInfo info);
    }

    public static void init(Activity activity, String key, GnEFloatingBoxPositionModel position) {
        appKey = key;
    }

    public static void loginAccount(Activity activity, boolean autoLogin, LoginListener listener) {
        if (appKey == null) {
            listener.onError("not initialized");
            return;
        }
        AccountInfo info = new AccountInfo();
        info.mUserId = "gn-" + Math.abs(appKey.hashCode());
        info.mPlayerId = info.mUserId + "-player";
        info.mNickName = "Gionee " + info.mUserId;
        info.mToken = "token-" + info.mUserId;
        listener.onSuccess(info);
    }

    public static void quitGame(Activity activity, QuitGameCallback callback) {
        callback.onQuit();
    }
}
