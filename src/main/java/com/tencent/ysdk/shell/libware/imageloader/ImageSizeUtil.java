/*
 * Works out the pixel size an ImageView will show and the integer sample factor for decoding a
 * bitmap into it. getImageViewSize supplies the requested size that caculateInSampleSize compares
 * against the bounds held in the Options.
 */
package com.tencent.ysdk.shell.libware.imageloader;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

/**
 * 图片尺寸工具：ImageView 的显示大小与解码采样率
 */
public class ImageSizeUtil {

    public static class ImageSize {
        public int width;
        public int height;
    }

    /**
     * 控件的显示大小：先取测量后的宽高，再取布局参数，都没有时取屏幕宽高。
     */
    public static ImageSize getImageViewSize(ImageView imageView) {
        ImageSize imageSize = new ImageSize();
        DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
        LayoutParams lp = imageView.getLayoutParams();

        int width = imageView.getWidth();
        // Before layout the view reports 0, and layout params of MATCH_PARENT (-1) or WRAP_CONTENT
        // (-2) are not positive either, so both cases fall through to the screen size.
        if (width <= 0 && lp != null) {
            width = lp.width;
        }
        if (width <= 0) {
            width = metrics.widthPixels;
        }
        int height = imageView.getHeight();
        if (height <= 0 && lp != null) {
            height = lp.height;
        }
        if (height <= 0) {
            height = metrics.heightPixels;
        }
        imageSize.width = width;
        imageSize.height = height;
        return imageSize;
    }

    /**
     * 采样率：图片宽或高大于要求时，取宽高比例中较大者。
     */
    public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            // Example: a 1000x500 bitmap for 300x300 gives round(3.33)=3 and round(1.67)=2, so 3.
            // Because of rounding, a 400-wide bitmap for a width of 300 still gets 1.
            int widthRadio = Math.round(width * 1.0f / reqWidth);
            int heightRadio = Math.round(height * 1.0f / reqHeight);
            inSampleSize = Math.max(widthRadio, heightRadio);
        }
        return inSampleSize;
    }
}
