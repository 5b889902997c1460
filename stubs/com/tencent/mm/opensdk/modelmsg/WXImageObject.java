// Stand-in for the third-party messaging app's open SDK (com.tencent.mm.opensdk): image content.
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    @Override
    public boolean checkArgs() {
        // Only an existing file passes; the real object also takes image bytes.
        return imagePath != null && new java.io.File(imagePath).isFile();
    }
}
