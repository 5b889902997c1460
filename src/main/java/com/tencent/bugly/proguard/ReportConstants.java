/*
 * Holds shared string keys, numeric codes, limits, date patterns and a sync endpoint as public
 * static final constants, with no methods or state. Each field is a primitive or String set from a
 * literal, so Java inlines its value into any class that reads it at compile time, and a changed
 * value here only reaches callers that are recompiled. Several fields share one value under
 * different names, so code comparing by value cannot tell them apart.
 */
package com.tencent.bugly.proguard;

public class ReportConstants {
    /**
     * The byte-typed constants in this class hold small literals inside the byte range of -128 to
     * 127, so no cast is needed.
     */
    public static final byte TAG_THREE = 3;
    /**
     * Each KEY_ string equals the suffix of its field name, for example KEY_A5 is exactly "A5";
     * string keys are case-sensitive, so only an exact match finds them.
     */
    public static final String KEY_A5 = "A5";
    public static final String KEY_B4 = "B4";
    public static final String KEY_E1 = "E1";
    /**
     * Equal to PRIORITY_MINUS_ONE, RESULT_MINUS_ONE and TAG_MINUS_ONE, all -1, so a byte holding
     * -1 matches every one of them.
     */
    public static final byte STATE_MINUS_ONE = -1;
    public static final String KEY_A6 = "A6";
    public static final String KEY_B5 = "B5";
    public static final String KEY_E2 = "E2";
    /**
     * The PRIORITY_ bytes are -1, 1, 2, 3, 4, 5 and 7, so the values 0 and 6 match none of the
     * names in this group.
     */
    public static final byte PRIORITY_MINUS_ONE = -1;
    public static final String KEY_A7 = "A7";
    public static final String KEY_B6 = "B6";
    public static final String KEY_S1 = "S1";
    public static final byte PRIORITY_ONE = 1;
    public static final String KEY_A8 = "A8";
    public static final String KEY_B7 = "B7";
    public static final String KEY_S2 = "S2";
    public static final byte PRIORITY_TWO = 2;
    public static final String KEY_A9 = "A9";
    public static final String KEY_B8 = "B8";
    public static final String KEY_F01 = "F01";
    public static final byte PRIORITY_THREE = 3;
    public static final String KEY_A10 = "A10";
    public static final String KEY_B9 = "B9";
    public static final String KEY_F02 = "F02";
    public static final byte PRIORITY_FOUR = 4;
    public static final String KEY_A11 = "A11";
    public static final String KEY_B10 = "B10";
    public static final String KEY_F03 = "F03";
    public static final byte PRIORITY_FIVE = 5;
    public static final String KEY_A12 = "A12";
    public static final String KEY_B11 = "B11";
    public static final String KEY_F04 = "F04";
    public static final byte PRIORITY_SEVEN = 7;
    public static final String KEY_A13 = "A13";
    public static final String KEY_B12 = "B12";
    public static final String KEY_F05 = "F05";
    /**
     * Word keys such as this one are literal strings matched exactly as spelled, with the same
     * case.
     */
    public static final String DETAIL_KEY = "detail";
    public static final String KEY_A17 = "A17";
    public static final String KEY_B13 = "B13";
    public static final String KEY_F06 = "F06";
    public static final String SYNC_KEY = "sync";
    public static final String KEY_A18 = "A18";
    public static final String KEY_B14 = "B14";
    public static final String KEY_F07 = "F07";
    public static final String RQD_SERVER_KEY = "RqdServer";
    public static final String KEY_A19 = "A19";
    public static final String KEY_B15 = "B15";
    public static final String KEY_F08 = "F08";
    /**
     * An int rather than a byte; comparing it with a byte still works, because Java widens the
     * byte to int before ==.
     */
    public static final int MODE_ONE = 1;
    public static final String KEY_A20 = "A20";
    public static final String KEY_B16 = "B16";
    public static final String KEY_F09 = "F09";
    /**
     * The endpoint is fixed at compile time, so pointing it elsewhere means editing this literal
     * and recompiling the classes that inline it.
     */
    public static final String SYNC_URL = "http://report-server.example/sync";
    public static final String KEY_A14 = "A14";
    public static final String KEY_B17 = "B17";
    public static final String KEY_F10 = "F10";
    /**
     * A bare int with no unit attached; the code that reads it decides how 600 is interpreted.
     */
    public static final int TIMEOUT = 600;
    public static final String KEY_A15 = "A15";
    public static final String KEY_B18 = "B18";
    /**
     * Uses the date-pattern syntax that java.text.SimpleDateFormat accepts: MM is month and mm is
     * minute, and HH gives hours 00 to 23, so one hour after noon prints as 13.
     */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String KEY_A16 = "A16";
    public static final String KEY_B19 = "B19";
    /**
     * The same pattern without the time part, so two instants on the same calendar day format to
     * identical strings.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String KEY_A23 = "A23";
    public static final String KEY_B20 = "B20";
    /**
     * 51200 equals 50 × 1024; as with TIMEOUT, the unit is left to the code that applies the
     * limit.
     */
    public static final int SIZE_LIMIT = 51200;
    public static final String KEY_A24 = "A24";
    public static final String KEY_B21 = "B21";
    /**
     * The ID_ values are Strings, not ints, so they must be compared with equals, and the string
     * "100" never equals the int 100.
     */
    public static final String ID_100 = "100";
    public static final String KEY_A25 = "A25";
    public static final String KEY_B22 = "B22";
    public static final String ID_200 = "200";
    public static final String KEY_A26 = "A26";
    public static final String KEY_B23 = "B23";
    public static final String ID_101 = "101";
    public static final String KEY_A27 = "A27";
    public static final String KEY_B24 = "B24";
    public static final String ID_201 = "201";
    public static final String KEY_A28 = "A28";
    public static final String KEY_B25 = "B25";
    public static final String ID_102 = "102";
    public static final String KEY_A29 = "A29";
    public static final String KEY_B27 = "B27";
    public static final String ID_202 = "202";
    public static final String KEY_A30 = "A30";
    public static final String KEY_C01 = "C01";
    public static final String ID_103 = "103";
    public static final String KEY_A31 = "A31";
    public static final String KEY_C02 = "C02";
    public static final String ID_203 = "203";
    public static final String KEY_A32 = "A32";
    /**
     * Ends in an underscore, so appending a suffix directly, for example "C03_" + "x", yields
     * "C03_x" with the separator already in place.
     */
    public static final String KEY_C03_PREFIX = "C03_";
    /**
     * CODE_510 and CODE_510_ALT both equal 510, so a switch statement cannot use both as separate
     * case labels.
     */
    public static final int CODE_510 = 510;
    public static final String ID_104 = "104";
    public static final String KEY_A33 = "A33";
    public static final String KEY_C04_PREFIX = "C04_";
    public static final int CODE_510_ALT = 510;
    public static final String ID_204 = "204";
    public static final String KEY_A34 = "A34";
    public static final String ATTACH_DATAS_KEY = "attachDatas";
    public static final int CODE_520 = 520;
    public static final String ID_206 = "206";
    public static final String KEY_A35 = "A35";
    public static final String IS_MERGE_KEY = "isMerge";
    public static final int CODE_530 = 530;
    public static final String ID_106 = "106";
    public static final String KEY_A36 = "A36";
    public static final String QUERY_INTERVAL_KEY = "queryInterval";
    public static final int CODE_540 = 540;
    public static final String ID_207 = "207";
    public static final String KEY_A37 = "A37";
    public static final String PID_KEY = "pid";
    public static final int CODE_550 = 550;
    public static final String ID_107 = "107";
    public static final String KEY_A38 = "A38";
    public static final String PVER_KEY = "pver";
    public static final int CODE_620 = 620;
    public static final String ID_208 = "208";
    public static final String KEY_A39 = "A39";
    public static final String BID_KEY = "bid";
    public static final int CODE_630 = 630;
    public static final String ID_108 = "108";
    public static final String KEY_A40 = "A40";
    public static final String PLATFORM_ID_KEY = "platformId";
    public static final int CODE_640 = 640;
    public static final int LEVEL_ONE = 1;
    public static final String KEY_A41 = "A41";
    public static final String PROD_ID_KEY = "prodId";
    public static final int CODE_730 = 730;
    public static final int LEVEL_TWO = 2;
    public static final String KEY_A42 = "A42";
    public static final String CMD_KEY = "cmd";
    public static final int CODE_731 = 731;
    public static final int LEVEL_THREE = 3;
    public static final String KEY_A43 = "A43";
    public static final String APP_VER_KEY = "appVer";
    public static final int CODE_830 = 830;
    public static final int LEVEL_FOUR = 4;
    public static final String KEY_A44 = "A44";
    public static final String BUNDLE_ID_KEY = "bundleId";
    public static final int CODE_840 = 840;
    public static final int LEVEL_FIVE = 5;
    public static final String KEY_A45 = "A45";
    public static final String SDK_VER_KEY = "sdkVer";
    /**
     * 0 is also the default value of an uninitialized int field, so a code field that was never
     * set reads as CODE_NONE.
     */
    public static final int CODE_NONE = 0;
    public static final int LEVEL_SIX = 6;
    public static final String KEY_A46 = "A46";
    public static final String MODEL_KEY = "model";
    /**
     * The RESULT_ bytes step down by one from 0 to -4, and the negative ones cover -1 to -4 with
     * no gaps.
     */
    public static final byte RESULT_ZERO = 0;
    public static final int LEVEL_SEVEN = 7;
    public static final String KEY_A47 = "A47";
    public static final String OS_KEY = "os";
    public static final byte RESULT_MINUS_ONE = -1;
    public static final int GRADE_ONE = 1;
    public static final String KEY_A48 = "A48";
    /**
     * Written with a lowercase l in "last"; a lookup must use this exact casing.
     */
    public static final String STRATEGY_UPDATE_KEY = "strategylastUpdateTime";
    public static final byte RESULT_MINUS_TWO = -2;
    public static final int GRADE_TWO = 2;
    public static final String KEY_A49 = "A49";
    public static final String RA_KEY = "raKey";
    public static final byte RESULT_MINUS_THREE = -3;
    public static final int GRADE_THREE = 3;
    public static final String KEY_A50 = "A50";
    public static final String SECURE_SESSION_KEY = "secureSessionId";
    public static final byte RESULT_MINUS_FOUR = -4;
    public static final int LIMIT_60 = 60;
    public static final String KEY_A51 = "A51";
    public static final String STATUS_KEY = "status";
    public static final int KIND_ONE = 1;
    public static final int LIMIT_50 = 50;
    public static final String KEY_A52 = "A52";
    /**
     * The STAGE_ ints run from 0 to 5 with no gaps, so any value v from this set satisfies
     * STAGE_ZERO <= v <= STAGE_FIVE.
     */
    public static final int STAGE_ZERO = 0;
    public static final int KIND_TWO = 2;
    public static final String KEY_A21 = "A21";
    public static final String KEY_A53 = "A53";
    public static final int STAGE_ONE = 1;
    /**
     * FLAG_ONE and FLAG_TWO equal TAG_ONE and TAG_TWO, and KIND_ONE and KIND_TWO hold the same
     * numbers as ints, so these groups overlap by value.
     */
    public static final byte FLAG_ONE = 1;
    public static final String KEY_A22 = "A22";
    public static final String KEY_A54 = "A54";
    public static final int STAGE_TWO = 2;
    public static final byte FLAG_TWO = 2;
    public static final String KEY_A3 = "A3";
    public static final String KEY_A55 = "A55";
    public static final int STAGE_THREE = 3;
    public static final byte TAG_MINUS_ONE = -1;
    public static final String KEY_A4 = "A4";
    public static final String KEY_B1 = "B1";
    public static final int STAGE_FOUR = 4;
    public static final byte TAG_ONE = 1;
    public static final String KEY_A1 = "A1";
    public static final String KEY_B2 = "B2";
    public static final int STAGE_FIVE = 5;
    public static final byte TAG_TWO = 2;
    public static final String KEY_A2 = "A2";
    public static final String KEY_B3 = "B3";
    /**
     * As a camelCase key it is matched exactly, so "productIdentify" and "productidentify" are
     * different keys.
     */
    public static final String PRODUCT_IDENTIFY_KEY = "productIdentify";
}
