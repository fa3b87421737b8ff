/*
 * Shows each GeneralSurveyAnswerModel's value text in its own cell and routes every cell's tap to
 * one listener set from outside. The position tag written at bind time lets that listener map the
 * tapped view back to an index in the same list.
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
import com.galbenia.peopleapp.models.GeneralSurveyAnswerModel;

import java.util.List;

/**
 * The options of an emoji question, one cell each. A cell's tag is its position (an Integer); a
 * tap goes to the click listener.
 */
public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.ViewHolder> {

    private Context context;
    private List<GeneralSurveyAnswerModel> list;
    private View.OnClickListener clickListener;

    public EmojiAdapter(Context context, List<GeneralSurveyAnswerModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only cells bound after this call get the listener, so set it before the adapter is attached
     * or follow it with a notify call.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.emoji.setText(list.get(position).getAns_Value());
        // Refreshed on every bind because cells are recycled, so the tag holds the position at the
        // cell's last bind.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView emoji;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            emoji = itemView.findViewById(R.id.emoji_text);
        }
    }
}
