/*
 * Request statistics shared by all runnables. Each increment method updates one counter under the
 * object's lock. Each obtain method returns a counter and resets it to zero, so a reader gets the
 * figures for the period since its last read. Request time is kept as a running total and is
 * turned into an average only when it is read.
 */
package cn.draritro.apm.hawkeye;

public class ReportData implements IData {
    /**
     * 记录请求处理条数.<br/>
     */
    public int records = 0;
    /**
     * 记录请求的字节数.<br/>
     */
    public long totalbytes = 0;
    /**
     * 记录请求的成功数.<br/>
     */
    public int request_success = 0;
    /**
     * 记录请求的失败数.<br/>
     */
    public int request_fail = 0;
    /**
     * 记录请求的平均时长（单位：毫秒）.<br/>
     */
    public long avg_req_time = 0;
    /**
     * 记录请求的最大时长（单位：毫秒）.<br/>
     */
    public long max_req_time = 0;
    /**
     * 发送上报数据请求的服务器IP地址.<br/>
     */
    public String report_ip;

    /**
     * Nothing to release here; the counters keep their values.
     */
    @Override
    public void onDestory() {

    }

    /**
     * 线程安全增加记录请求处理条数.<br/>
     * 
     * @param count 增加的值.<br/>
     */
    public void incrementRecords(int count) {
        synchronized (this) {
            records += count;
        }
    }

    /**
     * 线程安全+1记录请求成功次数.<br/>
     */
    public void incrementRequestSuccess() {
        synchronized (this) {
            request_success++;
        }
    }

    /**
     * 线程安全+1记录请求失败次数.<br/>
     */
    public void incrementRequestFail() {
        synchronized (this) {
            request_fail++;
        }
    }

    /**
     * 线程安全更新请求字节数.<br/>
     * 
     * @param size 增加的字节数.<br/>
     */
    public void incrementTotalbytes(long size) {
        synchronized (this) {
            totalbytes += size;
        }
    }

    /**
     * 线程安全更新请求时长.<br/>
     * 
     * @param time 增加的时长.<br/>
     */
    public void incrementReqTime(long time) {
        synchronized (this) {
            // The field holds the sum of successful request times until obtainAvgReqTime divides
            // it.
            avg_req_time += time;
        }
    }

    /**
     * 最大请求响应时间.<br/>
     * 
     * @param time 响应时常.<br/>
     */
    public void incrementMaxDelay(long time) {
        synchronized (this) {
            // Keeps the largest time seen since the last obtainMaxDelay, and smaller values leave
            // it unchanged.
            if (max_req_time < time)
                max_req_time = time;
        }
    }

    /**
     * 获取并清零请求处理条数.<br/>
     * 
     * @return 返回请求处理条数.<br/>
     */
    public int obtainRecords() {
        int result = records;
        synchronized (this) {
            records = 0;
            return result;
        }
    }

    /**
     * 获取并清零请求成功数.<br/>
     * 
     * @return 返回请求成功数.<br/>
     */
    public int obtainRequestSuccess() {
        int result = request_success;
        synchronized (this) {
            request_success = 0;
            return result;
        }
    }

    /**
     * 线程安全清零请求失败数.<br/>
     * 
     * @return 固定返回0.<br/>
     */
    public int obtainRequestFail() {
        synchronized (this) {
            request_fail = 0;
            return 0;
        }
    }

    /**
     * 获取并清零请求字节数.<br/>
     * 
     * @return 返回请求字节数.<br/>
     */
    public long obtainTotalbytes() {
        long result = totalbytes;
        synchronized (this) {
            totalbytes = 0;
            return result;
        }
    }

    /**
     * 获取请求平均时长并清零累计时长.<br/>
     * 
     * @return 返回平均时长，无成功请求时为0.<br/>
     */
    public long obtainAvgReqTime() {
        // Divides the summed time by the success count still held; for example, 900 ms over 3
        // successes gives 300. Call this before obtainRequestSuccess, which zeroes that count and
        // would make the result 0.
        long result = request_success == 0 ? 0 : avg_req_time / request_success;
        synchronized (this) {
            avg_req_time = 0;
            return result;
        }
    }

    public long obtainMaxDelay() {
        long result = max_req_time;
        synchronized (this) {
            max_req_time = 0;
            return result;
        }

    }

    /**
     * 获取IP
     */
    public String obtainIPV4() {
        // Returns the address most recently stored by a runnable when it opened a connection; a
        // host that could not be resolved leaves an empty string.
        return report_ip;
    }

}
