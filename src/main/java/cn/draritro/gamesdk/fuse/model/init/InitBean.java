/*
 * Turns the init response text into a bean holding just the union section, which InitUnion.parse
 * builds from the top-level "union" object.
 */
package cn.draritro.gamesdk.fuse.model.init;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融合初始化返回的配置
 */
public class InitBean {
    public InitUnion union;

    /**
     * Throws on text that is not a JSON object; a missing "union" leaves union null.
     */
    public static InitBean parse(String data) throws JSONException {
        InitBean bean = new InitBean();
        bean.union = InitUnion.parse(new JSONObject(data).optJSONObject("union"));
        return bean;
    }
}
