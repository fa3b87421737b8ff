/*
 * Binds ReadOnlyJazzITAttachmentModel entries to item_readonly_ticket_attachment rows and, on a
 * tap, passes the tapped model itself to an ROJazzITAttachmentListener rather than a position tag.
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
import com.galbenia.peopleapp.listeners.ROJazzITAttachmentListener;
import com.galbenia.peopleapp.models.ticketmodels.ReadOnlyJazzITAttachmentModel;

import java.util.List;

/**
 * A read-only ticket's attachments: title and type per row. A tap reports the row's model to the
 * attachment listener, once one is set. The list is held by reference.
 */
public class ReadOnlyJazzItAttachmentAdapter extends RecyclerView.Adapter<ReadOnlyJazzItAttachmentAdapter.ViewHolder> {

    private List<ReadOnlyJazzITAttachmentModel> list;
    /**
     * Null until setJazzITAttachmentListener is called; taps before that do nothing.
     */
    private ROJazzITAttachmentListener listener;

    public ReadOnlyJazzItAttachmentAdapter(Context context, List<ReadOnlyJazzITAttachmentModel> list) {
        this.list = list;
    }

    /**
     * Replaces any earlier listener; only the latest one is told of taps.
     */
    public void setJazzITAttachmentListener(ROJazzITAttachmentListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_readonly_ticket_attachment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the click handler below captures this row's model; a rebind installs a new
        // handler with the new model.
        final ReadOnlyJazzITAttachmentModel model = list.get(position);
        holder.title.setText(model.getTitle());
        holder.type.setText(model.getType());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set after binding still receives taps, and
                // with none set taps are ignored.
                if (listener != null) {
                    listener.onAttachmentClickListener(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Rows follow the live list size.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView type;

        /**
         * Finds the title and type views once per holder.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.ticket_attachment_title);
            type = itemView.findViewById(R.id.ticket_attachment_type);
        }
    }
}
