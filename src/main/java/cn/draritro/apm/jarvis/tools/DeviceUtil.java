/*
 * Reports the device locale's language code and the current UTC offset in whole hours as a signed
 * string such as "+8" or "-5".
 */
package cn.draritro.apm.jarvis.tools;

import java.util.GregorianCalendar;
import java.util.Locale;

public class DeviceUtil {

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getTimeZone() {
        //获取时区偏移
        int zoneOffset = new GregorianCalendar().getTimeZone().getOffset(System.currentTimeMillis());

        if(zoneOffset >= 0){
            // Integer division drops minutes: a +5:30 offset of 19800000 ms gives "+5".
            return "+" + zoneOffset / (60 * 60 * 1000);
        }
        else{
            return "-" + Math.abs(zoneOffset) / (60 * 60 * 1000);
        }
    }
}
