/*
 * An AppCompatEditText whose three standard view constructors pass straight to the parent, so it
 * can be built in code or inflated from layout XML.
 */
package com.galbenia.peopleapp.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's text field.
 */
public class GPEditText extends AppCompatEditText {

    public GPEditText(Context context) {
        super(context);
    }

    public GPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GPEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
