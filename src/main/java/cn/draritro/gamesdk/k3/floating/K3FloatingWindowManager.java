/*
 * Keeps one process-wide manager that binds to K3FloatingWindowService through the application
 * context and forwards attach and detach to it. The attached flag records the last request, so the
 * ball ends in the requested state whether the request or the binding comes first. init starts the
 * binding, and onServiceConnected initializes the service with the stored activity and then
 * replays a pending attach. Every getInstance call with a non-null activity replaces the stored
 * one.
 */
package cn.draritro.gamesdk.k3.floating;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds K3FloatingWindowService and shows or hides the floating ball through it; an attach asked
 * for before the service is bound happens once it is.
 */
public class K3FloatingWindowManager {
    private static K3FloatingWindowManager instance;
    private Activity activity;
    private K3FloatingWindowService service;
    private boolean attached;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A binder of any other type is ignored, leaving service null.
            if (binder instanceof K3FloatingWindowService.FloatingWindowServiceBinder) {
                service = ((K3FloatingWindowService.FloatingWindowServiceBinder) binder).getService();
                service.initFloatingWindowService(activity);
                if (attached) {
                    service.attach();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, attach and detach only update the flag until a later init binds
            // again.
            service = null;
        }
    };

    public static synchronized K3FloatingWindowManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new K3FloatingWindowManager();
        }
        if (activity != null) {
            instance.activity = activity;
        }
        return instance;
    }

    public void init() {
        if (service != null) {
            service.initFloatingWindowService(activity);
        } else {
            // The activity must already have been set by a getInstance call with a non-null
            // argument, since both the context and the Intent come from it.
            activity.getApplicationContext().bindService(new Intent(activity, K3FloatingWindowService.class),
                    connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void attach() {
        attached = true;
        if (service != null) {
            service.attach();
        }
    }

    public void detach() {
        attached = false;
        if (service != null) {
            service.detach();
        }
    }
}
