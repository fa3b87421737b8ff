/*
 * Each bind fills a row from its TripsModel, colours the row whose TAF id matches the
 * constructor's id, and tags the row with its position. Taps are forwarded to the listener from
 * setClickListener. The row's handler reads that field at tap time, so the listener can be set
 * after binding; until it is set, taps do nothing.
 */
package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.TripsModel;

import java.util.List;

/**
 * The claimable trips (TAFs) to pick from: each row shows the TAF id, place and dates, the trip
 * already chosen is highlighted, and a tap calls the click listener with the row's view tagged by
 * its Integer position in the list.
 */
public class TripsAdapter extends RecyclerView.Adapter<TripsAdapter.ViewHolder> {

    private List<TripsModel> list;
    /**
     * Compared with each model's getTafID; no setter changes it, so highlighting a different trip
     * needs a new adapter.
     */
    private int selectedTafID;
    private View.OnClickListener clickListener;

    /**
     * context is not stored; rows are inflated with the parent's context.
     */
    public TripsAdapter(Context context, List<TripsModel> list, int selectedTafID) {
        this.list = list;
        this.selectedTafID = selectedTafID;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trip, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TripsModel model = list.get(position);
        // For example, a TAF id of 42 shows as "TAF ID: 42". The dates show as the model's start
        // and end strings joined by " - ".
        holder.tafId.setText("TAF ID: " + model.getTafID());
        holder.location.setText(model.getTafLocation());
        holder.dates.setText(model.getStartdate() + " - " + model.getEnddate());
        // Every bind sets the colour, transparent for unmatched rows, so a recycled row that was
        // highlighted loses the colour.
        holder.itemView.setBackgroundColor(model.getTafID() == selectedTafID ? Color.parseColor("#FFF59D") : Color.TRANSPARENT);
        // The listener reads this with (Integer) getTag() to index the same list. It holds the
        // position at bind time and changes only when the row is bound again.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before setClickListener is called, clickListener is null and the tap is ignored.
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tafId;
        public TextView location;
        public TextView dates;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tafId = itemView.findViewById(R.id.trip_taf_id);
            location = itemView.findViewById(R.id.trip_location);
            dates = itemView.findViewById(R.id.trip_dates);
        }
    }
}
