/*
 * Provides static helpers that divide and multiply doubles through BigDecimal, and that build
 * ten-character random strings from either digits alone or digits and lowercase letters.
 */
package cn.draritro.tools;

import cn.draritro.component.tools.log.K3Logger;

import java.math.BigDecimal;
import java.util.Random;

/**
 * 提供精确的乘除法计算的工具类.
 * 重要: java float会造成精度丢失
 */
public class MathUtils {

    /**
     * Throwing here keeps the class static-only, even if the constructor is reached through
     * reflection.
     */
    private MathUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static double div(double v1, double v2) {
        // Uses a default scale of ten places, so div(1, 3) gives 0.3333333333.
        return div(v1, v2, 10);
    }

    /**
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示需要精确到小数点以后几位。
     * @return v1 / v2 的值
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Double.toString gives the short decimal form, so 0.1 enters as BigDecimal "0.1" and not
        // as its binary expansion; the result is rounded half up at scale places, so div(2, 3, 2)
        // gives 0.67, and a zero divisor makes divide throw ArithmeticException.
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 提供精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return v1 x v2 的值
     */
    public static double mul(double v1, double v2) {
        // The product is exact before it is converted back, so mul(0.1, 0.2) gives 0.02 rather
        // than 0.020000000000000004.
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    // 随机生成10位数
    public static String ranNumber() {
        String number = "";
        // Each pass appends one digit from 0 to 9, so leading zeros are kept and the result is
        // always ten characters.
        for (int i = 0; i < 10; i++) {
            number += (int) (Math.random() * 10);
        }
        return number;
    }

    public static String randStr() {
        try {
            String rand = "";
            // Holds each digit and each lowercase letter once, 36 entries in all, so each
            // character is equally likely.
            char[] strp = {'0', 'a', 'q', '1', 'b', 's', '2', 'r', 'c', '3',
                    't', 'd', '4', 'u', 'e', '5', 'g', 'v', '6', 'f', 'p', '7',
                    'h', 'w', '8', 'o', 'x', '9', 'i', 'j', 'k', 'l', 'm', 'n',
                    'y', 'z'};
            int s = strp.length;
            K3Logger.d("数字长度 : " + s);
            Random rd = new Random();
            // Appends one randomly indexed character per pass until ten are collected.
            while (rand.length() < 10) {
                int r = rd.nextInt(s);
                rand += strp[r];
            }
            return rand;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception is caught above, so callers can receive null.
        return null;
    }
}
