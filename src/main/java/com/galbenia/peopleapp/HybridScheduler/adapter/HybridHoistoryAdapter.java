/*
 * Binds each HybridHistoryModel into four text views, copying the fields as they are with no
 * parsing or formatting, so the user reads the server's text. HybridScheduleAdapter inherits all
 * of this to show another person's requests.
 */
package com.galbenia.peopleapp.HybridScheduler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.HybridScheduler.models.HybridHistoryModel;
import com.galbenia.peopleapp.R;

import java.util.ArrayList;

/**
 * Hybrid requests, one row each: submit date, core timing, dates range and approval status. The
 * list is held by reference; setData and a notify call redraw it.
 */
public class HybridHoistoryAdapter extends RecyclerView.Adapter<HybridHoistoryAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 and nothing binds before setData is called.
     */
    private ArrayList<HybridHistoryModel> list = new ArrayList<>();

    public HybridHoistoryAdapter(Context context) {
    }

    public void setData(ArrayList<HybridHistoryModel> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hybrid_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // requestId travels with the model but is not shown, and no tap handling is set up here.
        HybridHistoryModel model = list.get(position);
        holder.requestDate.setText(model.requestDate);
        holder.coreTiming.setText(model.coreTiming);
        holder.dates.setText(model.dates);
        holder.status.setText(model.approvalStatus);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder; binding only changes their text.
         */
        public TextView requestDate, coreTiming, dates, status;

        public ViewHolder(View view) {
            super(view);
            requestDate = view.findViewById(R.id.tvRequestDate);
            coreTiming = view.findViewById(R.id.tvCoreTiming);
            dates = view.findViewById(R.id.tvDates);
            status = view.findViewById(R.id.tvStatus);
        }
    }
}
