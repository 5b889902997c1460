/*
 * A single callback that carries the command name, a result code and an info string back to the
 * script layer.
 */
package com.peltetra.framework.cmd;

/**
 * The script layer's side of PlatformUtil: every answer to a command comes back here.
 */
public interface PlatformListener {
    void callback(String cmd, String code, String info);
}
