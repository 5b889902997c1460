/*
 * Downloads an image through K3NetworkHelper's file download and sets it on an ImageView,
 * optionally drawn as a circle. load is a wrapper that drops its format argument and calls
 * loadImage.
 */
package cn.draritro.gamesdk.k3.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import cn.draritro.component.tools.network.K3NetworkHelper;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.network.volley.K3ResultInfo;

/**
 * Shows a picture from the web in an ImageView, through the image cache of the HTTP stack.
 */
public class ImageLoader {

    /**
     * The picture is cached as a PNG whatever format is asked for.
     */
    public static void load(Context context, ImageView view, String url, boolean circle, Bitmap.CompressFormat format) {
        loadImage(context, view, url, circle);
    }

    public static void loadImage(final Context context, final ImageView view, String url, final boolean circle) {
        K3NetworkHelper.downImageFile(context, url, new K3RequestCallback() {
            @Override
            public void onResponse(K3ResultInfo info) {
                // On success, data holds a file path. Any non-zero code or an undecodable file
                // returns early and leaves the view showing what it already had.
                Bitmap bitmap = info.code == 0 ? BitmapFactory.decodeFile(info.data) : null;
                if (bitmap == null) {
                    return;
                }
                if (circle) {
                    // The circle comes from the drawable's setCircular; the bitmap itself is not
                    // cropped.
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                    drawable.setCircular(true);
                    view.setImageDrawable(drawable);
                } else {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }
}
