/*
 * Builds and sends encrypted media report events. logPoint wraps an action type, its extra
 * parameters and an app id around a block of shared device and game fields built by getCommon.
 * postByVolley then encrypts that JSON with a fresh random AES key, encrypts the key with the
 * embedded RSA public key, and queues a POST to MediaTrackUtils.BASIC_URL_CLIENT_REPORT. The
 * response is only logged. decodeResult applies the same scheme in reverse to a reply that carries
 * the fields d and ts.
 */
package cn.draritro.gamesdk.fuse.media;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.cipher.AesTools;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.CommonParamMap;
import cn.draritro.gamesdk.base.http.VolleySingleton;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.util.MediaLog;
import cn.draritro.tools.AppUtils;
import cn.draritro.tools.UUIDUtils;
import cn.draritro.tools.encryption.Base64Utils;
import cn.draritro.tools.encryption.RSAUtils;
import cn.draritro.tools.msa.MsaHandler;
import cn.draritro.tools.volley.source.AuthFailureError;
import cn.draritro.tools.volley.source.DefaultRetryPolicy;
import cn.draritro.tools.volley.source.Request;
import cn.draritro.tools.volley.source.Response;
import cn.draritro.tools.volley.source.VolleyError;
import cn.draritro.tools.volley.source.toolbox.StringRequest;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class MediaReportRequest{
	/**
	 * Timeout in milliseconds for the single POST attempt; the retry policy below allows no
	 * retries.
	 */
	private final static int MAX_TIMEOUT = 10000;
	private static final Charset UTF8 = Charset.forName("UTF-8");
	protected static final String RSA_PADDING = "RSA/ECB/PKCS1Padding";
	/**
	 * Base64 text of an X.509 public key. It encrypts each per-request AES key, and
	 * decryptByPublicKey uses it to unwrap a key returned by the server.
	 */
	private static String RSA_PUBLIC_1024_X509_PEM =
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDBV5PXzLuosh9IRqMu+i/ZOWq7JfXgW/3Aj7wnoGO5temaXOkGfaBJp0qtfWfh3Y0Bn1wRRPTYFT80i3q/tlVgkB9q6dsTnpD6lMEG8Ls+hl7gD7c+pwcEJFH6eRaKPNxUpi62l99PQSNHpGis3SnM2mR8YU9WKGOo9+lY2UbQ3wIDAQAB";

    /**
     * Fills params in place and returns that same object, creating a new one when the caller
     * passes null. The caller's JSONObject is therefore changed. Apart from imei, utma and the
     * channel fallback, each field set below overwrites any value the caller already had.
     */
    public static JSONObject getCommon(Context context, JSONObject params){
        try {
            // Runs on every call, before any of the MediaParamMap lookups below.
            MediaParamMap.init(context);
            if (params == null){
                params = new JSONObject();
            }
            // imei and utma come from CommonParamMap only when the caller has not set them
            // already.
            if (!params.has("imei")){
                params.put("imei", CommonParamMap.get("imei"));
            }
            if (!params.has("utma")){
                params.put("utma", CommonParamMap.get("utma"));
            }
            // 设备号
            params.put("device_uuid", UUIDUtils.getUUID(context));
            // mac地址
            params.put("mac", MediaParamMap.get("mac"));
            // 分辨率
            params.put("screen", MediaParamMap.get("screen"));
            // 机型
            params.put("model", MediaParamMap.get("model"));
            // 系统
            params.put("os", MediaParamMap.get("os"));
            // 系统版本
            params.put("os_version", MediaParamMap.get("os_version"));
            // 模拟器
            params.put("simulator", MediaParamMap.get("simulator"));
            // 是否root
            params.put("isroot", MediaParamMap.get("isroot"));
            // SN码
            params.put("serial_number", MediaParamMap.get("serial_number"));
            // IMSI
            params.put("imsi", MediaParamMap.get("imsi"));
            // android_id
            params.put("android_id", MediaParamMap.get("android_id"));
            // 联网方式
            params.put("net", MediaParamMap.get("net"));
            // 运营商
            params.put("operators", MediaParamMap.get("operators"));
            // 获取经纬度
            params.put("location", MediaParamMap.get("location"));
            //省份
            params.put("lprovince", "");
            //城市
            params.put("lcity", "");
            //区域
            params.put("larea", "");
            //详细地址
            params.put("laddr", "");
            //Sdk版本
            params.put("version", "10.3.3");
            //游戏版本
            params.put("game_version", MediaParamMap.get("game_version"));
            //游戏引擎版本
            params.put("platform_version", "");
            //服务器版本号
            params.put("server_version", "2.0.0");
            //扩展设备参数
            params.put("ext_device", new JSONObject());
            //扩展设备参数2
            params.put("ext_device2", new JSONObject());
            //是否马甲包
            params.put("is_majia", MediaParamMap.get("is_majia"));
            //广告id
            params.put("from_id", MediaParamMap.get("from_id"));
            //马甲包id
            params.put("package_id", MediaParamMap.get("package_id"));
            //广告扩展数据
            params.put("ext_ad", new JSONObject());
            //包渠道号
            params.put("channel", MediaParamMap.get("channel"));
            //游戏id
            params.put("game_id",MediaParamMap.get("game_id"));
            //游戏名
            params.put("game_name",AppUtils.getAppName(context));

            // Uses the logged-in phone when it is non-empty, otherwise an empty string, so the
            // phone key is always present.
            if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().phone)) {
                params.put("phone", CommonBackLoginInfo.getInstance().phone);
            }else{
                params.put("phone", "");
            }
            //是否绑定手机
            params.put("is_band_phone", "");
            //是否实名认证
            params.put("is_realname", "");
            //是否是接入H5SDK
            params.put("is_h5_sdk", MediaParamMap.get("is_h5_sdk"));
            //包名
            params.put("package_name", MediaParamMap.get("package_name"));
            //渠道id
            params.put("channel_id", MediaParamMap.get("channel_id"));
            //没传参数采用默认
            if(!params.has("channel")){
                // Reached only when channel is absent. org.json removes a key when put is given
                // null, so this happens when MediaParamMap has no channel value. A channel_id of 0
                // gives "3k", 33 gives "qq3k", and any other id leaves channel out. The cast
                // unboxes the value, so a null or non-Integer channel_id throws into the catch
                // below.
                if((int) MediaParamMap.get("channel_id") == 0)
                {
                    params.put("channel", "3k");
                }
                if((int) MediaParamMap.get("channel_id") == 33)
                {
                    params.put("channel", "qq3k");
                }
            }
            params.put("udid", "");
            // oaid, vaid and aaid are read from MsaHandler's static fields as they stand at this
            // moment, which may be before they are filled.
            params.put("oaid", MsaHandler.oadi);
            params.put("vaid", MsaHandler.vaid);
            params.put("aaid", MsaHandler.aaid);
            params.put("ext", new JSONObject());
        }catch (Exception e){
            // Any exception stops the filling, and params is returned as far as it got. That
            // result is null if init throws before a null params has been replaced.
            e.printStackTrace();
        }
        return params;
    }




	/**
	 * The request body holds media_sdk, action_type, action_ext_params (an empty object when the
	 * argument is null), general_params from getCommon built on a fresh object, and app_id.
	 */
	public static void logPoint(Context context, String media_sdk, String action_type, String app_id, JSONObject action_ext_params){
		try {
			JSONObject params=new JSONObject();
			//业务系统
			params.put("media_sdk",media_sdk);
			//行为类型
			params.put("action_type",action_type);
			//扩展参数
			if(action_ext_params != null){
				params.put("action_ext_params",action_ext_params);
			}else{
				params.put("action_ext_params",new JSONObject());
			}
			//公共参数
			params.put("general_params",getCommon(context, null));
			//游戏应用id
			params.put("app_id",app_id);
			// The URL is read at call time, so MediaTrackUtils.initMediaHost must already have set
			// it. The application context is what gets handed to the request queue.
			postByVolley(context.getApplicationContext(), MediaTrackUtils.BASIC_URL_CLIENT_REPORT, params, null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}


    /**
     * Uses hybrid encryption. A 16-character random key encrypts the JSON through AesTools. The
     * same key is encrypted with RSA and Base64-encoded. Both results are URL-encoded and sent as
     * the form fields p and ts. The plaintext JSON appears only in MediaLog. iRequestCallback is
     * not consulted anywhere in this method.
     */
    private static void postByVolley(Context context, final String url, JSONObject params, final IRequestCallback iRequestCallback){
		try{
            // A new key is drawn for every request, so separate reports do not reuse the same AES
            // key.
            String randomPK = getRandomString(16);
            String p = params.toString();
            String pp = URLEncoder.encode(AesTools.encrypt(randomPK, p));
            String ts = URLEncoder.encode(encryptByPublicKey(randomPK));

            final HashMap<String, String> paramsEncrypt = new HashMap<String, String>();
            paramsEncrypt.put("p", pp);
            paramsEncrypt.put("ts", ts);

			MediaLog.d("媒体上报日志请求参数（"+url+"）："+p);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    MediaLog.d("媒体上报日志返回（"+url+"）："+response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    MediaLog.d("媒体上报日志返回错误（"+url+"）："+error.getMessage());
                }
            }){
                // Volley builds the POST form body from this map of the two encrypted fields.
                @Override
                protected HashMap<String, String> getParams() throws AuthFailureError {
                    return paramsEncrypt;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    return headers;
                }
            };
            // One attempt of up to 10000 ms with zero retries; a report that times out or fails is
            // logged and lost.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MAX_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance().addToRequestQueue(context, stringRequest);
		}catch(Exception e){
			MediaLog.d("媒体上报日志异常（"+url+"）："+e.getMessage());
            e.printStackTrace();
		}
	}
	
	/**
	 * 服务器返回d/ts，ts经base64和RSA解密得到密钥，再用该密钥对d进行AES解密。
	 */
	private static String decodeResult(JSONObject result) throws Exception {
		String p = result.getString("d");
		String sharedKey = result.getString("ts");
		String decodeShareKey = decryptByPublicKey(sharedKey);
		return AesTools.decrypt(decodeShareKey, p);
	}

	/**
	 * password.getBytes uses the platform default charset; for the ASCII letters and digits that
	 * getRandomString produces, this gives the same bytes as UTF-8.
	 */
	private static String encryptByPublicKey(String password) throws Exception {
        byte[] publicBytes = Base64Utils.decode(RSA_PUBLIC_1024_X509_PEM);
        byte[] encrypt = RSAUtils.encryptByPublicKey(password.getBytes(), publicBytes);
        return Base64Utils.encode(encrypt);
    }

	/**
	 * Same steps as the method above, but with a Base64 public key supplied by the caller instead
	 * of the embedded one.
	 */
	private static String encryptByPublicKey(String password, String publicKey) throws Exception {
        byte[] publicBytes = Base64Utils.decode(publicKey);
        byte[] encrypt = RSAUtils.encryptByPublicKey(password.getBytes(), publicBytes);
        return Base64Utils.encode(encrypt);
    }
	
	/**
	 * Reverses encryptByPublicKey: Base64-decodes the input, decrypts it through RSAUtils with the
	 * embedded public key, and reads the bytes as UTF-8.
	 */
	private static String decryptByPublicKey(String password) throws Exception {
        byte[] publicBytes = Base64Utils.decode(RSA_PUBLIC_1024_X509_PEM);
        byte[] decryptbyCrypt = Base64Utils.decode(password);
        byte[] decryptByPublicKey = RSAUtils.decryptByPublicKey(decryptbyCrypt, publicBytes);
        return new String(decryptByPublicKey, UTF8);
    }

    private static String getRandomString(int length) {
		String str="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random random=new SecureRandom();
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<length;i++){
			// nextInt(62) returns 0 to 61, which is exactly the index range of the 62-character
			// alphabet. For example, 0 gives 'a', 26 gives 'A' and 61 gives '9'.
			int number=random.nextInt(62);
			sb.append(str.charAt(number));

		}
		return sb.toString();

	}
}
