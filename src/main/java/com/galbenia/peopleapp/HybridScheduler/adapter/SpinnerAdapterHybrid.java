package com.galbenia.peopleapp.HybridScheduler.adapter;

import android.content.Context;

import com.galbenia.peopleapp.HybridScheduler.models.TimingModel;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.SpinnerAdaper;

import java.util.ArrayList;

/**
 * Spinner of timings: shows each TimingModel's label with the given icon, in list order, so a
 * position picks the same entry of the list.
 */
public class SpinnerAdapterHybrid extends SpinnerAdaper {

    public SpinnerAdapterHybrid(Context context, ArrayList<TimingModel> timings, int icon) {
        super(context, R.layout.spinner_layout, labels(timings), icon);
    }

    private static String[] labels(ArrayList<TimingModel> timings) {
        String[] labels = new String[timings.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = timings.get(i).getTiming();
        }
        return labels;
    }
}
