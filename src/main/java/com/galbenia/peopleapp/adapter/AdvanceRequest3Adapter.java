/*
 * Binds each AdvanceRequest3Model into five text views, one row per advance, with no click
 * handling. The list passed to the constructor is kept by reference, so changes the caller makes
 * to it show only after a notify call.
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
import com.galbenia.peopleapp.models.AdvanceRequest3Model;

import java.util.ArrayList;

/** The employee's advance history: each advance's type, date, purpose, amount, installments and approval status. */
public class AdvanceRequest3Adapter extends RecyclerView.Adapter<AdvanceRequest3Adapter.ViewHolder> {

    /**
     * Never replaced after construction; getItemCount reads its size directly.
     */
    private ArrayList<AdvanceRequest3Model> list;
    private Context context;

    public AdvanceRequest3Adapter(ArrayList<AdvanceRequest3Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advance_request, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AdvanceRequest3Model model = list.get(position);
        holder.type.setText(model.getAdvanceType());
        holder.date.setText(model.getSubmissionDate());
        holder.purpose.setText(model.getPurpose());
        // Amount and installments are joined into one sentence: an amount of 50000 with 5
        // installments reads "PKR 50000 in 5 installments". The currency prefix is fixed text, not
        // taken from the model.
        holder.amount.setText("PKR " + model.getAmount() + " in " + model.getInstallments() + " installments");
        holder.status.setText(model.getApprovalStatus());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView type, date, purpose, amount, status;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            type = itemView.findViewById(R.id.advance_type);
            date = itemView.findViewById(R.id.advance_date);
            purpose = itemView.findViewById(R.id.advance_purpose);
            amount = itemView.findViewById(R.id.advance_amount);
            status = itemView.findViewById(R.id.advance_status);
        }
    }
}
