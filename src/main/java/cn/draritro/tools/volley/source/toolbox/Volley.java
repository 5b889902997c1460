/*
 * Builds a RequestQueue over a new HurlNetwork and starts it, so each call creates another four
 * dispatcher threads.
 */
package cn.draritro.tools.volley.source.toolbox;

import android.content.Context;

import cn.draritro.tools.volley.source.RequestQueue;

/**
 * Makes the started request queue the SDK sends through.
 */
public class Volley {

    /** The queue keeps no cache, so it needs nothing from the context. */
    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue(new HurlNetwork());
        queue.start();
        return queue;
    }
}
