/*
 * Shows a draggable floating icon and its pop-up menu as windows added directly through the
 * activity's WindowManager, all positioned from one lazily built set of icon layout params. Touch
 * callbacks from the touch strategy drive dragging: a press stores the start point, each move
 * repositions the icon and shows a drop-target background, and a release either hides the icon and
 * asks whether to close it (when dropped on the target) or snaps it to an edge and saves the
 * position for the logged-in open id. A click spins the icon, then hides it and opens the float
 * menu. The menu's full-screen transparent button and the web browser's close callback both bring
 * the icon back. initIconView must run before most calls because they use mIconView and the touch
 * strategy; closeAllView removes every window and clears the singleton.
 */
package com.tencent.ysdk.shell.module.icon.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.icon.IconApiImpl;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.FloatMenu;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.FloatMenuBG;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.FloatMenuView;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.HideIconViewAnimatorImpl;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IHideIconViewAnimator;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IShowIconBubbleAnimator;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconCloseView;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconView;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewBubbleWrapper;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewInterface;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewStorageHelper;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewTouchStrategy;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewTouchStrategyFactory;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.ShowHideIconBubbleAnimatorImpl;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

// 浮标边缘取值：0 左侧，1 右侧，2 上方，3 底部
public class IconManager {
    private static final String TAG = "YSDK MyWindowManager";
    // 游戏截图保存路径
    private static final String URL_PARA_GAME_SCREEN_DIR = "gameScreenDir";
    // ICON 版本
    private static final String URL_PARA_ICON_VERSION = "version";
    // PKG NAME
    private static final String URL_PARA_PKG_NAME = "pkgname";
    // myapp 固定ID
    private static final String URL_PARA_MYAPP_REPORT_ID = "scene";
    // myapp 固定ID
    private static final String URL_PARA_MYAPP_REPORT_ID_VALUE = "20180701";
    // YSDK 版本号
    private static final String URL_PARA_YSDK_VERSION = "YSDKVersion";

    /**
     * Default icon Y in dp, used when no positive Y is stored; at a density of 2.0 it becomes 184
     * px through dip2px.
     */
    private static final int DEFAULT_FLOATING_BALL_LOCATION_Y = 92;

    /**
     * Built once by getInstance with double-checked locking; closeAllView sets it back to null, so
     * the next getInstance builds a fresh manager.
     */
    private static volatile IconManager instance;
    /**
     * Time in ms when the float window was last shown; -1 means no duration is pending, and the
     * empty close button resets it to -1 after reporting, so a second report without reopening
     * carries no duration.
     */
    private static long mFloatShowTime = -1;
    /**
     * Static so a notch setting given through setNotchSupport before the icon exists is applied
     * when initIconView creates the touch strategy.
     */
    private static boolean sIsSupportNotch = false;
    /**
     * Created on the first showFloatWindow and reused; it fills the screen behind the menu, so
     * taps outside the menu land on it and close the menu.
     */
    private View mEmptyCloseButton;
    /**
     * Drop target shown while dragging; releasing the icon inside its range hides the icon instead
     * of snapping it to an edge.
     */
    private FloatMenuBG mBackGround;
    private FloatMenuView mFloatMenuView;

    /**
     * Cached from the current activity on the first getWindowManager call and reused afterwards,
     * including for removals in closeAllView.
     */
    private WindowManager mWindowManager;
    /**
     * Single layout params object for the icon window, built once by getIconViewLayoutParams and
     * then changed in place by every move, so its x and y always hold the icon's last applied
     * position.
     */
    private LayoutParams mIconWindowParams;
    // 按下时浮标的位置
    private Point mDownLocation = new Point();
    // 消息水泡的原始尺寸
    private int mBubbleSourceSize = ViewUtils.dip2px(YSDKSystem.getInstance().getPluginContext(), 44);
    // 浮窗内的网页模块
    private YSDKWebBrowser mH5SampleView;
    // 浮标线程驱动模块
    private YSDKThreadManager mThreadManager;

    /**
     * Either a plain IconView or an IconViewBubbleWrapper around one, chosen from config in
     * initIconView; null before that call and after closeAllView.
     */
    private IconViewInterface mIconView;

    private IconCloseView mIconCloseView;
    private IconViewTouchStrategy mIconViewTouchStrategy;
    /**
     * Guards initIconView so the icon, close prompt and animators are built once; closeAllView
     * clears it together with mIconView.
     */
    private boolean mIsIconViewInit;
    // 浮标隐藏动画模块
    private IHideIconViewAnimator hideIconViewAnimator;

    /**
     * Builds only the menu and drop-target views; the icon and its touch strategy are deferred to
     * initIconView.
     */
    private IconManager() {
        mThreadManager = YSDKThreadManager.getInstance();
        mFloatMenuView = new FloatMenuView(YSDKSystem.getInstance().getPluginContext());
        mBackGround = new FloatMenuBG(YSDKSystem.getInstance().getPluginContext());
    }

    public static IconManager getInstance() {
        if (instance == null) {
            synchronized (IconManager.class) {
                if (instance == null) {
                    instance = new IconManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化浮标视图
     */
    private void initIconView() {
        // Repeated calls return here, which lets every public entry point call initIconView
        // without rebuilding the views.
        if (mIsIconViewInit) {
            return;
        }

        // The strategy reports touches back through mIconViewTouchCallback, which is an instance
        // field and so is already set when this runs.
        mIconViewTouchStrategy =
                IconViewTouchStrategyFactory.getCommonTouchStrategy(YSDKSystem.getInstance(), mIconViewTouchCallback);
        mIconViewTouchStrategy.setAppNotchSupport(sIsSupportNotch);
        mIconCloseView =
                new IconCloseView(YSDKSystem.getInstance().getPluginContext(),
                        mIconCloseTipClickCallback);

        // Bubble mode is on only when the config value is exactly "true"; a missing key falls back
        // to "false".
        boolean isIconBubbleOpen =
                Config.readConfig("YSDK_ICON_BUBBLE", "false").equals("true");

        if (isIconBubbleOpen) {
            mIconView =
                    new IconViewBubbleWrapper(
                            YSDKSystem.getInstance().getPluginContext(),
                            new IconView(YSDKSystem.getInstance().getPluginContext(),
                                    mIconViewTouchStrategy));

        } else {
            mIconView =
                    new IconView(YSDKSystem.getInstance().getPluginContext(), mIconViewTouchStrategy);
        }

        if (mIconView instanceof IconViewBubbleWrapper) {
            // getIconViewLayoutParams first builds mIconWindowParams from mIconView's layout size,
            // so this must follow the assignment of mIconView above.
            IShowIconBubbleAnimator showIconBubbleAnimator =
                    new ShowHideIconBubbleAnimatorImpl(getIconViewLayoutParams());
            ((IconViewBubbleWrapper) mIconView).setShowIconBubbleAnimator(showIconBubbleAnimator);
        }

        // The hide animator is given the shared icon layout params, and because this always runs,
        // initIconView always leaves mIconWindowParams built.
        hideIconViewAnimator = new HideIconViewAnimatorImpl(getIconViewLayoutParams());
        mIconView.setHideIconViewAnimator(hideIconViewAnimator);
        mIsIconViewInit = true;
    }

    private IconViewTouchStrategy.IconViewTouchCallback mIconViewTouchCallback = new
            IconViewTouchStrategy.IconViewTouchCallback() {
                @Override
                public void onTouchDown() {
                    // Saves the position before the drag starts; it feeds the move report and is
                    // where onNoCloseClick puts the icon back.
                    if (mIconView != null) {
                        LayoutParams layoutParams = getIconViewLayoutParams();
                        mDownLocation.x = layoutParams.x;
                        mDownLocation.y = layoutParams.y;
                    }
                }

                @Override
                public void onTouchMove(int x, int y) {
                    // During a drag the position is applied but not saved and the no-limits flag
                    // is not set; saving happens only on release.
                    updateIconViewLocation(x, y);
                    updateFloatMenuBg(x, y);
                }

                @Override
                public void onTouchUp(int x, int y, int edge) {
                    if (mIconView != null) {
                        mIconView.clearViewAnimation();
                        // Dropped on the drop target: the icon is hidden and the close prompt
                        // decides whether it stays hidden.
                        if (mBackGround.isInRange(x, y)) {
                            hideIconWindow();
                            mIconCloseView.showNoMoreTipsWindow();
                        } else {
                            moveToEdge(edge);
                        }
                        // The move report is sent for both outcomes, and the drop target window is
                        // removed after every release.
                        reportIconMoveEvent();
                        changeVisibility(mBackGround, false);
                    }
                }

                @Override
                public void onCancel() {
                    // Unlike onTouchUp this neither snaps nor reports, so a cancelled drag leaves
                    // the icon where the last move put it.
                    mIconView.clearViewAnimation();
                    changeVisibility(mBackGround, false);
                }

                @Override
                public void onClick(View v) {
                    Logger.d(TAG, "onClick");
                    // The click is handled only when the view has no animation or one that has not
                    // started, so a tap during the spin does not restart it.
                    if (v.getAnimation() == null || !v.getAnimation().hasStarted()) {
                        // 停止浮标的隐藏动画
                        hideIconViewAnimator.clearAnimator(mIconView.getIconView());
                        // A non-original size mode is reset to the layout size before the spin
                        // starts.
                        handleIconViewSizeByMode();
                        FloatMenu.getMenuInstance().setIconIsNew(false);
                        // 开启点击效果
                        RotateAnimation rotateAnimation = new RotateAnimation(359, 0,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        // One turn from 359 to 0 degrees around the view centre over 300 ms;
                        // fillAfter keeps the last frame until the view is hidden.
                        rotateAnimation.setRepeatCount(0);
                        rotateAnimation.setDuration(300);
                        rotateAnimation.setFillAfter(true);

                        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // 动画结束后隐藏浮标并显示浮窗
                                getInstance().hideIconWindow();
                                // Goes through getInstance rather than the enclosing object; both
                                // are the same unless closeAllView ran during the 300 ms spin.
                                getInstance().showFloatWindow();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });

                        v.setAnimation(rotateAnimation);
                        v.startAnimation(rotateAnimation);

                        if (mIconView != null) {
                            IconModuleStat.reportIconEvent("YSDK_Icon_CLICK_ICON",
                                    0, "onClick", null, StatConstants.EventType.Click, "icon");
                        }
                    }
                }
            };

    private IconCloseView.OnIconCloseTipClickCallback mIconCloseTipClickCallback = new IconCloseView
            .OnIconCloseTipClickCallback() {
        @Override
        public void onCloseClick() {
            // The icon was already hidden on release, so confirming the close only leaves it gone.
            hideIconWindow();
        }

        @Override
        public void onNoCloseClick() {
            // Cancelling the close clears both animations and makes the icon visible again before
            // moving it back.
            mIconView.clearIconLayoutAnimation();
            mIconView.clearViewAnimation();
            mIconView.getIconView().setVisibility(View.VISIBLE);

            // The strategy may adjust mDownLocation in place, and the adjusted point is what the
            // next call applies and saves with the no-limits flag.
            mIconViewTouchStrategy.correctLocation(mIconView.getIconView(), mDownLocation);
            updateIconViewLocation(mDownLocation.x, mDownLocation.y, true, false);
        }
    };

    /**
     * Called on every move: adds the drop target if it is not yet attached, highlights it while
     * the point is inside its range, and adds the empty close button when it exists
     * (changeVisibility ignores null).
     */
    private void updateFloatMenuBg(int x, int y) {
        if (mBackGround != null) {
            changeVisibility(mBackGround, true);
            mBackGround.changeFocus(mBackGround.isInRange(x, y));
            changeVisibility(mEmptyCloseButton, true);
        }
    }

    /**
     * Builds positions as strings such as "{120,300}", from the press point and from the current
     * icon params.
     */
    private Map<String, String> getMoveEventMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("iconPrePosition", "{" + mDownLocation.x + "," + mDownLocation.y + "}");
        LayoutParams layoutParams = getIconViewLayoutParams();
        map.put("iconAftPosition", "{" + layoutParams.x + "," + layoutParams.y + "}");
        return map;
    }

    /**
     * 上报Icon移动事件
     */
    private void reportIconMoveEvent() {
        Map<String, String> map = getMoveEventMap();
        // Sent with the current time and the move map under the event name "YSDK_Icon_Move_Icon".
        StatHelper.reportApiEventWithDeviceInfo(
                "YSDK_Icon_Move_Icon",
                0, "icon move", map, System.currentTimeMillis(),
                true);
    }

    /**
     * 将浮标位置移动到边缘
     */
    private void moveToEdge(int thisEdge) {
        // Set when the icon travels more than 90 px to reach its edge (and always for the bottom
        // edge), so the hide animation is delayed.
        boolean needDelayHide = false;
        Logger.d(TAG, "edge " + thisEdge);
        if (mIconView != null) {
            mIconView.getIconView().setAlpha(1);
            int screenWidth = ViewUtils.getScreenWindowWidth(YSDKSystem.getInstance().getActivity());
            int navigationBarHeight =
                    ViewUtils.getNavigationBarHeight(YSDKSystem.getInstance().getActivity());
            int windowX = mIconWindowParams.x;
            int windowY = mIconWindowParams.y;

            // Example for the right edge: screen 1080 px, icon 132 px, navigation bar 0, x 500;
            // 500 < 990 sets the delay and x becomes 1080 - 132 - 0 = 948.
            switch (thisEdge) {
                case 1:
                    if (windowX < screenWidth - 90) {
                        needDelayHide = true;
                    }
                    // The navigation bar height is subtracted here and in the bottom case, but not
                    // on the left or top edges.
                    windowX = screenWidth - mIconView.getIconView().getWidth() - navigationBarHeight;
                    break;
                // The top edge keeps x and moves y to 0; the hide is delayed only when y was more
                // than 90 px below the top.
                case 2:
                    if (windowY > 90) {
                        needDelayHide = true;
                    }
                    windowY = 0;
                    break;
                // The bottom edge keeps y and sends x to the nearer side by the icon centre: icon
                // 132 px, screen 1080 px, x 700 gives 700 - 66 = 634 > 540, so it goes right; this
                // case always delays the hide.
                case 3:
                    if (windowX - mIconView.getIconView().getWidth() / 2 > screenWidth / 2) {
                        windowX = screenWidth - mIconView.getIconView().getWidth()
                                - navigationBarHeight;
                    } else {
                        windowX = 0;
                    }
                    needDelayHide = true;
                    break;
                // Edge 0 and any unexpected value both go to the left side.
                default:
                    if (windowX > 90) {
                        needDelayHide = true;
                    }
                    windowX = 0;
                    break;
            }
            Point thisPoint = new Point(windowX, windowY);
            // The strategy may change the point in place, so the corrected coordinates are read
            // back before use.
            mIconViewTouchStrategy.correctLocation(mIconView.getIconView(), thisPoint);
            windowX = thisPoint.x;
            windowY = thisPoint.y;

            if (mIconView.getIconView().getVisibility() != View.VISIBLE) {
                mIconView.getIconView().setVisibility(View.VISIBLE);
            }

            // The snapped position is saved and applied with the no-limits flag so the window may
            // sit partly off screen.
            updateIconViewLocation(windowX, windowY, true, true);
            boolean hasNew = FloatMenu.getMenuInstance().getIconIsNew();
            mIconView.updateViewContent(hasNew);

            // 移动到边缘后开启隐藏动画；非原始模式时先重置浮标宽高，并延迟隐藏
            if (handleIconViewSizeByMode() || needDelayHide) {
                // handleIconViewSizeByMode is the first operand, so it always runs and resets a
                // non-original size on every snap even when needDelayHide is already true; the
                // resulting flag picks which form of startHideIcon is used.
                mIconView.startHideIcon(true, mIconView);
            } else {
                mIconView.startHideIcon(false, mIconView);
            }

        }
    }

    /**
     * When the icon mode is not 0, copies the layout width and height into both the window params
     * and the view's own params and pushes them to the window; returns whether it did so. The icon
     * view must already be attached for updateViewLayout to succeed.
     */
    private boolean handleIconViewSizeByMode() {
        boolean needSetLayoutParams = false;
        if (mIconView.getCurrentIconViewMode() != 0) {
            LayoutParams thisLayoutParams = getIconViewLayoutParams();
            thisLayoutParams.width = mIconView.getLayoutViewWidth();
            thisLayoutParams.height = mIconView.getLayoutViewHeight();
            ViewGroup.LayoutParams layoutParams = mIconView.getIconView().getLayoutParams();
            layoutParams.width = mIconView.getLayoutViewWidth();
            layoutParams.height = mIconView.getLayoutViewHeight();
            mIconView.getIconView().setLayoutParams(layoutParams);

            getWindowManager().updateViewLayout(mIconView.getIconView(), thisLayoutParams);
            needSetLayoutParams = true;
        }
        return needSetLayoutParams;
    }

    /**
     * 移动中更新浮标位置和所在边缘
     */
    private void updateIconViewLocation(int movedToX, int movedToY) {
        updateIconViewLocation(movedToX, movedToY, false, false);
    }

    /**
     * Applies a new position only while the icon is visible; lastPointChange also saves the
     * position for the current open id, and isOutOfLimit adds FLAG_LAYOUT_NO_LIMITS.
     */
    private void updateIconViewLocation(int movedToX, int movedToY,
                                        boolean lastPointChange,
                                        boolean isOutOfLimit) {
        // A hidden icon ignores moves, so hideIconWindow freezes the stored params until the icon
        // is shown again.
        if (mIconView != null && mIconView.getIconView().getVisibility() == View.VISIBLE) {
            LayoutParams layoutParams = getIconViewLayoutParams();
            layoutParams.x = movedToX;
            layoutParams.y = movedToY;

            if (isOutOfLimit) {
                // The flags are replaced whole on every update, so any other flag set on these
                // params is dropped here.
                layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            } else {
                layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | LayoutParams.FLAG_NOT_FOCUSABLE;
            }


            // The edge is worked out from the new coordinates before the window is updated, and
            // then handed to the icon view.
            int edge = getIconViewEdgeByLocation(layoutParams.x, layoutParams.y);

            getWindowManager().updateViewLayout(mIconView.getIconView(), layoutParams);
            mIconView.setEdge(edge);
            if (lastPointChange) {
                IconViewStorageHelper
                        .updateIconViewLocation(
                                UserApi.getInstance().getLoginRecord().open_id,
                                layoutParams.x, layoutParams.y);
            }
        }
    }

    /**
     * Restores a square window of mBubbleSourceSize (44 dp) at mDownLocation, which showIconBubble
     * filled with the position before the bubble grew. mIconWindowParams is built by initIconView,
     * so the icon must have been initialized first.
     */
    public void resetAndShowIconWindow() {
        mIconWindowParams.width = mBubbleSourceSize;
        mIconWindowParams.height = mBubbleSourceSize;
        mIconWindowParams.x = mDownLocation.x;
        mIconWindowParams.y = mDownLocation.y;
        showIconWindow(null);
    }

    /**
     * 展示ICON
     */
    public synchronized void showIconWindow(String iconURL) {
        Logger.d(TAG, "showIconWindow");

        // Initialization runs before the config checks, so the icon exists even when showing is
        // refused.
        initIconView();
        //按config配置判断是否显示
        if (!FloatMenu.getMenuInstance().isIconCanBeShowed()) {
            Logger.d(TAG, "icon can't be showed by config ");
            return;
        }

        if (!FloatMenu.getMenuInstance().isSandboxIconCanBeShowed()) {
            Logger.d(TAG, "icon can't be showed by sandbox config ");
            return;
        }

        // The drop-target params are prepared here, but its window is only added once a drag
        // starts.
        LayoutParams mBGParams = getBasicWindowManagerLayoutParams();
        mBGParams.width = LayoutParams.MATCH_PARENT;
        mBGParams.height = LayoutParams.MATCH_PARENT;
        mBackGround.setLayoutParams(mBGParams);
        mBackGround.isAdded = true;

        LayoutParams layoutParams = getIconViewLayoutParams();
        Point pos = new Point(layoutParams.x, layoutParams.y);
        // Clamps a stored position that no longer fits, for example after the screen size changed.
        iconViewLocationInitCorrect(pos);
        layoutParams.x = pos.x;
        layoutParams.y = pos.y;

        mIconView.getIconView().setLayoutParams(layoutParams);

        int edge = getIconViewEdgeByLocation(layoutParams.x, layoutParams.y);
        // Adding a view that is already attached fails, so an attached icon is only updated;
        // hideIconWindow leaves it attached, so later shows take this path.
        if (mIconView.getIconView().getParent() != null) {
            // ICON已经被添加，更新ICON位置
            getWindowManager().updateViewLayout(mIconView.getIconView(), layoutParams);
        } else {
            getWindowManager().addView(mIconView.getIconView(), layoutParams);
        }

        mIconView.setEdge(edge);
        // A null or empty URL keeps the current image and only logs an error.
        updateIconImage(iconURL);
        boolean hasNew = FloatMenu.getMenuInstance().getIconIsNew();

        mIconView.updateViewContent(hasNew);

        mIconView.getIconView().setVisibility(View.VISIBLE);
        mIconView.startShadowIcon();
        // 开启浮标隐藏动画
        mIconView.startHideIcon(true, mIconView);
        // 上报显示ICON事件
        IconModuleStat.reportIconEvent("YSDK_Icon_SHOW_ICON",
                0, "showIconWindow", null, StatConstants.EventType.Show, "icon");

    }

    /**
     * 获取ICON位置和信息
     */
    private LayoutParams getIconViewLayoutParams() {
        // Returns the shared params once built; the first call needs mIconView, because the window
        // takes its layout width and height.
        if (mIconWindowParams != null) {
            return mIconWindowParams;
        } else {
            mIconWindowParams = getBasicWindowManagerLayoutParams();
            mIconWindowParams.width = mIconView.getLayoutViewWidth();
            mIconWindowParams.height = mIconView.getLayoutViewHeight();

            int locationXFromStorage = IconViewStorageHelper
                    .getLocationXFromStorage(UserApi.getInstance()
                            .getLoginRecord().open_id);
            int locationYFromStorage = IconViewStorageHelper
                    .getLocationYFromStorage(UserApi.getInstance()
                            .getLoginRecord().open_id);
            // A stored Y of 0 or less counts as missing, so a position saved at the top edge (y 0)
            // reopens at the default height, while a stored X of 0 is kept.
            if (locationYFromStorage <= 0) {
                locationYFromStorage = ViewUtils.dip2px(YSDKSystem.getInstance().getPluginContext(),
                        DEFAULT_FLOATING_BALL_LOCATION_Y);
            }

            Point location = new Point(locationXFromStorage, locationYFromStorage);
            mIconWindowParams.x = location.x;
            mIconWindowParams.y = location.y;
            Logger.d(TAG,
                    "init x : " + location.x + " , y : " + location.y + " , locationXFromStorage : "
                            + locationXFromStorage + " , locationYFromStorage : "
                            + locationYFromStorage);

            // The icon window never takes focus and lets touches outside it pass to the windows
            // below.
            mIconWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | LayoutParams.FLAG_NOT_FOCUSABLE;
            return mIconWindowParams;
        }
    }

    /**
     * 浮标初始位置矫正，把超出显示区域的位置限制在屏幕范围内
     */
    private void iconViewLocationInitCorrect(Point pos) {
        // Example: screen 1080 px wide, icon 132 px, x 1000 becomes 948; negative values become 0.
        int screenWidth = ViewUtils.getScreenWindowWidth(YSDKSystem.getInstance().getActivity());
        int screenHeight = ViewUtils.getScreenWindowHeight(YSDKSystem.getInstance().getActivity());

        if (pos.x < 0) {
            pos.x = 0;
        }
        if (pos.y < 0) {
            pos.y = 0;
        }
        if (pos.x > screenWidth - mIconView.getLayoutViewWidth()) {
            pos.x = screenWidth - mIconView.getLayoutViewWidth();
        }
        if (pos.y > screenHeight - mIconView.getLayoutViewHeight()) {
            pos.y = screenHeight - mIconView.getLayoutViewHeight();
        }
    }

    /**
     * 浮标加载更新网络图标
     */
    private void updateIconImage(final String iconURL) {
        if (TextUtils.isEmpty(iconURL)) {
            Logger.e(TAG, "Icon URL is Empty can`t update");
        } else {
            initIconView();
            if (!TextUtils.isEmpty(iconURL)) {
                // The download and decode run on a task started through the thread manager; a
                // failed load or decode is logged, and a null bitmap leaves the image unchanged.
                mThreadManager.start(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            URL Url = new URL(iconURL);
                            Bitmap bitmap = BitmapFactory.decodeStream(Url.openStream());
                            if (bitmap != null && mIconView != null) {
                                mIconView.updateIconImage(bitmap);
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Re-reads the menu's new-item flag and redraws the icon with it, building the icon first if
     * needed.
     */
    public void updateIconViewRedPoint() {
        initIconView();
        if (mIconView != null) {
            Log.d(IconRedPointManager.TAG, "Icon notifyStateChange updateViewRed point");
            boolean hasNew = FloatMenu.getMenuInstance().getIconIsNew();
            mIconView.updateViewContent(hasNew);
        } else {
            Log.d(IconRedPointManager.TAG, "Icon notifyStateChange has no Icon to be show");
        }
    }

    /**
     * 隐藏浮标
     */
    public void hideIconWindow() {
        // Only sets the icon to GONE; the window stays attached, which keeps the later show on its
        // update path.
        Logger.d(TAG, "hideIconWindow");
        if (mIconView != null) {
            mIconView.getIconView().setVisibility(View.GONE);
        }
    }

    /**
     * 显示浮窗
     */
    public void showFloatWindow() {
        Logger.d(TAG, "showFloatWindow");
        // Uses the same two config gates as showIconWindow, so a menu is never shown where the
        // icon may not be.
        if (!FloatMenu.getMenuInstance().isIconCanBeShowed()) {
            Logger.d(TAG, "float menu can't be showed by config ");
            return;
        }

        if (!FloatMenu.getMenuInstance().isSandboxIconCanBeShowed()) {
            Logger.d(TAG, "float menu can't be showed by sandbox config ");
            return;
        }

        initIconView();

        mFloatMenuView.updateViewContent();

        // Width wraps the menu while height keeps the MATCH_PARENT default of the params
        // constructor; the no-limits flag lets the window reach under cutouts and bars.
        LayoutParams lp = getBasicWindowManagerLayoutParams();
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        // The origin is corrected by the strategy and then handed to the menu's notch adjustment
        // together with the params.
        Point thisPost = new Point(0, 0);
        mIconViewTouchStrategy.forceCorrectLocation(mFloatMenuView, thisPost);
        Logger.d(TAG, thisPost.toString());

        mFloatMenuView.adjustNotchIfExist(lp, thisPost);
        // Gravity is replaced after the basic params set top-left, so the menu is placed at the
        // start side and centred vertically.
        lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mFloatMenuView.setLayoutParams(lp);

        mFloatMenuView.showView(true);
        // Starts the duration timer read by the empty close button.
        mFloatShowTime = System.currentTimeMillis();
        if (mEmptyCloseButton == null) {
            mEmptyCloseButton = new View(YSDKSystem.getInstance().getPluginContext());
            // 添加一个空白的关闭按钮
            mEmptyCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d(TAG, "empty close button click");
                    // With a browser open, a tap outside closes the browser and reports how long
                    // the menu was shown; without one it closes the menu and shows the icon again.
                    if (mH5SampleView != null) {
                        mH5SampleView.closeFromOuter();
                        mFloatMenuView.onFloatMenuClose();

                        HashMap<String, String> map = new HashMap<>();
                        // The duration is added only when a show time is pending, and clearing it
                        // afterwards keeps a later tap from reporting the same span again.
                        if (mFloatShowTime > 0) {
                            map.put("showDuration",
                                    String.valueOf(System.currentTimeMillis() - mFloatShowTime));
                            mFloatShowTime = -1;
                        }
                        IconModuleStat.reportIconEvent("YSDK_Icon_FLOAT_WINDOW_DURATION"
                                , 0
                                , "floatWindowDuration", map, StatConstants.EventType.Click, "floatWindow");

                    } else {
                        hideFloatWindow();
                        showIconWindow(null);
                    }
                }
            });
        }
        mEmptyCloseButton.setVisibility(View.VISIBLE);
        //假如是浮窗模式，windows里添加一个透明的button,既无图片，也无文字，点击后相当于点叉
        LayoutParams mEmptyCloseButtonLP = getBasicWindowManagerLayoutParams();
        mEmptyCloseButtonLP.width = LayoutParams.MATCH_PARENT;
        mEmptyCloseButtonLP.height = LayoutParams.MATCH_PARENT;
        mEmptyCloseButton.setLayoutParams(mEmptyCloseButtonLP);
        // The button is added before the menu, so the menu window lies above it and only taps
        // outside the menu reach the button.
        mFloatMenuView.hasBenAdded = true;
        changeVisibility(mEmptyCloseButton, true);
        changeVisibility(mFloatMenuView, true);

        // A random UUID with its dashes removed gives a 32-character page view id for the show
        // event.
        String pvId = UUID.randomUUID().toString().replace("-", "");
        IconModuleStat.IconEventParams params = new IconModuleStat.IconEventParams();

        params.setEventName("YSDK_Icon_FLOAT_SHOW");
        params.setFlag(0);
        params.setRetDetail("showFloatWindow");
        params.setPageType(StatConstants.PageType.FloatWindow);
        params.setPageId("1");
        params.setPvId(pvId);

        params.setEventType(StatConstants.EventType.Show);
        params.setEventTarget("floatWindow");

        IconModuleStat.reportIconPageEvent(params);
    }

    /**
     * 关闭浮窗
     */
    public void hideFloatWindow() {
        Logger.d(TAG, "hideFloatWindow");
        if (mFloatMenuView != null) {
            changeVisibility(mFloatMenuView, false);
        }
        if (mEmptyCloseButton != null) {
            mEmptyCloseButton.setVisibility(View.GONE);
            // The view is made GONE and its window removed, so the next showFloatWindow adds it
            // again.
            changeVisibility(mEmptyCloseButton, false);
        }
    }

    /**
     * 显示/隐藏特定视图
     */
    public void changeVisibility(View v, boolean isShow) {
        // Adds only a view without a parent and removes only one with a parent, so repeated show
        // or hide calls do nothing; a null view is ignored, failures are logged, and the view's
        // own layout params must be set before showing.
        if (v != null) {
            try {
                if (isShow) {
                    if (v.getParent() == null) {
                        getWindowManager().addView(v, v.getLayoutParams());
                    }
                } else {
                    if (v.getParent() != null) {
                        getWindowManager().removeView(v);
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, e);
            }
        }
    }

    /**
     * 在H5界面加载Url
     */
    public YSDKWebBrowser loadUrlInH5(String jumpUrl) {

        Logger.d(TAG, "loadUrlInH5Async");
        String url;
        // An empty jump URL returns null without building a browser.
        if (YSDKTextUtils.ckIsEmpty(jumpUrl)) {
            Logger.e(TAG, "jumpUrl is null");
            return null;
        }

        // Each call builds a new browser through initH5Para and replaces mH5SampleView.
        initH5Para();
        // Appends the icon version, package name, screenshot directory, fixed report scene and SDK
        // version as a query string of key=value pairs joined by "&".
        String parameter = URL_PARA_ICON_VERSION + "=" + IconApiImpl.getInstance().getIconVersion()
                +
                "&" + URL_PARA_PKG_NAME + "="
                + YSDKSystem.getInstance().
                getPluginContext()
                .getPackageName()
                +
                "&" + URL_PARA_GAME_SCREEN_DIR + "=" + YSDKSystem.getInstance().getGameScreenDir()
                .val() + "&"
                + URL_PARA_MYAPP_REPORT_ID + "=" + URL_PARA_MYAPP_REPORT_ID_VALUE + "&"
                + URL_PARA_YSDK_VERSION + "=" + YSDKSystem.getInstance().getVersion();

        // YSDKURLUtils.marge receives jumpUrl and the parameter string, and its result is the URL
        // loaded below.
        url = YSDKURLUtils.marge(jumpUrl, parameter);

        mH5SampleView.loadURL(url);
        mH5SampleView.setVisibility(View.VISIBLE);
        return mH5SampleView;

    }

    public void showErrorPage(boolean horScreen) {
        initH5Para();

        // Builds a fresh browser the same way as loadUrlInH5 and shows its error page instead of a
        // URL.
        mH5SampleView.showErrorPage(horScreen);
        mH5SampleView.setVisibility(View.VISIBLE);

    }

    /**
     * 初始化H5插件壳
     */
    private void initH5Para() {
        // The icon view and touch strategy are used below, so they must exist first.
        initIconView();
        initIconView();

        // The menu width is doubled to leave space on both sides; with a 200 px menu on a 2000 px
        // wide screen the browser width is 100 - 400 * 100 / 2000 = 80 percent.
        int extraX = mFloatMenuView.getWidth();
        int thisOri = DeviceUtils.getOrientation(YSDKSystem.getInstance().getActivity());

        int extraY = 0;
        // Only portrait reserves height, taken from the y the strategy gives for the icon at the
        // origin; landscape leaves it at 0, which gives 100 percent height.
        if (thisOri == Configuration.ORIENTATION_PORTRAIT) {
            Point point = new Point(0, 0);
            mIconViewTouchStrategy.forceCorrectLocation(mIconView.getIconView(), point);
            extraY = point.y;
        }

        extraX = extraX * 2;

        float textInScreenWidth =
                100f - extraX * 100f
                        / (float) ViewUtils
                        .getScreenWindowWidth(YSDKSystem.getInstance().getActivity());
        float textInScreenHeight =
                100f - extraY * 100f
                        / (float) ViewUtils
                        .getScreenWindowHeight(YSDKSystem.getInstance().getActivity());

        // The width and height shares are passed to YSDKWebBrowserManager as percentages of the
        // screen.
        mH5SampleView =
                YSDKWebBrowserManager
                        .getInstance(1,
                                YSDKSystem.getInstance().getActivity(), textInScreenWidth,
                                textInScreenHeight);
        mH5SampleView.setScene(YSDKWebBrowser.BrowserScene.FLOAT_MENU);
        mH5SampleView
                .regOnBrowserStateChangeListener(new YSDKWebBrowser.OnBrowserStateChangeListener() {
                    // When the browser closes, its reference is dropped, the menu is hidden and
                    // the icon returns.
                    @Override
                    public void onClose() {
                        // 移除H5界面
                        removeH5();
                        hideFloatWindow();
                        showIconWindow(null);
                    }

                    @Override
                    public void onPageStart() {

                    }

                    @Override
                    public void onPageFinish() {

                    }
                });
    }

    /**
     * 移除H5界面
     */
    public void removeH5() {
        Logger.d(TAG, "removeH5Async");
        if (mH5SampleView != null) {
            // The listener is cleared before the reference is dropped, so a later close event from
            // this browser no longer reaches the manager.
            mH5SampleView.regOnBrowserStateChangeListener(null);
            mH5SampleView = null;
        }

    }

    /**
     * 获取WindowManger实例
     */
    public WindowManager getWindowManager() {
        // Taken from the activity that is current at the first call and cached afterwards.
        if (mWindowManager == null) {
            mWindowManager =
                    (WindowManager) YSDKSystem.getInstance().getActivity()
                            .getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    public void onResume() {
        Logger.d(TAG, "onResume");
    }

    public void onPause() {
        Logger.d(TAG, "onPause");
    }

    /**
     * 关闭所有视图
     */
    public void closeAllView() {
        Logger.d(TAG, "closeAllView");
        // removeH5 already drops the browser reference after unregistering its listener.
        if (mH5SampleView != null) {
            removeH5();
            mH5SampleView = null;
        }
        if (mIconView != null) {
            mIconView.getIconView().setVisibility(View.GONE);
            mIconView.clearViewAnimation();

            // Removal errors are ignored because the view may never have been added.
            try {
                getWindowManager().removeView(mIconView.getIconView());
            } catch (Exception e) {
                // Do nothing;
            }
            // Clearing the init flag along with the view lets a later initIconView build
            // everything again.
            mIconView = null;
            mIsIconViewInit = false;
        }

        if (mFloatMenuView != null) {
            mFloatMenuView.setVisibility(View.GONE);
            try {
                getWindowManager().removeView(mFloatMenuView);
            } catch (Exception e) {
                // Do nothing;
            }
            mFloatMenuView = null;
        }

        if (mBackGround != null) {
            mBackGround.setVisibility(View.GONE);
            try {
                getWindowManager().removeView(mBackGround);
            } catch (Exception e) {
                // Do nothing;
            }
            mBackGround = null;
        }

        if (mEmptyCloseButton != null) {
            mEmptyCloseButton.setVisibility(View.GONE);
            try {
                getWindowManager().removeView(mEmptyCloseButton);
            } catch (Exception e) {
                // Do nothing;
            }
            mBackGround = null;
        }
        // Clearing the singleton makes the next getInstance build a new manager with fresh menu
        // and drop-target views.
        instance = null;
    }

    /**
     * 通用参数配置
     */
    public LayoutParams getBasicWindowManagerLayoutParams() {
        // An application panel window, shown above the activity's window.
        LayoutParams lp = new LayoutParams(LayoutParams.TYPE_APPLICATION_PANEL);

        // Cutout use applies from API 29, letting these windows draw into the short-edge cutout
        // area.
        if (Build.VERSION.SDK_INT > 28) {
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        lp.format = PixelFormat.TRANSLUCENT;

        // Top-left gravity makes x and y offsets from the top-left corner, which every position
        // calculation in this class assumes.
        lp.gravity = Gravity.TOP | Gravity.LEFT;

        return lp;
    }

    /**
     * Returns the nearest edge for a position. With a screen rect from the strategy, any x up to
     * one icon width past its left counts as the left edge, for example x ≤ 132 when left is 0 and
     * the icon is 132 px wide. Right and bottom need exact equality, and other positions fall back
     * to getEdgeByOrientation.
     */
    private int getIconViewEdgeByLocation(int x, int y) {
        int edge;

        int w = ViewUtils.getScreenWidth(YSDKSystem.getInstance().getActivity());
        int h = ViewUtils.getScreenHeight(YSDKSystem.getInstance().getActivity());
        Rect drawRect = mIconViewTouchStrategy.getScreenRect();
        int thisOri = DeviceUtils.getOrientation(YSDKSystem.getInstance().getActivity());
        //如果获取不到缓存的padding，使用原来刘海屏适配之前的算法
        if (drawRect == null) {
            Logger.d(TAG, "screenRect is null");
            // Without a screen rect the left edge needs x exactly 0 and the top accepts any y of 0
            // or less.
            if (x == 0) {
                edge = 0;                        //检测是否已经到了左侧
            } else if (x == w - mIconView.getIconView().getWidth()) {
                edge = 1;                  //检测是否到了右侧
            } else if (y <= 0) {
                edge = 2;                    //检测是否到了上方
            } else if (y == h - mIconView.getIconView().getHeight()) {
                edge = 3;                    //检测是否到了底部
            } else {
                edge = getEdgeByOrientation(thisOri, x, y, w, h);
            }
        } else {
            if (x <= drawRect.left + mIconView.getIconView().getWidth()) {
                edge = 0;                        //检测是否已经到了左侧
            } else if (x == drawRect.right - mIconView.getIconView().getWidth()) {
                edge = 1;                  //检测是否到了右侧
            } else if (y <= drawRect.top) {
                edge = 2;                    //检测是否到了上方
            } else if (y == drawRect.bottom - mIconView.getIconView().getHeight()) {
                edge = 3;                    //检测是否到了底部
            } else {
                edge = getEdgeByOrientation(thisOri, x, y, w, h);
            }
        }

        return edge;
    }

    /**
     * In portrait, bands of half the screen width at top and bottom decide first: width 1080 and
     * height 1920 give top for y < 540 and bottom for y > 1380, else right when x > 540. In
     * landscape, bands of half the height at the sides decide first: 1920 by 1080 gives left for x
     * < 540 and right for x > 1380, else top for y < 540. Any other orientation returns 0.
     */
    private int getEdgeByOrientation(int orientation, int x, int y, int w, int h) {
        int edge;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏基准
            if (y < w / 2) {
                edge = 2;
            } else if (y > h - w / 2) {
                edge = 3;
            } else if (x > w / 2) {
                edge = 1;
            } else {
                edge = 0;
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (x < h / 2) {
                edge = 0;
            } else if (x > w - h / 2) {
                edge = 1;
            } else if (y < h / 2) {
                edge = 2;
            } else {
                edge = 3;
            }
        } else {
            edge = 0;
        }
        return edge;
    }

    /**
     * 供游戏设置刘海屏支持
     */
    public void setNotchSupport(boolean support) {
        // Stored for a strategy built later and pushed to the existing one at once.
        sIsSupportNotch = support;
        if (mIconViewTouchStrategy != null) {
            mIconViewTouchStrategy.setAppNotchSupport(support);
        }
    }

    public void showIconBubble(MsgItem msg) {
        // The instanceof check also means initIconView has run, which built mIconWindowParams, so
        // the current position can be saved for resetAndShowIconWindow.
        if (mIconView instanceof IconViewBubbleWrapper) {
            mDownLocation.x = mIconWindowParams.x;
            mDownLocation.y = mIconWindowParams.y;
            ((IconViewBubbleWrapper) mIconView).showBubble(msg);
        }
    }
}
