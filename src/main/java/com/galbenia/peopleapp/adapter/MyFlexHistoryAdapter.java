/*
 * Binds FlexHistoryModel requests to item_flex_history rows: onBindViewHolder joins the request's
 * days into one newline-separated text, shows the request status, and tags the row with its
 * position for the shared click listener.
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
import com.galbenia.peopleapp.models.Day;
import com.galbenia.peopleapp.models.FlexHistoryModel;

import java.util.List;

/**
 * The employee's flex requests of one month: their days, one a line, and their status. A tap on
 * a row goes to the click listener with the row's index in the list as the view's Integer tag.
 */
public class MyFlexHistoryAdapter extends RecyclerView.Adapter<MyFlexHistoryAdapter.ViewHolder> {

    private Context context;
    private List<FlexHistoryModel> list;
    /**
     * One listener for all rows, null until setClickListener is called.
     */
    private View.OnClickListener clickListener;

    public MyFlexHistoryAdapter(Context context, List<FlexHistoryModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flex_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FlexHistoryModel model = list.get(position);
        // Builds the days text in a single pass over the request's days.
        StringBuilder days = new StringBuilder();
        for (Day day : model.getDays()) {
            // A newline is added only before the second and later days, so there is no leading or
            // trailing break; e.g. three days give three lines with two breaks between them, and
            // no days leave the text empty.
            days.append(days.length() == 0 ? "" : "\n").append(day.getFlexDay());
        }
        holder.days.setText(days);
        holder.status.setText(model.getRequestStatus());
        // Set on every bind, so a recycled row always carries its current position.
        holder.itemView.setTag(position);
        // Rows bound before setClickListener keep a null listener until they are rebound.
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView days, status;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            days = itemView.findViewById(R.id.flex_days);
            status = itemView.findViewById(R.id.flex_status);
        }
    }
}
