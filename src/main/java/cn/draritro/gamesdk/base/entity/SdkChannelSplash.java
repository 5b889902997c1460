/*
 * Carries the ImageView to animate on the splash screen, plus an optional layout and animation
 * that stay null unless a caller sets them.
 */
package cn.draritro.gamesdk.base.entity;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

/*****
 *splash动画设置
 */

public class SdkChannelSplash {
	/**
	 * Only the image view is set here; layoutParams and animation are assigned afterwards through
	 * the public fields.
	 */
	public SdkChannelSplash(ImageView imageView) {
		this.splashImageView = imageView;
	}
	/****
	 *splashImageView 需要做动画的imageview
	 */
	public ImageView splashImageView;
	
	/****
	 *layoutParams 设置开屏图片的ImageView布局
	 */
	public ViewGroup.LayoutParams layoutParams = null;
	
	/****
	 * animation 开屏动画设置
	 */
	public Animation animation = null;
}
