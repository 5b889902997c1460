/*
 * Carries a request's result as a code plus message and data strings; only this package can
 * construct it.
 */
package cn.draritro.gamesdk.k3.http;

/**
 * The account server's answer: code 0 is success. The screens read the message as msg or message
 * and the data as data or body; both names hold the same value.
 */
public class HttpResponse {
    /**
     * The package-private constructor always overwrites these defaults, so a null msg or data from
     * the network layer stays null.
     */
    public int code = -1;
    public String msg = "";
    public String message = "";
    public String data = "";
    public String body = "";

    HttpResponse(int code, String msg, String data) {
        this.code = code;
        this.msg = this.message = msg;
        this.data = this.body = data;
    }

    @Override
    public String toString() {
        return "HttpResponse(code=" + code + ", msg=" + msg + ", data=" + data + ")";
    }
}
