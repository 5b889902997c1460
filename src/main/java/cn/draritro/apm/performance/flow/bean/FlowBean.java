/*
 * Holds one traffic sample: upload and download byte counts plus the capture time in seconds.
 * toString formats all three for logging.
 */
package cn.draritro.apm.performance.flow.bean;

/**
 * 流量数据：上传、下载的字节数与采集时间（秒）
 */
public class FlowBean {
    public long upFlow;
    public long downFlow;
    public long time;

    @Override
    public String toString() {
        return "FlowBean{upFlow=" + upFlow + ", downFlow=" + downFlow + ", time=" + time + "}";
    }
}
