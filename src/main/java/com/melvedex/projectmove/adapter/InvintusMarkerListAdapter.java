/*
 * Shows a list of markers, each row with a title, an HTML-formatted description and a time.
 * getCount, getItem and getPosition all read the list passed in. getView refills every row from
 * that list on each call, reusing recycled row views but looking up their text views again.
 */
package com.melvedex.projectmove.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvedex.projectmove.R;
import com.melvedex.projectmove.model.InvintusMarkerModel;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.Utils;

import java.util.List;

public class InvintusMarkerListAdapter extends ArrayAdapter<InvintusMarkerModel> {
    private List<InvintusMarkerModel> category;
    private Context context;
    private LayoutInflater inflater;

    /**
     * textViewResourceId goes only to ArrayAdapter. Rows are inflated from
     * row_invintus_marker_list.
     */
    public InvintusMarkerListAdapter(Context mContext, int textViewResourceId, List<InvintusMarkerModel> listItems){

        super (mContext, textViewResourceId);
        category = listItems;
        context = mContext;
        inflater = LayoutInflater.from(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        return category.size();
    }

    @Override
    public InvintusMarkerModel getItem(int position) {
        return category.get(position);
    }

    @Override
    public int getPosition(InvintusMarkerModel item) {
        return category.indexOf(item);
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup view) {

        if (convertView == null) {

            //row of listview
            convertView = inflater.inflate(R.layout.row_invintus_marker_list, null);
        }

        InvintusMarkerModel mData = category.get(position);

        TextView tv_dialog_list_title = (TextView) convertView.findViewById(R.id.tv_dialog_list_title);
        tv_dialog_list_title.setTypeface(FontFamily.setArialTypeface(context));
        String title = mData.getiMarkerTitle();
        // Appending "" turns a null title into the text "null" instead of throwing.
        tv_dialog_list_title.setText(title + "");

        TextView tv_dialog_list_subtext = (TextView) convertView.findViewById(R.id.tv_dialog_list_subtext);
        tv_dialog_list_subtext.setTypeface(FontFamily.setArialTypeface(context));
        String subText = mData.getiMarkerDescription();
        // Html.fromHtml renders any markup in the description as styled text.
        tv_dialog_list_subtext.setText(Html.fromHtml(subText+""));


        TextView tv_agenda_time = (TextView) convertView.findViewById(R.id.tv_agenda_time);
        tv_agenda_time.setTypeface(FontFamily.setArialTypeface(context));
        // Marker time is in seconds. Multiplying by 1000L gives milliseconds in long arithmetic,
        // so 90 becomes 90000 before Utils.milliSecondsToTimer formats it.
        long millsTime = mData.getiMarkerTime()*1000L;
        String time = Utils.milliSecondsToTimer(millsTime);
        tv_agenda_time.setText(time + "");
        return convertView;
        }
}
