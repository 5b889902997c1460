/*
 * Carries a fixed set of device and app fields, plus a free-form extra map, and serialises them to
 * JSON by reflection. The Context constructor fills the fields through padding. Subclasses may add
 * their own fields, which entityParamToJSONObject writes alongside the ones declared here. The
 * extra map is edited through the put, remove and replace helpers and is emitted as one
 * string-valued entry named extra.
 */
package cn.draritro.apm.vision;

import android.content.Context;
import android.os.Build;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.vision.utils.AppUtils;
import cn.draritro.apm.vision.utils.DeviceInfoUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseEntity {

    /** 数据收集Android版本 */
    public String datasdk_ver = "";
    /** 国际移动设备身份码*/
    public String imei = "";
    /** 广告标识符*/
    public String idfa = "";
    /** 设备 ID*/
    public String device = "";
    /** 分辨率*/
    public String screen = "";
    /** 设备系统 2代表Android*/
    public int system = 2;
    /** 系统版本号*/
    public String system_version = "";
    /** 系统语言*/
    public String system_language = "cn";
    /** 设备型号*/
    public String model = "";
    /** 设备是否Root 1代表获取到root权限 0代表没有获取root权限*/
    public int root = 0;
    /** 是否越狱 0未越狱 1越狱*/
    public int prison_break = 0;
    /** 是否模拟器,1是,0否*/
    public int simulator = 0;
    /** mac 地址*/
    public String mac = "";
    /** 网络类型*/
    public int net = 0;
    /** 当前设备的运营商代码*/
    public String operator = "";
    /** lbs定位*/
    public String location = "";
    /** 国家*/
    public String country = "";
    /** App的版本*/
    public String game_version = "";
    /** 生产厂家*/
    public String mfrs = "";
    /** CPU型号*/
    public String cpu_model = "";
    /** CPU核心数*/
    public String cpu_core = "";
    /** CPU频率*/
    public String cpu_rate = "";
    /** 内存*/
    public String ram = "";
    /** 时区*/
    public String timezone = "";
    /** 安卓ID*/
    public String android_id = "";
    /** 序列号*/
    public String serial_number = "";
    /** IMSI*/
    public String imsi = "";

    /** 扩展参数列表*/
    public Map<String,String> extendParam = null;

    public BaseEntity(){
        extendParam = new HashMap<>();
    }

    public BaseEntity(Context context){
        this();
        padding(context);
    }

    /**
     * 用于参数转换,默认为空实现
     */
    public void transformation(){

    }

    /**
     * Overwrites every field except extendParam and location. Several are set to fixed
     * placeholders, such as an empty string or an operator of "-1", and the rest come from
     * DeviceInfoUtils, AppUtils and the platform.
     */
    public void padding(Context context){
        datasdk_ver = "1.0.1";
        imei = "";//无法获取使用空
        idfa = "";//IOS使用
        device = "";
        screen = DeviceInfoUtils.getDisplay(context);
        system = 2;
        system_version = Build.VERSION.RELEASE;
        system_language = DeviceInfoUtils.getLanguage();
        model = DeviceInfoUtils.getModel();
        root = DeviceInfoUtils.isRooted() ? 1 : 0;
        prison_break = 0;
        simulator = DeviceInfoUtils.isEmulator(context) ? 1 : 0;
        mac = "";//Android不需要
        net = DeviceInfoUtils.getNetworkType(context);
        operator = "-1";//默认-1
        country = DeviceInfoUtils.getCountry();
        game_version = AppUtils.getVersionName(context);
        mfrs = DeviceInfoUtils.getDeviceBrand();
        cpu_model = DeviceInfoUtils.getCpuAbi();
        cpu_core = DeviceInfoUtils.getCpuCount();//安卓需要知道CPU核心数
        cpu_rate = DeviceInfoUtils.getCpuFreq();// 安卓需要知道CPU频率
        ram = DeviceInfoUtils.getRam();
        // Uses the short daylight-time name of the default zone, even when daylight time is not in
        // effect.
        timezone = TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT);
        android_id = "";
        serial_number = "";
        imsi = "";

        //其余的值默认留空,等待赋值或者后台填充
    }

    /**
     * 将传对象转成json对象
     * @return 返回转成json的对象
     */
    public JSONObject entityParamToJSONObject(){
        JSONObject jo = new JSONObject();
        try {
            //获取传进来的类的所有属性值
            Field[] fields = this.getClass().getDeclaredFields();
            if(fields.length > 0){
                for(Field field : fields){
                    field.setAccessible(true);
                    String name = field.getName();
                    if(name.equals("extendParam")){
                        continue;
                    }
                    Object obj = field.get(this);
                    // Null objects become empty strings so the key is still present. Primitive
                    // fields such as system arrive boxed and stay numbers in the JSON.
                    if(obj == null){
                        jo.put(name, "");
                    }else{
                        jo.put(name,obj);
                    }
                    field.setAccessible(false);
                }
            }

            // For a plain BaseEntity the superclass is Object, so this pass adds nothing. For a
            // direct subclass it adds the fields declared in BaseEntity. Only one level up is
            // read.
            Class superClazz = this.getClass().getSuperclass();
            if(superClazz != null){
                Field[] fs = superClazz.getDeclaredFields();
                if(fs.length > 0){
                    for(Field field : fs){
                        field.setAccessible(true);
                        String name = field.getName();
                        if(name.equals("extendParam")){
                            continue;
                        }
                        Object obj = field.get(this);
                        if(obj == null){
                            jo.put(name, "");
                        }else{
                            jo.put(name,obj);
                        }
                        field.setAccessible(false);
                    }
                }
            }

            if(extendParam != null){
                if(extendParam.size() > 0){
                    JSONObject jExtra = new JSONObject();
                    for(Map.Entry<String, String> entry : extendParam.entrySet()){
                        jExtra.put(entry.getKey(),entry.getValue());
                    }
                    // The extra map is stored as a JSON text value, not as a nested object. For
                    // example, a map holding a to 1 becomes the string {"a":"1"} under the key
                    // extra. An empty map adds no extra key.
                    jo.put("extra",jExtra.toString());
                }
            }
            return jo;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when reflection or JSON insertion throws, so callers get null instead of a
        // partial object.
        return null;
    }

    /**
     * Rejects both a key that is already present and a value already held under any key, logging
     * and leaving the map unchanged.
     */
    public void putExtraElement(String key,String value){
        if(extendParam.containsKey(key)){
            JLog.d(this, "Avenger", "扩展参数已有对应的key值...");
            return;
        }
        if(extendParam.containsValue(value)){
            JLog.d(this, "Avenger", "扩展参数已有对应的value值...");
            return;
        }
        extendParam.put(key, value);
    }

    public void removeExtraElement(String key){
        if(!extendParam.containsKey(key)){
            JLog.d(this, "Avenger", "扩展参数没有找到对应的key值...");
            return;
        }
        extendParam.remove(key);
    }

    public void replaceElement(String fieldName,String value){
        try {
            // The field is looked up on the direct superclass, so this reaches BaseEntity fields
            // from a subclass instance. Lookup or type errors are caught and printed, and the
            // field keeps its value.
            Field field   = this.getClass().getSuperclass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(this,value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void replaceExtraElement(String key,String value){
        if(!extendParam.containsKey(key)){
            JLog.d(this, "Avenger", "扩展参数没有找到对应的key值...");
            return;
        }
        // If another key already holds the new value, putExtraElement refuses it after the
        // removal, leaving the key absent.
        removeExtraElement(key);
        putExtraElement(key, value);
    }

}
