/*
 * Passes window input events, menu and panel requests, and action-mode requests straight through
 * to a Window.Callback supplied at construction, returning its answer unchanged. Every overridden
 * method follows one pattern: copy the final field to a local, and if it is null fall back to a
 * neutral result instead of throwing. Those fallbacks are false for boolean methods, null for the
 * view and action-mode factories, and no effect for void notifications.
 */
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

public class WindowCallbackWrapper implements Window.Callback {
  /**
   * Target of all forwarding; may be null, and is fixed after construction, so the null checks
   * below see the same value for the object's whole lifetime.
   */
  public final Window.Callback callback;
  
  /**
   * Accepts null without complaint; the wrapper then acts as a callback that consumes no events
   * and supplies nothing.
   */
  public WindowCallbackWrapper(Window.Callback windowCallback) {
    this.callback = windowCallback;
  }
  
  @Override
  public boolean dispatchGenericMotionEvent(MotionEvent event) {
    Window.Callback callback = this.callback;
    // False tells the window the motion event was not consumed.
    return (callback == null) ? false : callback.dispatchGenericMotionEvent(event);
  }
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    Window.Callback callback = this.callback;
    // Same fallback for keys: an unhandled key event reports false rather than failing on a null
    // target.
    return (callback == null) ? false : callback.dispatchKeyEvent(event);
  }
  
  @Override
  public boolean dispatchKeyShortcutEvent(KeyEvent event) {
    Window.Callback callback = this.callback;
    return (callback == null) ? false : callback.dispatchKeyShortcutEvent(event);
  }
  
  @Override
  public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
    Window.Callback callback = this.callback;
    return (callback == null) ? false : callback.dispatchPopulateAccessibilityEvent(event);
  }
  
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    Window.Callback callback = this.callback;
    return (callback == null) ? false : callback.dispatchTouchEvent(event);
  }
  
  @Override
  public boolean dispatchTrackballEvent(MotionEvent event) {
    Window.Callback callback = this.callback;
    return (callback == null) ? false : callback.dispatchTrackballEvent(event);
  }
  
  @Override
  public void onActionModeFinished(ActionMode mode) {
    Window.Callback callback = this.callback;
    if (callback == null)
      return; 
    // Void notifications are simply dropped when there is no target; nothing else records them.
    callback.onActionModeFinished(mode);
  }
  
  @Override
  public void onActionModeStarted(ActionMode mode) {
    Window.Callback callback = this.callback;
    if (callback == null)
      return; 
    callback.onActionModeStarted(mode);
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
  public boolean onCreatePanelMenu(int featureId, Menu menu) {
    Window.Callback callback = this.callback;
    // Returning false means no panel menu was created, so that panel is not shown.
    return (callback == null) ? false : callback.onCreatePanelMenu(featureId, menu);
  }
  
  @Override
  public View onCreatePanelView(int featureId) {
    Window.Callback callback = this.callback;
    // Null leaves the window to build its default view for this panel.
    return (callback == null) ? null : callback.onCreatePanelView(featureId);
  }
  
  @Override
  public void onDetachedFromWindow() {
    Window.Callback callback = this.callback;
    if (callback == null)
      return; 
    callback.onDetachedFromWindow();
  }
  
  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    Window.Callback callback = this.callback;
    // False reports the menu item as not handled.
    return (callback == null) ? false : callback.onMenuItemSelected(featureId, item);
  }
  
  @Override
  public boolean onMenuOpened(int featureId, Menu menu) {
    Window.Callback callback = this.callback;
    // False prevents the menu from opening when there is no target to allow it.
    return (callback == null) ? false : callback.onMenuOpened(featureId, menu);
  }
  
  @Override
  public void onPanelClosed(int featureId, Menu menu) {
    Window.Callback callback = this.callback;
    if (callback == null)
      return; 
    callback.onPanelClosed(featureId, menu);
  }
  
  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {
    Window.Callback callback = this.callback;
    if (callback == null)
      return; 
    callback.onPointerCaptureChanged(hasCapture);
  }
  
  @Override
  public boolean onPreparePanel(int featureId, View view, Menu menu) {
    Window.Callback callback = this.callback;
    // With no target the panel is reported as not ready and is not displayed.
    return (callback == null) ? false : callback.onPreparePanel(featureId, view, menu);
  }
  
  @Override
  public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
    Window.Callback callback = this.callback;
    if (callback == null)
      return; 
    // The target may add groups to data; without one, the caller's list comes back untouched.
    callback.onProvideKeyboardShortcuts(data, menu, deviceId);
  }
  
  @Override
  public boolean onSearchRequested() {
    Window.Callback callback = this.callback;
    // False reports that no search was started.
    return (callback == null) ? false : callback.onSearchRequested();
  }
  
  @Override
  public boolean onSearchRequested(SearchEvent searchEvent) {
    Window.Callback callback = this.callback;
    // Forwarded to the matching overload rather than the no-argument one, so the target still
    // receives the SearchEvent.
    return (callback == null) ? false : callback.onSearchRequested(searchEvent);
  }
  
  @Override
  public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
    Window.Callback callback = this.callback;
    if (callback == null)
      return; 
    callback.onWindowAttributesChanged(attrs);
  }
  
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    Window.Callback callback = this.callback;
    if (callback == null)
      return; 
    callback.onWindowFocusChanged(hasFocus);
  }
  
  @Override
  public ActionMode onWindowStartingActionMode(ActionMode.Callback actionModeCallback) {
    Window.Callback callback = this.callback;
    // Null lets the system start the action mode in its usual way.
    return (callback == null) ? null : callback.onWindowStartingActionMode(actionModeCallback);
  }
  
  @Override
  public ActionMode onWindowStartingActionMode(ActionMode.Callback actionModeCallback, int type) {
    Window.Callback callback = this.callback;
    // The type argument, such as primary or floating, is passed through as given.
    return (callback == null) ? null : callback.onWindowStartingActionMode(actionModeCallback, type);
  }
}
