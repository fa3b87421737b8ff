/*
 * Lets a spinner pick from ProjectTeamDetailModel entries, each shown by its getUserName() value.
 * getView builds the closed view from spinner_layout, with a grey right arrow and, when a nonzero
 * drawable id was given, a left icon. getDropDownView builds plain spinner_text rows for the open
 * list. Both methods, like getCount, read the list stored by the constructor, so a position is a
 * direct index into it.
 */
package com.galbenia.peopleapp.adapter.dropdown;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.ProjectTeamDetailModel;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;

import java.util.List;

public class SpinnerTeamAdapter extends ArrayAdapter {
    Context context;
    List<ProjectTeamDetailModel> list;
    /**
     * Left icon resource id. 0, the default, means getView shows no left icon.
     */
    int drawable = 0;

    public SpinnerTeamAdapter(@NonNull Context context, int resource, @NonNull List<ProjectTeamDetailModel> objects) {
        // The list is given both to ArrayAdapter and to the field below. The methods here read the
        // field.
        super(context, resource, objects);
        this.context = context;
        this.list = objects;
    }

    public SpinnerTeamAdapter(@NonNull Context context, int resource, @NonNull List<ProjectTeamDetailModel> objects, int drawable) {
        super(context, resource, objects);
        this.context = context;
        this.list = objects;
        this.drawable = drawable;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflated only when no recycled view is supplied. Passing false leaves attaching the
            // view to the spinner.
            convertView = layoutInflater.inflate(R.layout.spinner_layout, parent, false);
        }
        GPTextViewNoHtml tv_action = convertView.findViewById(R.id.icon_dropdown);

        // Every call sets all four drawable sides, with the arrow always on the right. For
        // drawable 0 the left side becomes null; otherwise it is that resource.
        if (drawable == 0)
            tv_action.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getDrawable(R.drawable.dropdowngrey), null);
        else
            tv_action.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(drawable), null, context.getDrawable(R.drawable.dropdowngrey), null);

        tv_action.setText(list.get(position).getUserName());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Dropdown rows are always inflated fresh from spinner_text, with no icon, and convertView
        // is not reused.
        convertView = layoutInflater.inflate(R.layout.spinner_text, parent, false);
        GPTextViewNoHtml tv_action = convertView.findViewById(R.id.spinner_text);
        tv_action.setText(list.get(position).getUserName());
        return convertView;

    }
}
