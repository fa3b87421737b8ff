/*
 * Binds recognition entries to RecyclerView rows, each showing an employee name and the entry's
 * value ID in two text views. The list passed to the constructor is used directly for both the
 * item count and binding. Changes to that list appear only after the caller notifies the adapter.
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
import com.galbenia.peopleapp.models.Applause_MyRecognitionsModel;

import java.util.List;

public class Applause_MyRecognitionsApadter extends RecyclerView.Adapter<Applause_MyRecognitionsApadter.ViewHolder> {

    private List<Applause_MyRecognitionsModel> applause_myRecognitionsModelsList;
    private Context context;

    public Applause_MyRecognitionsApadter(List<Applause_MyRecognitionsModel> applause_myRecognitionsModelsList, Context context) {
        this.applause_myRecognitionsModelsList = applause_myRecognitionsModelsList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context and without attaching, so RecyclerView adds the row
        // itself.
        View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.applause_myrecognization_itemview, parent, false);
        return new ViewHolder(myView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows map one-to-one to list positions, with no filtering or cap.
        Applause_MyRecognitionsModel myRecognitionsModel = applause_myRecognitionsModelsList.get(position);
        holder.TvAppMyRecName.setText(myRecognitionsModel.getEmployeeName());
        holder.TvAppMyRecNo.setText(myRecognitionsModel.getJazzValueID());
    }

    @Override
    public int getItemCount() {
        return applause_myRecognitionsModelsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView TvAppMyRecName, TvAppMyRecNo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            TvAppMyRecName = itemView.findViewById(R.id.MyRecNameTV);
            TvAppMyRecNo = itemView.findViewById(R.id.MyRecNoTV);
        }
    }
}
