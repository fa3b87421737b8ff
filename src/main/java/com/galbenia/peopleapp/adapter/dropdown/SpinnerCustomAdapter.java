/*
 * Supplies spinner rows that pair an icon resource id with the label at the same index.
 */
package com.galbenia.peopleapp.adapter.dropdown;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbenia.peopleapp.R;

public class SpinnerCustomAdapter extends BaseAdapter {
    Context context;
    int flags[];
    String[] domains;
    LayoutInflater inflter;
    public SpinnerCustomAdapter(Context applicationContext, int[] flags, String[] domains) {
        this.context = applicationContext;
        this.flags = flags;
        this.domains = domains;
        inflter = (LayoutInflater.from(applicationContext));
    }
    @Override
    public int getCount() {
        // The row count comes from flags, so domains needs at least as many entries or getView
        // throws.
        return flags.length;
    }
    @Override
    public Object getItem(int i) {
        // Returns null here and id 0 below for every row, so a selection must be read by its
        // position.
        return null;
    }
    @Override
    public long getItemId(int i) {
        return 0;
    }
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A new row is inflated on every call with no parent, and convertView is ignored.
        View view = inflter.inflate(R.layout.custom_spinner_items, null);
        ImageView icon = (ImageView) view.findViewById(R.id.imageView);
        TextView names = (TextView) view.findViewById(R.id.textView);
        icon.setImageResource(flags[i]);
        names.setText(domains[i]);
        return view;
    }
}
