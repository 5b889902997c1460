/*
 * Turns a JSON string into a bean of four public fields. toResultBean copies each key only when it
 * is present, so absent keys keep their defaults of null or 0. Empty input yields null rather than
 * a bean.
 */
package cn.draritro.gamesdk.fuse.media.entity;

import android.text.TextUtils;

import org.json.JSONObject;

public class ResultBean {
    public String unique_device;
    public int server_control;
    public int event;
    public JSONObject event_detail;


    public ResultBean() {

    }


    public static ResultBean toResultBean(String uniqueInfo) {
        if (TextUtils.isEmpty(uniqueInfo)) {
            return null;
        }
        ResultBean resultBean = null;
        // The bean exists before parsing starts. Malformed JSON or a wrongly typed value prints
        // the error and still returns a bean holding whatever fields were set before the failure.
        try {
            resultBean = new ResultBean();
            JSONObject jsonObject = new JSONObject(uniqueInfo);
            if (jsonObject.has("unique_device")) {
                resultBean.unique_device = jsonObject.getString("unique_device");
            }

            if (jsonObject.has("server_control")) {
                resultBean.server_control = jsonObject.getInt("server_control");
            }
            if (jsonObject.has("event")) {
                resultBean.event = jsonObject.getInt("event");
            }
            if (jsonObject.has("event_detail")) {
                resultBean.event_detail = jsonObject.getJSONObject("event_detail");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultBean;
    }

    @Override
    public String toString() {
        return "ResultBean{" +
                "unique_device='" + unique_device + '\'' +
                ", server_control=" + server_control +
                ", event=" + event +
                ", event_detail=" + event_detail +
                '}';
    }
}
