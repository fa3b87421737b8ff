/*
 * Feeds a spinner from SubCategoryModel rows, labelling each by its sub category name: the closed
 * spinner gets start and end icons, the open list plain text rows.
 */
package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.SubCategoryModel;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;

import java.util.List;

/**
 * Spinner adapter for an incident category's sub categories (SubCategoryModel rows), labelled by getSubCategoryName() with the given start icon;
 * the list is held by reference, so a caller may refill it and notify.
 */
public class IncidentSubCategoryAdaper extends ArrayAdapter<SubCategoryModel> {

    private Context context;
    private List<SubCategoryModel> list;
    /**
     * Drawable resource id placed before the closed spinner's label.
     */
    private int drawable;

    public IncidentSubCategoryAdaper(@NonNull Context context, int resource, @NonNull List<SubCategoryModel> objects, int drawable) {
        // ArrayAdapter keeps the same list, so its count tracks the list this class reads in both
        // view methods.
        super(context, resource, objects);
        this.context = context;
        this.list = objects;
        this.drawable = drawable;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled closed view is reused; inflation happens only when none is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_layout, parent, false);
        }
        GPTextViewNoHtml text = convertView.findViewById(R.id.icon_dropdown);
        // Left icon from drawable, right icon the grey dropdown arrow, nothing above or below.
        text.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(drawable), null, context.getDrawable(R.drawable.dropdowngrey), null);
        text.setText(list.get(position).getSubCategoryName());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Each open-list row is inflated fresh, whatever convertView holds.
        convertView = LayoutInflater.from(context).inflate(R.layout.spinner_text, parent, false);
        GPTextViewNoHtml text = convertView.findViewById(R.id.spinner_text);
        // The label is looked up by position in the held list, so that list and ArrayAdapter's
        // count must agree.
        text.setText(list.get(position).getSubCategoryName());
        return convertView;
    }
}
