package com.tencent.bugly.proguard;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

/**
 * Forwards every Window.Callback method to the wrapped callback, so a subclass can override single
 * methods and still pass each event on to the original handler.
 */
public class WindowCallbackWrapper implements Window.Callback {
  /**
   * May be null; every method then does nothing and returns false or null instead of throwing.
   */
  public final Window.Callback callback;
  
  public WindowCallbackWrapper(Window.Callback paramCallback) {
    this.callback = paramCallback;
  }
  
  @Override
  public boolean dispatchGenericMotionEvent(MotionEvent paramMotionEvent) {
    // Each method reads the field into a local before the null check, so the check and the call
    // always act on the same reference.
    Window.Callback callback = this.callback;
    // False here means the event was not consumed, so it carries on to the next handler in the
    // dispatch chain.
    return (callback == null) ? false : callback.dispatchGenericMotionEvent(paramMotionEvent);
  }
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent paramKeyEvent) {
    Window.Callback callback = this.callback;
    return (callback == null) ? false : callback.dispatchKeyEvent(paramKeyEvent);
  }
  
  @Override
  public boolean dispatchKeyShortcutEvent(KeyEvent paramKeyEvent) {
    Window.Callback callback = this.callback;
    return (callback == null) ? false : callback.dispatchKeyShortcutEvent(paramKeyEvent);
  }
  
  @Override
  public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent paramAccessibilityEvent) {
    Window.Callback callback = this.callback;
    return (callback == null) ? false : callback.dispatchPopulateAccessibilityEvent(paramAccessibilityEvent);
  }
  
  @Override
  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
    Window.Callback callback = this.callback;
    // A subclass that intercepts touches should still call this to let the wrapped handler see the
    // event; skipping it swallows the touch.
    return (callback == null) ? false : callback.dispatchTouchEvent(paramMotionEvent);
  }
  
  @Override
  public boolean dispatchTrackballEvent(MotionEvent paramMotionEvent) {
    Window.Callback callback = this.callback;
    return (callback == null) ? false : callback.dispatchTrackballEvent(paramMotionEvent);
  }
  
  /**
   * The void callbacks have no result, so a missing delegate simply drops the notification.
   */
  @Override
  public void onActionModeFinished(ActionMode paramActionMode) {
    Window.Callback callback = this.callback;
    if (callback == null)
      return; 
    callback.onActionModeFinished(paramActionMode);
  }
  
  @Override
  public void onActionModeStarted(ActionMode paramActionMode) {
    Window.Callback callback = this.callback;
    if (callback == null)
      return; 
    callback.onActionModeStarted(paramActionMode);
  }
  
  @Override
  public void onAttachedToWindow() {
    Window.Callback callback = this.callback;
    if (callback == null)
      return; 
    callback.onAttachedToWindow();
  }
  
  @Override
  public void onContentChanged() {
    Window.Callback callback = this.callback;
    if (callback == null)
      return; 
    callback.onContentChanged();
  }
  
  @Override
  public boolean onCreatePanelMenu(int paramInt, Menu paramMenu) {
    Window.Callback callback = this.callback;
    // With no delegate, returning false means the panel's menu is not shown.
    return (callback == null) ? false : callback.onCreatePanelMenu(paramInt, paramMenu);
  }
  
  @Override
  public View onCreatePanelView(int paramInt) {
    Window.Callback callback = this.callback;
    // With no delegate, null makes the window fall back to its default panel view.
    return (callback == null) ? null : callback.onCreatePanelView(paramInt);
  }
  
  @Override
  public void onDetachedFromWindow() {
    Window.Callback callback = this.callback;
    if (callback == null)
      return; 
    callback.onDetachedFromWindow();
  }
  
  @Override
  public boolean onMenuItemSelected(int paramInt, MenuItem paramMenuItem) {
    Window.Callback callback = this.callback;
    return (callback == null) ? false : callback.onMenuItemSelected(paramInt, paramMenuItem);
  }
  
  @Override
  public boolean onMenuOpened(int paramInt, Menu paramMenu) {
    Window.Callback callback = this.callback;
    return (callback == null) ? false : callback.onMenuOpened(paramInt, paramMenu);
  }
  
  @Override
  public void onPanelClosed(int paramInt, Menu paramMenu) {
    Window.Callback callback = this.callback;
    if (callback == null)
      return; 
    callback.onPanelClosed(paramInt, paramMenu);
  }
  
  @Override
  public void onPointerCaptureChanged(boolean paramBoolean) {
    Window.Callback callback = this.callback;
    if (callback == null)
      return; 
    callback.onPointerCaptureChanged(paramBoolean);
  }
  
  @Override
  public boolean onPreparePanel(int paramInt, View paramView, Menu paramMenu) {
    Window.Callback callback = this.callback;
    // With no delegate, false stops the panel from being shown.
    return (callback == null) ? false : callback.onPreparePanel(paramInt, paramView, paramMenu);
  }
  
  @Override
  public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> paramList, Menu paramMenu, int paramInt) {
    Window.Callback callback = this.callback;
    if (callback == null)
      return; 
    // The list is passed through unchanged; only the wrapped callback adds shortcut groups to it.
    callback.onProvideKeyboardShortcuts(paramList, paramMenu, paramInt);
  }
  
  @Override
  public boolean onSearchRequested() {
    Window.Callback callback = this.callback;
    return (callback == null) ? false : callback.onSearchRequested();
  }
  
  @Override
  public boolean onSearchRequested(SearchEvent paramSearchEvent) {
    Window.Callback callback = this.callback;
    return (callback == null) ? false : callback.onSearchRequested(paramSearchEvent);
  }
  
  @Override
  public void onWindowAttributesChanged(WindowManager.LayoutParams paramLayoutParams) {
    Window.Callback callback = this.callback;
    if (callback == null)
      return; 
    callback.onWindowAttributesChanged(paramLayoutParams);
  }
  
  @Override
  public void onWindowFocusChanged(boolean paramBoolean) {
    Window.Callback callback = this.callback;
    if (callback == null)
      return; 
    callback.onWindowFocusChanged(paramBoolean);
  }
  
  @Override
  public ActionMode onWindowStartingActionMode(ActionMode.Callback paramCallback) {
    Window.Callback callback = this.callback;
    // With no delegate, null lets the window start its own default action mode.
    return (callback == null) ? null : callback.onWindowStartingActionMode(paramCallback);
  }
  
  @Override
  public ActionMode onWindowStartingActionMode(ActionMode.Callback paramCallback, int paramInt) {
    Window.Callback callback = this.callback;
    return (callback == null) ? null : callback.onWindowStartingActionMode(paramCallback, paramInt);
  }
}
