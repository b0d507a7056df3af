/*
 * Shows a list of video categories as styled rows, each with an image, a name and a count of its
 * videos, and narrows that list by a name search. The adapter keeps its own list in category
 * instead of handing items to ArrayAdapter, so every count, item and position lookup reads that
 * list. getView binds one row at a time and reuses row views through a holder. getFilter swaps
 * category for a filtered list, then refreshes both the rows and a count label passed in by the
 * caller.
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

public class VideoCategoryAdapter extends ArrayAdapter<CategoryModel> {

    private int colorCode;
    private BaseActivity context;
    private LayoutInflater inflater;
    /**
     * Rows currently shown. Each filter result replaces this list, so it holds either the full
     * list or a subset.
     */
    private List<CategoryModel> category;
    /**
     * Count label owned by the caller, rewritten after each filter pass.
     */
    private TextView tv_list_count;
    /**
     * Full, unfiltered copy taken on the first filter pass. Later searches run against it, so
     * clearing the query brings every category back.
     */
    private List<CategoryModel> sortedList;


    public VideoCategoryAdapter(BaseActivity mContext, int textViewResourceId, List<CategoryModel> items, int color, TextView tv_count) {

        // Items go only to category, not to the superclass, which is why the lookup methods below
        // are overridden.
        super(mContext, textViewResourceId);
        this.category = items;
        this.context = mContext;
        inflater = LayoutInflater.from(context.getApplicationContext());
        this.colorCode = color;
        this.tv_list_count = tv_count;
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
        // Colour and typeface are applied only when a row is first inflated. A recycled row keeps
        // them, and only its data is rebound below.
        if (convertView == null) {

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

        //Set data for each row of list..
        final CategoryModel mData = category.get(position);
        UImageLoader.setListItemImageLoading(holder.iv_list, mData.getCategoryImage(), holder.pb_list, R.drawable.icon_list_holder);
        holder.tv_list_title.setText("" + mData.getCategoryName());
        // The item count is a string. A value of "1" gives the singular "1 Video"; any other
        // non-empty value, such as "12", gives "12 Videos".
        if (!Utils.isValueNullOrEmpty(mData.getCategoryItemsSize())) {
            if (mData.getCategoryItemsSize().equalsIgnoreCase("1")) {
                holder.tv_list_subtext.setText("1 Video");
            } else {
                holder.tv_list_subtext.setText(mData.getCategoryItemsSize() + " Videos");
            }
        } else {
            // When there is no count, a category id of "0" leaves the line blank, and every other
            // category reads "0 Videos".
            if (!mData.getCategoryId().equals("0")) {
                holder.tv_list_subtext.setText("0 Videos");
            } else {
                holder.tv_list_subtext.setText("");
            }
        }
        holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(colorCode));
        holder.view_list_divider.setBackgroundColor(colorCode);
        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs after performFiltering, and the result list becomes the adapter's data
                // before the rows and count label refresh.
                category = (List<CategoryModel>) results.values;
                notifyDataSetChanged();
                Utils.setAudioCategoryCountLabel(tv_list_count, category.size(),"Album");
            }
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<CategoryModel> FilteredArrList = new ArrayList<>();
                // The snapshot is made once, from whatever category holds at the first search.
                if (sortedList == null) {
                    sortedList = new ArrayList<>(category);
                }

                // A null or empty query returns the snapshot itself, restoring the full list.
                if (constraint == null || constraint.length() == 0) {
                    results.count = sortedList.size();
                    results.values = sortedList;
                } else {
                    // Both sides are lowercased, so the match is a case-insensitive substring
                    // test: a query of "Yoga" keeps a category named "Morning YOGA Flow".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < sortedList.size(); i++) {
                        CategoryModel data = sortedList.get(i);
                        if (data.getCategoryName().toLowerCase().contains(constraint.toString())) {
                            FilteredArrList.add(data);
                        }
                    }
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;

            }
        };
    }

    /**
     * Holds the row's views, looked up once at inflation and stored in the row's tag.
     */
    private class ViewHolder {
        TextView tv_list_title, tv_list_subtext;
        ImageView iv_list, iv_list_next;
        View view_list_divider;
        ProgressBar pb_list;
    }
}
