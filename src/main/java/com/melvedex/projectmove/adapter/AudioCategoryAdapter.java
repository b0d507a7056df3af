/*
 * Shows a searchable list of audio albums, one row per CategoryModel with an image, a name and a
 * count line such as "3 Audios". The caller's list lives in category and backs getCount, getItem,
 * getPosition and getView; the base ArrayAdapter's list stays empty. A filter matches category
 * names against the query within sortedList, a full copy taken on the first query. On the UI
 * thread it then replaces category, redraws the list and updates the count label with the word
 * "Album". Rows are recycled through a ViewHolder kept in each view's tag.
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

public class AudioCategoryAdapter extends ArrayAdapter<CategoryModel> {
    private BaseActivity context;
    /**
     * category is the list on screen and is replaced by filter results; sortedList is the
     * unfiltered set, created lazily in performFiltering.
     */
    private List<CategoryModel> category, sortedList;
    private LayoutInflater inflater;
    /**
     * Sets the title and subtext color at inflation, and the arrow tint and divider color on every
     * bind.
     */
    private int colorCode;
    private TextView tv_list_count;

    public AudioCategoryAdapter(BaseActivity mContext, int textViewResourceId, List<CategoryModel> items, int color, TextView tv_count) {
        super(mContext, textViewResourceId);
        this.category = items;
        this.context = mContext;
        this.inflater = LayoutInflater.from(context.getApplicationContext());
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
        // On first inflation the holder caches the row's views and sets typeface and color on both
        // text views; recycled rows skip this step.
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
        // The item count arrives as a string. "1" gives "1 Audio" and "12" gives "12 Audios". A
        // null or empty count gives a blank line when the category id is "0", and "0 Audios"
        // otherwise.
        if (!Utils.isValueNullOrEmpty(mData.getCategoryItemsSize())) {
            if (mData.getCategoryItemsSize().equalsIgnoreCase("1")) {
                holder.tv_list_subtext.setText("1 Audio");
            } else {
                holder.tv_list_subtext.setText(mData.getCategoryItemsSize() + " Audios");
            }
        } else {
            // The category id must be non-null here, since equals is called on it.
            if (mData.getCategoryId().equals("0")) {
                holder.tv_list_subtext.setText("");
            } else {
                holder.tv_list_subtext.setText("0 Audios");
            }
        }
        // Unlike the text colors, the arrow tint and divider color are reapplied on every bind.
        holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(colorCode));
        holder.view_list_divider.setBackgroundColor(colorCode);

        return convertView;
    }

    @Override
    @NonNull
    public Filter getFilter() {
        // Each call returns a fresh Filter; the state shared across queries lives in the adapter
        // fields category and sortedList.
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swapping category before notifyDataSetChanged makes the list draw the filtered
                // albums; the label then gets their count.
                category = (List<CategoryModel>) results.values;
                notifyDataSetChanged();
                Utils.setAudioCategoryCountLabel(tv_list_count, category.size(), "Album");
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<CategoryModel> FilteredArrList = new ArrayList<>();
                // Taken once, from the full list before any narrowing, so later queries and an
                // empty query always work from every album.
                if (sortedList == null) {
                    sortedList = new ArrayList<>(category);
                }

                // The match is a case-insensitive substring test: "JAZZ" becomes "jazz" and keeps
                // an album named "Smooth Jazz".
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
                    // An empty query hands back the snapshot list itself as the new category.
                    results.count = sortedList.size();
                    results.values = sortedList;
                }
                return results;
            }

        };
    }

    private class ViewHolder {
        ImageView iv_list, iv_list_next;
        TextView tv_list_title, tv_list_subtext;
        View view_list_divider;
        ProgressBar pb_list;
    }

}
