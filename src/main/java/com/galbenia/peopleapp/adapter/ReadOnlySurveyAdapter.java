/*
 * Binds question-and-answer models to item_readonly_survey rows by putting each model's question
 * and answer into the row's two text views. The holder finds both views once, when it is created.
 * Each bind only replaces their text and sets no listeners, so the rows are display-only and a
 * recycled row shows the new position's strings.
 */
package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.ReadOnlySurveyModel;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;

import java.util.List;

/**
 * Lists an answered survey: each question with the answers given to it.
 */
public class ReadOnlySurveyAdapter extends RecyclerView.Adapter<ReadOnlySurveyAdapter.MyViewHolder> {
    Context context;
    /**
     * This is the caller's list, not a copy. getItemCount reads its size on every call, so a
     * change made outside shows after a notify call.
     */
    List<ReadOnlySurveyModel> data;

    public ReadOnlySurveyAdapter(Context context, List<ReadOnlySurveyModel> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_readonly_survey, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ReadOnlySurveyModel model = data.get(position);
        holder.question.setText(model.getQuestion());
        holder.answer.setText(model.getAnswer());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        GPTextViewNoHtml question, answer;

        public MyViewHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.readonly_question);
            answer = itemView.findViewById(R.id.readonly_answer);
        }
    }
}
