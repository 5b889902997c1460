// Stand-in for the QuickSDK account part: no account screen. A login answers the login notifier
// with a user made up from the product code given to init; logout answers success; role reports
// go nowhere.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        String uid = "el-" + Sdk.getInstance().productCode;
        QuickSDK.getInstance().loginNotifier.onSuccess(new UserInfo(uid, "token-" + uid, "Quick " + uid));
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
    }
}
