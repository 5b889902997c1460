/*
 * Reports quantile parsing errors as asynchronous AttaEvents. The constants name the event and the
 * parser error kinds that go in as its first parameter.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.sla.AttaEvent;
import com.tencent.rmonitor.sla.AttaEventReporter;

public class QuantileErrorReporter {
    public static final String eventName = "QuantileErrorEvent";
    public static final String jsonParserError = "json_parser_error";
    public static final String nameParserError = "name_parser_error";
    public static final String vssParserError = "vss_parser_error";

    public static void reportEvent(String str, String... params) {
        AttaEvent event = new AttaEvent(str);
        event.setParams(params);
        AttaEventReporter.Companion.getInstance().reportAsync(event, true);
    }

    public static void reportQuantileError(String str, String detail) {
        // Sends the parameters [str, detail] under QuantileErrorEvent, e.g. (vssParserError,
        // message).
        reportEvent(eventName, str, detail);
    }
}
