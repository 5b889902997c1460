/*
 * Builds the downloader API object for an activity, registers it in the shared registry, and
 * points the pay dispatcher's callback at that same activity before returning it.
 */
package com.tencent.qqdownloader.pay.api;

import android.app.Activity;

import com.tencent.qqdownloader.pay.core.PayDispatcher;

public class QQDownloaderApiFactory
{
  public static IQQDownloaderApi createApi(Activity paramActivity)
  {
    DownloaderApiImpl localDownloaderApiImpl = new DownloaderApiImpl(paramActivity);
    ApiRegistry.getInstance().register(localDownloaderApiImpl);
    PayDispatcher.getInstance().setCallback(new QQDownloaderApiFactory$1(paramActivity));
    return localDownloaderApiImpl;
  }
}
