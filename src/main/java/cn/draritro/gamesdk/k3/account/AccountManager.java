/*
 * Gives account screens a shared object that reads the current session from UserSession.current.
 */
package cn.draritro.gamesdk.k3.account;

import android.content.Context;

import cn.draritro.gamesdk.k3.UserSession;
import cn.draritro.gamesdk.k3.entity.Session;

/**
 * The account screens' view of the current session.
 */
public class AccountManager {
    private static AccountManager instance;

    private AccountManager() {
    }

    /**
     * The context is not used; synchronized so concurrent first calls still get one instance.
     */
    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public Session getCurrentSession() {
        return UserSession.current;
    }
}
