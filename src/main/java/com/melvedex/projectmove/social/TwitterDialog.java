/*
 * Shows a full-screen dialog that loads the Twitter authorization page in a WebView under a title
 * bar and watches its navigation. When a URL contains the configured callback URL, the dialog
 * closes. Before closing, its query is decoded into a Bundle for onComplete, or the URL goes to
 * onError if it mentions an error. The cancel URI just closes the dialog, and load failures go to
 * onError.
 */
package com.melvedex.projectmove.social;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.Utils;

import java.net.URLDecoder;

class TwitterDialog extends Dialog {

	private static final int FB_BLUE = 0xff6D84B4;
	/**
	 * Shared by the content layout and the WebView so both fill the dialog.
	 */
	private static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
	private static final int MARGIN = 0;
	private static final int PADDING = 0;
	private static final String DISPLAY_STRING = "touch";

	private String mUrl;
	private Twitter.DialogListener mListener;
	private ProgressDialog mSpinner;// Progress bar
	private WebView mWebView;
	private LinearLayout mContent;
	private TextView mTitle;
	private Context mContext;
	private String TWITTER_CALLBACK_URL;

	TwitterDialog(BaseActivity context, String url,
			Twitter.DialogListener listener) {
		super(context);
		this.mContext = context;
		this.mUrl = url;
		this.mListener = listener;
		this.TWITTER_CALLBACK_URL = Utils.getStrings(context,
				R.string.TWITTER_CALLBACK_URL);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSpinner = new ProgressDialog(mContext);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Loading...");
		mContent = new LinearLayout(mContext);
		mContent.setOrientation(LinearLayout.VERTICAL);
		// The title is added before the WebView so it sits on top in the vertical layout.
		// setUpTitle's requestWindowFeature must also run before addContentView, as Android
		// rejects window features requested after content is set.
		setUpTitle();
		setUpWebView();
		addContentView(mContent, FILL);
		// Makes the dialog window itself fill the screen; filling only the content layout would
		// stay within the default dialog size.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = ViewGroup.LayoutParams.FILL_PARENT;
		lp.height = ViewGroup.LayoutParams.FILL_PARENT;
		lp.x = 0;
		lp.y = 0;
		getWindow().setAttributes(lp);
	}

	private void setUpTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		onWindowFocusChanged(true);
		mContext.getResources().getDrawable(R.mipmap.ic_launcher);
		mTitle = new TextView(mContext);
		mTitle.setText("Twitter");
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTypeface(FontFamily.setArialTypeface(mContext),
				Typeface.BOLD);
		mTitle.setBackgroundColor(FB_BLUE);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setPadding(PADDING, PADDING, PADDING, PADDING);
		mTitle.setCompoundDrawablePadding(MARGIN);
		mContent.addView(mTitle);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setUpWebView() {
		mWebView = new WebView(mContext);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new FbWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Loading starts before the view is attached; onPageStarted shows the spinner for it.
		mWebView.loadUrl(mUrl);
		mWebView.setLayoutParams(FILL);
		mContent.addView(mWebView);
	}

	/**
	 * Parse a URL query and fragment parameters into a key-value bundle.
	 * 
	 * @param url
	 *            the URL to parse
	 * @return a dictionary bundle of keys and values
	 */
	private static Bundle parseTwtUrl(String url) {
		url = url.replace("oauth://t4jsample?", "");
		return decodeUrl(url);
	}

	/**
	 * Parse a URL query and fragment parameters into a key-value bundle.
	 * 
	 * @param s
	 *            the URL to parse
	 * @return a dictionary bundle of keys and values
	 */
	private static Bundle decodeUrl(String s) {
		Bundle params = new Bundle();
		if (s != null) {
			String array[] = s.split("&");
			for (String parameter : array) {
				// Each &-separated piece is split on '=' and both halves are URL-decoded; a
				// repeated key keeps its last value, and text after a second '=' is dropped.
				String v[] = parameter.split("=");
				params.putString(URLDecoder.decode(v[0]),
						URLDecoder.decode(v[1]));
			}
		}
		return params;
	}

	private class FbWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
		
			// Returning true for the callback keeps the WebView from loading it; the parameters
			// are taken straight from the requested URL.
			if (url.contains(TWITTER_CALLBACK_URL)) {
				// Check if the login was successful
				if (url.contains("error")) {
					mListener.onError(new DialogError("Twitter Error ",
							0, url));
				} else {
					Bundle values = TwitterDialog.parseTwtUrl(url);
					mListener.onComplete(values);
				}
				TwitterDialog.this.dismiss();
				return true;
			} else if (url.startsWith(Twitter.CANCEL_URI)) {

				TwitterDialog.this.dismiss();
				return true;
			} else if (url.contains(DISPLAY_STRING)) {
				return false;
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Reports the WebView's own error code and description, then closes the dialog.
			mListener.onError(new DialogError(description, errorCode,
					failingUrl));
			TwitterDialog.this.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			String title = mWebView.getTitle();
			// Replaces the "Twitter" label with the page title whenever the page supplies a
			// non-empty one.
			if (title != null && title.length() > 0) {
				mTitle.setText(title);
			}
			// Repeats the callback check for loads that never pass through
			// shouldOverrideUrlLoading, such as the first loadUrl.
			if (url.contains(TWITTER_CALLBACK_URL)) {
				if (url.contains("error")) {
					mListener.onError(new DialogError("Twitter Error ",
							0, url));
				} else {
					Bundle values = TwitterDialog.parseTwtUrl(url);
					mListener.onComplete(values);
				}
				TwitterDialog.this.dismiss();
			} else if (url.startsWith(Twitter.CANCEL_URI)) {
				
				TwitterDialog.this.dismiss();

			}
			mSpinner.dismiss();

		}
	}

}
