// Stand-in for the third-party messaging app's open SDK (com.tencent.mm.opensdk): web page content.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public boolean checkArgs() {
        // The real check also caps the URL's length.
        return webpageUrl != null && !webpageUrl.isEmpty();
    }
}
