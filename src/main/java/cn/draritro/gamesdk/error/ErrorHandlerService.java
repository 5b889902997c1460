/*
 * Passes each IErrorHandlerService call unchanged to the static BuglyHandler method of the same
 * name and keeps no state of its own; config and updateUserId both take a string parameter named
 * key.
 */
package cn.draritro.gamesdk.error;

import android.content.Context;

import cn.draritro.gamesdk.framework.module.IErrorHandlerService;

/**
 * The error handler module's service: Bugly through BuglyHandler.
 */
public class ErrorHandlerService implements IErrorHandlerService {

    @Override
    public void init(Context context) {
        BuglyHandler.init(context);
    }

    @Override
    public void config(Context context, String key) {
        BuglyHandler.config(context, key);
    }

    @Override
    public void updateUserId(Context context, String key) {
        BuglyHandler.updateUserId(context, key);
    }
}
