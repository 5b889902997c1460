/*
 * Holds one run-log record as public mutable fields. These are a trace ID, user and utma
 * identifiers, a log label, a request label, the content, a client timestamp, three version
 * strings, an action ID, and two flags marking flush-to-file and flush-to-server requests.
 * K3RunLogManager fills one from its shared state and hands it to an ISender. Apart from the
 * constructor, its only method is a toString that prints every field.
 */
package cn.draritro.component.tools.log;

public class K3RunLogJson {


    public String trace_id;
    public String user_id;
    /**
     * Left public and non-final because K3RunLogManager overwrites it on queued records just
     * before sending them.
     */
    public String utma;
    public String log_label;
    public String request_label;
    public String content;
    /**
     * Milliseconds from System.currentTimeMillis, taken when the record is built rather than when
     * it is sent.
     */
    public long client_ts;
    public String common_version;
    public String platform_version;
    public String app_version;
    public String action_id;
    public boolean isFlush2File;
    public boolean isFlush2Server;

    public K3RunLogJson(String trace_id, String user_id, String utma, String log_label, String request_label, String content, long client_ts, String common_version, String platform_version, String app_version, String action_id, boolean isFlush2File, boolean isFlush2Server) {
        this.trace_id = trace_id;
        this.user_id = user_id;
        this.utma = utma;
        this.log_label = log_label;
        this.request_label = request_label;
        this.content = content;
        this.client_ts = client_ts;
        this.common_version = common_version;
        this.platform_version = platform_version;
        this.app_version = app_version;
        this.action_id = action_id;
        this.isFlush2File = isFlush2File;
        this.isFlush2Server = isFlush2Server;
    }


    /**
     * String fields are wrapped in single quotes, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "K3RunLogJson(" +
                "trace_id='" + trace_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", utma='" + utma + '\'' +
                ", log_label='" + log_label + '\'' +
                ", request_label='" + request_label + '\'' +
                ", content='" + content + '\'' +
                ", client_ts=" + client_ts +
                ", common_version='" + common_version + '\'' +
                ", platform_version='" + platform_version + '\'' +
                ", app_version='" + app_version + '\'' +
                ", action_id='" + action_id + '\'' +
                ", isFlush2File=" + isFlush2File +
                ", isFlush2Server=" + isFlush2Server +
                ')';
    }
}
