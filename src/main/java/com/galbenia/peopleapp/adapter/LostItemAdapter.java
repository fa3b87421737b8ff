/*
 * Binds LostItemModel entries to item_lost_found rows showing item, description and reporter, and
 * routes every row tap to one shared click listener set through setClickListener.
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
import com.galbenia.peopleapp.models.LostItemModel;

import java.util.ArrayList;

/**
 * Reported lost items: item, description and reporter. A row's tag is its position; a tap goes
 * to the click listener. The list is held by reference.
 */
public class LostItemAdapter extends RecyclerView.Adapter<LostItemAdapter.ViewHolder> {

    private ArrayList<LostItemModel> list;
    private Context context;
    /**
     * Shared by all rows; null until setClickListener is called.
     */
    private View.OnClickListener clickListener;

    public LostItemAdapter(ArrayList<LostItemModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Rows bound before this call keep the old listener until they are bound again, because the
     * listener is attached in onBindViewHolder.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lost_found, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LostItemModel model = list.get(position);
        holder.item.setText(model.getLI_Item());
        holder.desc.setText(model.getDesc());
        holder.reporter.setText(model.getLI_ReportedBy());
        // The position goes in the tag so one shared listener can tell rows apart; e.g. a tap on
        // the third row carries tag 2.
        holder.itemView.setTag(position);
        // If no listener was set yet this passes null, which leaves the row without a click
        // handler.
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // Row count is the live list size.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView item, desc, reporter;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.lf_item);
            desc = itemView.findViewById(R.id.lf_desc);
            reporter = itemView.findViewById(R.id.lf_reporter);
        }
    }
}
