/*
 * Shows a popup at the bottom of the screen with one image button per share-plugin config, laid
 * out in rows of three. showPopupWindow stores the activity, config list and share data in fields
 * and must run first, because addTableRow and the click listener read those fields. It also reads
 * the screen metrics that size the popup and buttons. A click finds the config whose pluginName
 * matches the button's tag, records that plugin as current and starts the share. It then dismisses
 * the popup, and the dismiss listener undoes the background dimming.
 */
package com.peltetra.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.peltetra.Util.ResourcesUtil;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.java.RSDKShare;

import java.util.List;
import java.util.Map;

public class MulSharePopupWindowLayout {
    private static MulSharePopupWindowLayout _instance = null;
    private PopupWindow mPopWindow;
    private DisplayMetrics dm;
    private Activity mActivity;
    private List<Map<String,String>> mShareInfoConfig;
    private Map<String,String> mShareData;


    /*
     * 单例共享实例
     */
    public static MulSharePopupWindowLayout getInstance() {
        {
            if (_instance == null) {
                _instance = new MulSharePopupWindowLayout();
            }
        }
        return _instance;
    }
    
    public void showPopupWindow(Activity activity,List<Map<String,String>> mShareInfoConfig,Map<String, String> mShareData){
    	mActivity = activity;
    	this.mShareInfoConfig =mShareInfoConfig;
    	this.mShareData		=mShareData;
    	// The layout named "popupwindow_prame" must contain a TableLayout with id "tablelayout",
    	// which addTableRow fills.
    	View contentView = activity.getLayoutInflater().inflate(ResourcesUtil.getLayoutId(activity,"popupwindow_prame"), null);
    	// Metrics are read before addTableRow because the button widths and margins are computed
    	// from dm.
    	dm = new DisplayMetrics();
       mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
       addTableRow(contentView);
       Log.d("PopupWindow", "_sharePluginConf  " +mShareInfoConfig.toString() +"shareInfo" +mShareData);
    	// The MATCH_PARENT sizes are replaced below; on a 1080x1920 screen the popup becomes 981
    	// by 480 pixels (10/11 of the width, a quarter of the height).
    	mPopWindow = new PopupWindow(contentView,
    			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        mPopWindow.setContentView(contentView);
    	mPopWindow.setWidth(dm.widthPixels * 10 / 11);
    	mPopWindow.setHeight(dm.heightPixels / 4);
    	mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    	// Dims the whole activity window to 60% opacity until PoponDismissListener restores it to
    	// 1.
    	backgroundAlpha(0.6f);//设置背景变暗
        View rootview = LayoutInflater.from(mActivity).inflate(ResourcesUtil.getLayoutId(activity,"layout_popupwindow"), null);
        mPopWindow.setAnimationStyle(ResourcesUtil.getStyleId(activity,"PopupAnimation"));
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        // Registered after showing; dismissal from a button click or an outside touch both go
        // through it.
        mPopWindow.setOnDismissListener(new PoponDismissListener());
    }

    private void addTableRow(View view){
        TableLayout tablelayout = (TableLayout) view.findViewById(ResourcesUtil.getId(mActivity, "tablelayout"));
        TableLayout.LayoutParams trParam = new TableLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The margin is a fixed 20 pixels, not scaled by density.
        trParam.topMargin = 20 ;

        // This one params object is shared by every button and reset to the same values on each
        // pass, so all buttons size alike.
        TableRow.LayoutParams col = new TableRow.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams col1 = new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The first row is made up front; after a row is added, tr is set to null and the next
        // item creates a fresh row.
        TableRow tr = new TableRow(
                mActivity);

        for (Map<String,String> shareInfo : mShareInfoConfig){
            ImageButton button = new ImageButton(mActivity);
            tr = tr!=null ? tr: new TableRow(
                    mActivity); //每3个item生成一个TableRow
            // The tag is the pluginName, which the click listener compares against each config to
            // find the chosen plugin.
            button.setTag(shareInfo.get("pluginName"));
            // The icon name is "rsdk_share_icon_" plus pluginClassName, lowercased as a whole; for
            // example, "ShareX" becomes "rsdk_share_icon_sharex".
            button.setBackgroundResource(ResourcesUtil.getDrawableId(mActivity,("rsdk_share_icon_"+shareInfo.get("pluginClassName")).toLowerCase()));
            col.gravity =  Gravity.CENTER_HORIZONTAL;
            // On a 1080-pixel-wide screen each button is 270 wide with 16-pixel side margins, so
            // three take 906 pixels, inside the 981-pixel popup.
            col.width = dm.widthPixels * 2 / 8;
            col.setMargins(dm.widthPixels /64,20,dm.widthPixels /64,0);//(左,顶,右,底)
            button.setLayoutParams(col);
            tr.addView(button);
            button.setOnClickListener(listener);


            // Indices 2, 5, 8 and so on close a full row of three. indexOf returns the first equal
            // map, so duplicate configs take the first copy's position.
            if (mShareInfoConfig.indexOf(shareInfo)  % 3 == 2) {

                new TableRow(
                        mActivity);
                tr.setLayoutParams(col1);
                tablelayout.addView(tr, trParam);
                tr = null; // 每3个item生成一个TableRow
            } else if((mShareInfoConfig.indexOf(shareInfo)+1)==mShareInfoConfig.size()){
                new TableRow(
                        mActivity);
                tr.setLayoutParams(col1);
                tablelayout.addView(tr, trParam);
                tr = null;
            }

        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        // 按钮的点击事件
        @Override
        public void onClick(View v) {

            // Scans the configs in order for the button's tag; each config needs a non-null
            // pluginName, since the tag is the receiver of equals.
            for (int i = 0, length = mShareInfoConfig
                    .size(); i < length; i++) {
                if (v.getTag()
                        .equals(mShareInfoConfig.get(i).get("pluginName"))) {


                    // The current plugin id is set before share() is called, in case the share
                    // flow reads it.
                    RSDKPlatform.getInstance().setCurrentSharePluginId(mShareInfoConfig.get(i).get("pluginId"));
                    RSDKShare.getInstance().share(mShareInfoConfig.get(i).get("pluginId"),mShareData );

                    mPopWindow.dismiss();
                    // Returning at the first match means configs with duplicate pluginNames always
                    // resolve to the earliest one.
                    return;
                }
            }
        }
    };

    // 关闭popupwindow 恢复透明度
    class PoponDismissListener implements OnDismissListener {
        @Override
        public void onDismiss() {
            // Restores full opacity, undoing the 0.6 set in showPopupWindow.
            backgroundAlpha(1f);
        }
    }
}
