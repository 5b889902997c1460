package com.MelveVio.k3.wxapi;

import cn.draritro.gamesdk.channel.impl.k3.wxapi.KKKWXEntryActivity;

/**
 * 微信回调Activity
 */
public class WXEntryActivity extends KKKWXEntryActivity{
}
