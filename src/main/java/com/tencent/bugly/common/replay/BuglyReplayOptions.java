/*
 * Holds the settings for screen replay recording: view classes left unmasked, optional mask and
 * unmask container class names, a quality preset and a frame rate. Masking works by absence, so a
 * view class is unmasked only while its name is in the unmask set. The mask key is static, so
 * every options object shares one key.
 */
package com.tencent.bugly.common.replay;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class BuglyReplayOptions {

    /**
     * Static and non-final, so calling setMaskKey on any instance changes it for all instances.
     */
    public static int MASK_KEY = 0xe69;
    public static final String IMAGE_VIEW_CLASS_NAME = "android.widget.ImageView";
    public static final String TEXT_VIEW_CLASS_NAME = "android.widget.TextView";
    public static final String EXOPLAYER_CLASS_NAME = "com.google.android.exoplayer2.ui.PlayerView";
    public static final String EXOPLAYER_STYLED_CLASS_NAME = "com.google.android.exoplayer2.ui.StyledPlayerView";
    public static final String WEB_VIEW_CLASS_NAME = "android.webkit.WebView";
    public static final String ANDROIDX_MEDIA_VIEW_CLASS_NAME = "androidx.media3.ui.PlayerView";
    public static final String VIDEO_VIEW_CLASS_NAME = "android.widget.VideoView";

    public String maskViewContainerClass = null;
    public String unmaskViewContainerClass = null;
    /**
     * Copy-on-write set: adding a name already present changes nothing, and readers can iterate
     * while settings change.
     */
    public Set<String> unmaskViewClasses = new CopyOnWriteArraySet<>();
    public BuglyReplayQuality quality = BuglyReplayQuality.MEDIUM;
    public int frameRate = 1;

    /**
     * Each preset bundles a size scale, a bit rate and a screenshot quality. LOW, for example,
     * scales size to 0.8 with a bit rate of 50000 and quality 50, while MEDIUM and HIGH keep full
     * size.
     */
    public enum BuglyReplayQuality {
        LOW(0.8f, 50 * 1000, 50),
        MEDIUM(1.0f, 75 * 1000, 75),
        HIGH(1.0f, 100 * 1000, 100);

        public final float sizeScale;
        public final int bitRate;
        public final int screenshotQuality;

        BuglyReplayQuality(float sizeScale, int bitRate, int screenshotQuality) {
            this.sizeScale = sizeScale;
            this.bitRate = bitRate;
            this.screenshotQuality = screenshotQuality;
        }
    }

    public void addUnmaskViewClass(String viewClassName) {
        unmaskViewClasses.add(viewClassName);
    }

    public int getFrameRate() {
        return frameRate;
    }

    public String getMaskViewContainerClass() {
        return maskViewContainerClass;
    }

    public BuglyReplayQuality getQuality() {
        return quality;
    }

    /**
     * Returns the live set, not a copy, so edits made through it change these options.
     */
    public Set<String> getUnmaskViewClasses() {
        return unmaskViewClasses;
    }

    public String getUnmaskViewContainerClass() {
        return unmaskViewContainerClass;
    }

    public void removeUnmaskViewClass(String viewClassName) {
        unmaskViewClasses.remove(viewClassName);
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * True removes the ImageView class name so images get masked; false adds it so they stay
     * visible.
     */
    public void setMaskAllImages(boolean maskAllImages) {
        if (maskAllImages) {
            unmaskViewClasses.remove(IMAGE_VIEW_CLASS_NAME);
        } else {
            unmaskViewClasses.add(IMAGE_VIEW_CLASS_NAME);
        }
    }

    public void setMaskAllText(boolean maskAllText) {
        if (maskAllText) {
            unmaskViewClasses.remove(TEXT_VIEW_CLASS_NAME);
        } else {
            unmaskViewClasses.add(TEXT_VIEW_CLASS_NAME);
        }
    }

    public void setMaskKey(int maskKey) {
        MASK_KEY = maskKey;
    }

    public void setQuality(BuglyReplayQuality quality) {
        this.quality = quality;
    }
}
