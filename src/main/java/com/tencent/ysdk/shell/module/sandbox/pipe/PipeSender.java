/*
 * Lazily created singleton that is bound as a ServiceConnection. Once connected, it wraps the
 * service binder in a Messenger and sends each event as a Message whose what is the event number
 * and whose data bundle holds the parameters. Events sent before a connection, or after a
 * disconnection, are logged and dropped.
 */
package com.tencent.ysdk.shell.module.sandbox.pipe;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.Map;

/**
 * 与应用宝管道服务的连接：事件以Message发送，what为事件号，data为参数
 */
public class PipeSender implements ServiceConnection {
    private static PipeSender instance;
    private Messenger mMessenger;

    public static synchronized PipeSender getInstance() {
        if (instance == null) {
            instance = new PipeSender();
        }
        return instance;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Set on connect and cleared on disconnect; sendIPCEvent checks it before every send.
        mMessenger = new Messenger(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mMessenger = null;
    }

    public void sendIPCEvent(int event, Map<String, Object> params) {
        if (mMessenger == null) {
            Logger.e("sandbox", "pipe not connected, event " + event + " dropped");
            return;
        }
        Message msg = Message.obtain(null, event);
        Bundle data = new Bundle();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // String.valueOf turns every value, null included, into text, so the receiver sees
                // only string extras.
                data.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        msg.setData(data);
        try {
            // A failed send is logged and swallowed, and the caller gets no signal of it.
            mMessenger.send(msg);
        } catch (Exception e) {
            Logger.e("sandbox", e);
        }
    }
}
