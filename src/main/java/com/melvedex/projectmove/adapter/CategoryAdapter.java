/*
 * Shows a searchable list of categories, one row per CategoryModel with an image, a name and an
 * item count such as "5 Items", tinted in the constructor's color. The list in category backs
 * getCount, getItem, getPosition and getView, while the base ArrayAdapter's list stays empty.
 * getFilter returns one cached filter that matches names against the query within sortedList, a
 * full copy made on the first query. It then replaces category on the UI thread, redraws the list
 * and updates the count label using the caller's label text. Rows are reused through a ViewHolder
 * kept in each view's tag.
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
import com.melvedex.projectmove.model.CategoryModel;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.UImageLoader;
import com.melvedex.projectmove.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends ArrayAdapter<CategoryModel> {
    private BaseActivity context;
    /**
     * category is what the list shows and is replaced by filter results; sortedList keeps the
     * unfiltered set after the first query.
     */
    private List<CategoryModel> category, sortedList;
    private LayoutInflater inflater;
    private int colorCode;
    private TextView tv_list_count;
    /**
     * Passed through to Utils.setCategoryCountLabel as the word for the count label.
     */
    private String label;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private Filter filter;

    public CategoryAdapter(BaseActivity mContext, int textViewResourceId, List<CategoryModel> items, int color, TextView tv_count, String str) {
        // The base class is given no items, so the overrides below use category.
        super(mContext, textViewResourceId);
        this.category = items;
        this.context = mContext;
        this.inflater = LayoutInflater.from(context.getApplicationContext());
        this.colorCode = color;
        this.tv_list_count = tv_count;
        this.label = str;
    }

    @Override
    public int getCount() {
        return category.size();
    }

    @Override
    public CategoryModel getItem(int position) {
        return category.get(position);
    }

    @Override
    public int getPosition(CategoryModel item) {
        return category.indexOf(item);
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // Title and subtext color and typeface are set only on first inflation; recycled rows keep
        // them.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.row_category_items, null);
            holder = new ViewHolder();
            holder.iv_list = (ImageView) convertView.findViewById(R.id.iv_list);
            holder.pb_list = (ProgressBar) convertView.findViewById(R.id.pb_list);
            holder.tv_list_title = (TextView) convertView.findViewById(R.id.tv_list_title);
            holder.tv_list_title.setTextColor(colorCode);
            holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));
            holder.tv_list_subtext = (TextView) convertView.findViewById(R.id.tv_list_subtext);
            holder.tv_list_subtext.setTextColor(colorCode);
            holder.tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));
            holder.iv_list_next = (ImageView) convertView.findViewById(R.id.iv_list_next);
            holder.view_list_divider = convertView.findViewById(R.id.view_list_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CategoryModel mData = category.get(position);
        UImageLoader.setListItemImageLoading(holder.iv_list, mData.getCategoryImage(), holder.pb_list, R.drawable.icon_list_holder);
        holder.tv_list_title.setText("" + mData.getCategoryName());
        // Example: a count of "1" shows "1 Item" and "7" shows "7 Items". With no count, id "0"
        // shows a blank line and any other id shows "0 Items".
        if (!Utils.isValueNullOrEmpty(mData.getCategoryItemsSize())) {
            if (mData.getCategoryItemsSize().equalsIgnoreCase("1")) {
                holder.tv_list_subtext.setText("1 Item");
            } else {
                holder.tv_list_subtext.setText(mData.getCategoryItemsSize() + " Items");
            }
        } else {
            // Requires a non-null category id, since equals is called on it.
            if (mData.getCategoryId().equals("0")) {
                holder.tv_list_subtext.setText("");
            } else {
                holder.tv_list_subtext.setText("0 Items");
            }
        }
        // The arrow tint and divider color are reapplied on each bind, whether the row is new or
        // recycled.
        holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(colorCode));
        holder.view_list_divider.setBackgroundColor(colorCode);

        return convertView;
    }

    @Override
    @NonNull
    public Filter getFilter() {
        // One filter for the adapter, so a new query cancels a pending one and results publish in
        // order.
        if (filter == null) filter = new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replacing category before notifyDataSetChanged makes the redraw and the label
                // count use the filtered categories.
                category = (List<CategoryModel>) results.values;
                notifyDataSetChanged();
                Utils.setCategoryCountLabel(tv_list_count, category.size(), label);
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a worker thread, so it builds a new list and never touches category;
                // only publishResults changes what getView reads.
                FilterResults results = new FilterResults();
                List<CategoryModel> FilteredArrList = new ArrayList<>();
                // The copy is made from the full list on the first query, so every later query
                // searches all categories and an empty query restores them.
                if (sortedList == null) {
                    sortedList = new ArrayList<>(category);
                }

                // Case-insensitive substring test: "Tool" becomes "tool" and keeps "Power Tools"
                // but not "Toys".
                if (constraint != null && constraint.length() != 0) {
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < sortedList.size(); i++) {
                        CategoryModel data = sortedList.get(i);
                        if (data.getCategoryName().toLowerCase().contains(constraint.toString())) {
                            FilteredArrList.add(data);
                        }
                    }
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                } else {
                    // With no query, the snapshot itself becomes category.
                    results.count = sortedList.size();
                    results.values = sortedList;
                }
                return results;
            }

        };
        return filter;
    }

    private class ViewHolder {
        ImageView iv_list, iv_list_next;
        TextView tv_list_title, tv_list_subtext;
        View view_list_divider;
        ProgressBar pb_list;
    }

}
