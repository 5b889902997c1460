/*
 * Declares a channel's hook that runs an extra function by name with string params and returns any
 * Object.
 */
package cn.draritro.gamesdk.base.inter;

import android.app.Activity;

public interface IChannelExtendFunction {
    void setShareCallback(IWXApi wxApi);

    Object extendChannelFunctionExecute(Activity activity, String funcName, String params, Object callback);
}
