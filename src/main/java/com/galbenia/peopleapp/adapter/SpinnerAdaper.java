package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;

/**
 * Spinner adapter for plain text entries. The closed view shows the selected text with an
 * optional start icon and the dropdown arrow; the open list shows the text alone. Items are the
 * strings themselves, so getSelectedItem().toString() gives the chosen entry.
 */
public class SpinnerAdaper extends ArrayAdapter<String> {
    Context context;
    int resource;
    String[] list;
    int drawable = 0;

    public SpinnerAdaper(@NonNull Context context, int resource, @NonNull String[] objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.list = objects;
    }

    public SpinnerAdaper(@NonNull Context context, int resource, @NonNull String[] objects, int drawable) {
        this(context, resource, objects);
        this.drawable = drawable;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
        }
        GPTextViewNoHtml tv_action = convertView.findViewById(R.id.icon_dropdown);

        // 0 means no start icon, only the grey arrow on the right.
        if (drawable == 0)
            tv_action.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getDrawable(R.drawable.dropdowngrey), null);
        else
            tv_action.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(drawable), null, context.getDrawable(R.drawable.dropdowngrey), null);

        tv_action.setText(list[position]);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.spinner_text, parent, false);
        GPTextViewNoHtml tv_action = convertView.findViewById(R.id.spinner_text);
        tv_action.setText(list[position]);
        return convertView;
    }
}
