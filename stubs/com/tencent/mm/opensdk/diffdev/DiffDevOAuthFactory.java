// Stand-in for the third-party messaging app's open SDK (com.tencent.mm.opensdk)'s QR auth factory: shows a plain square as the
// QR image; nobody can scan it here, so the auth stays open until stopped.
package com.tencent.mm.opensdk.diffdev;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

public class DiffDevOAuthFactory {
    public static IDiffDevOAuth getDiffDevOAuth() {
        return new IDiffDevOAuth() {
            private OAuthListener listener;

            @Override
            public boolean auth(String appId, String scope, String nonceStr, String timestamp, String signature,
                    OAuthListener l) {
                listener = l;
                Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.BLACK);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                // The listener is called before auth returns; the real SDK calls it later, after
                // fetching the code.
                listener.onAuthGotQrcode("", out.toByteArray());
                return true;
            }

            @Override
            public boolean stopAuth() {
                listener = null;
                return true;
            }

            @Override
            public void removeAllListeners() {
                listener = null;
            }
        };
    }
}
