package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.LeaveTypeModel;

import java.util.List;

/**
 * The leave types to pick from, in a row. A tapped type becomes the selected (highlighted) one,
 * and the screen's click listener is told with the tapped view, whose tag is its position.
 */
public class LeaveTypeAdapter extends RecyclerView.Adapter<LeaveTypeAdapter.ViewHolder> {

    private List<LeaveTypeModel> list;
    private Context context;
    private String selectedTypeID;
    private View.OnClickListener clickListener;

    /**
     * With preselect, the type whose id is selectedTypeID starts selected; otherwise none does.
     * The last argument is false at every call and nothing tells what true would do, so it is
     * not read.
     */
    public LeaveTypeAdapter(List<LeaveTypeModel> list, Context context, String selectedTypeID, boolean preselect, boolean unused) {
        this.list = list;
        this.context = context;
        this.selectedTypeID = preselect ? selectedTypeID : "";
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_leave_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final LeaveTypeModel model = list.get(position);
        holder.name.setText(model.getTypeName());
        holder.itemView.setTag(position);
        holder.itemView.setSelected(model.getTypeID().equals(selectedTypeID));
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, holder.itemView.isSelected()
                ? R.color.leave_type_selected : R.color.leave_type_unselected));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTypeID = model.getTypeID();
                notifyDataSetChanged();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.leave_type_name);
        }
    }
}
