// Stand-in for the third-party web view SDK (com.tencent.smtt): JS prompt result, over the system one.
package com.tencent.smtt.export.external.interfaces;

public class JsPromptResult extends JsResult {
    public JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
    }
}
