/*
 * Implementations decide where each K3RunLogJson record goes; one method, no result.
 */
package cn.draritro.component.tools.log;

/**
 * Receives each run-log record that K3RunLogManager dispatches.
 */
public interface ISender {
    void send(K3RunLogJson runLogJson);
}
