/*
 * Binds each OpdDataModel to an item_read_only_opd_data row, setting date, claim type, dependent
 * name, relation and amount; nothing here edits the list or handles clicks.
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
import com.galbenia.peopleapp.models.OpdDataModel;

import java.util.List;

/**
 * The expense lines of a claim on its read-only screen: date, expense type, patient, relation
 * and amount. The list is held by reference, so outside changes need a notify call to be drawn.
 */
public class ReadOnlyCompleteDataAdapter extends RecyclerView.Adapter<ReadOnlyCompleteDataAdapter.ViewHolder> {

    private Context context;
    /**
     * Only read; the adapter has no way to change it.
     */
    private List<OpdDataModel> list;

    public ReadOnlyCompleteDataAdapter(Context context, List<OpdDataModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout is inflated from the parent's context and attached later by RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read_only_opd_data, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OpdDataModel model = list.get(position);
        holder.date.setText(model.getDate());
        holder.type.setText(model.getClaimType());
        // The patient and relation columns come from the line's dependent fields.
        holder.patient.setText(model.getDependentName());
        holder.relation.setText(model.getRelation());
        // The amount goes through String.valueOf, so e.g. 2500 shows as "2500" with no currency
        // label, unlike the expense status rows.
        holder.amount.setText(String.valueOf(model.getAmount()));
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView date, type, patient, relation, amount;

        /**
         * Finds the five text views once so binding only sets text.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.expense_date);
            type = itemView.findViewById(R.id.expense_type);
            patient = itemView.findViewById(R.id.expense_patient);
            relation = itemView.findViewById(R.id.expense_relation);
            amount = itemView.findViewById(R.id.expense_amount);
        }
    }
}
