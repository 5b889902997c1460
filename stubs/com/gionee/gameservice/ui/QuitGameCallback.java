// Stand-in for the Gionee quit dialog's callback.
package com.gionee.gameservice.ui;

public interface QuitGameCallback {
    void onQuit();

    void onCancel();
}
