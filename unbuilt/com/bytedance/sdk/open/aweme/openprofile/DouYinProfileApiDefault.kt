/*
 * Combines DouYinProfileApiImpl's behaviour with the DouYinProfileApi interface and adds nothing
 * itself.
 */
package com.bytedance.sdk.open.aweme.openprofile

import com.bytedance.sdk.open.aweme.openprofile.api.DouYinProfileApi

internal class DouYinProfileApiDefault : DouYinProfileApiImpl(), DouYinProfileApi
