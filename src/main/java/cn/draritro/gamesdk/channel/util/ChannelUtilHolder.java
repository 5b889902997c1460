/*
 * Static slot for the fuse layer's WeChat listener; KKKWXEntryActivity reads it for share answers
 * and skips them while it is null.
 */
package cn.draritro.gamesdk.channel.util;

import cn.draritro.gamesdk.base.inter.IWXApi;

/**
 * Holds what the fuse layer hands the channel layer for later use: the WeChat response callback
 * set through ChannelService.setFuseWxApi.
 */
public class ChannelUtilHolder {
	public static IWXApi wxApi;
}
