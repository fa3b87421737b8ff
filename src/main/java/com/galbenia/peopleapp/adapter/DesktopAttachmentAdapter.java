package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.DesktopAttachmentModel;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;

import java.util.List;

/**
 * The attachments being added: each one's name with a Remove button. Remove calls the click
 * listener with the item itself as the view's tag, for the screen to take it off its list. The
 * list is held by reference, so outside changes need a notify call to be drawn.
 */
public class DesktopAttachmentAdapter extends RecyclerView.Adapter<DesktopAttachmentAdapter.ViewHolder> {

    private Context context;
    private List<DesktopAttachmentModel> list;
    private View.OnClickListener clickListener;

    public DesktopAttachmentAdapter(Context context, List<DesktopAttachmentModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_desktop_attachment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DesktopAttachmentModel model = list.get(position);
        holder.name.setText(model.getImageName());
        holder.remove.setTag(model);
        holder.remove.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public GPTextViewNoHtml name, remove;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.attachment_name);
            remove = itemView.findViewById(R.id.attachment_remove);
        }
    }
}
