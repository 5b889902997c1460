/*
 * Runs requests on four daemon threads. Each thread takes the next waiting request, sends it
 * through HurlNetwork, parses the answer and posts the outcome to the main looper. start() must be
 * called once before added requests are sent; Volley.newRequestQueue does this. Requests leave in
 * the order added, but with four threads their answers can arrive in any order.
 */
package cn.draritro.tools.volley.source;

import android.os.Handler;
import android.os.Looper;

import cn.draritro.tools.volley.source.toolbox.HurlNetwork;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends the requests added to it on its dispatcher threads, in the order added, and delivers each
 * answer on the main thread. Nothing is cached.
 */
public class RequestQueue {

    private static final int DISPATCHER_COUNT = 4;

    private final BlockingQueue<Request<?>> waiting = new LinkedBlockingQueue<Request<?>>();
    private final HurlNetwork network;
    /**
     * Bound to the main looper, so listeners always run on the UI thread, whichever thread added
     * the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue(HurlNetwork network) {
        this.network = network;
    }

    public void start() {
        for (int i = 0; i < DISPATCHER_COUNT; i++) {
            Thread dispatcher = new Thread(new Runnable() {
                @Override
                public void run() {
                    dispatch();
                }
            }, "volley-dispatcher-" + i);
            // Daemon threads do not keep the process alive.
            dispatcher.setDaemon(true);
            dispatcher.start();
        }
    }

    public <T> Request<T> add(Request<T> request) {
        // The queue is unbounded, so add never blocks; a request added before start() waits until
        // the threads run.
        waiting.add(request);
        return request;
    }

    private void dispatch() {
        while (true) {
            Request<?> request;
            try {
                request = waiting.take();
            } catch (InterruptedException e) {
                // Interrupting a dispatcher ends that thread for good.
                return;
            }
            if (!request.isCanceled()) {
                process(request);
            }
        }
    }

    private <T> void process(final Request<T> request) {
        Response<T> response;
        try {
            response = request.parseNetworkResponse(network.performRequest(request));
        } catch (VolleyError error) {
            response = Response.error(error);
        } catch (RuntimeException e) {
            // Runtime exceptions, for example from a parser, become a VolleyError, so one request
            // cannot kill a dispatcher thread.
            response = Response.error(new VolleyError(e));
        }
        final Response<T> answer = response;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancel is checked again here because it may have been set while the request was
                // being sent and parsed.
                if (request.isCanceled()) {
                    return;
                }
                if (answer.isSuccess()) {
                    request.deliverResponse(answer.result);
                } else {
                    request.deliverError(answer.error);
                }
            }
        });
    }
}
