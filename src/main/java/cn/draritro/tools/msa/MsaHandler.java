/*
 * Picks the MSA SDK generation present at run time and dispatches init to the matching handler,
 * whose listener fills the static oadi, vaid and aaid fields. getOaidVersion inspects
 * MdidSdkHelper's declared fields and probes for two classes whose presence marks 1.1.0, returning
 * 10, 13, 25 or 110. init switches on that value and calls K3JLibraryHandler.init first for 10 and
 * 13 only. initApplication separately loads the msaoaidsec native library when the certificate
 * asset exists.
 */
package cn.draritro.tools.msa;

import cn.draritro.component.tools.msa.K3JLibraryHandler;
import cn.draritro.component.tools.msa.K3MsaInitCallback;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;

public class MsaHandler {

    /**
     * These start as empty strings and keep the last values a supported supplier reported, across
     * repeated init calls.
     */
    public static String oadi = "";
    public static String vaid = "";
    public static String aaid = "";

    private static MsaHandler instance;

    /**
     * The instance is created lazily on the first call.
     */
    public static MsaHandler getInstance(){
        if(instance==null){
            instance = new MsaHandler();
        }
        return instance;
    }

    /**
     * 检查是否是1.1.0版本的SDK
     * @return true:1.1.0
     */
    private boolean isVersion110() {
        try {
            Class.forName("com.bun.miitmdid.core.CertChecker");
            Class.forName("com.bun.miitmdid.core.InfoCode");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public int getOaidVersion() {
        int returnNum = 13;
        try {
            Class mdidSdkHelperCls = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Field[] declaredFields = mdidSdkHelperCls.getDeclaredFields();
            int v13 = 13;
            int v10 = 10;
            int v25 = 25;
            returnNum = v10;
            // The result stays 10 when neither field exists. Scan order matters: a matching
            // sdk_date breaks out with 25, but a non-matching one lets a later _OuterIsOk field
            // still set 13.
            for (Field field : declaredFields){
                if(TextUtils.equals("_OuterIsOk", field.getName())){
                    returnNum = v13;
                }else if(TextUtils.equals("sdk_date", field.getName())){
                    field.setAccessible(true);
                    // The field is read from a new instance, so a MdidSdkHelper without an
                    // accessible no-argument constructor throws, and the catch returns 13.
                    Object newInstance = mdidSdkHelperCls.newInstance();
                    String sdk_date = (String)field.get(newInstance);
                    if(TextUtils.equals("20200702", sdk_date)){
                        returnNum = v25;
                        break;
                    }
                }
            }
            // The class probe runs after the field scan and overrides whatever the scan found.
            if (isVersion110()) {
                returnNum = 110;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 13;
        }

        return returnNum;
    }


    public void init(Application application, K3MsaInitCallback callback){
        // getOaidVersion only returns these four values, so every call reaches exactly one
        // handler.
        switch (getOaidVersion()){
            case 10:{
                K3JLibraryHandler.init(application);
                MdidHandler10.init(application, callback);
            }break;

            case 13:{
                K3JLibraryHandler.init(application);
                MdidHandler13.init(application, callback);
            }break;

            case 25:{
                MdidHandler25.init(application, callback);
            }break;

            case 110:{
                MdidHandler110.init(application, callback);
            }
            break;
        }
    }

    public void initApplication(Application application){
        boolean hasAssets = false;
        try {
            // Opening and closing the asset only tests that it exists; any failure leaves
            // hasAssets false and the library unloaded.
            application.getAssets().open(application.getPackageName() + ".cert.pem").close();
            hasAssets = true;
        }catch (Exception e){

        }
        if (hasAssets) {
            try {
                // Catching Error covers UnsatisfiedLinkError when the .so is not packaged.
                System.loadLibrary("msaoaidsec");
                Log.v("kkk_tools", "加载MSA的libmsaoaidsec.so文件, version : 1.1.0");
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }
}
