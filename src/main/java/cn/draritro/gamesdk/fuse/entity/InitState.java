/*
 * A single value of this type holds one of the three init outcomes at a time.
 */
package cn.draritro.gamesdk.fuse.entity;

/**
 * 初始化状态：进行中、成功、失败
 */
public enum InitState {
    DOING, SUC, FAIL
}
