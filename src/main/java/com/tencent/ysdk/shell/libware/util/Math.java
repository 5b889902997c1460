package com.tencent.ysdk.shell.libware.util;

/**
 * 数学工具类
 */
public class Math {

	/**
	 * 获取min和max之间的随机整数
	 * 
	 * @param min
	 * @param max
	 * @return 随机整数
	 */
	public static int getRandNumByLimit(int min, int max) {
		// The result lies in [min, max]; rounding gives each end only half the weight of the inner
		// values, e.g. min 0, max 2 gives 0 with 25%, 1 with 50%, 2 with 25%.
		if (max >= min) {
			double dValue = java.lang.Math.random();
			// max - min can overflow int for widely spaced bounds.
			return (int) (java.lang.Math.round(dValue * (max - min) + min));
		}
        // When min exceeds max, max is returned unchanged.
        return max;
	}
}
