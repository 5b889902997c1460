/*
 * Adds a left icon, a clear button and a timed alert icon to an existing EditText. The constructor
 * picks an icon pair from the field's tag, sizes both icons to 24 dp and attaches three listeners.
 * The text watcher and the focus listener share one rule: the clear button shows only while the
 * field has focus and is non-empty. Focus also swaps between the normal and selected icon. alert()
 * hides the clear button, shows the alert icon for three seconds, then applies the same rule
 * again.
 */
package com.peltetra.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.peltetra.Util.ResourcesUtil;
import com.peltetra.framework.PluginWrapper;

public class EditTextWrapper {
	
	protected Drawable normalIcon;
	protected Drawable selectedIcon;
    protected EditText mEditText;
    protected ImageView mClearImage;
    protected ImageView mAlertImage;
    
    public EditTextWrapper(final EditText editText, final ImageView clearImage, final ImageView alertImage){
    	mEditText = editText;
    	mClearImage = clearImage;
    	mAlertImage = alertImage;
    	// The tag must be null or a String, or this cast throws ClassCastException.
    	String tag = (String) editText.getTag();
    	Resources res = editText.getResources();
    	// A null tag or one matching no branch leaves both icons null, so the field gets no left
    	// icon.
    	if (tag != null) {
			Context c = PluginWrapper.getContext();
			if (tag.equals("username_old")) {
				normalIcon = res.getDrawable(ResourcesUtil.getDrawableId(c, "sevenga_icon_username_normal"));
				selectedIcon = res.getDrawable(ResourcesUtil.getDrawableId(c, "sevenga_icon_username_selected"));
			} else if (tag.equals("password")) {
				normalIcon = res.getDrawable(ResourcesUtil.getDrawableId(c, "sevenga_icon_password_normal"));
				selectedIcon = res.getDrawable(ResourcesUtil.getDrawableId(c, "sevenga_icon_password_selected"));
			} else if (tag.equals("email")) {
				normalIcon = res.getDrawable(ResourcesUtil.getDrawableId(c, "sevenga_icon_mail_normal"));
				selectedIcon = res.getDrawable(ResourcesUtil.getDrawableId(c, "sevenga_icon_mail_selected"));
			} else if (tag.equals("guest")){
				normalIcon = res.getDrawable(ResourcesUtil.getDrawableId(c, "geust_logo_icon"));
				selectedIcon = res.getDrawable(ResourcesUtil.getDrawableId(c, "geust_logo_icon"));
			} else if (tag.equals("username")) {
				normalIcon = res.getDrawable(ResourcesUtil.getDrawableId(c, "sevenga_icon_name"));
				selectedIcon = res.getDrawable(ResourcesUtil.getDrawableId(c, "sevenga_icon_name"));
			}
		}
    	// Converts 24 dp to whole pixels, truncating; for example, density 1.75 gives 42 and
    	// density 3.0 gives 72.
    	int i = (int)(24f * PluginWrapper.getContext().getResources().getDisplayMetrics().density);
    	
    	// setCompoundDrawables draws with the bounds already set on each drawable, so both icons
    	// need bounds first.
    	if(normalIcon!=null){
    		normalIcon.setBounds(0, 0, i, i);
    	}
    	
    	if(selectedIcon!=null){
    		selectedIcon.setBounds(0, 0, i, i);
    	}
    	editText.setCompoundDrawables(normalIcon, null, null, null);
    	editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Pasting or typing while focused shows the clear button; emptying the field,
				// including through the clear button, hides it again.
				if(s.length()>0&&mEditText.hasFocus()){
					mClearImage.setVisibility(View.VISIBLE);
				}else{
					mClearImage.setVisibility(View.GONE);
				}
			}
		});
    	
    	editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus&&mEditText.getText().length()>0){
					mClearImage.setVisibility(View.VISIBLE);
				}else{
					mClearImage.setVisibility(View.GONE);
				}
				// Swaps in the selected icon on focus and restores the normal one on blur; a null
				// icon just shows none.
				mEditText.setCompoundDrawables(hasFocus?selectedIcon:normalIcon, null, null, null);
			}
		});
    	
    	clearImage.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			// setText("") is posted to the view's queue, so it runs after onClick returns; the
    			// emptied text then hides the clear button through the watcher.
    			mEditText.post(new Runnable() {
					
					@Override
					public void run() {
						mEditText.setText("");
					}
				});
    		}
    	});
    }
    
    public void alert(){
    	mClearImage.setVisibility(View.GONE);
    	mAlertImage.setVisibility(View.VISIBLE);
    	// Each call schedules its own runnable, so after two quick calls the first runnable hides
    	// the alert icon three seconds after the first call, not the second.
    	mAlertImage.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mAlertImage.setVisibility(View.GONE);
				if(mEditText.hasFocus()&&mEditText.getText().length()>0){
					mClearImage.setVisibility(View.VISIBLE);
				}else{
					mClearImage.setVisibility(View.GONE);
				}
			}
		}, 3000);
    }
    
    public String getText(){
    	return mEditText.getText().toString();
    }
    
    public void postInvalidate(){
    	mEditText.postInvalidate();
    }
    
    public void setInputType(int inputType){
    	mEditText.setInputType(inputType);
    }
    
    public void setText(String val){
    	mEditText.setText(val);
    }
    
    public void setVisible(int visible){
    	mEditText.setVisibility(visible);
    }
}
