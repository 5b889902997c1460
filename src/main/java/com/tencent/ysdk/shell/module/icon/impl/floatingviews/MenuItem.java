/*
 * Holds one floating-menu entry built from a JSON object. The constructor reads the link, picture
 * URLs, title, id and an optional nested red-point object; a missing uniq_id leaves every field at
 * its default. The red-point id and timestamp are kept only when the entry is flagged as new, and
 * isNew() later recomputes the flag from them through IconRedPointManager. Icons go onto an
 * ImageView from cached bitmaps when they exist. Otherwise they are downloaded on a
 * YSDKThreadManager thread, cached in the matching field and posted back to the view's thread.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.module.icon.impl.IconRedPointManager;

import java.net.URL;

import org.json.JSONObject;

public class MenuItem {
    /**
     * Red-point timestamp from last_ts. It stays null unless the red-point object has a positive
     * has_red and a non-empty last_ts.
     */
    private String ts;
    protected static final String PARA_ID = "uniq_id";
    private static final String PARA_JUMP_URL = "jmp_url";
    private static final String PARA_PIC_URL = "pic_url";
    private static final String PARA_PIC_URL_SELECTED = "click_pic_url";
    private static final String PARA_TITLE = "title";
    private static final String PARAM_RED_TAG = "red_point";
    private static final String PARAM_RED_FLAG = "show_me";
    private static final String PARAM_RED_HAS_RED = "has_red";
    private static final String PARAM_RED_TS = "last_ts";
    private static final String PARAM_RED_ID = "id";

    private static final String TAG = "MenuItem";
    private String mJumpUrl = "";
    private String mPicUrl = "";
    private String mTitle = "";
    private String mUniqId = "";
    private String mClickPicUrl = "";
    private boolean isNew = false;
    private boolean isShow = false;
    private Bitmap mPicBitmap = null;
    private Bitmap mClickBitmap = null;
    /**
     * Red-point id, set under the same conditions as ts; isNew() passes both to
     * IconRedPointManager.
     */
    private String iconID;

    public boolean isShow() {
        return isShow;
    }

    public String getTs() {
        return ts;
    }

    public String getIconID() {
        return iconID;
    }

    /**
     * Parsing errors are logged and swallowed, so a partly filled item can result: fields set
     * before the failing step keep their parsed values and the rest keep their defaults.
     */
    public MenuItem(JSONObject menuObj) {
        if (!menuObj.has(PARA_ID)) {
            Logger.d("mUniqId is not exist");
        } else {
            try {
                parseMenuItem(menuObj);
            } catch (Exception e) {
                Logger.e(TAG, e);
            }
        }
    }

    /**
     * optString gives an empty string for absent keys, so these string fields are not null after
     * parsing. mClickPicUrl keeps its default when click_pic_url is absent.
     */
    private void parseMenuItem(JSONObject obj) {
        mJumpUrl = obj.optString(PARA_JUMP_URL);
        mPicUrl = obj.optString(PARA_PIC_URL);
        mTitle = obj.optString(PARA_TITLE);
        mUniqId = obj.optString(PARA_ID);

        if (obj.has(PARA_PIC_URL_SELECTED)) {
            mClickPicUrl = obj.optString(PARA_PIC_URL_SELECTED);
        }

        if (obj.has(PARAM_RED_TAG)) {
            // A red_point value that is not a JSON object gives null here and is skipped.
            obj = obj.optJSONObject(PARAM_RED_TAG);
            if (obj != null) {
                parseRed(obj);
            }
        }
    }

    private void parseRed(JSONObject redObj) {
        if (redObj.has(PARAM_RED_FLAG)) {
            int isShowInt = redObj.optInt(PARAM_RED_FLAG);
            // Any positive number counts as true: show_me 2 gives isShow true, while 0 or a
            // negative value gives false.
            isShow = isShowInt > 0;
        }

        if (redObj.has(PARAM_RED_HAS_RED)) {
            int isNewInt = redObj.optInt(PARAM_RED_HAS_RED);
            isNew = isNewInt > 0;
        }

        // This must follow the has_red step, so id and last_ts are read only when has_red was
        // positive in this same object.
        if (isNew) {
            if (redObj.has(PARAM_RED_ID)) {
                String iconIDStr = redObj.optString(PARAM_RED_ID);
                if (!TextUtils.isEmpty(iconIDStr)) iconID = iconIDStr;
            }

            if (redObj.has(PARAM_RED_TS)) {
                String tsStr = redObj.optString(PARAM_RED_TS);
                if (!TextUtils.isEmpty(tsStr)) {
                    ts = tsStr;
                }
            }
        }

    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUniqId() {
        return mUniqId;
    }

    public String getClickPicUrl() {
        return mClickPicUrl;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * Not a plain getter: it overwrites isNew, including a value from setIsNew or from parsing,
     * with the manager's answer for the stored id and timestamp.
     */
    public boolean isNew() {
        isNew = IconRedPointManager.needShowRedPoint(iconID, ts);
        return isNew;
    }

    public void setSelected(MenuItemView menuItemView, boolean isSelected) {
        setBitmapToImgView(menuItemView.itemIcon, isSelected);
    }

    /**
     * In the selected state an empty click URL leaves the view unchanged. In the normal state the
     * download step is tried, and it skips an empty URL.
     */
    public void setBitmapToImgView(ImageView img, boolean isSelected) {
        if (isSelected) {
            if (mClickBitmap != null && !mClickBitmap.isRecycled()) {
                img.setImageBitmap(mClickBitmap);
            } else {
                if (!TextUtils.isEmpty(mClickPicUrl)) {
                    downloadAndSetBitmap(img, true, mClickPicUrl);
                }
            }
        } else {
            if (mPicBitmap != null && !mPicBitmap.isRecycled()) {
                img.setImageBitmap(mPicBitmap);
            } else {
                downloadAndSetBitmap(img, false, mPicUrl); //下载图片，多线程
            }

        }
    }

    private void downloadAndSetBitmap(final ImageView iv, final boolean isSelected, final String picUrl) {
        if (!TextUtils.isEmpty(picUrl)) {

            YSDKThreadManager.getInstance().start(new Runnable() {
                @Override
                public void run() {
                    downLoadBitmap(iv, isSelected, picUrl);
                }
            });
        }
    }

    /**
     * Runs on the worker thread. It decodes the stream and caches the bitmap in the field for the
     * chosen state, so later calls reuse it. The view update is posted because it must run on the
     * view's thread. Failures such as a bad URL or a network error are only printed.
     */
    private void downLoadBitmap(final ImageView iv, boolean isSelected, String picUrl) {
        try {
            final URL url = new URL(picUrl);
            final Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());
            if (bitmap != null && !bitmap.isRecycled()) {
                if (isSelected) {
                    mClickBitmap = bitmap;
                } else {
                    mPicBitmap = bitmap;
                }
                iv.post(new Runnable() {
                    @Override
                    public void run() {
                        iv.setImageBitmap(bitmap);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isNew here is the last stored value; toString does not call isNew() to refresh it.
     */
    @Override
    public String toString() {
        return "MenuItem{" +
                "mJumpUrl='" + mJumpUrl + '\'' +
                ", mPicUrl='" + mPicUrl + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mUniqId='" + mUniqId + '\'' +
                ", isNew=" + isNew +
                ", isShow=" + isShow +
                '}';
    }
}
