/*
 * Value object holding a code, a message and a data string, with defaults of -1 and empty strings.
 * equals and hashCode both use all three fields, so equal instances hash alike.
 */
package cn.draritro.component.tools.network.volley;

import java.util.Arrays;
import java.util.Objects;

/**
 * 结果信息类
 */
public class K3ResultInfo {
    public int code = -1;
    public String msg = "";
    public String data = "";

    public K3ResultInfo(){}

    public K3ResultInfo(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    @Override
    public String toString() {
        return "K3ResultInfo(code=" + code + ", msg=" + msg + ", data=" + data + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        // Objects.equals treats two null messages or data values as equal.
        K3ResultInfo resultInfo = (K3ResultInfo) obj;
        return code == resultInfo.code &&
                Objects.equals(msg, resultInfo.msg) &&
                Objects.equals(data, resultInfo.data);
    }

    @Override
    public int hashCode() {
        // The int code is autoboxed into the array, so the hash uses the same three fields as
        // equals.
        return Arrays.hashCode(new Object[]{code, msg,data});
    }
}
