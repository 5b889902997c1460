/*
 * Holds one process-wide request queue behind a synchronized getInstance accessor. Callers fetch
 * the instance and hand it requests, which go into a queue built on first use.
 */
package cn.draritro.gamesdk.base.http

import android.content.Context
import cn.draritro.tools.volley.source.Request
import cn.draritro.tools.volley.source.RequestQueue
import cn.draritro.tools.volley.source.toolbox.Volley

class VolleySingleton {

    var requestQueue: RequestQueue? = null
        private set

    fun <T> addToRequestQueue(context: Context, req: Request<T>) {
        // the queue is created lazily on the first request
        if (requestQueue == null) {
            // Only the first caller's context builds the queue; contexts passed on later calls are
            // ignored.
            requestQueue = Volley.newRequestQueue(context)
        }
        requestQueue?.add(req)
    }

    companion object {
        private var instance: VolleySingleton? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): VolleySingleton {
            if (instance == null) {
                instance = VolleySingleton()
            }
            return instance!!
        }
    }


}
