/*
 * Lists silent-hours ranges and, when editable, lets the user change either end through a time
 * picker. setData replaces the list and redraws. The models are edited in place, so the caller's
 * list holds the new times without any callback. The picker's result goes through a Calendar and
 * SimpleDateFormat into text, then the whole list redraws so the tapped row shows it.
 */
package com.galbenia.peopleapp.HybridScheduler.adapter;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.HybridScheduler.models.HybridTimeModel;
import com.galbenia.peopleapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Silent-hours rows, "from" and "to". Unless read-only, tapping a time opens a time picker that
 * writes the picked time into the row's model as "hh:mma" text.
 */
public class HybridTimeAdapter extends RecyclerView.Adapter<HybridTimeAdapter.ViewHolder> {

    private final Context context;
    /**
     * Read-only rows get no click listeners, so their times cannot be changed. The flag is final,
     * so every holder is treated the same and none keeps a listener from another mode.
     */
    private final boolean readOnly;
    private ArrayList<HybridTimeModel> list = new ArrayList<>();

    public HybridTimeAdapter(Context context, boolean readOnly) {
        this.context = context;
        this.readOnly = readOnly;
    }

    public void setData(ArrayList<HybridTimeModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hybrid_time, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HybridTimeModel model = list.get(position);
        holder.from.setText(model.from);
        holder.to.setText(model.to);
        if (!readOnly) {
            holder.from.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickTime(model, true);
                }
            });
            holder.to.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickTime(model, false);
                }
            });
        }
    }

    /**
     * from chooses which end of the row the picked time replaces: true writes model.from, false
     * writes model.to.
     */
    private void pickTime(final HybridTimeModel model, final boolean from) {
        // The dialog opens at 00:00 (shown as 12:00 AM) in 12-hour mode rather than at the row's
        // current time.
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar time = Calendar.getInstance();
                time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                time.set(Calendar.MINUTE, minute);
                // Only the hour and minute of today's Calendar matter to this pattern, and
                // Locale.ENGLISH keeps the AM/PM marker in English. For example, hourOfDay 13 and
                // minute 5 give "01:05PM", and hourOfDay 0 with minute 0 gives "12:00AM".
                String text = new SimpleDateFormat("hh:mma", Locale.ENGLISH).format(time.getTime());
                if (from) {
                    model.from = text;
                } else {
                    model.to = text;
                }
                // A full redraw is used because the row's position is not tracked here.
                notifyDataSetChanged();
            }
        }, 0, 0, false).show();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView from, to;

        public ViewHolder(View view) {
            super(view);
            from = view.findViewById(R.id.tvFrom);
            to = view.findViewById(R.id.tvTo);
        }
    }
}
