/*
 * Has a single abstract method, so a lambda can implement it.
 */
package cn.draritro.component.tools.network.check;

/**
 * Called once the network check has finished, with whether all its steps ran.
 */
public interface K3NetworkCheckCallback {
    void onFinish(boolean success);
}
