/*
 * Sliding floating-menu panel. It holds a head icon, an optional screen-capture button, a
 * zero-width notch spacer and a vertical column of tabs built from FloatMenu's items. Clicking a
 * tab clears its red point, opens its URL in H5 through IconManager, highlights it and reports a
 * click event. showView slides the panel in and auto-clicks the first tab once per rebuild.
 * hideView slides it out toward the side where the stored icon sits, then hides the float window
 * and shows the icon again. A fast leftward swipe, a touch that starts outside the tab column, or
 * the back key triggers hideView. updateViewContent must run before showView, hideView or onTouch,
 * because the tab column is only looked up there. How long each tab was shown is reported when the
 * user switches tabs and when the menu closes.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.shell.framework.YSDKPlayer;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.icon.impl.IconManager;
import com.tencent.ysdk.shell.module.icon.impl.IconModuleStat;
import com.tencent.ysdk.shell.module.icon.impl.IconRedPointManager;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewStorageHelper;
import com.tencent.ysdk.shell.module.share.ShareApiImpl;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class FloatMenuView extends LinearLayout implements View.OnTouchListener {

    public static final String TAG = "YSDK " + FloatMenuView.class.getSimpleName();
    /**
     * Tab cap used when the YSDK_ICON_MAX_NUM config has no value.
     */
    public static final int DEFAULT_MAX_NUM = 10;

    private static final String UI_LAYOUT_VIEW = "com_tencent_ysdk_icon_float_menu_view";
    private static final String UI_ID_FLOAT_WINDOW = "com_tencent_ysdk_icon_floatwindow";
    private static final String UI_ID_XIAOXI_ICON = "com_tencent_ysdk_icon_xiaoxi_icon";
    private static final String UI_ID_VERTICAL_ITEM = "com_tencent_ysdk_icon_float_view_vertical_Item";
    private static final String UI_ID_SCREEN_ICON = "com_tencent_ysdk_icon_float_view_screen_capture";
    private static final String UI_COLOR_RELEASE_MEMORY_RESULT_TIPS_TEXT_HIGHLIGHT_COLOR = "floating_winddow_result_text_color_highlight";
    private static final String UI_STRING_RELEASE_MEMORY_RESULT_TIPS = "floating_window_result_release_memory_tips";

    /**
     * Shared by the float window and the notch spacer so the spacer blends into the panel.
     */
    @ColorInt
    private static final int MENU_BACKGROUND = Color.parseColor("#0A0B16");

    /**
     * x 轴开始
     */
    private int xInView;
    /**
     * 移动轴
     */
    private int xMove;
    /**
     * y 触摸坐标
     */
    private int yInView;
    /**
     * 手指抬起时的速度
     */
    private float mSpeed;
    /**
     * x轴抬起时的速度最小速度
     */
    private static final float XSPEED = 100;
    /**
     * x轴最小距离
     */
    private static final float XDISMIN = 10;

    /**
     * Obtained lazily on the first touch event and recycled on ACTION_UP.
     */
    private VelocityTracker mVelocityTracker;

    private Context mContext;
    private ImageView mXiaoxiIcon;
    private TextView mXiaoxiNum;
    private LinearLayout mVerticalItemLayout;
    private TextView mMScreenCapture;
    /**
     * Index of the last clicked tab. Callers can read or override it through the getter and
     * setter.
     */
    private int currentIndex = 0;
    /**
     * True while the slide-out animation runs. Touch and back-key hide triggers are ignored during
     * that time.
     */
    private boolean isMenuMoving;
    /**
     * Set on every tab rebuild and cleared after showView auto-clicks the first tab, so that
     * auto-click happens once per rebuild.
     */
    private boolean needShowFirstItem = false;

    public volatile boolean hasBenAdded = false;
    private View mNotchMarginView;
    private View mFloatWindow;
    /**
     * Title of the tab currently shown. An empty value means none, and then no duration is
     * reported.
     */
    private String mLastShowIconName = "";
    private long mLastShowIconTime = 0;
    private String mLastShowIconUrl = "";
    /**
     * Copy kept for stats, because needShowFirstItem is cleared after the auto-click.
     */
    private boolean mStatNeedShowFirstItem = false;

    /**
     * Number of tabs actually built: the list size capped at the configured maximum. It also
     * drives getRealHeight.
     */
    private int mItemNum;
    List<MenuItem> menuItems;
    List<MenuItemView> menuItemViews;

    public FloatMenuView(Context context) {
        super(context);
        // Inflating into this view attaches the children, so the findViewById calls below can find
        // them.
        LayoutInflater.from(context).inflate(Res.layout(UI_LAYOUT_VIEW), this);
        setOrientation(HORIZONTAL);
        mContext = context;

        mFloatWindow = findViewById(Res.id(UI_ID_FLOAT_WINDOW));
        mFloatWindow.setBackgroundColor(MENU_BACKGROUND);

        mXiaoxiIcon = (ImageView) findViewById(Res.id(UI_ID_XIAOXI_ICON));
        mMScreenCapture = (TextView) findViewById(Res.id(UI_ID_SCREEN_ICON));
        // The capture button is hidden unless the config switch is on. The switch defaults to off.
        if (!Config.isSwitchEnabled("YSDK_ICON_CAPTURE_SWITCH", false)){
            mMScreenCapture.setVisibility(GONE);
        }

        mNotchMarginView = new View(context);
        mNotchMarginView.setBackgroundColor(MENU_BACKGROUND);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
            ViewGroup.LayoutParams.MATCH_PARENT);
        mNotchMarginView.setLayoutParams(layoutParams);
        mNotchMarginView.setVisibility(GONE);

        // Index 0 puts the spacer before the inflated content in this horizontal layout, so
        // widening it pushes the panel right.
        addView(mNotchMarginView, 0);

        initOnclick();
    }

    /**
     * In landscape, the spacer is shown with width point.x. In portrait, the spacer is hidden and
     * params.y is set to point.y. Any other orientation changes nothing. params is changed in
     * place and is not applied to any window here.
     */
    public void adjustNotchIfExist(WindowManager.LayoutParams params, Point point) {
        int ori = DeviceUtils.getOrientation(this.getContext());

        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            mNotchMarginView.setVisibility(VISIBLE);
            ViewGroup.LayoutParams layoutParams = mNotchMarginView.getLayoutParams();
            layoutParams.width = point.x;
            mNotchMarginView.setLayoutParams(layoutParams);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            mNotchMarginView.setVisibility(GONE);
            params.y = point.y;
        }
    }

    private void initOnclick() {
        mMScreenCapture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareApiImpl.getInstance().captureScreen();
            }
        });

        mXiaoxiIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String targetId = "floatHead";
                IconModuleStat.reportIconEvent(
                    "YSDK_Icon_HEAD_ONCLICK",
                    0,
                    "head icon click",
                    null,
                    StatConstants.EventType.Click,
                    targetId);
            }
        });
    }

    /**
     * Refreshes the head icon, then rebuilds the tabs. This is the only place mVerticalItemLayout
     * gets assigned.
     */
    public void updateViewContent() {
        updateUserIcon();
        updateVercialItem();
    }

    private void updateUserIcon() {
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        // With no cached picture URL for the open id, user info is queried and the listener sets
        // the head image later. Otherwise the cached player info is used right away.
        if (YSDKTextUtils.ckIsEmpty(YSDKPlayer.getInstance().getPictureUrl(
            ret.open_id))) {
            UserApi.getInstance().queryUserInfo(ePlatform.getEnum(ret.platform),
                new UserRelationListenerImpl());
        } else {
            YSDKPlayer player = YSDKPlayer.getInstance();
            player.setPlayerInfo(ret.open_id, player.getNickName(), player.getPictureUrl(ret.open_id));
            player.setHeadBitmapToImgView(mXiaoxiIcon);
        }
    }

    private void updateVercialItem() {
        mVerticalItemLayout = (LinearLayout) findViewById(
            Res.id(UI_ID_VERTICAL_ITEM));
        // Clears the old tabs so repeated calls don't stack duplicates.
        mVerticalItemLayout.removeAllViews();

        menuItems = FloatMenu.getMenuInstance().getMenuItems();
        // New list on each rebuild. Its indexes line up with menuItems, which setButtonState
        // relies on.
        menuItemViews = new ArrayList<>();
        if (menuItems != null) {
            int maxNum = Config.readConfig("YSDK_ICON_MAX_NUM", DEFAULT_MAX_NUM);
            // A size above maxNum - 1 means the size is at least maxNum, so this amounts to
            // min(size, maxNum). Example with maxNum 10: 12 items give 10 tabs, 10 items give 10,
            // and 7 items give 7.
            if (menuItems.size() > maxNum - 1) {
                mItemNum = maxNum;
            } else {
                mItemNum = menuItems.size();
            }
            // Set whenever the list is non-null, even when it is empty. In that case showView
            // finds no child and skips the auto-click.
            needShowFirstItem = true;
            mStatNeedShowFirstItem = needShowFirstItem;
            for (int i = 0; i < mItemNum; i++) {
                final MenuItem item = menuItems.get(i);
                final int index = i;
                final String title = item.getTitle();
                final MenuItemView menuItemView = new MenuItemView(mContext);
                menuItemViews.add(menuItemView);

                menuItemView.itemWord.setText(title);
                // false draws the unselected icon variant; setButtonState passes true only for the
                // clicked tab.
                item.setBitmapToImgView(menuItemView.itemIcon, false);

                if (item.isNew()) {
                    menuItemView.setRed(true);
                } else {
                    menuItemView.setRed(false);
                }

                menuItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The previous tab's duration is reported only when a different title is
                        // clicked. Re-clicking the same tab keeps the original start time.
                        if (!mLastShowIconName.equals(item.getTitle())) {
                            reportFloatTabDuration();
                            mLastShowIconName = item.getTitle();
                            mLastShowIconTime = System.currentTimeMillis();
                        }
                        item.setIsNew(false);
                        menuItemView.setRed(false);
                        // Persists the read state keyed by icon id and timestamp, which is the
                        // state FloatMenu.getIconIsNew checks.
                        IconRedPointManager.stateUpdate(item.getIconID(), item.getTs());

                        String datJumpUrl = item.getJumpUrl();
                        // Trims only a non-empty URL. A null or empty URL goes to marge unchanged.
                        if (!TextUtils.isEmpty(datJumpUrl)) {
                            datJumpUrl = datJumpUrl.trim();
                        }

                        // The item's unique id is merged into the jump URL as a uniq_id parameter.
                        String myParams = "uniq_id=" + item.getUniqId();
                        String url = YSDKURLUtils.marge(datJumpUrl, myParams);
                        mLastShowIconUrl = url;
                        IconManager.getInstance().loadUrlInH5(url);
                        currentIndex = index;
                        // Repaints every tab icon so that only this one uses the selected variant.
                        setButtonState(menuItemView);

                        String targetId = "floatTab";
                        final IconModuleStat.IconEventParams iconEventParams =
                            new IconModuleStat.IconEventParams();
                        iconEventParams.setEventName("YSDK_Icon_ITEM_ONCLICK");
                        iconEventParams.setFlag(0);
                        iconEventParams.setRetDetail("click");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("iconName", item.getTitle());
                        map.put("loadH5", String.valueOf(url));
                        iconEventParams.setEventParams(map);
                        iconEventParams.setPageType(StatConstants.PageType.FloatWindow);
                        iconEventParams.setPageId(String.valueOf(index));
                        // A random UUID with its dashes removed gives a 32-character page-view id,
                        // new on every click.
                        String pvId = UUID.randomUUID().toString().replace("-", "");
                        iconEventParams.setPvId(pvId);
                        iconEventParams.setEventType(StatConstants.EventType.Click);
                        iconEventParams.setEventTarget(targetId);
                        IconModuleStat.reportIconPageEvent(iconEventParams);
                    }
                });
                // Adding at index i keeps the on-screen order matching menuItemViews.
                mVerticalItemLayout.addView(menuItemView, i);
            }
        }
    }

    /**
     * Recomputes the cap the same way the build does. menuItemViews.get(i) holds only while the
     * config yields the same maximum as during the build.
     */
    private void setButtonState(MenuItemView currentItem) {
        if (menuItems != null && menuItemViews != null) {
            int maxNum = Config.readConfig("YSDK_ICON_MAX_NUM", DEFAULT_MAX_NUM);
            if (menuItems.size() > maxNum - 1) {
                mItemNum = maxNum;
            } else {
                mItemNum = menuItems.size();
            }
            for (int i = 0; i < mItemNum; i++) {
                MenuItem item = menuItems.get(i);
                MenuItemView menuItemView = menuItemViews.get(i);

                boolean isCurrent = currentItem == menuItemView;
                item.setBitmapToImgView(menuItemView.itemIcon, isCurrent);
            }
        }
    }

    public void showView(boolean isLeft) {
        // Moves from one full own width off to the left (or right) back to its place over 300 ms.
        TranslateAnimation mFloatWindowTransInAnim = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            isLeft ? -1 : 1,
            Animation.RELATIVE_TO_SELF,
            0,
            Animation.RELATIVE_TO_SELF,
            0,
            Animation.RELATIVE_TO_SELF, 0);
        mFloatWindowTransInAnim.setDuration(300);
        mFloatWindowTransInAnim.setRepeatCount(0);
        mFloatWindowTransInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // performClick runs the first tab's click handler: it opens its URL, clears its
                // red point and reports the click, just as a user tap would.
                if (mVerticalItemLayout.getChildCount() > 0 && needShowFirstItem) {
                    mVerticalItemLayout.getChildAt(0).performClick();
                    needShowFirstItem = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mFloatWindow.startAnimation(mFloatWindowTransInAnim);
    }

    private void hideView(final boolean isShowIcon) {
        // The side is chosen from the current user's stored icon x. Example with a screen width of
        // 1080: x = 500 slides out left, and x = 540 slides out right.
        int locationX = IconViewStorageHelper.getLocationXFromStorage(
            UserApi.getInstance().getLoginRecord().open_id);
        int screenWidth = ViewUtils.getScreenWidth(mContext);
        boolean isLeft;
        if (locationX < screenWidth / 2) {
            isLeft = true;
        } else {
            isLeft = false;
        }

        // Disables the tabs so taps during the slide-out can't open pages. The views stay
        // unclickable until the next rebuild replaces them.
        for (int i = 0; i < mVerticalItemLayout.getChildCount(); i++) {
            mVerticalItemLayout.getChildAt(i).setClickable(false);
        }

        TranslateAnimation mFloatWindowTransOutAnim = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0,
            Animation.RELATIVE_TO_SELF,
            isLeft ? -1 : 1,
            Animation.RELATIVE_TO_SELF,
            0,
            Animation.RELATIVE_TO_SELF, 0);
        mFloatWindowTransOutAnim.setDuration(400);
        mFloatWindowTransOutAnim.setRepeatCount(0);
        mFloatWindowTransOutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mFloatWindowTransOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMenuMoving = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The float window is hidden first, then the icon is shown if requested. Every
                // call in this view passes true.
                IconManager.getInstance().hideFloatWindow();
                isMenuMoving = false;
                if (isShowIcon) {
                    IconManager.getInstance().showIconWindow(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mFloatWindow.startAnimation(mFloatWindowTransOutAnim);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Global visible bounds of the tab column, tested against the ACTION_DOWN position when
        // the finger lifts.
        Rect rect = new Rect();
        mVerticalItemLayout.getGlobalVisibleRect(rect);

        // Every event goes into the tracker before the switch, so the velocity reflects the whole
        // gesture.
        createVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xInView = (int) event.getX();
                yInView = (int) event.getY();

                break;
            case MotionEvent.ACTION_MOVE:
                xMove = (int) event.getX();
                // Refreshed on each move. The value from the last move is the one judged at
                // ACTION_UP.
                mSpeed = getScrollVelocity();
                break;
            case MotionEvent.ACTION_UP:
                if (!isMenuMoving) {
                    // Hides the panel when the finger travelled more than 10 px horizontally and
                    // the last velocity is below -100 px/s, which is a leftward fling. Example:
                    // down at x 300, last move at x 150 and velocity -800 hides it. Otherwise it
                    // hides only if the touch began outside the tab column.
                    if (Math.abs(xMove - xInView) > XDISMIN
                        && mSpeed < -XSPEED) {
                        hideView(true);
                    } else if (!rect.contains(xInView, yInView)) {
                        hideView(true);
                    }
                }
                recycleVelocityTracker();
                break;
        }
        // Returning false leaves the event unconsumed so other handlers still receive it.
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is acted on only when released and when no slide-out is running. It is then
        // consumed so the event goes no further.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            && event.getAction() == KeyEvent.ACTION_UP && !isMenuMoving) {
            hideView(true);

            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * 回收 VelocityTracker.
     */
    private void recycleVelocityTracker() {
        // Nulling the field makes the next touch obtain a fresh tracker.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    private int getScrollVelocity() {
        // Units of 1000 give the velocity in pixels per second, matching XSPEED.
        mVelocityTracker.computeCurrentVelocity(1000);
        return (int) mVelocityTracker.getXVelocity();
    }

    /**
     * 180 dp base plus 60 dp per tab. Example: 5 tabs give 180 + 300 dp, each part converted to px
     * separately.
     */
    public int getRealHeight() {
        return ViewUtils
            .dip2px(YSDKSystem.getInstance().getApplicationContext(), 180) +
            ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(),
                mItemNum * 60);
    }

    /**
     * Reads the system status_bar_height dimension and returns 0 if the activity window has
     * FLAG_FULLSCREEN. If the context is not an Activity, the cast throws after the height was
     * read, so the logged exception still leaves the height in place.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;

        try {
            Resources res = getContext().getResources();
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = res.getDimensionPixelSize(resourceId);
            int flags = ((Activity) mContext).getWindow().getAttributes().flags;
            if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                statusBarHeight = 0;
            }
            Logger.w("Browser", "status_bar_height:" + statusBarHeight);
        } catch (Exception e) {
            Logger.e("Browser", e.toString());
        }

        return statusBarHeight;
    }

    public int getScreenWidth() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels;
    }

    private int getScreenHeight() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Display height minus the status bar, which is 0 when fullscreen.
        return dm.heightPixels - getStatusBarHeight();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * Reports the open tab's duration, then resets it, so no further duration is reported until a
     * tab is clicked again.
     */
    public void onFloatMenuClose() {
        reportFloatTabDuration();
        mLastShowIconName = "";
        mLastShowIconTime = 0;
    }

    private void reportFloatTabDuration() {
        // The name is non-empty only after a tab click, which means menuItems had at least one
        // entry, so get(0) has an item to read.
        if (!TextUtils.isEmpty(mLastShowIconName)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("iconName", mLastShowIconName);
            // Milliseconds since the current tab was first clicked.
            params.put("showDuration", String.valueOf(System.currentTimeMillis() - mLastShowIconTime));
            params.put("firstIconName",
                menuItems.get(0).getTitle());
            params.put("needShowFirstIcon", String.valueOf(mStatNeedShowFirstItem));
            params.put("loadH5", mLastShowIconUrl);
            IconModuleStat.reportIconBasicEvent(
                "YSDK_Icon_FLOAT_TAB_DURATION",
                0, "tabShowDuration", params);
        }
    }

    /**
     * Callback for the user-info query started in updateUserIcon. It accepts only ret 0 with
     * info_type 1, takes the first person, and prints any exception, such as one from an empty
     * list.
     */
    private class UserRelationListenerImpl implements UserRelationListener {
        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            if (ret.ret == 0 && 1 == ret.info_type) {
                try {
                    PersonInfo info = (PersonInfo) ret.persons.firstElement();
                    YSDKPlayer.getInstance().setPlayerInfo(info.openId,
                        info.nickName, info.pictureMiddle);
                    YSDKPlayer.getInstance().setHeadBitmapToImgView(
                        mXiaoxiIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.e("query user info is bad");
            }
        }
    }
}
