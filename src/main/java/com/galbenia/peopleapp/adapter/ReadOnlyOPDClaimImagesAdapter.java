/*
 * Binds OpdModel attachments to item_read_only_opd_image rows, showing each name and having
 * Picasso load the picture from the model's path string, with no remove or click handling.
 */
package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.OpdModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The attachments of a claim on its read-only screen: each file's picture (from its URL) and name.
 * The list is held by reference, so outside changes need a notify call to be drawn.
 */
public class ReadOnlyOPDClaimImagesAdapter extends RecyclerView.Adapter<ReadOnlyOPDClaimImagesAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference and only read.
     */
    private ArrayList<OpdModel> list;

    public ReadOnlyOPDClaimImagesAdapter(Context context, ArrayList<OpdModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated from the parent's context; RecyclerView attaches the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read_only_opd_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OpdModel model = list.get(position);
        holder.name.setText(model.getName());
        // The path is passed to Picasso as a string, so it is treated as a URI; a null path makes
        // no request and leaves the placeholder.
        Picasso.get().load(model.getPath()).placeholder(R.drawable.noimage).into(holder.image);
    }

    @Override
    public int getItemCount() {
        // One row per entry; an empty list shows none.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView name;

        /**
         * Finds the image and name views once per holder.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.opd_image);
            name = itemView.findViewById(R.id.opd_image_name);
        }
    }
}
