/*
 * Shows task entries as RecyclerView rows, each with a numbered focus-area title, a start–end date
 * line and a remove icon. The hosting screen supplies the list and the show-all flag through the
 * constructor and registers two listeners through the setters. A tap on a row or on its remove
 * icon tags the tapped view with the row's position and forwards it to the matching listener,
 * which reads that tag to find the item. Without the show-all flag, at most the first three items
 * are shown.
 */
package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.AddTaskParentModel;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;

import java.util.List;

public class AddCFTTaskAdapter extends RecyclerView.Adapter<AddCFTTaskAdapter.MyViewHolder> {
    Context context;
    List<AddTaskParentModel> data;
    View.OnClickListener RemoveListener, mClickListener;
    /**
     * When false, getItemCount caps the visible rows at three; it must not be null because it is
     * unboxed there.
     */
    Boolean isAll = false;

    public AddCFTTaskAdapter(Context applicationContext, List<AddTaskParentModel> data1, Boolean all) {
        context = applicationContext;
        data = data1;
        isAll = all;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate
                (R.layout.task_itemview, parent, false);
        return new AddCFTTaskAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final AddTaskParentModel dataModel = data.get(position);
        // Numbers rows from one, so position 0 with focus area "Sales" reads "1 - Sales".
        holder.task_name.setText((position + 1) + " - " + dataModel.getFocusarea());
        holder.task_date.setText("Date: " + dataModel.getTaskStartDate() + " - " + dataModel.getTaskEndDate());

        // In this list the detail text is hidden and the remove icon is shown on every row.
        holder.detail.setVisibility(View.GONE);
        holder.remove_task.setVisibility(View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setTag(position);
                // setClickListener must be called before any row is tapped, since this call makes
                // no null check.
                mClickListener.onClick(view);
            }
        });
        holder.remove_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setTag(position);
                RemoveListener.onClick(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: five items show three rows unless isAll is true; two items show two rows either
        // way.
        if (!isAll) {
            if (data.size() > 3) {
                return 3;
            } else {
                return data.size();
            }
        } else {
            return data.size();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private GPTextViewNoHtml task_name, task_date, detail;
        ImageView remove_task;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            task_name = (GPTextViewNoHtml) itemView.findViewById(R.id.task_name);
            task_date = (GPTextViewNoHtml) itemView.findViewById(R.id.task_date);
            detail = (GPTextViewNoHtml) itemView.findViewById(R.id.detail);
            remove_task = (ImageView) itemView.findViewById(R.id.remove_task);
        }

    }

    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    public void setRemoveClickListener(View.OnClickListener listener) {
        RemoveListener = listener;
    }

    /**
     * Swaps in the new list and redraws every row; the three-row cap still applies to it.
     */
    public void filterList(List<AddTaskParentModel> filterdNames) {
        this.data = filterdNames;
        notifyDataSetChanged();
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only reused for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
