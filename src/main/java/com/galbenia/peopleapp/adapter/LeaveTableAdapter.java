/*
 * Binds each LeaveTableModel to one item_leave_table row, writing its type and its allowed,
 * availed and pending counts into four text views. Rows are display-only and take no clicks.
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
import com.galbenia.peopleapp.models.LeaveTableModel;

import java.util.List;

/**
 * The employee's leave table: one row per leave type with the days allowed, availed and pending.
 */
public class LeaveTableAdapter extends RecyclerView.Adapter<LeaveTableAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference and only read; the caller notifies after changing it.
     */
    private List<LeaveTableModel> list;

    public LeaveTableAdapter(Context context, List<LeaveTableModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the context from the constructor to inflate; RecyclerView attaches the row later.
        View view = LayoutInflater.from(context).inflate(R.layout.item_leave_table, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LeaveTableModel model = list.get(position);
        holder.type.setText(model.getType());
        // Each count is turned into text with String.valueOf; e.g. an allowed value of 12 shows as
        // "12".
        holder.allowed.setText(String.valueOf(model.getAllowed()));
        holder.availed.setText(String.valueOf(model.getAvailed()));
        holder.pending.setText(String.valueOf(model.getPending()));
    }

    @Override
    public int getItemCount() {
        // One row per list entry; an empty list draws nothing.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView type, allowed, availed, pending;

        /**
         * Looks up the four text views once per holder so binding only sets text.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            type = itemView.findViewById(R.id.leave_type);
            allowed = itemView.findViewById(R.id.leaves_allowed);
            availed = itemView.findViewById(R.id.leaves_availed);
            pending = itemView.findViewById(R.id.leaves_pending);
        }
    }
}
