/*
 * Holds the request code for audio purchases, a payload check that accepts every purchase, and a
 * helper that fills and shows an inline description panel inside a given view from an
 * AudioListModel.
 */
package com.melvedex.projectmove.utils;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.inappbilling.Purchase;
import com.melvedex.projectmove.model.AudioListModel;

public class AudioUtils {

	// Request Code - Audio Purchase
	public static final int AUDIO_PURCHASE_REQUEST_ID = 10001;

	public static boolean verifyDeveloperPayload(Purchase p) {
		// The payload is only passed to AppLog.v, which writes nothing.
		String payload = p.getDeveloperPayload();

		// The developer payload is not checked; every purchase is accepted.
		AppLog.v("VERIFY AUDIO", "Response payload:" + payload);
		return true;
	}

	public static void showDescriptionDialog(final BaseActivity parent,
			View view, AudioListModel model) {

		// Declared final so the close listener below can hide the same panel.
		final LinearLayout ll_audio_video_desc = (LinearLayout) view
				.findViewById(R.id.ll_audio_video_desc);
		ll_audio_video_desc.setVisibility(View.VISIBLE);

		TextView tv_dialog_info_title = (TextView) view
				.findViewById(R.id.tv_dialog_info_title);
		tv_dialog_info_title.setTypeface(FontFamily.setArialTypeface(parent));
		// Concatenating with "" turns a null name into the text "null" rather than throwing.
		tv_dialog_info_title.setText("" + model.getAudioName());

		TextView tv_dialog_info_sub = (TextView) view
				.findViewById(R.id.tv_dialog_info_sub);
		tv_dialog_info_sub.setTypeface(FontFamily.setArialTypeface(parent));
		// The author line shows as "by " plus the author only when one is set; otherwise it is
		// removed from the layout.
		if (!Utils.isValueNullOrEmpty(model.getAudioAuthor())) {
			tv_dialog_info_sub.setVisibility(View.VISIBLE);
			tv_dialog_info_sub.setText("by " + model.getAudioAuthor());
		} else {
			tv_dialog_info_sub.setVisibility(View.GONE);
		}

		TextView tv_dialog_info_desc = (TextView) view
				.findViewById(R.id.tv_dialog_info_desc);
		tv_dialog_info_desc.setTypeface(FontFamily.setArialTypeface(parent));
		tv_dialog_info_desc.setText("" + model.getAudioDescription());

		ImageView iv_dialog_cancel = (ImageView) view
				.findViewById(R.id.iv_dialog_info_cancel);
		iv_dialog_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				ll_audio_video_desc.setVisibility(View.GONE);
			}
		});
	}
}
