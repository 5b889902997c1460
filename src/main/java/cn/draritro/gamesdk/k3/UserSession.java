/*
 * Holds the current login session in static fields and saves or looks up accounts through
 * AccountStore and UserHelper. Most calls store the application context, and save, clearAll and
 * findSession do nothing or return null until one of restore, saveSession or onLoginSuccess has
 * set it.
 */
package cn.draritro.gamesdk.k3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.inter.IWXApi;
import cn.draritro.gamesdk.k3.entity.LocalAccount;
import cn.draritro.gamesdk.k3.entity.Session;
import cn.draritro.gamesdk.k3.entity.UserInfo;
import cn.draritro.gamesdk.k3.store.AccountStore;
import cn.draritro.gamesdk.k3.util.FileUtilKKK;
import cn.draritro.gamesdk.k3.util.UserHelper;

import java.io.File;

/**
 * The current session and the saved ones. current, session, instance and user are the names the
 * screens use for the one current session: setSession gives them all the same object. The saved
 * sessions are the accounts UserHelper keeps in its encrypted file.
 */
public class UserSession {
    public static Session current;
    public static Session session;
    public static Session instance;
    public static Session user;
    public static UserInfo currentUser;
    public static long currentUserId;
    /** The current user's id in tracking events, under the names the screens use. */
    public static String trackParam, userTrackId, userId;
    /** The login screens were opened for an account switch: no automatic login. */
    public static boolean isSwitchAccount;
    private static IWXApi wxApi;
    private static Context context;

    public static void setSession(Session s) {
        // All four names point at the same object, so assigning one field directly instead would
        // leave the others stale.
        current = session = instance = user = s;
        currentUserId = s == null ? 0 : s.sessionId;
        // A session with id 1024 gives 1024 and "1024"; null gives 0 and an empty string.
        trackParam = userTrackId = userId = s == null ? "" : String.valueOf(s.sessionId);
    }

    /**
     * Makes the last logged-in saved account the current session, not yet online.
     */
    public static void restore(Context ctx) {
        context = ctx.getApplicationContext();
        // If getLastSession returns null this clears the current session.
        setSession(AccountStore.getInstance(context).getLastSession());
    }

    public static void save() {
        if (current != null && context != null) {
            saveSession(context, true, current);
        }
    }

    /**
     * Saves the session among the saved accounts; lastLogin marks it as the one to restore.
     */
    public static void saveSession(Context ctx, boolean lastLogin, Session s) {
        context = ctx.getApplicationContext();
        LocalAccount account = LocalAccount.fromSession(s);
        // A null session gives a null account, and nothing is saved.
        if (account != null) {
            account.lastLogin = lastLogin;
            UserHelper.saveUserInfo(context, account);
        }
    }

    public static void clearAll() {
        setSession(null);
        if (context != null) {
            // Clears the in-memory session first; the user info file is deleted only when a
            // context has been stored.
            new File(FileUtilKKK.getUserInfoFilePath(context)).delete();
        }
    }

    public static Session findSession(String sessionId) {
        if (context == null || TextUtils.isEmpty(sessionId)) {
            return null;
        }
        for (Session s : AccountStore.getInstance(context).getSessions()) {
            // Matches on the decimal text of sessionId: "1024" finds id 1024, but "01024" or "
            // 1024" finds nothing.
            if (String.valueOf(s.sessionId).equals(sessionId)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Saves the logged-in account as the last login; phoneReg marks an account made by a phone
     * login, which the account switch passes on when it logs in with it again.
     */
    public static void onLoginSuccess(Activity activity, boolean phoneReg, UserInfo user) {
        context = activity.getApplicationContext();
        // The saved account is built from current, not from the user argument, so setSession must
        // already hold the logged-in session.
        LocalAccount account = LocalAccount.fromSession(current);
        if (account != null) {
            account.isPhoneReg = phoneReg;
            account.lastLogin = true;
            UserHelper.saveUserInfo(context, account);
        }
    }

    public static void setWxApi(IWXApi api) {
        wxApi = api;
    }

    public static IWXApi getWxApi() {
        return wxApi;
    }
}
