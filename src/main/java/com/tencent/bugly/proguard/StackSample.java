/*
 * Holds one stack sample: the time spent walking the stack, the time spent suspending, the request
 * delay and the captured stack text. Samples sort by timeStamp, and toString prints each field on
 * its own line with the stack text last.
 */
package com.tencent.bugly.proguard;

/**
 * 用来统计堆栈回溯的耗时.
 */
public class StackSample implements Comparable {

    public long timeStamp;
    public long walkStackTimeCost;
    public long suspendTimeCost;
    public long requestDelay;
    public String stacks;

    /**
     * Orders by timeStamp; equal stamps compare as 0.
     */
    @Override
    public int compareTo(Object o) {
        // Any argument that is not a StackSample falls through to 1, so this sample sorts after
        // it.
        if (o instanceof StackSample && this.timeStamp < ((StackSample) o).timeStamp) {
            return -1;
        }
        if (o instanceof StackSample && this.timeStamp == ((StackSample) o).timeStamp) {
            return 0;
        }
        return 1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(10);
        sb.append("\nmTimeStamp = ").append(timeStamp);
        sb.append(",\nmWalkStackTimeCost = ").append(walkStackTimeCost);
        sb.append(",\nmSuspendTimeCost = ").append(suspendTimeCost);
        sb.append(",\nmRequestDelay = ").append(requestDelay);
        sb.append(",\nmStacks = ");
        sb.append("\n");
        sb.append(stacks);
        sb.append("\n");
        return sb.toString();
    }
}
