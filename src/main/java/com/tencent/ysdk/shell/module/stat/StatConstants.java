/*
 * Maps event types and page types to the string codes that stat reports carry, read through val.
 */
package com.tencent.ysdk.shell.module.stat;

public class StatConstants {
    public enum EventType {
        Default("0"), Click("1"), Show("2");

        /**
         * Codes are explicit strings, not ordinals, so reordering the constants leaves reported
         * values unchanged.
         */
        private final String value;

        EventType(String value) {
            this.value = value;
        }

        public String val() {
            return value;
        }
    }

    public enum PageType {
        FloatWindow("1"), PopWindow("2");

        private final String value;

        PageType(String value) {
            this.value = value;
        }

        public String val() {
            return value;
        }
    }
}
