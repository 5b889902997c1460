/*
 * A GET request whose parse step decodes the body into a Bitmap with the requested config. It then
 * scales the Bitmap down once, keeping its aspect ratio, to fit within maxWidth and maxHeight.
 * Images already inside the bounds stay as decoded. A body that does not decode becomes a
 * ParseError.
 */
package cn.draritro.tools.volley.source.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.draritro.tools.volley.source.NetworkResponse;
import cn.draritro.tools.volley.source.ParseError;
import cn.draritro.tools.volley.source.Request;
import cn.draritro.tools.volley.source.Response;

/**
 * GETs an image and delivers it decoded in the given config, scaled down to fit maxWidth and
 * maxHeight (0 leaves that side unbounded).
 */
public class ImageRequest extends Request<Bitmap> {

    private final Response.Listener<Bitmap> listener;
    private final int maxWidth;
    private final int maxHeight;
    private final Bitmap.Config decodeConfig;

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                        Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.decodeConfig = decodeConfig;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = decodeConfig;
        // Decoding runs on a dispatcher thread, away from the UI; an empty body also decodes to
        // null.
        Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
        if (bitmap == null) {
            return Response.error(new ParseError(new IllegalArgumentException("Not an image: " + getUrl())));
        }
        // For a 1000x500 image with bounds 400x100, the width gives scale 0.4, which leaves height
        // 200 > 100. Scale then becomes 0.2, and the result is 200x100.
        float scale = 1f;
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            scale = (float) maxWidth / bitmap.getWidth();
        }
        // The height test uses the width-scaled height, so the smaller of the two scales wins.
        if (maxHeight > 0 && bitmap.getHeight() * scale > maxHeight) {
            scale = (float) maxHeight / bitmap.getHeight();
        }
        if (scale < 1f) {
            // Math.max(1, ...) keeps a very thin image from rounding a side down to zero, which
            // createScaledBitmap rejects.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return Response.success(bitmap);
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
