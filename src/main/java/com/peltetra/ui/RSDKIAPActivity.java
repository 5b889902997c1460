/*
 * Shows a full-screen list of payment plugins taken from Wrapper.getPluginConf(1), lets the user
 * pick one, and on the button press passes the order map from the launching intent to
 * RSDKIAP.payForProduct under the chosen plugin's pluginId, then closes. The adapter and the item
 * click listener share the selection through selectItemPosition and oldView, so the green dot
 * follows the tapped row. Closing the screen clears RSDKStatus.isPayUIShowing.
 */
package com.peltetra.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.peltetra.Util.ResourcesUtil;
import com.peltetra.Util.SerializableMap;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.RSDKStatus;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.java.RSDKIAP;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RSDKIAPActivity extends Activity {

	private List<Map<String, String>> _iapPluginConf;
	private Map<String, String> orders;

	private ListView listView;
	private Button btn;

	private String TAG = "RSDK" + RSDKIAPActivity.class.getSimpleName();
	/**
	 * 存储点击的Item的位置信息
	 */
	private int selectItemPosition = 0;
	/**
	 * view 内部类
	 */
	public final class ViewHolder {
		public TextView showName;
		public TextView dotView;
	}

	/**
	 * Dot of the currently selected row; the click listener grays it when another row is chosen,
	 * and getView seeds it the first time the selected row is drawn.
	 */
	private TextView oldView;

	/**
	 * 关闭按钮
	 */
	public void close(View v){
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Any other value, including a missing extra (default 0), gives portrait.
        if(this.getIntent().getIntExtra("orientation", 0) == Configuration.ORIENTATION_LANDSCAPE){
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
		setContentView(ResourcesUtil.getLayoutId(this, "rsdk_iap_layout"));
		_iapPluginConf =  Wrapper.getPluginConf(1);

		Bundle extras = getIntent().getExtras();
		// Without a SerializableMap under "map", orders becomes an empty map, so payForProduct
		// still receives a map rather than null.
		if(extras != null && extras.containsKey("map")){
			Object temp = extras.get("map");
			if(temp instanceof SerializableMap){
				orders = ((SerializableMap) temp).getMap();
			}
			else{
				orders = new HashMap<String, String>();
				Log.e(TAG, "传递的'map'数据类型不正确！");
			}
		}
		else{
			orders = new HashMap<String, String>();
			Log.e(TAG, "Activity启动时未收到必须的'map'数据！");
		}

		listView = (ListView)findViewById(ResourcesUtil.getId(this, "paymentLv"));
		MyAdapter adapter = new MyAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ViewHolder holder=(ViewHolder) view.getTag();
				holder.dotView.setBackgroundResource(getResources().getIdentifier("rsdk_pay_dot_green", "drawable", getPackageName()));
				// Tapping the already selected row leaves oldView as that same dot, so it stays
				// green instead of being grayed.
				if(selectItemPosition!=position){
					oldView.setBackgroundResource(getResources().getIdentifier("rsdk_pay_dot_gray", "drawable", getPackageName()));
				}
				oldView = holder.dotView;
				selectItemPosition=position;
			}
		});

		btn = (Button) findViewById(ResourcesUtil.getId(this, "paymentBtn"));
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no plugins configured, the button does nothing and the screen stays open.
				if(_iapPluginConf.size() == 0) return;
				// The platform's current pay plugin is set before payForProduct is called, both
				// using the same pluginId.
				RSDKPlatform.getInstance().setCurrentPayPluginId(_iapPluginConf.get(selectItemPosition).get("pluginId"));
				RSDKIAP.getInstance().payForProduct(_iapPluginConf.get(selectItemPosition).get("pluginId"), orders);
				// Finishing runs onDestroy, which resets the pay UI flag.
				RSDKIAPActivity.this.finish();
			}
			
		});
	}


	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public MyAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// One row per plugin config entry, so list positions index _iapPluginConf directly in
			// getView and in the button handler.
			return _iapPluginConf.size();
		}


		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each row view carries its ViewHolder as the tag; recycled views reuse it, and
			// onItemClick reads it back to reach the dot.
			if (convertView == null) {
				convertView = mInflater.inflate(ResourcesUtil.getLayoutId(RSDKIAPActivity.this, "rsdk_listview_pay_item"), null);
				holder = new ViewHolder();
				holder.showName = (TextView) convertView.findViewById(ResourcesUtil.getId(RSDKIAPActivity.this, "showName"));
				holder.dotView = (TextView) convertView.findViewById(ResourcesUtil.getId(RSDKIAPActivity.this, "paymentDot"));
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (selectItemPosition == position)  {
				// Only set when still null, so later redraws of the selected row don't overwrite
				// the dot the click listener tracks.
				if (oldView==null) {
					oldView = holder.dotView;
				}
				holder.dotView.setBackgroundResource(getResources().getIdentifier("rsdk_pay_dot_green", "drawable", getPackageName()));
			}else {
				holder.dotView.setBackgroundResource(getResources().getIdentifier("rsdk_pay_dot_gray", "drawable", getPackageName()));
			}


			// showName may be a string resource name or the literal text to display
			int showNameId = 0;
			try {
				showNameId = ResourcesUtil.getStringId(RSDKIAPActivity.this, _iapPluginConf.get(position).get("showName"));
				
			} catch (Exception e) {
				showNameId = 0;
			}
			
			// A zero id, from a failed lookup or an exception, means the value is shown as literal
			// text.
			if (showNameId == 0) {
				holder.showName.setText(_iapPluginConf.get(position).get("showName"));
			} else {
				holder.showName.setText(showNameId);
			}
			
			return convertView;

		}
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RSDKStatus.isPayUIShowing = false;
	}
}
