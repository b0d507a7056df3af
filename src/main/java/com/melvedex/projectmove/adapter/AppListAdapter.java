/*
 * Shows a searchable list of apps, one row per AppListModel with its name and icon, tinting each
 * row in the color given to the constructor. Counting, lookup and row binding all read the model
 * field rather than the base ArrayAdapter's list, which is left empty. A filter narrows model to
 * the apps whose names contain the query, searching a full copy kept in sortedList. It then
 * redraws the list and updates the count label with the word "App". Row views are reused through a
 * ViewHolder kept in each view's tag.
 */
package com.melvedex.projectmove.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.model.AppListModel;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.UImageLoader;
import com.melvedex.projectmove.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends ArrayAdapter<AppListModel> {
    private BaseActivity parent;
    /**
     * model holds the rows on screen and is swapped by each filter result; sortedList holds the
     * full set once filtering has started.
     */
    private List<AppListModel> model, sortedList;
    private LayoutInflater inflater;
    private TextView tv_list_count;
    private int color;

    public AppListAdapter(BaseActivity context, int textViewResourceId, List<AppListModel> categoryitems, int code, TextView tv_count) {
        // The base class gets no items, which is why getCount, getItem and getPosition are
        // overridden to use model.
        super(context, textViewResourceId);
        this.parent = context;
        this.model = categoryitems;
        this.color = code;
        this.tv_list_count = tv_count;
        this.inflater = LayoutInflater.from(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        return model.size();
    }

    @Override
    public AppListModel getItem(int position) {
        return model.get(position);
    }

    @Override
    public int getPosition(AppListModel item) {
        return model.indexOf(item);
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup view) {
        ViewHolder holder;
        // Typeface, text color, divider color and arrow tint are set only on first inflation;
        // reused views keep them, and only the name and icon are rebound.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.row_app_list_items, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_list_title);
            holder.tv_name.setTypeface(FontFamily.setArialTypeface(parent));
            holder.tv_name.setTextColor(color);

            holder.view_list_divider = convertView.findViewById(R.id.view_list_divider);
            holder.view_list_divider.setBackgroundColor(color);

            holder.iv_list_next = (ImageView) convertView.findViewById(R.id.iv_list_next);
            holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));

            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_list);
            holder.pb_list = (ProgressBar) convertView.findViewById(R.id.pb_list);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppListModel mData = model.get(position);
        // Because of the string concatenation, a null name would show as the text "null".
        holder.tv_name.setText("" + mData.getAppName());
        // Loads the app icon into iv_list, showing pb_list while it loads and icon_list_holder as
        // the placeholder.
        UImageLoader.setListItemImageLoading(holder.iv_icon, mData.getAppIcon(), holder.pb_list, R.drawable.icon_list_holder);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Called on the UI thread with the list from performFiltering; model must be
                // replaced before notifyDataSetChanged so the redraw and the count use the
                // filtered rows.
                model = (List<AppListModel>) results.values;
                notifyDataSetChanged();
                Utils.setListCountLabel(tv_list_count, model.size(), "App");
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<AppListModel> FilteredArrList = new ArrayList<>();
                // Copies the full list on the first query only. Later queries search this copy, so
                // clearing the query brings every app back even after model has been narrowed.
                if (sortedList == null) {
                    sortedList = new ArrayList<>(model);
                }

                // Example: the query "Map" is lowercased to "map" and keeps apps named "Maps Lite"
                // or "Roadmap" but drops "Mail".
                if (constraint != null && constraint.length() != 0) {
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < sortedList.size(); i++) {
                        AppListModel data = sortedList.get(i);
                        if (data.getAppName().toLowerCase().contains(constraint.toString())) {
                            FilteredArrList.add(data);
                        }
                    }
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                } else {
                    // With no query, the snapshot list itself becomes model.
                    results.count = sortedList.size();
                    results.values = sortedList;
                }
                return results;
            }

        };
    }

    class ViewHolder {
        TextView tv_name;
        ImageView iv_icon, iv_list_next;
        View view_list_divider;
        ProgressBar pb_list;
    }

}
