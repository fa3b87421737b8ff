/*
 * Shows a read-only list of feedback attachments, one row per model, labelled with the title
 * followed by the type. Tapping a row acts on the type string. A ".pdf" with non-empty content
 * hands its content URL to another app through an ACTION_VIEW intent. A ".png", ".jpg" or ".jpeg"
 * opens a fullscreen dialog where Picasso loads the content into a zoomable view that two buttons
 * rotate in 90-degree steps.
 */
package com.galbenia.peopleapp.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.ticketmodels.FeedbackHistoryDetailsAttachmentModel;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.jsibbold.zoomage.ZoomageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ViewAttachmentAdapter extends RecyclerView.Adapter<ViewAttachmentAdapter.MyViewHolder> {
    /**
     * Rotation in degrees for the image dialog, shared by every row; it grows without wrapping, so
     * four clockwise taps give 360 rather than 0.
     */
    int angle = 0;
    Context context;
    List<FeedbackHistoryDetailsAttachmentModel> govermentModels;


    public ViewAttachmentAdapter(Context context, List<FeedbackHistoryDetailsAttachmentModel> govermentModels) {
        this.context = context;
        this.govermentModels = govermentModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.single_row_readonly_imageview, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Captured as final at bind time so the click listener works on this row's model and type.
        final FeedbackHistoryDetailsAttachmentModel currentModel = govermentModels.get(position);

        // The type is appended as is, so title "report" and type ".pdf" show "report.pdf"; the
        // checks below expect the leading dot and are case-sensitive, so ".PDF" matches none of
        // them.
        holder.image_name.setText(currentModel.getTitle() + currentModel.getType());
        final String extension = currentModel.getType();

        currentModel.getTitle().toLowerCase().split("\\.");

        Log.e("Ext#", extension);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (extension.equals(".pdf")) {
                    if (!currentModel.getContent().equals("")) {
                        String url = currentModel.getContent();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // If no installed app handles the URI, startActivity throws
                        // ActivityNotFoundException, which is logged here instead of ending the
                        // app.
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.e("ViewAttachment", "No app can open " + url, e);
                        }
                    }
                } else if (extension.equals(".msg")) {
                    if (!currentModel.getContent().equals("")) {
                    }
                }
                // This check is not chained to the ones above, but a type can equal only one of
                // the compared strings, so at most one branch acts per tap.
                if (extension.equals(".png") || extension.equals(".jpg") || extension.equals(".jpeg")) {
                    // Reset because the dialog's new image view starts unrotated, and the field
                    // may still hold the angle from an earlier dialog.
                    angle = 0;
                    final Dialog nagDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    nagDialog.setContentView(R.layout.showimage_itemview);
                    final ZoomageView img = (ZoomageView) nagDialog.findViewById(R.id.imagezoom);
                    ImageView rotateClockwise = (ImageView) nagDialog.findViewById(R.id.rotateimageclock);
                    ImageView rotateAnticlockwise = (ImageView) nagDialog.findViewById(R.id.rotateimageanti);
                    rotateClockwise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            angle = angle + 90;
                            // rotation() animates to an absolute angle, so the field must hold the
                            // running total; from 0, one tap animates to 90.
                            img.animate().rotation(angle).start();

                        }
                    });
                    rotateAnticlockwise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            angle = angle - 90;
                            img.animate().rotation(angle).start();
                        }
                    });
                    // The dialog is shown before loading starts, so the gray camera placeholder
                    // appears until Picasso delivers the image.
                    nagDialog.show();
                    if (!currentModel.getContent().equals(""))
                        Picasso.get()
                                .load(currentModel.getContent())
                                .placeholder(R.drawable.graycamera)
                                .into(img);
                    Log.e("path", "" + currentModel.getContent());
                }
            }

        });
    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor, so changes the caller makes to that list alter
        // the count.
        return govermentModels.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Each position reports its own view type, so RecyclerView only reuses a holder for the
        // same position, even though every row inflates the same layout.
        return position;
    }

    /**
     * Finds the label, image and code views in the row; binding only fills the label.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public GPTextViewNoHtml image_name;
        public GPEditText show_code;
        ImageView show_image;


        public MyViewHolder(View itemView) {
            super(itemView);
            image_name = itemView.findViewById(R.id.opd_claim_images);
            show_image = itemView.findViewById(R.id.show_image);
            show_code = itemView.findViewById(R.id.show_code);


        }
    }
}
