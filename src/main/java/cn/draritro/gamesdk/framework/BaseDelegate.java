package cn.draritro.gamesdk.framework;

/**
 * Base of the delegates that hand each call to a module's service.
 */
public abstract class BaseDelegate {
}
