/*
 * Shows one row per week of a hybrid request and records the reviewer's choice directly into each
 * NewHybridModel. The screen can then read the decisions back from the same list once the user is
 * done. setData only swaps in the caller's list by reference and does not redraw, so a notify call
 * must follow it. Each bind rebuilds the whole row from its model: the day text, which buttons
 * show, and which button is checked.
 */
package com.galbenia.peopleapp.HybridScheduler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.HybridScheduler.models.NewHybridModel;
import com.galbenia.peopleapp.R;

import java.util.ArrayList;

/**
 * The weeks of a hybrid request, each with its dates and a choice written into the week's
 * status: Approve (1) or Reject (0); in cancel mode only Cancel (0).
 */
public class HybridApprovalAdapter extends RecyclerView.Adapter<HybridApprovalAdapter.ViewHolder> {

    /**
     * Fixed for the adapter's life, so every row gets the same button set and the same label.
     */
    private final boolean cancelMode;
    private ArrayList<NewHybridModel> list = new ArrayList<>();

    public HybridApprovalAdapter(Context context, boolean cancelMode) {
        this.cancelMode = cancelMode;
    }

    public void setData(ArrayList<NewHybridModel> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hybrid_week, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final NewHybridModel model = list.get(position);
        // Each entry of dates is "MM/dd/yyyy time"; the row shows the days only.
        StringBuilder days = new StringBuilder();
        for (String entry : model.dates.split(",")) {
            // The trim is needed because each entry after a comma starts with a space; without it
            // split(" ") would yield an empty first part. An empty dates string gives one empty
            // entry and a blank row.
            days.append(days.length() == 0 ? "" : ", ").append(entry.trim().split(" ")[0]);
        }
        holder.dates.setText(days);
        holder.approve.setVisibility(cancelMode ? View.GONE : View.VISIBLE);
        holder.reject.setText(cancelMode ? "Cancel" : "Reject");
        // Recycled holders keep the previous row's check, so it is cleared first. A status of -1
        // then leaves neither button checked.
        holder.group.clearCheck();
        if (model.status == 1) {
            holder.approve.setChecked(true);
        } else if (model.status == 0) {
            holder.reject.setChecked(true);
        }
        // Listeners are set again on every bind, so a recycled holder writes into the model now at
        // this position, not the one it showed before.
        holder.approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.status = 1;
            }
        });
        holder.reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.status = 0;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView dates;
        public RadioGroup group;
        public RadioButton approve, reject;

        public ViewHolder(View view) {
            super(view);
            dates = view.findViewById(R.id.tvWeekDates);
            group = view.findViewById(R.id.rgStatus);
            approve = view.findViewById(R.id.rbApprove);
            reject = view.findViewById(R.id.rbReject);
        }
    }
}
