// Stand-in for the MSA device-id SDK: its result codes. Its presence, with CertChecker, marks the 1.1.0 API.
package com.bun.miitmdid.core;

public class InfoCode {

    /** The ids were reported to the listener before InitSdk returned. */
    public static final int RESULT_SYNC = 1008610;
    /** No certificate accepted yet: nothing is reported. */
    public static final int CERT_INVALID = 1008616;
}
