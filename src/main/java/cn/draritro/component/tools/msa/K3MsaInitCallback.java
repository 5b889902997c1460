/*
 * Two outcomes: success carries a string, error carries an int code with text.
 */
package cn.draritro.component.tools.msa;

/**
 * Result of the MSA device-id lookup: the OAID on success, or a code and message on failure.
 */
public interface K3MsaInitCallback {
    void success(String message);

    void error(int code, String error);
}
