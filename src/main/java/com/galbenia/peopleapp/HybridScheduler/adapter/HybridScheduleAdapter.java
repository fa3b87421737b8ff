package com.galbenia.peopleapp.HybridScheduler.adapter;

import android.content.Context;

/**
 * A colleague's hybrid requests, in the same rows as the user's own history.
 */
public class HybridScheduleAdapter extends HybridHoistoryAdapter {

    public HybridScheduleAdapter(Context context) {
        super(context);
    }
}
