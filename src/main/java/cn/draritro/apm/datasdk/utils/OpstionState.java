/*
 * Three stages of an operation: not yet started, running, finished.
 */
package cn.draritro.apm.datasdk.utils;

public enum OpstionState {
    UN_EXECUTE,
    EXECUTING,
    EXECUTED
}
