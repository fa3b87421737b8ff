/*
 * Binds each MyTopRecognizerModel to an item_my_top_recognizer row, filling the recognizer's name,
 * the value name and the applause date; rows take no clicks.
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
import com.galbenia.peopleapp.models.MyTopRecognizerModel;

import java.util.List;

/**
 * The applauses the user received: who gave each, for which value and when. The list is held by
 * reference, so outside changes need a notify call to be drawn.
 */
public class MyTopRecognizerAdapter extends RecyclerView.Adapter<MyTopRecognizerAdapter.ViewHolder> {

    private Context context;
    /**
     * Only read; rows are built from it on each bind.
     */
    private List<MyTopRecognizerModel> list;

    public MyTopRecognizerAdapter(Context context, List<MyTopRecognizerModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent's context is used to inflate; the row is not attached here because
        // RecyclerView does that.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_top_recognizer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each of the three getters' strings goes straight into its text view, with no formatting.
        MyTopRecognizerModel model = list.get(position);
        holder.recognizer.setText(model.getRecognizerName());
        holder.value.setText(model.getJazzValueName());
        holder.date.setText(model.getApplauseDate());
    }

    @Override
    public int getItemCount() {
        // Live list size; zero entries means no rows.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView recognizer, value, date;

        /**
         * Finds the three text views once per holder so rebinding is only setText calls.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            recognizer = itemView.findViewById(R.id.recognizer_name);
            value = itemView.findViewById(R.id.value_name);
            date = itemView.findViewById(R.id.applause_date);
        }
    }
}
