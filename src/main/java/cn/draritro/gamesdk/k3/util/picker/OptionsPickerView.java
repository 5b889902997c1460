/*
 * Shows options as a plain tappable list in a Dialog inside a ScrollView, rebuilt for each level.
 * show lists options1. A tap on an option whose sub-list in options2 is non-empty replaces the
 * dialog with that sub-list. Otherwise the dialog closes and the listener receives the indexes.
 * The dialog field holds only one dialog, and each new list dismisses the previous one first.
 */
package cn.draritro.gamesdk.k3.util.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.draritro.component.tools.device.K3DensityUtils;

import java.util.ArrayList;

/**
 * Picks one option, or an option and then one of its sub-options, from lists shown in a dialog.
 * An item shows its getPickerViewText().
 */
public class OptionsPickerView<T> {
    private final Context context;
    private String title;
    private ArrayList<T> options1;
    private ArrayList<ArrayList<T>> options2;
    private OnOptionsSelectListener listener;
    private Dialog dialog;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPicker(ArrayList<T> options1) {
        setPicker(options1, null, false);
    }

    /**
     * @param linkage the second list at index i holds the sub-options of option i
     */
    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, boolean linkage) {
        // options2 may be null, which makes every pick final at the first level.
        this.options1 = options1;
        this.options2 = options2;
    }

    /** The lists do not wrap around. */
    public void setCyclic(boolean cyclic) {
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
    }

    /** The lists show every option; nothing is picked until the player taps one. */
    public void setSelectOptions(int option1) {
    }

    public void setSelectOptions(int option1, int option2, int option3) {
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        // -1 marks the first level; pick reads it as having no parent.
        showList(options1, -1);
    }

    private void showList(ArrayList<T> items, final int parent) {
        // Closing the previous dialog keeps at most one open, for example the first-level list
        // once its sub-list appears.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        TextView titleView = text(title);
        titleView.setTextColor(Color.GRAY);
        list.addView(titleView);
        // A null list still shows a dialog that holds only the title.
        for (int i = 0; items != null && i < items.size(); i++) {
            final int index = i;
            TextView item = text(textOf(items.get(i)));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(parent, index);
                }
            });
            list.addView(item);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        dialog.setContentView(scroll);
        dialog.show();
    }

    private void pick(int parent, int index) {
        // Only a first-level tap can open a sub-list, and only when options2 has a non-empty entry
        // at that index; with options2 of size 2, tapping option index 2 reports the pick at once.
        if (parent < 0 && options2 != null && index < options2.size() && !options2.get(index).isEmpty()) {
            showList(options2.get(index), index);
            return;
        }
        dialog.dismiss();
        if (listener != null) {
            if (parent < 0) {
                // The third value is always 0: a first-level pick reports (index, 0, 0) and a
                // second-level one (parent, index, 0), so the second sub-option of option 1 gives
                // (1, 1, 0).
                listener.onOptionsSelect(index, 0, 0);
            } else {
                listener.onOptionsSelect(parent, index, 0);
            }
        }
    }

    private TextView text(String s) {
        TextView view = new TextView(context);
        int padding = K3DensityUtils.dip2px(context, 12);
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.BLACK);
        view.setText(s);
        return view;
    }

    private static String textOf(Object item) {
        try {
            // Looks up a public no-argument getPickerViewText by reflection, so any item type with
            // that method shows its text. Any failure, including a missing method or a null item,
            // falls back to String.valueOf(item).
            java.lang.reflect.Method method = item.getClass().getMethod("getPickerViewText");
            method.setAccessible(true);
            return String.valueOf(method.invoke(item));
        } catch (Exception e) {
            return String.valueOf(item);
        }
    }
}
