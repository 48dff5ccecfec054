// Stands in for Android-PickerView 4.x (com.bigkoo.pickerview.view.TimePickerView), which is not served:
// show() opens the platform DatePickerDialog (year, month and day; setType does not hide parts); its
// submit button, or returnData(), hands the listener the shown date (time of day from when it was built).
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

    private final Context context;
    private final OnTimeSelectListener listener;
    private final String cancelText;
    private final String submitText;
    private final Calendar date = Calendar.getInstance();
    private DatePickerDialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, String cancelText, String submitText) {
        this.context = context;
        this.listener = listener;
        this.cancelText = cancelText;
        this.submitText = submitText;
    }

    public void setDate(Calendar date) {
        this.date.setTime(date.getTime());
        if (dialog != null) dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                date.set(year, month, dayOfMonth);
                returnData();
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, submitText, dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, dialog);
        dialog.show();
    }

    /** Hands the listener the date now chosen, as the submit button does. */
    public void returnData() {
        if (listener != null) listener.onTimeSelect(date.getTime(), null);
    }
}
