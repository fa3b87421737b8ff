/*
 * Binds each FeedbackRequestNotificationModel's three text fields into a row of GPTextViewNoHtml
 * views, with no click handling or formatting of its own.
 */
package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.FeedbackRequestNotificationModel;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;

import java.util.List;

/**
 * Feedback request notifications: who asked, the sentence and what about. The list is held by
 * reference, so outside changes need a notify call to be drawn.
 */
public class FeedbackRequestNotificationAdapter extends RecyclerView.Adapter<FeedbackRequestNotificationAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's list itself is stored here; getItemCount reads its size on each layout.
     */
    private List<FeedbackRequestNotificationModel> list;

    public FeedbackRequestNotificationAdapter(Context context, List<FeedbackRequestNotificationModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the context given to the constructor rather than the parent's, so the row
        // takes that context's theme. attachToRoot is false because RecyclerView attaches rows
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_fb_request_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FeedbackRequestNotificationModel model = list.get(position);
        // Every field is set on each bind because holders are reused for other notifications.
        holder.name.setText(model.getNotificationName());
        holder.sentence.setText(model.getNotificationSentence());
        holder.text.setText(model.getNotificationText());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Found once per holder in the constructor, so binding does no view lookups.
         */
        public GPTextViewNoHtml name, sentence, text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.notification_name);
            sentence = itemView.findViewById(R.id.notification_sentence);
            text = itemView.findViewById(R.id.notification_text);
        }
    }
}
