/*
 * Holds an outside data report: ids that start as empty strings, optional role, server and client
 * strings that start as null, and JSON arrays for port, route and ping results. filterData only
 * supplies the client time and leaves other gaps to the caller. toString combines these fields
 * with fields inherited from BaseEntity, such as imei, mac and timezone, for logging.
 */
package cn.draritro.apm.datasdk;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.apm.vision.BaseEntity;

import org.json.JSONArray;

public class DataOutsideEntity extends BaseEntity {
    public String package_id = "";  //不能为空
    public String game_id = "";  //非空
    public String platform_id = "";  //非空
    public String pn;  //包名
    public String sdk_version;  //版本号
    public String game_language;  //语言
    public String advertising_id;  //谷歌广告标识id
    public String role_id; // 角色id
    public String role_name;  //角色名
    public String role_level; // 角色等级
    public String balance; // 角色余额
    public String user_id;  //用户id
    public String server_id;   //服务器id
    public String server_name;  //服务器名称
    /**
     * In seconds, not milliseconds; filterData fills it when it is empty.
     */
    public String client_ts;  //客户端时间  秒


    public String game_init_spent;  // 游戏初始化时间
    /**
     * These arrays are null unless the caller assigns them; filterData does not build them, and
     * toString leaves them out, along with extra, local_dns and local_ip.
     */
    public JSONArray port_info;  //端口列表
    public JSONArray tr_info;  //路由列表
    public JSONArray ping_info;  //ping信息

    public String extra = "";  //扩展信息
    public String local_dns = "";  //联通DNS
    public String local_ip = "";   //联通IP

    /**
     * Returns null for a null entity, otherwise the same object. An empty or null client_ts
     * becomes the current time in seconds, e.g. 98765432 ms gives "98765", and every other field
     * is left as given.
     */
    public static DataOutsideEntity filterData(Context context, DataOutsideEntity data) {
        if (data == null) {
            return null;
        }
        if (TextUtils.isEmpty(data.client_ts)) {
            data.client_ts = System.currentTimeMillis() / 1000 + "";
        }
        return data;
    }

    /**
     * Only a Context constructor exists here, so unlike DataInsideEntity this type cannot be built
     * without a Context.
     */
    public DataOutsideEntity(Context context) {
        super(context);
    }

    @Override
    public String toString() {
        // Fields not declared in this class, such as datasdk_ver, imei, idfa, device and
        // extendParam, are inherited. system, root, prison_break, simulator, net and extendParam
        // are printed without quotes.
        return "DataOutsideEntity{" +
                "package_id='" + package_id + '\'' +
                ", game_id='" + game_id + '\'' +
                ", platform_id='" + platform_id + '\'' +
                ", pn='" + pn + '\'' +
                ", sdk_version='" + sdk_version + '\'' +
                ", game_language='" + game_language + '\'' +
                ", advertising_id='" + advertising_id + '\'' +
                ", role_id='" + role_id + '\'' +
                ", role_name='" + role_name + '\'' +
                ", role_level='" + role_level + '\'' +
                ", datasdk_ver='" + datasdk_ver + '\'' +
                ", balance='" + balance + '\'' +
                ", user_id='" + user_id + '\'' +
                ", imei='" + imei + '\'' +
                ", server_id='" + server_id + '\'' +
                ", idfa='" + idfa + '\'' +
                ", server_name='" + server_name + '\'' +
                ", client_ts='" + client_ts + '\'' +
                ", device='" + device + '\'' +
                ", game_init_spent='" + game_init_spent + '\'' +
                ", screen='" + screen + '\'' +
                ", system=" + system +
                ", system_version='" + system_version + '\'' +
                ", system_language='" + system_language + '\'' +
                ", model='" + model + '\'' +
                ", root=" + root +
                ", prison_break=" + prison_break +
                ", simulator=" + simulator +
                ", mac='" + mac + '\'' +
                ", net=" + net +
                ", operator='" + operator + '\'' +
                ", location='" + location + '\'' +
                ", country='" + country + '\'' +
                ", game_version='" + game_version + '\'' +
                ", mfrs='" + mfrs + '\'' +
                ", cpu_model='" + cpu_model + '\'' +
                ", cpu_core='" + cpu_core + '\'' +
                ", cpu_rate='" + cpu_rate + '\'' +
                ", ram='" + ram + '\'' +
                ", timezone='" + timezone + '\'' +
                ", android_id='" + android_id + '\'' +
                ", serial_number='" + serial_number + '\'' +
                ", imsi='" + imsi + '\'' +
                ", extendParam=" + extendParam +
                '}';
    }
}
