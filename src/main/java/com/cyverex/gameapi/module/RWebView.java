/*
 * Provides a full-window WebView overlay that attaches itself to the host activity's decor view on
 * construction and removes itself in destroy. Navigation is intercepted: rcallback URLs are split
 * on colons and handed to dealWithLocation, http and https links load in place, and any other
 * scheme closes the overlay. A thin progress bar tracks loading, and both an optional top-right
 * close button and the back key dismiss the view. Page scripts reach a bridge object registered as
 * radapter, and results go back to the creator through the ActionListener passed in, which may be
 * null.
 */
package com.cyverex.gameapi.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyverex.gameapi.util.ActionListener;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RWebView extends WebView{
	private Activity parent;
	private ActionListener actionHandler;
	private ProgressBar mProgressBar;
	private ImageView closeBtn;
	public RWebView(final Activity context,ActionListener ac) {
		super(context);
		parent = context;
		actionHandler = ac;
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Above API level 23 the request-based shouldOverrideUrlLoading is used, and older levels
		// use the string variant below; both route URLs the same way.
		if (Build.VERSION.SDK_INT > 23) {
			this.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
					Log.w("RWebView", "--->URL:" + request.getUrl().toString());
					String url = request.getUrl().toString();
					if (TextUtils.isEmpty(url)) {
						return true;
					}
					// Splitting on every colon puts the protocol at index 0 and the action and its
					// arguments after it; for example "rcallback:getinvitereward:2" gives
					// {"rcallback","getinvitereward","2"}. Returning true on every path stops the
					// WebView from navigating on its own.
					String[] proto = url.split(":");
					if ((proto.length > 0) && proto[0].equals("rcallback")) {
						dealWithLocation(proto);
					} else {
						if (url.startsWith("http:") || url.startsWith("https:")) {
							view.loadUrl(url);
						} else {
							// Any scheme other than http or https dismisses the overlay instead of
							// loading.
							parent.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									destroy();
								}
							});
						}
					}
					return true;
				}
			});
		} else {
		//js中的通信都通过dealWithLocation处理
		this.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,String url){
					Log.w("RWebView","===>URL:"+url);
					if(TextUtils.isEmpty(url)){
						return true;
					}
					String[] proto=url.split(":");
					if(proto.length>0 && proto[0].equals("rcallback")){
						dealWithLocation(proto);
					}else{
						if(url.startsWith("http:") || url.startsWith("https:")){
							view.loadUrl(url);
						}else{

							parent.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									destroy();
								}
							});
						}
		}
					return true;
				}
			});
		}
		
		
        // The bar is full width and 8 pixels high. addView converts these params into the
        // WebView's own AbsoluteLayout params, which is the type onScrollChanged casts them to.
        mProgressBar= new ProgressBar(parent, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setLayoutParams(new LinearLayout.LayoutParams
        		(ViewGroup.LayoutParams.MATCH_PARENT,8));
        mProgressBar.setProgressDrawable(getResources().getDrawable(android.R.drawable.progress_horizontal, null));
        
        addView(mProgressBar);  
        
        setWebChromeClient(new WebChromeClient(){
        	@Override
        	public boolean onJsAlert(WebView view, String url, String message,final JsResult result) {
        	    // JavaScript alerts become a non-cancelable native dialog, and confirming it
        	    // releases the page's waiting alert call.
        	    new AlertDialog.Builder(parent)
        	        .setMessage(message)
        	        .setPositiveButton(android.R.string.ok,
        	                new DialogInterface.OnClickListener() {   
        	                    public void onClick(DialogInterface dialog, int which) {
        	                    	result.confirm();
        	                    }
        	                })
        	        .setCancelable(false)
        	        .create()
        	        .show();
        	    return true;
        	}
        	
        });
        
		((ViewGroup) parent.getWindow().getDecorView()).addView(this, p);
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.requestFocus();
		// Page scripts reach the WebJSLib instance as the global radapter.
		this.addJavascriptInterface(new WebJSLib(), "radapter");
		// The close button must exist before it is placed in the top-right container, and it stays
		// invisible until setCloseBtnVisible(true) is called.
		createCloseBtn();
		RelativeLayout btnContainer = new RelativeLayout(parent);
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		btnContainer.addView(closeBtn, btnParams);
		this.addView(btnContainer);

	}
	
	  private void createCloseBtn(){
		   closeBtn = new ImageView(getContext());
		   closeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Removal is posted to the UI thread, while the listener gets code 1 immediately,
				// before the view is gone.
				parent.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						destroy();
					}
					
				});
				if(actionHandler!=null){
					actionHandler.callback(1, null);
				}
			} 
		   });
		   // The close image is looked up by name in the host app's drawables at runtime; a
		   // missing resource gives id 0, which getDrawable rejects with an exception.
		   Drawable drawable=getContext().getResources().getDrawable(parent.getResources().getIdentifier("com_ray_close", "drawable", parent.getPackageName()));
		   closeBtn.setImageDrawable(drawable);
		   closeBtn.setVisibility(INVISIBLE);
	  }

	  /**
	   * js公用方法库
	   */
	  private class WebJSLib{

			
			/**
			 * Each bridge method posts the overlay's removal and then reports a result code to
			 * actionHandler: 1 here, and 103 and 0 in the two methods below.
			 */
			public void onPurchaseCancel(){
				parent.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						destroy();
					}
				});
				actionHandler.callback(1, null);
			}
			
			public void onGotoGooglePlay(){
				parent.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						destroy();
					}
				});
				actionHandler.callback(103, null);
			}
			
			public void onPurchaseSuccess(){
				parent.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						destroy();
					}
				});
				actionHandler.callback(0, null);
			}
		}

	  private void dealWithLocation(String[] protos){
		  // The action sits at index 1 and its arguments follow it; segments used as text or URLs
		  // are URL-decoded as UTF-8, because a raw colon inside them would have split them
		  // further.
		  String action=protos[1];
		  if(action.equals("facebookapprequest")){//发起邀请请求
				JSONObject data=new JSONObject();
				try{
					String uids=protos[2];
					String message=java.net.URLDecoder.decode(protos[3],"UTF-8");
					data.putOpt("uids", uids);
					data.putOpt("message", message);
				}catch(Exception e){

				}
			} else if(action.equals("facebookhomepage")){
				try{
					String url=java.net.URLDecoder.decode(protos[2],"UTF-8");
					// Only http and https targets open, in a new overlay that shows its close
					// button and has no listener.
					if(!(url.startsWith("http:") || url.startsWith("https:"))){
						return;
					}
					RWebView webview=new RWebView(parent,null);
					webview.setCloseBtnVisible(true);
					webview.loadUrl(url);
				}catch(Exception e){
					e.toString();
				}
			} else if(action.equals("facebookshare")){//分享请求
				if(actionHandler!=null){
					// The share action is forwarded as code 9015, and the invite reward as 9016
					// with the raw index string under rewardIndex; both are dropped when no
					// listener was given.
					actionHandler.callback(9015, null);
				}
				
			} else if(action.equals("getinvitereward")){ //获取邀请奖励
				if(actionHandler!=null){
					JSONObject data=new JSONObject();
					try {
						data.putOpt("rewardIndex", protos[2]);
					} catch (JSONException e) {
					}
					actionHandler.callback(9016, data);
				}
			} else if(action.equals("closewebview")){
				destroy();
			}
	  }
	  
	  
	  public class WebChromeClient extends android.webkit.WebChromeClient {
	        @Override
	        public void onProgressChanged(WebView view, int newProgress) {
	            // At 100 the bar hides, and any lower value shows it again and sets the
	            // percentage, so each new page load brings it back.
	            if(newProgress==100){
	                mProgressBar.setVisibility(GONE);
	            }else{
	                if(mProgressBar.getVisibility()==GONE){
	                    mProgressBar.setVisibility(VISIBLE);
	                }
	                mProgressBar.setProgress(newProgress);
	            }
	            super.onProgressChanged(view, newProgress);
	        }
	    }
	  
	  /**
	   * Detaches from the decor view before releasing the WebView, so every dismiss path also
	   * takes the overlay off the activity's window.
	   */
	  @Override
	  public void destroy(){
		((ViewGroup) parent.getWindow().getDecorView()).removeView(this);
		super.destroy();
	  }
	  
	  @Override
	  public boolean onKeyUp(int keyCode,KeyEvent event){
		  // Back dismisses the overlay and consumes the key, but unlike the close button it
		  // notifies no listener.
		  if(keyCode==KeyEvent.KEYCODE_BACK){
			  destroy();
			  return true;			 
		  }
		  return super.onKeyUp(keyCode, event);
	  }
	  
	  @Override
	  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	      // Moves the bar by the scroll offset so it stays pinned to the top of the visible area;
	      // for example, after scrolling 300 pixels down its y becomes 300.
	      AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
	      lp.x = l;
	      lp.y = t;
	      mProgressBar.setLayoutParams(lp);
	      super.onScrollChanged(l, t, oldl, oldt);
	  }
	  
	  /**
	   * Takes effect only once createCloseBtn has run, which the constructor always does.
	   */
	  public void setCloseBtnVisible(Boolean show){
		  if(closeBtn!=null){
			  if(show){
				  closeBtn.setVisibility(VISIBLE);
			  }else{
				  closeBtn.setVisibility(INVISIBLE);
			  }
		  }
	  }
}
