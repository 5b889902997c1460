/*
 * Finds the first top-level asset whose name starts with "yyblite_" and returns the text between
 * its first and second underscores as a version string. For example, "yyblite_12_a.apk" gives
 * "12". With no such asset, or if listing the assets throws, the result stays "0".
 */
package com.tencent.ysdk.shell.framework.web;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.framework.YSDKSystem;

public class YYBVersionHelper {

    public static String getYYBListVersion() {
        AssetManager assetManager = YSDKSystem.getInstance().getApplicationContext().getAssets();
        String version = "0";
        try {
            String[] fileName = assetManager.list("");
            if(fileName != null && fileName.length > 0) {
                String name;
                for (String s : fileName) {
                    name = s;
                    if(TextUtils.isEmpty(name) || !name.startsWith("yyblite_")) {
                        continue;
                    }

                    String[] nameFlit = name.split("_");
                    // The prefix ensures an underscore is present, but a name of just "yyblite_"
                    // splits into one part because the trailing empty part is dropped. In that
                    // case the whole name is returned as the version.
                    if(nameFlit.length > 1) {
                        version = nameFlit[1];
                        break;
                    } else {
                        version = name;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("getYYBListVersion error:" + e.getMessage());
        }

        return version;
    }
}
