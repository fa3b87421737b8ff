package com.galbenia.peopleapp.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's label, showing its text as plain text (no HTML).
 */
public class GPTextViewNoHtml extends AppCompatTextView {

    public GPTextViewNoHtml(Context context) {
        super(context);
    }

    public GPTextViewNoHtml(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GPTextViewNoHtml(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
