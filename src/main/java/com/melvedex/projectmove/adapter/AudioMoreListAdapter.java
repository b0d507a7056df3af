/*
 * Shows a list of audio tracks with album art, title and author, marking one row as the one
 * playing. mPosition holds that row's index: getView gives it a pause icon and every other row a
 * play icon. Callers change the index with updatePosition and must then refresh the list for the
 * icons to change, since updatePosition does not notify the adapter. The caller's list in category
 * backs getCount, getItem, getPosition and getView, and rows are reused through a ViewHolder
 * stored in each view's tag.
 */
package com.melvedex.projectmove.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.projectmove.R;
import com.melvedex.projectmove.model.AudioListModel;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.UImageLoader;
import com.melvedex.projectmove.utils.Utils;

import java.util.List;

public class AudioMoreListAdapter extends ArrayAdapter<AudioListModel> {
    private Context context;
    private List<AudioListModel> category;
    private LayoutInflater inflater;
    /**
     * Index of the row drawn with the pause icon. A value outside 0 to getCount()-1, such as -1,
     * leaves every row showing play.
     */
    private int mPosition;

    public AudioMoreListAdapter(Context mContext, int textViewResourceId, List<AudioListModel> listItems, int pos) {
        // The base class gets no items; the overrides below read category instead.
        super(mContext, textViewResourceId);
        this.category = listItems;
        this.context = mContext;
        this.mPosition = pos;
        this.inflater = LayoutInflater.from(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        return category.size();
    }

    @Override
    public AudioListModel getItem(int position) {
        return category.get(position);
    }

    @Override
    public int getPosition(AudioListModel item) {
        return category.indexOf(item);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.row_audio_dialog_list_items, null);
            holder.tv_dialog_list_title = (TextView) convertView.findViewById(R.id.tv_dialog_list_title);
            holder.tv_dialog_list_title.setTypeface(FontFamily.setArialTypeface(context));
            holder.tv_dialog_list_subtext = (TextView) convertView.findViewById(R.id.tv_dialog_list_subtext);
            holder.tv_dialog_list_subtext.setTypeface(FontFamily.setArialTypeface(context));
            holder.iv_dialog_play = (ImageView) convertView.findViewById(R.id.iv_dialog_play);
            holder.iv_album = (ImageView) convertView.findViewById(R.id.iv_album);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, not only on inflation, because a recycled view may come from the row
        // that was playing.
        if (mPosition == position) {
            holder.iv_dialog_play.setImageResource(R.drawable.icon_pause);
        } else {
            holder.iv_dialog_play.setImageResource(R.drawable.icon_play);
        }

        AudioListModel mData = category.get(position);
        // No progress bar is passed, so only the placeholder shows while the album image loads.
        UImageLoader.setListItemImageLoading(holder.iv_album, mData.getAudioImage(), null, R.drawable.icon_list_holder);
        holder.tv_dialog_list_title.setText("" + mData.getAudioName());
        // A row without an author hides the subtext with GONE so it takes no space; an author
        // value X shows as "by X".
        if (!Utils.isValueNullOrEmpty(mData.getAudioAuthor())) {
            holder.tv_dialog_list_subtext.setVisibility(View.VISIBLE);
            holder.tv_dialog_list_subtext.setText("by " + mData.getAudioAuthor());
        } else {
            holder.tv_dialog_list_subtext.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Only stores the index; call notifyDataSetChanged afterwards so getView redraws the play and
     * pause icons.
     */
    public void updatePosition(int pos) {
        this.mPosition = pos;
    }

    private class ViewHolder {
        ImageView iv_album, iv_dialog_play, iv_list_next;
        TextView tv_dialog_list_title, tv_dialog_list_subtext;
        View view_list_divider;
    }

}
