/*
 * Activity with no layout. It hands the launching Intent's data URI, as a string, to
 * FreeLoginUserApiImpl and closes itself within the same onCreate.
 */
package com.tencent.ysdk.module.user.impl.freelogin;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserApiImpl;

/**
 * 云游戏拉起时经 tencentysdk&lt;包名&gt;:// 进入：记下登录信息后回到游戏
 */
public class FreeLoginInfoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks guard against a launch without data; the activity finishes either way.
        if (getIntent() != null && getIntent().getData() != null) {
            FreeLoginUserApiImpl.getInstance().setLoginInfo(getIntent().getData().toString());
        }
        finish();
    }
}
