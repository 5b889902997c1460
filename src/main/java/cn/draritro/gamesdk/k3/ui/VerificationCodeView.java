/*
 * Wraps one numeric EditText capped at 6 characters and reports the code from afterTextChanged
 * each time the text reaches exactly 6 characters. The check runs on every change, so deleting a
 * digit and typing it again reports the code a second time, while resetCode empties the field
 * without reporting.
 */
package cn.draritro.gamesdk.k3.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Input of a 6-digit SMS code; the listener hears of the code once all 6 digits are in.
 */
public class VerificationCodeView extends LinearLayout {
    private static final int LENGTH = 6;
    private final EditText codeEdit;
    private VerificationCodeViewListener listener;

    public interface VerificationCodeViewListener {
        void onCodeViewFilled(String code);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        codeEdit = new EditText(context);
        codeEdit.setHint("请输入短信验证码");
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter cuts typed or pasted input at 6 characters, so pasting "12345678"
        // leaves "123456", which then fires the listener.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addView(codeEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only exactly 6 counts: 5 digits or fewer stay silent, and with no listener set
                // the full code is simply kept for getVerCode.
                if (s.length() == LENGTH && listener != null) {
                    listener.onCodeViewFilled(s.toString());
                }
            }
        });
    }

    public void getFocus() {
        codeEdit.requestFocus();
    }

    public String getVerCode() {
        return codeEdit.getText().toString();
    }

    public void resetCode() {
        codeEdit.setText("");
    }

    public void setVerificationCodeViewListener(VerificationCodeViewListener listener) {
        this.listener = listener;
    }
}
