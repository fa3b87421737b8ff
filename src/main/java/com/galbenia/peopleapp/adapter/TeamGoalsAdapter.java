/*
 * Fills one item_team_goal row per model. The holder finds its four text views once, when it is
 * created. Each bind replaces all four texts, so a recycled row never keeps another goal's values.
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
import com.galbenia.peopleapp.models.TeamGoalModel;

import java.util.List;

/**
 * A team member's goals: goal, key focus area, target and status. The list is held by
 * reference, so outside changes need a notify call to be drawn.
 */
public class TeamGoalsAdapter extends RecyclerView.Adapter<TeamGoalsAdapter.ViewHolder> {

    private Context context;
    private List<TeamGoalModel> list;

    public TeamGoalsAdapter(Context context, List<TeamGoalModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the parent's context, so rows inflate with the RecyclerView's theme. attachToRoot
        // is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_goal, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // RecyclerView passes a position from 0 to getItemCount() - 1, and that count is the
        // list's current size.
        TeamGoalModel model = list.get(position);
        holder.goal.setText(model.getGoal());
        holder.focusArea.setText(model.getKeyFocusArea());
        holder.target.setText(model.getTarget());
        holder.status.setText(model.getStatus());
    }

    @Override
    public int getItemCount() {
        // The size is read on every call, so adding to the shared list and notifying is enough to
        // show new goals.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView goal, focusArea, target, status;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            goal = itemView.findViewById(R.id.goal_name);
            focusArea = itemView.findViewById(R.id.goal_focus_area);
            target = itemView.findViewById(R.id.goal_target);
            status = itemView.findViewById(R.id.goal_status);
        }
    }
}
