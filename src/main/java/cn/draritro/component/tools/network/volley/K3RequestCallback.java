/*
 * One method, handed a K3ResultInfo once a request completes.
 */
package cn.draritro.component.tools.network.volley;

/**
 * Receives the answer of a request as code, message and data.
 */
public interface K3RequestCallback {
    void onResponse(K3ResultInfo resultInfo);
}
