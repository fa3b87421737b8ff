/*
 * Shows CCalculator items in a spinner. The closed view reuses convertView and sets the selected
 * item's key on icon_dropdown, with the grey arrow at the end. Each open-list row is inflated from
 * spinner_text on every call and shows the key alone. Both views index the list passed to
 * ArrayAdapter, so a position maps to the same item that getItem returns.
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
import com.galbenia.peopleapp.models.CCalculator;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;

import java.util.List;

/**
 * Currency spinner adapter: each row is a CCalculator labelled by its key (the currency code),
 * and getItem gives the CCalculator back to the screens' selection listeners.
 */
public class SpinnerListAdaper extends ArrayAdapter<CCalculator> {
    Context context;
    int resource;
    List<CCalculator> list;
    /**
     * A drawable resource id for the start icon; 0 means no icon.
     */
    int drawable;

    public SpinnerListAdaper(@NonNull Context context, int resource, @NonNull List<CCalculator> objects, int drawable) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.list = objects;
        this.drawable = drawable;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Only a missing convertView is inflated from resource, which must contain icon_dropdown;
        // a recycled closed view is reused as it is.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
        }
        GPTextViewNoHtml tv_action = convertView.findViewById(R.id.icon_dropdown);
        // For example, drawable 0 gives only the arrow at the end, and any other id also puts that
        // drawable at the start.
        tv_action.setCompoundDrawablesWithIntrinsicBounds(drawable == 0 ? null : context.getDrawable(drawable), null, context.getDrawable(R.drawable.dropdowngrey), null);
        tv_action.setText(list.get(position).getKey());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // convertView is ignored, so every dropdown row is freshly inflated and none is recycled.
        convertView = LayoutInflater.from(context).inflate(R.layout.spinner_text, parent, false);
        GPTextViewNoHtml tv_action = convertView.findViewById(R.id.spinner_text);
        tv_action.setText(list.get(position).getKey());
        return convertView;
    }
}
