/*
 * Callback the game implements to learn which of the two exit paths applies.
 */
package com.peltetra.framework.controller;

/** How the game leaves: through its own quit dialog, or after the SDK's exit view. */
public interface ExitListener {
    void onGameExit();

    void onSdkExit();
}
