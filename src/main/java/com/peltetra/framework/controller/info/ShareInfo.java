/*
 * A mutable bean of eight String fields that describe one share, each behind a plain getter and
 * setter that store the value as given, null included.
 */
package com.peltetra.framework.controller.info;

/** What the game shares. */
public class ShareInfo {
    private String caption;
    private String description;
    private String link;
    private String pictureUrl;
    /**
     * The picture can be given as a URL or as Base64 text. Both can be set at once, since nothing
     * here makes them exclusive.
     */
    private String pictureBase64;
    /**
     * A flag kept as a string rather than a boolean. Any text is accepted, and the reader must
     * interpret it.
     */
    private String useMessenger;
    private String shareChannelType;
    /**
     * A plain string, not a listener object, and the bean never interprets it.
     */
    private String callback;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getPictureBase64() {
        return pictureBase64;
    }

    public void setPictureBase64(String pictureBase64) {
        this.pictureBase64 = pictureBase64;
    }

    public String getUseMessenger() {
        return useMessenger;
    }

    public void setUseMessenger(String useMessenger) {
        this.useMessenger = useMessenger;
    }

    public String getShareChannelType() {
        return shareChannelType;
    }

    public void setShareChannelType(String shareChannelType) {
        this.shareChannelType = shareChannelType;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
