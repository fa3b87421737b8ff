/*
 * Shows one item_team_project row per model with only its project name. The holder keeps that
 * single text view, and each bind replaces its text.
 */
package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.TeamProjectModel;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;

import java.util.List;

/**
 * The project rows of the feedback forms' team tab. The list is held by reference, so outside
 * changes need a notify call to be drawn.
 */
public class TeamProjectAdapter extends RecyclerView.Adapter<TeamProjectAdapter.ViewHolder> {

    private Context context;
    private List<TeamProjectModel> list;

    public TeamProjectAdapter(Context context, List<TeamProjectModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor, not the parent's. attachToRoot is
        // false and leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_team_project, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the name is bound and no click listener is set, so tapping a row does nothing.
        holder.projectName.setText(list.get(position).getProjectName());
    }

    @Override
    public int getItemCount() {
        // The size is read on every call, so an outside change shows after a notify call.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public GPTextViewNoHtml projectName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            projectName = itemView.findViewById(R.id.project_name);
        }
    }
}
