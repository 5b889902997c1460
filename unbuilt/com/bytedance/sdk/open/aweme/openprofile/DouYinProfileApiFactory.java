/*
 * Factory that reports DouYinProfileApi as its API type. It returns a new DouYinProfileApiDefault
 * on each call and ignores the given context.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.api.IOpenApiFactory;
import com.bytedance.sdk.open.aweme.openprofile.api.DouYinProfileApi;

public class DouYinProfileApiFactory implements IOpenApiFactory<DouYinProfileApi> {
    @Override
    public DouYinProfileApi createApi(Context context) {
        return new DouYinProfileApiDefault();
    }

    @Override
    public Class<DouYinProfileApi> apiClass() {
        return DouYinProfileApi.class;
    }
}
