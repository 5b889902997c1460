/*
 * Parses the reply to the offer-id request into two public fields: the offer id and a Midas key.
 * The key arrives hex-encoded and AES-encrypted, and is decrypted with a key string built from a
 * fixed prefix plus the token sent alongside it. Every failure is logged and never thrown, so
 * callers get null or empty strings.
 */
package com.tencent.ysdk.shell.module.sandbox.business;

import com.qq.taf.jce.HexUtil;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMidasOfferIdResponse extends HttpResponse {

    private static final String TAG = "sandbox_pay";
    /**
     * Stays null if "data" or "offerid" is missing from the reply.
     */
    public String mOfferId;
    /**
     * Null if parsing stopped before it was reached, empty string if the key could not be read or
     * decrypted.
     */
    public String mMidasKey;

    @Override
    public void parseJson(SafeJSONObject jsonObject) {
        try {
            Logger.d(TAG, "parseJson");
            JSONObject data = jsonObject.getJSONObject("data");
            mOfferId = data.getString("offerid");
            mMidasKey = getMidasKeyFromJson(data);
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Reads "midasKey" as hex ciphertext and "midasToken" as the key suffix; returns "" for null
     * input or when either field is missing or invalid.
     */
    public static String getMidasKeyFromJson(JSONObject jsonObject) {
        Logger.d(TAG, "getMidasKeyFromJson");
        if (jsonObject != null) {
            try {
                String midaskeyHex = jsonObject.getString("midasKey");
                String token = jsonObject.getString("midasToken");
                byte[] midaskeyEncode = HexUtil.hexStr2Bytes(midaskeyHex);

                // decryption key is a fixed prefix followed by the token from the response
                String midaskey = "KEY_PREFIX" + token;
                return decrypt(midaskeyEncode, midaskey);
            } catch (Exception e) {
                Logger.e(TAG, e);
            }
        }
        return "";
    }

    /**
     * The key is the bytes of prikey in the platform default charset, and AES accepts only 16, 24
     * or 32 of them; other lengths make init throw and "" is returned. With NoPadding the input
     * must be whole 16-byte blocks, for example 32 hex chars giving 16 bytes. No padding is
     * stripped, so any fill bytes stay in the decoded UTF-8 string.
     */
    public static String decrypt(byte[] bytes, String prikey) {
        String originString = "";
        try {
            SecretKeySpec sKeySpec =
                    new SecretKeySpec(prikey.getBytes(), "AES");
            Cipher cipher =
                    Cipher.getInstance("AES/ECB/NoPadding");//标准的对称加密API
            cipher.init(Cipher.DECRYPT_MODE, sKeySpec);
            byte[] bbytes = cipher.doFinal(bytes);
            originString = new String(bbytes, "utf-8");
        } catch (Exception ex) {
            Logger.e(TAG, ex);
        }
        return originString;
    }
}
