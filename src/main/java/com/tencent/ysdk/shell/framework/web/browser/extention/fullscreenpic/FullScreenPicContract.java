/*
 * Pairs a full-screen picture view with its presenter. The presenter's showPic receives the view,
 * the list of image URLs and the index of the picture to open first. The view displays them
 * through an adapter type declared in FullScreenPicPresenter.
 */
package com.tencent.ysdk.shell.framework.web.browser.extention.fullscreenpic;

import android.content.Context;

import java.util.ArrayList;

/**
 * 全屏看图的视图和逻辑
 */
public interface FullScreenPicContract {
    interface View {
        Context getContext();

        void setPresenter(Presenter presenter);

        void setAdapter(FullScreenPicPresenter.FullPicAdapter adapter);

        void setCurrentView(int pos);

        void showPic(ArrayList<String> urls, int pos);

        void close();
    }

    interface Presenter {
        void start();

        void showPic(View view, ArrayList<String> urls, int pos);

        void close();
    }
}
