package com.melvedex.projectmove.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvedex.projectmove.utils.FontFamily;

import java.util.List;

/**
 * Rows of a form drop-down dialog, one option text per row. textViewResourceId is not a layout
 * (callers pass a plain number), so rows use the platform's one-line list item.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    private Context context;
    private LayoutInflater inflater;
    private List<String> options;

    public SpinnerAdapter(Context mContext, int textViewResourceId, List<String> listItems) {
        // super gets no items, so count and lookups read options instead.
        super(mContext, textViewResourceId);
        this.context = mContext;
        this.options = listItems;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public String getItem(int position) {
        return options.get(position);
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView tv_option = (TextView) convertView.findViewById(android.R.id.text1);
        tv_option.setTypeface(FontFamily.setArialTypeface(context));
        // Prefixing "" shows a null option as the text "null" instead of throwing.
        tv_option.setText("" + options.get(position));
        return convertView;
    }
}
