/*
 * Holds one queued request for the log handler: its operation type, text to write (empty by
 * default) and an optional event used on upload.
 */
package cn.ralnevan.datasdk;

import cn.draritro.apm.datasdk.entity.LogEvent;
import cn.draritro.apm.datasdk.entity.LogModelType;

public class LogEntry {

    public LogModelType type;
    public String content;
    public LogEvent event;

    public LogEntry(LogModelType type) {
        this(type, "");
    }

    public LogEntry(LogModelType type, String content) {
        this(type, content, null);
    }

    public LogEntry(LogModelType type, String content, LogEvent event) {
        this.type = type;
        this.content = content;
        this.event = event;
    }

}
