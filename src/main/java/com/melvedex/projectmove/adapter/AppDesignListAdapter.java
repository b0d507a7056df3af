/*
 * Shows a searchable list of design entries, one row per AppDesignListModel, with the title,
 * divider and arrow tinted in the color passed to the constructor. The caller's list is held in
 * model and backs getCount, getItem, getPosition and getView, while the base ArrayAdapter's own
 * list stays empty. A filter replaces model with a narrowed list built from sortedList, a copy
 * taken the first time a filter runs, then redraws the list and updates the count label. Rows are
 * recycled through a ViewHolder stored in each view's tag.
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
import com.melvedex.projectmove.model.AppDesignListModel;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.UImageLoader;
import com.melvedex.projectmove.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppDesignListAdapter extends ArrayAdapter<AppDesignListModel> {
    private BaseActivity parent;
    /**
     * model is the list on screen and is replaced by each filter result; sortedList is the full
     * set the filter searches, and it stays null until the first query.
     */
    private List<AppDesignListModel> model, sortedList;
    private LayoutInflater inflater;
    private TextView tv_list_count;
    /**
     * Applied to a row's title, divider and arrow only when the row is first inflated; recycled
     * rows keep that styling.
     */
    private int color;

    public AppDesignListAdapter(BaseActivity context, int textViewResourceId, List<AppDesignListModel> categoryitems, int code, TextView tv_count) {
        // Only the context and resource id go to the base class, so its own item list is empty and
        // the overrides below must read model.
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
    public AppDesignListModel getItem(int position) {
        return model.get(position);
    }

    @Override
    public int getPosition(AppDesignListModel item) {
        return model.indexOf(item);
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup view) {
        ViewHolder holder;
        // A row is inflated and styled only when there is no view to recycle; a recycled view
        // already carries its holder and styling, so only the text and image are rebound below.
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

        AppDesignListModel mData = model.get(position);
        // Concatenating with "" turns the name into text; a null name shows as "null".
        holder.tv_name.setText("" + mData.getDesignName());
        // Loads the background image into the icon, passing pb_list as the progress indicator and
        // icon_list_holder as the placeholder.
        UImageLoader.setListItemImageLoading(holder.iv_icon, mData.getDesignBgImage(), holder.pb_list, R.drawable.icon_list_holder);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is returned on each call; its callbacks read and write the adapter's model
        // and sortedList fields.
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering. Replacing model before
                // notifyDataSetChanged makes the redraw use the filtered rows, and the label then
                // gets the new count with the word "Design".
                model = (List<AppDesignListModel>) results.values;
                notifyDataSetChanged();
                Utils.setListCountLabel(tv_list_count, model.size(), "Design");
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<AppDesignListModel> FilteredArrList = new ArrayList<>();
                // The snapshot is taken once, from the full list before any filter has replaced
                // model. Every later query, including clearing it, therefore searches and restores
                // the complete set.
                if (sortedList == null) {
                    sortedList = new ArrayList<>(model);
                }

                // Matching is a case-insensitive substring test: the query "SKY" becomes "sky" and
                // keeps a design named "Blue Sky" but drops "Skate".
                if (constraint != null && constraint.length() != 0) {
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < sortedList.size(); i++) {
                        AppDesignListModel data = sortedList.get(i);
                        if (data.getDesignName().toLowerCase().contains(constraint.toString())) {
                            FilteredArrList.add(data);
                        }
                    }
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                } else {
                    // An empty or null query returns the snapshot list itself, not a copy, as the
                    // new model.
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
