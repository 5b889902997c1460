/*
 * Names eight screen positions as the ints 0 to 7, each used once; the declaration order differs
 * from the numeric order, with top-left at 0 and the right edge at 3 to 5.
 */
package cn.draritro.gamesdk.base.entity;

/**
 * 位置常量
 *
 */
public final class SdkLocation {
	private SdkLocation() {
	}
	
	/** 左侧垂直居中 */
	public static final int LOCATION_LEFT_CENTER_VERTICAL = 1;
	/** 左下 **/
	public static final int LOCATION_LEFT_BOTTOM = 2;
	/** 右侧垂直居中 **/
	public static final int LOCATION_RIGHT_CENTER_VERTICAL = 4;
	/** 右下 **/
	public static final int LOCATION_RIGHT_BOTTOM = 5;
	/** 左上 **/
	public static final int LOCATION_LEFT_TOP = 0;
	/** 右上 **/
	public static final int LOCATION_RIGHT_TOP = 3;
	/** 水平居中顶部 */
	public static final int LOCATION_CENTER_HORIZONTAL_TOP = 6;
	/** 水平居中底部 */
	public static final int LOCATION_CENTER_HORIZONTAL_BOTTOM = 7;

}
