/*
 * Shared holder for one request queue, created lazily from the context passed to the first
 * addToRequestQueue call. getRequestQueue returns null until that first add.
 */
package cn.draritro.component.tools.network.volley;

import android.content.Context;

import cn.draritro.tools.volley.source.Request;
import cn.draritro.tools.volley.source.RequestQueue;
import cn.draritro.tools.volley.source.toolbox.Volley;

public class K3VolleyManager {

    private static K3VolleyManager instance;
    private RequestQueue requestQueue;

    private K3VolleyManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static K3VolleyManager get() {
        if (instance == null) {
            instance = new K3VolleyManager();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Context context, Request<T> req) {
        if (requestQueue == null) {
            // Only the first caller's context is used; later contexts are ignored once the queue
            // exists.
            this.requestQueue = Volley.newRequestQueue(context);
        }
        if (requestQueue != null) {
            requestQueue.add(req);
        }
    }

}
