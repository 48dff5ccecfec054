// Stands in for Android-PickerView 4.x (com.bigkoo.pickerview.builder.OptionsPickerBuilder), which is
// not served: collects the options the app sets and builds an OptionsPickerView (raw, non-generic build()).
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private String titleText = "";

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int dividerColor) {
        // Wheel styling: the plain stand-in keeps the platform look.
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int textColorCenter) {
        // Wheel styling: the plain stand-in keeps the platform look.
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int contentTextSize) {
        // Wheel styling: the plain stand-in keeps the platform look.
        return this;
    }

    @SuppressWarnings("rawtypes")
    public OptionsPickerView build() {
        return new OptionsPickerView(context, listener, titleText);
    }
}
