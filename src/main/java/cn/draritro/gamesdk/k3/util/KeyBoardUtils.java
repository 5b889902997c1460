/*
 * Asks the input method service to show the soft keyboard for a given field, and skips the request
 * when the service is unavailable.
 */
package cn.draritro.gamesdk.k3.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {

    public static void showKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not started by the user, and showSoftInput acts
            // only on a field that has focus, so callers focus the field first.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
