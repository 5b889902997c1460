// Stand-in for the OPPO exit dialog's callback.
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
