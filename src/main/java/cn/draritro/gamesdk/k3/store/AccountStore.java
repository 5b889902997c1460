/*
 * Reads the locally saved accounts through UserHelper and returns them as Session objects, copying
 * uid, token, names, phone, password, email and login type one field at a time. One instance is
 * kept for the process and holds the application context, so the Context passed on later
 * getInstance calls is ignored.
 */
package cn.draritro.gamesdk.k3.store;

import android.content.Context;

import cn.draritro.gamesdk.k3.entity.LocalAccount;
import cn.draritro.gamesdk.k3.entity.Session;
import cn.draritro.gamesdk.k3.util.UserHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved accounts as sessions.
 */
public class AccountStore {
    private static AccountStore instance;
    private final Context context;

    private AccountStore(Context context) {
        // Holds the application context so the singleton does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized AccountStore getInstance(Context context) {
        if (instance == null) {
            instance = new AccountStore(context);
        }
        return instance;
    }

    public List<Session> getSessions() {
        List<Session> sessions = new ArrayList<Session>();
        List<LocalAccount> accounts = UserHelper.getAllUser(context);
        // A null from UserHelper is treated as no accounts, so the result is never null.
        if (accounts != null) {
            for (LocalAccount account : accounts) {
                sessions.add(toSession(account));
            }
        }
        return sessions;
    }

    /**
     * Null when no saved account is marked as the last login.
     */
    public Session getLastSession() {
        LocalAccount account = UserHelper.getAccountUserByLastLogin(context);
        return account == null ? null : toSession(account);
    }

    /**
     * Fields not copied here keep Session's defaults, and the account's loginType becomes the
     * session's loginMode.
     */
    private static Session toSession(LocalAccount account) {
        Session session = new Session();
        session.sessionId = account.uid;
        session.access_token = account.accessToken;
        session.userName = account.userName;
        session.nickName = account.nickName;
        session.mobile = account.phoneNumber;
        session.password = account.password;
        session.email = account.email;
        session.loginMode = account.loginType;
        return session;
    }
}
