/*
 * Resolves the content-provider authority for TicketGuardProvider by searching the providers
 * declared in this app's package info. If the lookup throws, finds no match or yields an empty
 * authority, the authority is built from the package name instead. A null context yields an empty
 * string.
 */
package com.bytedance.android.sdk.bdticketguard;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.text.TextUtils;
import android.util.Log;

public final class ProviderAuthorityHelper {
    // Returns the authority declared for TicketGuardProvider, falling back to a package-based one.
    public static final String getProviderAuthority(Context context) {
        String authority;
        if (context == null) {
            authority = "";
        } else {
            lookup: {
                try {
                    // Any failure here, including a null providers array, is caught and logged,
                    // and control then falls through to the fallback.
                    for (ProviderInfo providerInfo : context.getPackageManager().getPackageInfo(context.getPackageName(), 8).providers) {
                        if (TextUtils.equals(providerInfo.name, "com.bytedance.android.sdk.bdticketguard.TicketGuardProvider")) {
                            authority = providerInfo.authority;
                            break lookup;
                        }
                    }
                } catch (Exception e) {
                    String message = "get authority failed, e=" + Log.getStackTraceString(e);
                    Log.d("ProviderAuthorityHelper", message);
                }
                // Reached only when no provider matched or the lookup threw, because the labelled
                // break skips this line on a match.
                authority = null;
            }
            if (authority == null || authority.length() == 0) {
                // Example: package com.example.app gives
                // com.example.app.auth_token.SHARE_PROVIDER_AUTHORITY.
                authority = context.getPackageName() + ".auth_token.SHARE_PROVIDER_AUTHORITY";
            }
            String message = "getProviderAuthority, authority=" + authority;
            Log.d("ProviderAuthorityHelper", message);
        }
        return authority;
    }
}
