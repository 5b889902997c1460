package com.tencent.ysdk.shell.module.launchgift.impl;

/**
 * 待领取的启动礼包
 */
public class LaunchGiftDataEntity {
}
