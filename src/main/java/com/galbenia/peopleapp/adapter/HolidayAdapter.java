/*
 * Binds each HolidayModel in the given list to one item_holiday row, copying its holiday name and
 * date strings into two text views; rows take no clicks.
 */
package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.HolidayModel;

import java.util.List;

/**
 * The public holidays: each row shows the holiday's name and date.
 */
public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference and never changed here, so a caller that refills it must notify to redraw.
     */
    private List<HolidayModel> list;

    public HolidayAdapter(Context context, List<HolidayModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context and the parent without attaching, as RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_holiday, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HolidayModel model = list.get(position);
        holder.name.setText(model.getHoliday());
        holder.date.setText(model.getDate());
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so an empty list shows no rows.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name, date;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.holiday_name);
            date = itemView.findViewById(R.id.holiday_date);
        }
    }
}
