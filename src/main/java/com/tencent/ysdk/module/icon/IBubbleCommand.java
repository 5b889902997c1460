/*
 * Single-method command; MsgItem keeps one in a transient field, so it is not serialized with the
 * message.
 */
package com.tencent.ysdk.module.icon;

public interface IBubbleCommand {
    void execute();
}
