/*
 * Reuses KKKWXEntryActivity unchanged under this package, adding no members.
 */
package com.sdk.k3.wxapi;

import cn.draritro.gamesdk.channel.impl.k3.wxapi.KKKWXEntryActivity;

public class WXEntryActivity extends KKKWXEntryActivity {

}
