// Stands in for Android-PickerView 4.x (com.bigkoo.pickerview.view.OptionsPickerView), which is not
// served: show() opens a dialog with one NumberPicker per level (each level follows the one before);
// its OK button, or returnData() after setSelectOptions(), hands the listener the chosen positions.
// Items show getPickerViewText() when they are IPickerViewData, else toString().
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private List<T> options1 = Collections.emptyList();
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private final int[] selected = new int[3];
    private NumberPicker[] wheels;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title) {
        this.context = context;
        this.listener = listener;
        this.title = title;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        refill();
    }

    /**
     * In this stub show() opens a platform AlertDialog with one NumberPicker per level (3 when
     * options3 is set, 2 when only options2 is, else 1), unlike Android-PickerView, which shows
     * its own WheelView panel.
     */
    public void show() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int levels = options3 != null ? 3 : options2 != null ? 2 : 1;
        wheels = new NumberPicker[levels];
        for (int i = 0; i < levels; i++) {
            final int level = i;
            wheels[i] = new NumberPicker(context);
            wheels[i].setWrapSelectorWheel(false);
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    selected[level] = newVal;
                    for (int j = level + 1; j < 3; j++) selected[j] = 0;
                    refill();
                }
            });
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        refill();
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        returnData();
                    }
                })
                .show();
    }

    /** Hands the listener the chosen positions, as the OK button does. */
    public void returnData() {
        // The View handed to the listener is always null in this stub, unlike Android-PickerView,
        // which passes the clicked submit button when that button triggers this.
        if (listener != null) listener.onOptionsSelect(selected[0], selected[1], selected[2], null);
    }

    private void refill() {
        if (wheels == null) return;
        List<?> level2 = options2 != null && selected[0] < options2.size() ? options2.get(selected[0]) : null;
        List<?> level3 = options3 != null && selected[0] < options3.size()
                && selected[1] < options3.get(selected[0]).size() ? options3.get(selected[0]).get(selected[1]) : null;
        List<?>[] lists = new List<?>[]{options1, level2, level3};
        for (int i = 0; i < wheels.length; i++) {
            List<?> items = lists[i] == null ? Collections.emptyList() : lists[i];
            String[] texts = new String[Math.max(1, items.size())];
            texts[0] = "";
            for (int j = 0; j < items.size(); j++) {
                Object item = items.get(j);
                texts[j] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            }
            wheels[i].setDisplayedValues(null);
            wheels[i].setMinValue(0);
            wheels[i].setMaxValue(texts.length - 1);
            wheels[i].setDisplayedValues(texts);
            wheels[i].setValue(Math.min(selected[i], texts.length - 1));
        }
    }
}
