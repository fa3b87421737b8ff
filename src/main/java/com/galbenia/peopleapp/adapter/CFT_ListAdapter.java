/*
 * Lists projects as RecyclerView rows with the name, dates, team member count and description,
 * plus one button whose label and target depend on the project's status and ownership. A project
 * the user owns whose status contains "approve" or "revert" in any case shows "Edit" and opens
 * AddCFT with its ID and status. Every other project shows "View" and opens ReadOnlyCFT with just
 * its ID. The label rule in onBindViewHolder and the navigation rule in the click listener repeat
 * the same test, so both must change together.
 */
package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.CFT_ListModel;
import com.galbenia.peopleapp.ui.activities.AddCFT;
import com.galbenia.peopleapp.ui.activities.ReadOnlyCFT;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;

import java.util.List;

public class CFT_ListAdapter extends RecyclerView.Adapter<CFT_ListAdapter.MyViewHolder> {
    Context context;
    List<CFT_ListModel> data;

    public CFT_ListAdapter(Context applicationContext, List<CFT_ListModel> data1) {
        context = applicationContext;
        data = data1;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate
                (R.layout.cft_list_itemview, parent, false);
        return new CFT_ListAdapter.MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final CFT_ListModel dataModel = data.get(position);
        holder.name.setText(dataModel.getProject_name());
        holder.start_date.setText(dataModel.getStart_date());
        holder.end_date.setText(dataModel.getEnd_date());
        // Prepending "" turns the team member value into text before it is set.
        holder.team_member.setText("" + dataModel.getTeam_members());
        holder.description.setText(dataModel.getDesc());
        // getStatus must not be null here. Example: "Reverted" with owner true gives " Edit  ",
        // while "Pending" gives " View " whoever owns it.
        if (dataModel.getStatus().toLowerCase().contains("approve") || dataModel.getStatus().toLowerCase().contains("revert")) {
            if (dataModel.isOwner()) {
                holder.detail_edit_btn.setText(" Edit  ");
            } else {
                holder.detail_edit_btn.setText(" View ");

            }
        } else {
            holder.detail_edit_btn.setText(" View ");
        }
        holder.detail_edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Repeats the label's test when the button is tapped, using the item captured when
                // the row was bound.
                if (dataModel.getStatus().toLowerCase().contains("approve")||dataModel.getStatus().toLowerCase().contains("revert")) {
                    if (dataModel.isOwner()) {
                        Intent intent = new Intent(context, AddCFT.class);
                        intent.putExtra("projectID", dataModel.getProjectID());
                        intent.putExtra("ReqStatus", dataModel.getStatus());
                        // The context must be able to start activities without
                        // FLAG_ACTIVITY_NEW_TASK, as an activity context can.
                        context.startActivity(intent);

                    } else {
                        Intent launchFeedback = new Intent(context, ReadOnlyCFT.class);
                        launchFeedback.putExtra("projectID", dataModel.getProjectID());
                        context.startActivity(launchFeedback);
                    }
                } else {
                    Intent launchFeedback = new Intent(context, ReadOnlyCFT.class);
                    launchFeedback.putExtra("projectID", dataModel.getProjectID());
                    context.startActivity(launchFeedback);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private GPTextViewNoHtml name, start_date, end_date, team_member, description, detail_edit_btn;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = (GPTextViewNoHtml) itemView.findViewById(R.id.name);
            start_date = (GPTextViewNoHtml) itemView.findViewById(R.id.start_date);
            end_date = (GPTextViewNoHtml) itemView.findViewById(R.id.end_date);
            team_member = (GPTextViewNoHtml) itemView.findViewById(R.id.team_member);
            description = (GPTextViewNoHtml) itemView.findViewById(R.id.description);
            detail_edit_btn = (GPTextViewNoHtml) itemView.findViewById(R.id.detail_edit_btn);
        }
    }

    /**
     * Returning the position gives each row its own view type, so holders are not shared between
     * positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
