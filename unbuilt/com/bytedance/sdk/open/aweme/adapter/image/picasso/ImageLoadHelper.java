/*
 * Loads images into ImageView targets through one shared Picasso instance. loadImage picks a
 * single source from LoadImageOptions, applies sizing, scaling, cache and placeholder settings,
 * and adds PicassoTransformation when rounded corners are requested. Results go back through
 * MyBitmapLoadCallback, which forwards them to the caller's BitmapLoadCallback. The transformation
 * draws an opaque rounded mask, squares off the corners that are not selected, and keeps the
 * source pixels only inside that mask.
 */
package com.bytedance.sdk.open.aweme.adapter.image.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bytedance.sdk.open.aweme.core.image.BitmapLoadCallback;
import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

public class ImageLoadHelper {

    /**
     * volatile makes the double-checked locking in getPicasso publish a fully built instance to
     * other threads.
     */
    private static volatile Picasso sPicassoSingleton;

    /**
     * Builds the instance once, with an LruCache memory cache, using the context from the first
     * call. Later calls ignore their context and return the same instance.
     */
    public static Picasso getPicasso(Context context) {
        if (sPicassoSingleton == null) {
            synchronized (ImageLoadHelper.class) {
                if (sPicassoSingleton == null) {
                    LruCache cache = new LruCache(context);
                    sPicassoSingleton = new Picasso.Builder(context)
                            .memoryCache(cache)
                            .build();
                }
            }
        }
        return sPicassoSingleton;
    }

    /**
     * Returns quietly on a null context or null options. Throws NullPointerException when options
     * name no source at all.
     */
    public static void loadImage(Context context, LoadImageOptions options) {
        if (context == null || options == null) return;

        RequestCreator requestCreator = null;
        Picasso picasso = getPicasso(context);
        // Only the first source that is set is used, in the order url, file, drawableResId, uri. A
        // url therefore wins even if a file is also given.
        if (options.url != null) {
            requestCreator = picasso.load(options.url);
        } else if (options.file != null) {
            requestCreator = picasso.load(options.file);
        } else if (options.drawableResId != 0) {
            requestCreator = picasso.load(options.drawableResId);
        } else if (options.uri != null) {
            requestCreator = picasso.load(options.uri);
        }

        if (requestCreator != null) {
            // Resizes only when both dimensions are positive. A single positive dimension is
            // ignored.
            if (options.targetHeight > 0 && options.targetWidth > 0) {
                requestCreator.resize(options.targetWidth, options.targetHeight);
            }

            // The scaling modes are exclusive, and centerInside wins over centerCrop, which wins
            // over fit.
            if (options.isCenterInside) {
                requestCreator.centerInside();
            } else if (options.isCenterCrop) {
                requestCreator.centerCrop();
            } else if (options.isFitXY) {
                requestCreator.fit();
            }

            if (options.config != null) {
                requestCreator.config(options.config);
            }

            if (options.errorResId != 0) {
                requestCreator.error(options.errorResId);
            }

            if (options.placeholderResId != 0) {
                requestCreator.placeholder(options.placeholderResId);
            }

            // Rounding applies only when bitmapAngle is nonzero. corners alone has no effect.
            if (options.bitmapAngle != 0) {
                requestCreator.transform(new PicassoTransformation(options.bitmapAngle, options.corners));
            }

            if (options.skipMemoryCache) {
                requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            }
            if (options.skipDiskCache) {
                requestCreator.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
            }
        } else {
            throw new NullPointerException("requestCreator must not be null");
        }

        // The request runs only for ImageView targets. For any other view it is configured and
        // then discarded, and the callback is never invoked.
        if (options.targetView instanceof ImageView) {
            requestCreator.into(((ImageView) options.targetView),
                    new MyBitmapLoadCallback(options.bitmapLoadCallBack));
        }
    }

    /**
     * 圆角实现类
     */
    static class PicassoTransformation implements Transformation {

        /**
         * 角度
         */
        private float bitmapAngle;
        /**
         * 圆角
         */
        private int corners;

        protected PicassoTransformation(float bitmapAngle, int corners) {
            this.bitmapAngle = bitmapAngle;
            this.corners = corners;
        }

        /**
         * Returns a new ARGB_8888 bitmap of the same size. drawARGB clears it to transparent, then
         * an opaque rounded rectangle with radius bitmapAngle is drawn as a mask.
         */
        @Override
        public Bitmap transform(Bitmap source) {
            float angle = bitmapAngle;
            Bitmap mResultBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(mResultBitmap);
            Paint mPaint = new Paint();
            Rect mRect = new Rect(0, 0, source.getWidth(), source.getHeight());
            RectF mRectF = new RectF(mRect);
            mPaint.setAntiAlias(true);
            mCanvas.drawARGB(0, 0, 0, 0);
            mPaint.setColor(0xff424242);

            mCanvas.drawRoundRect(mRectF, angle, angle, mPaint);

            // A set bit in corners keeps that corner rounded. The XOR flips the bits, so every
            // unselected corner gets an angle-sized square filled in. Example: corners 0x3 becomes
            // 0xC, so the bottom two corners turn square and only the top two stay round.
            int corners = this.corners ^ 0xf;
            boolean mIsLeftTopCornerCut = (corners & 0x1) != 0;
            boolean mIsRightTopCornerCut = (corners & 0x2) != 0;
            boolean mIsLeftBottomCornerCut = (corners & 0x4) != 0;
            boolean mIsRightBottomCornerCut = (corners & 0x8) != 0;

            if (mIsLeftTopCornerCut) {
                mCanvas.drawRect(0, 0, angle, angle, mPaint);
            }

            if (mIsLeftBottomCornerCut) {
                mCanvas.drawRect(0, mRectF.bottom - angle, angle, mRectF.bottom, mPaint);
            }

            if (mIsRightTopCornerCut) {
                mCanvas.drawRect(mRectF.right - angle, 0, mRectF.right, angle, mPaint);
            }

            if (mIsRightBottomCornerCut) {
                mCanvas.drawRect(mRectF.right - angle, mRectF.bottom - angle, mRectF.right, mRectF.bottom, mPaint);
            }

            // With SRC_IN, source pixels are kept only where the mask is opaque, so the output
            // takes the mask's shape.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            mCanvas.drawBitmap(source, mRect, mRect, mPaint);

            // Picasso requires the source to be recycled when a transformation returns a new
            // bitmap.
            source.recycle();
            return mResultBitmap;
        }

        /**
         * The key includes both the angle and the corner mask, so cached results with different
         * settings stay separate.
         */
        @Override
        public String key() {
            return "bitmapAngle(" + bitmapAngle + "," + corners + ")";
        }

    }

    /**
     * Adapts Picasso's callback to BitmapLoadCallback. A null callback is allowed, and on error a
     * generic "load fail" exception is passed on.
     */
    static class MyBitmapLoadCallback implements com.squareup.picasso.Callback {

        BitmapLoadCallback bitmapLoadCallback;
        MyBitmapLoadCallback(BitmapLoadCallback bitmapLoadCallback) {
            this.bitmapLoadCallback = bitmapLoadCallback;
        }

        @Override
        public void onSuccess() {
            if (bitmapLoadCallback != null) {
                bitmapLoadCallback.onSuccess();
            }
        }

        @Override
        public void onError() {
            if (bitmapLoadCallback != null) {
                bitmapLoadCallback.onFail(new Exception("load fail"));
            }
        }
    }
}
