/*
 * Error-handling service contract: initialise with a context, apply a configuration key, update a
 * user id.
 */
package cn.draritro.gamesdk.framework.module;

import android.content.Context;

public interface IErrorHandlerService {
    void init(Context context);

    void config(Context context, String key);

    void updateUserId(Context context, String key);
}
