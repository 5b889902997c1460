/*
 * Builds a full-screen image overlay on top of an Activity. The constructor inflates the layout
 * and adds this view to the activity's decor root view. It then sizes the content area to sit
 * below the status bar and requests focus so the back key reaches dispatchKeyEvent. showPic checks
 * its arguments and delegates to the presenter, which calls back into setAdapter and
 * setCurrentView. close hides the overlay and detaches it. setPresenter has to be called before
 * showPic, otherwise mPresenter is null.
 */
package com.tencent.ysdk.shell.framework.web.browser.extention.fullscreenpic;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import android.support.v4.view.ViewPager;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.res.Res;

import java.util.ArrayList;

public class FullScreenPicView extends LinearLayout implements FullScreenPicContract.View {
    /**
     * Despite its name, this holds the activity's decor root ViewGroup, which the overlay is added
     * to and removed from.
     */
    private ViewGroup mWindowManager;
    private FullScreenPicContract.Presenter mPresenter;
    private ViewPager mViewPager;
    private LinearLayout mContainer;
    private Activity mActivity;

    public FullScreenPicView(Activity context) {
        super(context);
        mActivity = context;
        // initView must run first, because buildWindow reads mContainer's layout parameters.
        initView();
        initEvents();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(Res.layout("con_tencent_ysdk_fullscreenpic_view"), this);
        mViewPager = (ViewPager) findViewById(Res.id("fullscreenpic_viewpager"));
        mContainer = (LinearLayout) findViewById(Res.id("fullscreenpic_container"));
    }

    private void initEvents() {
        buildWindow();
        requestFocus();
    }

    public void buildWindow() {
        mWindowManager = getWindowManager();
        mWindowManager.addView(this);

        // The cast holds because the container was inflated into this LinearLayout.
        LinearLayout.LayoutParams h5Params = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        h5Params.width = getScreenWidth();
        // For example, with heightPixels 1920 and a 72 px status bar, the container is 1848 px
        // tall with a 72 px top margin. In a fullscreen window the status bar height is 0, so the
        // container fills the screen.
        h5Params.height = getScreenHeight() - getStatusBarHeight();
        h5Params.topMargin = getStatusBarHeight();
        h5Params.gravity = Gravity.TOP;
        mContainer.setLayoutParams(h5Params);

        setVisibility(VISIBLE);
    }

    private ViewGroup getWindowManager() {
        // The root view is looked up once and cached for close().
        if (mWindowManager == null) {
            ViewGroup vg = (ViewGroup) mActivity.getWindow().getDecorView().getRootView();
            mWindowManager = vg;
        }
        return mWindowManager;
    }

    private int getStatusBarHeight() {
        int height = 0;
        try {
            Resources resources = getContext().getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            // If the dimen cannot be found, the exception is caught and height stays 0.
            height = resources.getDimensionPixelSize(resourceId);

            //判断当前window是否全屏
            int flags = mActivity.getWindow().getAttributes().flags;
            if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                height = 0;
            }

            Logger.w("Browser", "status_bar_height:" + height);
        } catch (Exception e) {
            Logger.e("Browser", e.toString());
        }
        return height;
    }

    private int getScreenWidth() {
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels;
        return width;
    }

    private int getScreenHeight() {
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int height = dm.heightPixels;
        return height;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        // Only the back key's ACTION_DOWN is consumed and closes the overlay; every other key
        // event goes to the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            close();
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    public void close() {
        setVisibility(GONE);
        // This relies on mWindowManager having been set by buildWindow in the constructor.
        mWindowManager.removeView(this);
    }

    @Override
    public void setPresenter(FullScreenPicContract.Presenter presenter) {
        mPresenter = presenter;
        // The presenter's start() is called as soon as it is attached.
        mPresenter.start();

    }

    @Override
    public void setCurrentView(int pos) {
        mViewPager.setCurrentItem(pos);
    }

    @Override
    public void setAdapter(FullScreenPicPresenter.FullPicAdapter adapter) {
        mViewPager.setAdapter(adapter);
        // The adapter doubles as the page-change listener, so swiping updates the counter text.
        mViewPager.setOnPageChangeListener(adapter);
    }

    @Override
    public void showPic(ArrayList<String> urls, int pos) {
        // Rejects a null or empty list and a start position past the end, for example pos 3 with 3
        // URLs.
        if (urls == null || urls.size() == 0 || urls.size() <= pos) {
            Logger.e(FullScreenPic.TAG, "PicUrls size error");
            return;
        }
        mPresenter.showPic(this, urls, pos);
        // A limit equal to the URL count keeps every page alive, so swiping back does not destroy
        // pages and download their images again.
        mViewPager.setOffscreenPageLimit(urls.size());
    }
}
