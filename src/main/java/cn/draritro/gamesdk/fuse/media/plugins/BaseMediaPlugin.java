/*
 * Base for media reporting plugins, giving each plugin a name and a report hook. It also provides
 * isSecondStay, which reports once whether the app has been opened on a day after its first
 * activation, using a record read and written through MediaTrackUtils.
 */
package cn.draritro.gamesdk.fuse.media.plugins;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.util.MediaLog;
import cn.draritro.gamesdk.fuse.media.MediaTrackUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public abstract class BaseMediaPlugin {


    public boolean enable = false;
    /**
     * Filled lazily from the stored record "flag||yyyy-MM-dd": lifeTime is its first character and
     * activteDay is the text from index 3 onward.
     */
    private String lifeTime = "";
    private String activteDay = "";

    public BaseMediaPlugin(Context context) {
    }

    public abstract String getPluginName();

    public abstract void invokeReport(Context context, int event_id, Map<String, String> ac);

    protected boolean isSecondStay(Context context) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        //今天的日期
        String today = simpleDateFormat.format(new Date().getTime());
        //获取首次激活日志记录
        String initDay = MediaTrackUtils.getInitDay(context);


        if (TextUtils.isEmpty(initDay)) {
            MediaLog.d("首次激活,将日志记录到sp中...initDay : " + today);
            MediaTrackUtils.setInitTimestamp(context, "0||" + today);
            return false;
        } else {
            if (TextUtils.isEmpty(lifeTime)) {
                lifeTime = initDay.substring(0, (0 + 1));
            }
            if (TextUtils.isEmpty(activteDay)) {
                activteDay = initDay.substring(0 + 3);
            }
            MediaLog.d("today : " + today + " , first active day : " + activteDay + " , lifeTime : " + lifeTime);

            // The activation day never counts. A later day returns true only while the flag is
            // "0", then saves "1" in memory and in storage so later calls return false.
            if (TextUtils.equals(today, activteDay)) {
                return false;
            } else {
                if (TextUtils.equals("0", lifeTime)) {
                    lifeTime = "1";
                    MediaTrackUtils.setInitTimestamp(context, "1||" + activteDay);
                    return true;
                }

            }
        }
        return false;
    }
}
