/*
 * Builds a popup, inflated from layout resources and added to the activity's window, that asks
 * whether to close the floating icon. showNoMoreTipsWindow shows it unless the tip mode stored for
 * the logged-in user's open_id says not to. It also counts showings through IconViewStorageHelper
 * and reveals a "no more tips" checkbox once the count passes a limit. Each button notifies the
 * callback, removes the popup, saves the tip mode when the box is checked and reports a stat
 * event. The close button also increments the stored count, while the other button asks
 * IconManager to show the icon again.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.module.icon.impl.IconManager;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class IconCloseView {
    private static final String TAG = "IconCloseView";
    private static final String UI_LAYOUT_ICON_POP_WINDOW = "com_tencent_ysdk_icon_close_pop_view";
    private static final String UI_ID_ICON_POP_CLOSE_BUTTON = "com_tencent_ysdk_icon_close_still_close";
    private static final String UI_ID_ICON_POP_NOT_CLOSE_BUTTON = "com_tencent_ysdk_icon_close_not_close";
    private static final String UI_ID_ICON_POP_NO_MORE_TIPS = "com_tencent_ysdk_icon_close_no_more_tips";
    private static final int ICON_CLOSE_NEED_TIP = 0;
    /**
     * Tip mode saved when the checkbox is ticked; once stored, showNoMoreTipsWindow no longer
     * shows the popup.
     */
    private static final int ICON_CLOSE_NO_TIP = 1;
    /**
     * Count limit shared by showNoMoreTipsWindow, which compares with <=, and getCommonMap, which
     * compares with >=.
     */
    private static final int ICON_CLOSE_TIP_MAX_SHOW_TIME = 3;
    private static final int UNDEFINED = -1;

    private View mIconClosePopWindowView;
    private TextView mCloseIconButton; //悬浮窗关闭按钮
    private TextView mNotCloseIconButton; //悬浮窗不关闭按钮
    private CheckBox mNoMoreTipsBox; //弹窗复选框控件
    private WindowManager mWindowManager;
    private Context mContext;
    private OnIconCloseTipClickCallback mCallback;

    public IconCloseView(Context context, OnIconCloseTipClickCallback callback) {
        mContext = context;
        mCallback = callback;
        initIconView();
    }

    /**
     * Each view is looked up only while still null, so a repeat call reuses existing views;
     * listeners are attached again on every call.
     */
    private void initIconView() {

        if (mIconClosePopWindowView == null) {
            mIconClosePopWindowView = View.inflate(mContext, Res.layout(UI_LAYOUT_ICON_POP_WINDOW), null);
        }

        if (mCloseIconButton == null) {
            mCloseIconButton = (TextView) mIconClosePopWindowView.findViewById(Res.id(UI_ID_ICON_POP_CLOSE_BUTTON));
        }

        if (mNotCloseIconButton == null) {
            mNotCloseIconButton = (TextView) mIconClosePopWindowView.findViewById(Res.id(UI_ID_ICON_POP_NOT_CLOSE_BUTTON));
        }

        if (mNoMoreTipsBox == null) {
            mNoMoreTipsBox = (CheckBox) mIconClosePopWindowView.findViewById(Res.id(UI_ID_ICON_POP_NO_MORE_TIPS));
        }

        initListener();
    }

    private void initListener() {

        mCloseIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    handleCloseBtnClick();
                } catch (Exception e) {
                    StatHelper.reportStatError(null, e);
                    Logger.e(TAG, e);
                }
            }
        });

        mNotCloseIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    handleNotCloseBtnClick();
                } catch (Exception e) {
                    StatHelper.reportStatError(null, e);
                    Logger.e(TAG, e);
                }
            }
        });

        mNoMoreTipsBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                try {
                    // Every handler reads the count stored for the current login's open_id, so a
                    // login record must exist when the popup is used.
                    int iconCloseCount = IconViewStorageHelper.getIconCloseCount(UserApi.getInstance().getLoginRecord().open_id);

                    Map<String, String> map = getCommonMap(iconCloseCount);
                    map.put("chooseNoTips", String.valueOf(isChecked));
                } catch (Exception e) {
                    StatHelper.reportStatError(null, e);
                    Logger.e(TAG, e);
                }
            }
        });
    }

    /**
     * Steps run in order: the callback first, then the stat map built from the unchanged count,
     * removal only if the popup is attached, a fresh icon, the saved tip mode, and the event. Any
     * exception is only logged, so the steps after a failure are skipped.
     */
    private void handleNotCloseBtnClick(){
        try {
            if(mCallback != null) {
                mCallback.onNoCloseClick();
            }

            final int iconCloseCount = IconViewStorageHelper.getIconCloseCount(UserApi.getInstance().getLoginRecord().open_id);
            final Map<String, String> map = getCommonMap(iconCloseCount);
            map.put("closeResult", "stillUse");

            ViewParent parentView = mIconClosePopWindowView.getParent();
            if(parentView != null) {
                WindowManager windowManager = (WindowManager)YSDKSystem.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(mIconClosePopWindowView);
            }

            //重新显示icon
            IconManager.getInstance().resetAndShowIconWindow();

            if(mNoMoreTipsBox != null && mNoMoreTipsBox.isChecked()) {

                IconViewStorageHelper.saveIconTipsMode(UserApi.getInstance().getLoginRecord().open_id, ICON_CLOSE_NO_TIP);
            }

            StatHelper.reportApiEventWithDeviceInfo("YSDK_Icon_Close_Window_Close", 0, "icon close window close",
                    map, System.currentTimeMillis(), true);

        }catch(Exception e){
            Logger.d(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Unlike the other handler, exceptions here propagate to the click listener, which reports and
     * logs them.
     */
    private void handleCloseBtnClick(){

        if(mCallback != null) {
            mCallback.onCloseClick();
        }

        int iconCloseCount = IconViewStorageHelper.getIconCloseCount(UserApi.getInstance().getLoginRecord().open_id);

        Map<String, String> map = getCommonMap(iconCloseCount);
        map.put("closeResult", "close");

        ViewParent parentView = mIconClosePopWindowView.getParent();
        if(parentView != null){

            WindowManager windowManager = (WindowManager)mIconClosePopWindowView.getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(mIconClosePopWindowView);
        }

        // The stat map was built from the count before this increment, so the event carries the
        // pre-click value: a stored 4 is reported as 4 and saved as 5.
        IconViewStorageHelper.saveIconCloseCount(UserApi.getInstance().getLoginRecord().open_id, ++iconCloseCount);

        if(mNoMoreTipsBox != null && mNoMoreTipsBox.isChecked()) {

            IconViewStorageHelper.saveIconTipsMode(UserApi.getInstance().getLoginRecord().open_id, ICON_CLOSE_NO_TIP);

        }

        StatHelper.reportApiEventWithDeviceInfo("YSDK_Icon_Close_Window_Close", 0, "icon close window close",
                map, System.currentTimeMillis(), true);
    }

    /**
     * A stored count of 0 to 3 is incremented and the checkbox hidden, while 4 or more leaves the
     * count unchanged and shows the box. The visibility is set even when the popup is already
     * attached.
     */
    public void showNoMoreTipsWindow() {
        try {
            String openid = UserApi.getInstance().getLoginRecord().open_id;

            int iconCloseTipMode = IconViewStorageHelper.getIconCloseTipMode(openid);
            if(iconCloseTipMode != ICON_CLOSE_NO_TIP) {

                int iconCloseCount = IconViewStorageHelper.getIconCloseCount(openid);
                if(iconCloseCount<=ICON_CLOSE_TIP_MAX_SHOW_TIME){
                    iconCloseCount++;
                    IconViewStorageHelper.saveIconCloseCount(openid, iconCloseCount);
                    mNoMoreTipsBox.setVisibility(View.INVISIBLE);
                }else{
                    mNoMoreTipsBox.setVisibility(View.VISIBLE);
                }

                // The view is added only when not yet attached, which prevents adding it twice,
                // and the exposure event is reported only on that add.
                if (mIconClosePopWindowView.getParent() == null) {

                    WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(1000);
                    mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    mParams.format = -3;

                    getWindowManager().addView(mIconClosePopWindowView, mParams);

                    StatHelper.reportApiEventWithDeviceInfo("YSDK_Icon_Close_Window_Exposure", 0, "icon close window show",
                            null, System.currentTimeMillis(), true);
                }
            }

        }catch (Exception e){
            StatHelper.reportStatError(null, e);
            Logger.e(TAG, e);
        }
    }

    /**
     * With a count of 3 or more the map says the box is shown, and the box is made visible as a
     * side effect. For example, count 3 gives showNoTipsBox "true" and chooseNoTips "false", and
     * count 2 gives "false" and "null".
     */
    private Map<String, String> getCommonMap(int iconCloseCount){

        Map<String, String> map = new HashMap<>();

        if(iconCloseCount >= ICON_CLOSE_TIP_MAX_SHOW_TIME) {
            mNoMoreTipsBox.setVisibility(View.VISIBLE);
            map.put("showNoTipsBox", "true");

            map.put("chooseNoTips", "false");
        }else{
            map.put("showNoTipsBox", "false");

            map.put("chooseNoTips", "null");
        }
        return map;
    }

    /**
     * Keeps the first window manager it obtains from the current activity and reuses it on later
     * calls.
     */
    private WindowManager getWindowManager(){

        if(mWindowManager == null) {
            mWindowManager = (WindowManager)YSDKSystem.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
        }

        return  mWindowManager;
    }

    /**
     * Both methods are called at the start of the matching button handler, before the popup is
     * removed or any count or mode is saved.
     */
    public interface OnIconCloseTipClickCallback {
        void onCloseClick();

        void onNoCloseClick();
    }
}
