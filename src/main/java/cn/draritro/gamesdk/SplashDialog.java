/*
 * Shows a full-screen dialog whose only content is a bitmap decoded from an app asset. canShow
 * must run before show: it decodes the asset, sets a center-cropped image view as the content, and
 * returns false when the asset is absent or cannot be decoded. Back does not dismiss the dialog,
 * so the caller has to.
 */
package cn.draritro.gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The game's in-game splash page: the asset kkk_splash.png over the whole screen, until the game
 * hides it.
 */
public class SplashDialog extends Dialog {
    private static final String SPLASH_ASSET = "kkk_splash.png";

    public SplashDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // This must come before setContentView, which canShow calls, because a window feature
        // cannot be requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
    }

    /**
     * Loads the splash image; false when the app ships none.
     */
    public boolean canShow(Activity activity) {
        try (InputStream is = activity.getAssets().open(SPLASH_ASSET)) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if (bitmap == null) {
                return false;
            }
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
            setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
