/*
 * Shows a list of videos as rows with a title, an optional author line and a play or pause icon.
 * The list lives in category rather than in ArrayAdapter's own storage, so the overridden lookups
 * read it. update swaps that list for a new one and redraws. The row at currentPosition, fixed
 * when the adapter is built, is drawn with the pause icon.
 */
package com.melvedex.projectmove.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.projectmove.R;
import com.melvedex.projectmove.model.VideoListModel;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends ArrayAdapter<VideoListModel> {

    private Context context;
    private LayoutInflater inflater;
    private List<VideoListModel> category;
    /**
     * currentPosition marks the row drawn with the pause icon, and update does not change it.
     */
    private int color, currentPosition;


    public VideoListAdapter(Context mContext, int textViewResourceId, List<VideoListModel> listItems, int code, int pos) {

        super(mContext, textViewResourceId);
        this.category = listItems;
        this.context = mContext;
        inflater = LayoutInflater.from(context.getApplicationContext());
        this.color = code;
        this.currentPosition = pos;
    }

    @Override
    public int getCount() {
        return category.size();
    }

    @Override
    public VideoListModel getItem(int position) {
        return category.get(position);
    }

    @Override
    public int getPosition(VideoListModel item) {
        return category.indexOf(item);
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup view) {

        // Only the layout is reused. Views are looked up and the typeface is set again on every
        // call, since there is no holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_video_dialog_list_items, null);
        }
        TextView tv_dialog_list_subtext = (TextView) convertView.findViewById(R.id.tv_dialog_list_subtext);
        tv_dialog_list_subtext.setTypeface(FontFamily.setArialTypeface(context));
        ImageView iv_dialog_play = (ImageView) convertView.findViewById(R.id.iv_dialog_play);

        TextView tv_dialog_list_title = (TextView) convertView.findViewById(R.id.tv_dialog_list_title);
        //Set data for each row of list..
        final VideoListModel mData = category.get(position);

        // A recycled row may still show the other icon, so both branches set it explicitly.
        if (currentPosition == position) {
            iv_dialog_play.setImageResource(R.drawable.icon_pause);
        } else {
            iv_dialog_play.setImageResource(R.drawable.icon_play);
        }
        tv_dialog_list_title.setText("" + mData.getVideoName());
        tv_dialog_list_title.setTypeface(FontFamily.setArialTypeface(context));

        // A missing or empty author hides the line with GONE so the row closes up; otherwise the
        // line reads "by " followed by the name.
        if (!Utils.isValueNullOrEmpty(mData.getVideoAuthor())) {
            tv_dialog_list_subtext.setVisibility(View.VISIBLE);
            tv_dialog_list_subtext.setText("by " + mData.getVideoAuthor());
        } else {
            tv_dialog_list_subtext.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, then asks the list to redraw.
     */
    public void update(ArrayList<VideoListModel> mList) {
        category = mList;
        notifyDataSetChanged();
    }
}
