// Stand-in for the LieBao data plugin: the role reports go nowhere.
package com.lb.sdk.plugin;

import com.lb.sdk.bean.UserExtraData;

public class LBData {
    private static final LBData instance = new LBData();

    public static LBData getInstance() {
        return instance;
    }

    public void submitUserData(UserExtraData data) {
    }
}
