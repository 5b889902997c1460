/*
 * Shows a list of image URLs as swipeable full-screen pages. showPic stores the URLs, inflates one
 * page layout per URL, builds the adapter, and has the view attach it and jump to the starting
 * page. As the pager asks for pages, the adapter adds the pre-inflated layouts, writes the
 * "n/total" counter and starts a thread that downloads and decodes the image. The decoded image is
 * posted back to the UI thread. onPageSelected tracks currentPos and rewrites the counter, and
 * tapping an image closes the view. showPic must run before the adapter is used, because urls,
 * imageViews and mView are all set there.
 */
package com.tencent.ysdk.shell.framework.web.browser.extention.fullscreenpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.tencent.ysdk.shell.libware.ui.res.Res;

import java.net.URL;
import java.util.ArrayList;

public class FullScreenPicPresenter implements FullScreenPicContract.Presenter {

    private FullScreenPicContract.View mView;
    private int currentPos;
    private ArrayList<RelativeLayout> imageViews;
    private ArrayList<String> urls;
    private FullPicAdapter mAdapter;
    private int startPos;

    @Override
    public void start() {
    }

    @Override
    public void showPic(FullScreenPicContract.View view, ArrayList<String> urls, int pos) {
        this.urls = urls;

        // Every page is inflated up front so that instantiateItem and destroyItem can index
        // imageViews by position; its size always equals urls.size().
        imageViews = new ArrayList<RelativeLayout>();
        for (int i = 0; i < urls.size(); i++) {
            RelativeLayout image = (RelativeLayout) LayoutInflater.from(view.getContext()).inflate(Res.layout("com_tencent_ysdk_fuscreenpic_image"), null);
            imageViews.add(image);
        }
        startPos = pos;
        // mView must be set before close() can work, because tapping an image calls close(), which
        // delegates to this view.
        mView = view;
        //初始化pageAdapter
        mAdapter = new FullPicAdapter();
        // The adapter is attached before the start page is selected, because the pager can only
        // move to a page its adapter already counts.
        mView.setAdapter(mAdapter);
        //设置当前位置
        mView.setCurrentView(startPos);
    }

    @Override
    public void close() {
        mView.close();
    }

    /**
     * Acts both as the pager's adapter and as its page-change listener. The page objects it
     * returns are the pre-inflated layouts themselves.
     */
    public class FullPicAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            RelativeLayout item = imageViews.get(position);
            ((ViewGroup) container).addView(item);

            final ImageView imageView = item.findViewById(Res.id("com_tencent_ysdk_fullscreenpic_imageView"));
            final ImageView loadingImageView = item.findViewById(Res.id("com_tencent_ysdk_fullscreenpic_icon"));
            final TextView loadingTextView = item.findViewById(Res.id("com_tencent_ysdk_fullscreenpic_loading"));
            TextView textView = item.findViewById(Res.id("com_tencent_ysdk_fullscreenpic_textView"));
            // The counter uses currentPos rather than position. With currentPos 0 and 5 URLs,
            // every page created now reads "1/5"; onPageSelected later rewrites the selected
            // page's counter.
            textView.setText((currentPos + 1) + "/" + imageViews.size());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            //启动图片下载线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //在这里执行图片下载逻辑
                        URL url = new URL(urls.get(position));
                        final Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());
                        if (bitmap != null) {
                            // Views may only be touched on the UI thread, so the bitmap is posted
                            // there; if decoding returns null, the loading icon and text stay as
                            // they are.
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    //回调函数，此方法在主线程中执行
                                    imageView.setImageBitmap(bitmap);
                                    loadingImageView.setImageBitmap(null);
                                    loadingTextView.setText("");
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any failure, such as a malformed URL or a network error, is only
                        // printed, and the page keeps showing its loading state.
                        e.printStackTrace();
                    }
                }
            }).start();//启动线程

            return item;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView(imageViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This identity check works because instantiateItem returns the page layout itself.
            return object == view;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // For example, selecting index 2 of 5 pages sets the counter on that page to "3/5".
            currentPos = i;
            RelativeLayout item = imageViews.get(currentPos);
            TextView textView = item.findViewById(Res.id("com_tencent_ysdk_fullscreenpic_textView"));
            textView.setText((currentPos + 1) + "/" + imageViews.size());
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }
}
