/*
 * Builds a vertical input row in code: a horizontal line holding the left icon, a stretching text
 * field and the right icon, above a 2 dp orange bar that starts hidden. Text, focus and icon-click
 * events from the inner views are passed to one optional RightEventEditTextListener. The view
 * argument is the EditText or the clicked ImageView, so a single listener can tell the sources
 * apart. Callers reach the child views through the getters and change the field's behaviour
 * afterwards with changeInputModel, filterSpace and setIdCardFormat.
 */
package cn.draritro.gamesdk.k3.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.draritro.component.tools.device.K3DensityUtils;

/**
 * An input row: an icon on the left, the text field, an icon on the right the screens use as a
 * clear or show-password button, and a line under them shown while the field has focus.
 */
public class RightEventEditText extends LinearLayout {
    private final ImageView leftImg;
    private final EditText inputEditText;
    private final ImageView rightImg;
    private final View focusView;
    /**
     * Null until setRightEventEditTextListener is called; every forwarding callback checks it, so
     * events that arrive before then are dropped.
     */
    private RightEventEditTextListener listener;

    public interface RightEventEditTextListener {
        void beforeTextChanged(View view, CharSequence s, int start, int count, int after);

        void onTextChanged(View view, CharSequence s, int start, int before, int count);

        void afterTextChanged(View view, Editable s);

        void onFocusChange(View view, boolean hasFocus);

        void onViewClick(View view);
    }

    public RightEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Both icons are square, 24 dp converted to pixels for the screen's density.
        int icon = K3DensityUtils.dip2px(context, 24);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        leftImg = new ImageView(context);
        row.addView(leftImg, new LayoutParams(icon, icon));
        inputEditText = new EditText(context);
        // Removing the EditText's own background also removes its underline, which leaves
        // focusView as the only line under the row.
        inputEditText.setBackground(null);
        inputEditText.setSingleLine(true);
        // Width 0 with weight 1 gives the field all the width that the two icons leave.
        row.addView(inputEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightImg = new ImageView(context);
        row.addView(rightImg, new LayoutParams(icon, icon));
        // Height 0 with weight 1 lets the row fill the height this view gets, minus the 2 dp bar
        // added below it.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        focusView = new View(context);
        focusView.setBackgroundColor(Color.parseColor("#ff912a"));
        // GONE, so it takes no height until a caller shows it through getFocusView; nothing in
        // this class changes its visibility.
        focusView.setVisibility(GONE);
        addView(focusView, new LayoutParams(LayoutParams.MATCH_PARENT, K3DensityUtils.dip2px(context, 2)));

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The view passed on is always inputEditText, never this wrapper.
                if (listener != null) listener.beforeTextChanged(inputEditText, s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) listener.onTextChanged(inputEditText, s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) listener.afterTextChanged(inputEditText, s);
            }
        });
        inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null) listener.onFocusChange(v, hasFocus);
            }
        });
        // One listener serves both icons; the receiver tells them apart by comparing the view with
        // getLeftReetImg or getRightReetImg.
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onViewClick(v);
            }
        };
        leftImg.setOnClickListener(click);
        rightImg.setOnClickListener(click);
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public ImageView getLeftReetImg() {
        return leftImg;
    }

    public ImageView getRightReetImg() {
        return rightImg;
    }

    public View getFocusView() {
        return focusView;
    }

    public void showRightImage() {
        rightImg.setVisibility(VISIBLE);
    }

    public void hideRightImage() {
        rightImg.setVisibility(GONE);
    }

    /**
     * Switches between hidden and shown text; the right icon becomes open while the text shows.
     */
    public void changeInputModel(Drawable open, Drawable close) {
        // Masking keeps only the variation bits, so the test ignores the class and flags; any
        // variation other than plain password, visible password or normal text alike, goes to the
        // else branch and becomes hidden.
        int variation = inputEditText.getInputType() & InputType.TYPE_MASK_VARIATION;
        if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            rightImg.setImageDrawable(open);
        } else {
            inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            rightImg.setImageDrawable(close);
        }
        // Puts the cursor after the last character once the input type has changed; for the text
        // "abc" the selection becomes 3.
        inputEditText.setSelection(inputEditText.getText().length());
    }

    public void filterSpace() {
        // setFilters replaces the whole filter array, so any earlier filter, such as a length
        // limit, is dropped in favour of this single one.
        inputEditText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                // Returning null keeps the typed text as it is; otherwise the same text without
                // spaces goes in, so pasting "12 34" inserts "1234". Only the space character is
                // removed, not tabs or other whitespace.
                return source.toString().contains(" ") ? source.toString().replace(" ", "") : null;
            }
        }});
    }

    /**
     * An id card number: digits and X.
     */
    public void setIdCardFormat() {
        // Only these twelve characters can be typed; lower-case x is accepted as well as X, and
        // its case is not changed.
        inputEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
    }

    public void setRightEventEditTextListener(RightEventEditTextListener listener) {
        this.listener = listener;
    }
}
