/*
 * Binds each ExpensesStatusModel to an item_expense_status row, filling title, detail, date,
 * amount and status text views straight from the model's getters; rows are display-only with no
 * click handling.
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
import com.galbenia.peopleapp.models.ExpensesStatusModel;

import java.util.List;

/** The employee's expense claims of one kind: each claim's title, detail, date, amount and status. */
public class MyExpensesStatusAdapter extends RecyclerView.Adapter<MyExpensesStatusAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference and only read here; refilling it needs a notify call.
     */
    private List<ExpensesStatusModel> list;

    public MyExpensesStatusAdapter(Context context, List<ExpensesStatusModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated from the parent's context without attaching, since RecyclerView attaches rows
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expense_status, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ExpensesStatusModel model = list.get(position);
        holder.title.setText(model.getTitle());
        holder.detail.setText(model.getDetail());
        holder.date.setText(model.getDate());
        // The amount is prefixed with the currency label and a space; e.g. an amount of 1500 shows
        // as "PKR 1500".
        holder.amount.setText("PKR " + model.getAmount());
        holder.status.setText(model.getStatus());
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title, detail, date, amount, status;

        /**
         * Finds the five text views once, so binding only sets their text.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.expense_title);
            detail = itemView.findViewById(R.id.expense_detail);
            date = itemView.findViewById(R.id.expense_date);
            amount = itemView.findViewById(R.id.expense_amount);
            status = itemView.findViewById(R.id.expense_status);
        }
    }
}
