/*
 * Feeds a list of employee models to a spinner, showing each one's name in a fresh copy of the
 * given row layout, both in the closed spinner and in its drop-down list.
 */
package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.EmployeesModel;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<String> {
    private final LayoutInflater mInflater;
    private final Context mContext;
    private final int mResource;
    private final List<EmployeesModel> items;

    /**
     * The raw list is kept as a list of EmployeesModel, so every element must be one for the
     * getName lookup to work.
     */
    public CustomArrayAdapter(final Context context,
                              final int resource, List list) {

        super(context, resource, 0, list);

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        items = list;
    }

    @Override
    public View getDropDownView(final int position, final View convertView,
                                final ViewGroup parent) {

        return createItemView(position, convertView, parent);
    }

    @Override
    @NonNull
    public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @NonNull
    private View createItemView(final int position, final View convertView, final ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView, so rows are not reused; the
        // layout must contain spinner_text.
        final View view = mInflater.inflate(mResource, parent, false);
        final GPTextViewNoHtml tvName = (GPTextViewNoHtml) view.findViewById(R.id.spinner_text);
        tvName.setText(items.get(position).getName());
        return view;
    }
}
