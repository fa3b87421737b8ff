/*
 * Binds a list of GovermentModel attachments to rows and lets each row remove itself.
 * onBindViewHolder picks the image source from the path, and the Remove handler edits the shared
 * list, records the removed name in a static field, redraws, then passes the click on to the
 * listener set by setClickListener.
 */
package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.GovermentModel;
import com.galbenia.peopleapp.utils.ApiConstants;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * The attachments of an expense claim: each file's picture (from its local path or URL) and name,
 * with a Remove button. Remove takes the item off the list, leaves its name in
 * ApiConstants.imageList and then calls the click listener, which drops that name from what the
 * screen sends. Drawn on the attachment item layout of the medical claim.
 */
public class GovermentAdapter extends RecyclerView.Adapter<GovermentAdapter.ViewHolder> {

    /**
     * Held by reference, so removals made here change the caller's list too.
     */
    private List<GovermentModel> list;
    private View.OnClickListener clickListener;

    public GovermentAdapter(Context context, List<GovermentModel> list) {
        this.list = list;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opd_claim_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        GovermentModel model = list.get(position);
        holder.name.setText(model.getName());
        // A null path is treated as empty so the prefix and emptiness checks below cannot throw.
        String path = model.getPath() == null ? "" : model.getPath();
        // Paths starting with http are remote and loaded as URLs; anything else is taken as a
        // local file path.
        if (path.startsWith("http")) {
            Picasso.get().load(path).placeholder(R.drawable.noimage).into(holder.image);
        } else {
            // An empty path loads a null File, so Picasso makes no request and the row keeps the
            // placeholder.
            Picasso.get().load(path.isEmpty() ? null : new File(path)).placeholder(R.drawable.noimage).into(holder.image);
        }
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the holder's current position rather than the bound one, since earlier
                // removals shift rows; NO_POSITION means the row is no longer laid out.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // E.g. with three items, removing position 1 leaves two, and the former third item
                // is rebound at position 1.
                ApiConstants.imageList = list.remove(position).getName();
                notifyDataSetChanged();
                // The listener runs after the removal, so it already sees the shorter list and the
                // stored name.
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView name;
        public Button remove;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.opd_claim_image);
            name = itemView.findViewById(R.id.opd_claim_name);
            remove = itemView.findViewById(R.id.opd_claim_remove);
        }
    }
}
