package com.galbenia.peopleapp.HybridScheduler.adapter;

import android.content.Context;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.SpinnerAdaper;

import java.util.ArrayList;

/**
 * Spinner of plain names (the employees found) with the given icon, in list order.
 */
public class SpinnerAdapterHybrid2 extends SpinnerAdaper {

    public SpinnerAdapterHybrid2(Context context, ArrayList<String> names, int icon) {
        super(context, R.layout.spinner_layout, names.toArray(new String[0]), icon);
    }
}
