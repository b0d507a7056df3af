/*
 * Builds and shows popup menus on top of a BaseActivity, each made as a fresh Dialog inside one
 * static method. Every method follows the same order: set the window animation, drop the title,
 * set the layout, then gravity, size and a transparent background, then wire click listeners and
 * call show(). Two list methods give full-width sheets at the bottom edge. The detail methods give
 * full-height panels at the END edge. Rows pass the caller's values on to
 * Favorites.addToFavorites, to ItemShareDialog, to finishing activities, to the private coupon
 * terms dialog or to sendMail. No state is shared between calls, and every click listener here
 * dismisses its own dialog, which it captures as a final local.
 */
package com.melvedex.projectmove.utils;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.InvintusWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.VideoWidgetActivity;
import com.melvedex.projectmove.model.CouponModel;
import com.melvedex.projectmove.service.Favorites;

import java.util.List;

/**
 * Has only static methods and no fields, so each popup is opened by a direct call with the
 * activity that will host it.
 */
public class InfoDialog {

    /**
     * Shows a bottom sheet with favorite, share and close actions for a list item. The title,
     * description, image path, widget name and item id are not displayed in the sheet. The
     * listeners capture them and pass them on unchanged.
     */
    public static void showMoreInfoListDialog(final BaseActivity activity, final String title,final String description,final String imagePath,final String widgetName,final String itemId) {
        final Dialog dialog = new Dialog(activity);
        // Each style is set in the window attributes before show(). The two bottom sheets use the
        // list style, the END panels use the side-menu style, and the terms dialog uses the share
        // style.
        dialog.getWindow().getAttributes().windowAnimations = R.style.anim_list_dialog;
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_more);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        // MATCH_PARENT width and WRAP_CONTENT height give a full-width sheet that is only
        // as tall as its content, pinned to the bottom by the gravity above.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent window background hides the default dialog background, so only what the
        // layout itself draws is seen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_dialog_fev = (TextView) dialog.findViewById(R.id.tv_dialog_fev);
        tv_dialog_fev.setTypeface(FontFamily.setArialTypeface(activity));
        LinearLayout ll_dialog_fev = (LinearLayout) dialog.findViewById(R.id.ll_dialog_fev);

        // Dismisses first, then records the item under widgetName and itemId through
        // Favorites.addToFavorites, with the activity as context.
        ll_dialog_fev.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                Favorites.addToFavorites(activity,widgetName,itemId);
            }
        });

        TextView tv_dialog_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
        tv_dialog_share.setTypeface(FontFamily.setArialTypeface(activity));
        LinearLayout ll_dialog_share = (LinearLayout) dialog.findViewById(R.id.ll_dialog_share);

        // Closes this sheet, then opens the share dialog with the same six values in the same
        // order.
        ll_dialog_share.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                ItemShareDialog.showShareDialog(activity,title,description,imagePath,widgetName,itemId);
            }
        });

        // The close icon only dismisses. No values are passed on and no activity is finished.
        ImageView iv_dialog_close = (ImageView) dialog.findViewById(R.id.iv_dialog_close);

        iv_dialog_close.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Same bottom sheet as showMoreInfoListDialog, with three differences: it takes mediaPath, it
     * forwards it to the media share variant, and it hides the favorite row for the "Media"
     * widget.
     */
    public static void showMoreInfoAudioListDialog(final BaseActivity activity, final String title,final String description,final String mediaPath,final String imagePath,final String widgetName,final String itemId) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().getAttributes().windowAnimations = R.style.anim_list_dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_more);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_dialog_fev = (TextView) dialog.findViewById(R.id.tv_dialog_fev);
        tv_dialog_fev.setTypeface(FontFamily.setArialTypeface(activity));
        LinearLayout ll_dialog_fev = (LinearLayout) dialog.findViewById(R.id.ll_dialog_fev);

        ll_dialog_fev.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                Favorites.addToFavorites(activity,widgetName,itemId);
            }
        });
        // view_add_fev is hidden and shown together with the favorite row, so the two always have
        // the same visibility.
        View viewLine = dialog.findViewById(R.id.view_add_fev);
        // The check is case-sensitive and widgetName must be non-null. "Media" hides the row and
        // "media" keeps it visible. A null widgetName throws a NullPointerException here, before
        // the sheet is ever shown.
        if(widgetName.equals("Media")){
            ll_dialog_fev.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }else{
            ll_dialog_fev.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        }


        TextView tv_dialog_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
        tv_dialog_share.setTypeface(FontFamily.setArialTypeface(activity));
        LinearLayout ll_dialog_share = (LinearLayout) dialog.findViewById(R.id.ll_dialog_share);

        ll_dialog_share.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // Dismisses, then passes mediaPath along with the other values to the media share
                // variant. The favorite listener above stays attached even when its row is GONE,
                // but a GONE view receives no taps.
                ItemShareDialog.showMediaShareDialog(activity,title,description,mediaPath,imagePath,widgetName,itemId);
            }
        });

        ImageView iv_dialog_close = (ImageView) dialog.findViewById(R.id.iv_dialog_close);

        iv_dialog_close.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a side panel with home, share and cancel for a video detail screen. Home closes the
     * parent and also the activity stored in VideoWidgetActivity.previousActivity. Share passes
     * the item to the plain share dialog.
     */
    public static void showMoreInfoVideoDetailDialog(final BaseActivity parent,final String title,final String description,final String imagePath,final String widgetName,final String itemId) {
        final Dialog dialog = new Dialog(parent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.anim_side_menu_dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_default_more);
        dialog.getWindow().setGravity(Gravity.END);
        dialog.setCanceledOnTouchOutside(true);
        // setCancelable(true) lets the back key close the panel, in addition to a touch outside
        // it.
        dialog.setCancelable(true);
        // WRAP_CONTENT width and MATCH_PARENT height, with END gravity, give a
        // full-height panel sliding in from the trailing edge.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_dialog_home = (TextView) dialog.findViewById(R.id.tv_dialog_home);
        tv_dialog_home.setTypeface(FontFamily.setArialTypeface(parent));


        LinearLayout ll_dialog_home = (LinearLayout) dialog.findViewById(R.id.ll_dialog_home);

        ll_dialog_home.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // previousActivity is a static field, read when the row is clicked rather than
                // when the panel was built. The null check skips it when nothing is stored, and
                // parent.finish() runs in both cases.
                if(VideoWidgetActivity.previousActivity!=null)
                    VideoWidgetActivity.previousActivity.finish();
                parent.finish();
            }
        });

        TextView tv_dialog_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
        tv_dialog_share.setTypeface(FontFamily.setArialTypeface(parent));
        LinearLayout ll_dialog_share = (LinearLayout) dialog.findViewById(R.id.ll_dialog_share);

        ll_dialog_share.setOnClickListener(new OnClickListener() {
            // Unlike the bottom sheets, this panel opens the share dialog first and dismisses
            // itself second, both within the same click.
            public void onClick(View view) {
                ItemShareDialog.showShareDialog(parent,title,description,imagePath,widgetName,itemId);
                dialog.dismiss();
            }
        });

        // Cancel only dismisses and leaves parent running, unlike home.
        ImageView iv_dialog_cancel = (ImageView) dialog.findViewById(R.id.iv_dialog_cancel);

        iv_dialog_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same side panel as the video one, with two differences. Home finishes
     * InvintusWidgetActivity.previousActivity instead. Share sends mediaPath too, through the
     * media share variant.
     */
    public static void showMoreInvitusInfoDetailDialog(final BaseActivity parent,final String title,final String description,final String mediaPath,final String imagePath,final String widgetName,final String itemId) {
        final Dialog dialog = new Dialog(parent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.anim_side_menu_dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_default_more);
        dialog.getWindow().setGravity(Gravity.END);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_dialog_home = (TextView) dialog.findViewById(R.id.tv_dialog_home);
        tv_dialog_home.setTypeface(FontFamily.setArialTypeface(parent));


        LinearLayout ll_dialog_home = (LinearLayout) dialog.findViewById(R.id.ll_dialog_home);

        ll_dialog_home.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // Same null guard as the video panel, but against InvintusWidgetActivity's static
                // field. parent is finished either way.
                if(InvintusWidgetActivity.previousActivity!=null)
                    InvintusWidgetActivity.previousActivity.finish();
                parent.finish();
            }
        });

        TextView tv_dialog_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
        tv_dialog_share.setTypeface(FontFamily.setArialTypeface(parent));
        LinearLayout ll_dialog_share = (LinearLayout) dialog.findViewById(R.id.ll_dialog_share);

        ll_dialog_share.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ItemShareDialog.showMediaShareDialog(parent,title,description,mediaPath,imagePath,widgetName,itemId);
                dialog.dismiss();
            }
        });

        ImageView iv_dialog_cancel = (ImageView) dialog.findViewById(R.id.iv_dialog_cancel);

        iv_dialog_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Plain detail panel. Home only finishes parent, with no stored activity to close, and share
     * uses the non-media variant with five item values.
     */
    public static void showMoreInfoDetailDialog(final BaseActivity parent,final String title,final String description,final String imagePath,final String widgetName,final String itemId) {
        final Dialog dialog = new Dialog(parent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.anim_side_menu_dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_default_more);
        dialog.getWindow().setGravity(Gravity.END);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_dialog_home = (TextView) dialog.findViewById(R.id.tv_dialog_home);
        tv_dialog_home.setTypeface(FontFamily.setArialTypeface(parent));


        LinearLayout ll_dialog_home = (LinearLayout) dialog.findViewById(R.id.ll_dialog_home);

        ll_dialog_home.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                 dialog.dismiss();
                parent.finish();
            }
        });

        TextView tv_dialog_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
        tv_dialog_share.setTypeface(FontFamily.setArialTypeface(parent));
        LinearLayout ll_dialog_share = (LinearLayout) dialog.findViewById(R.id.ll_dialog_share);

        ll_dialog_share.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ItemShareDialog.showShareDialog(parent,title,description,imagePath,widgetName,itemId);
                dialog.dismiss();
            }
        });

        ImageView iv_dialog_cancel = (ImageView) dialog.findViewById(R.id.iv_dialog_cancel);

        iv_dialog_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Detail panel built from dialog_list_detail_more, which adds an ll_tc row. Tapping that row
     * hands listEmail to sendMail, so a mail composer opens addressed to it.
     */
    public static void showListDetailMoreDialog(final BaseActivity parent,final String title,final String description,final String imagePath,final String widgetName,final String itemId,final String listEmail) {
        final Dialog dialog = new Dialog(parent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.anim_side_menu_dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_detail_more);
        dialog.getWindow().setGravity(Gravity.END);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_dialog_home = (TextView) dialog.findViewById(R.id.tv_dialog_home);
        tv_dialog_home.setTypeface(FontFamily.setArialTypeface(parent));
        LinearLayout ll_dialog_home = (LinearLayout) dialog.findViewById(R.id.ll_dialog_home);

        ll_dialog_home.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                parent.finish();
            }
        });

        TextView tv_tc = (TextView) dialog.findViewById(R.id.tv_tc);
        tv_tc.setTypeface(FontFamily.setArialTypeface(parent));
        LinearLayout ll_tc = (LinearLayout) dialog.findViewById(R.id.ll_tc);

        ll_tc.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Starts the mail flow first, then dismisses the panel. listEmail is used exactly
                // as given, as the only recipient.
                InfoDialog.sendMail(parent,listEmail);
                dialog.dismiss();
            }
        });

        TextView tv_dialog_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
        tv_dialog_share.setTypeface(FontFamily.setArialTypeface(parent));
        LinearLayout ll_dialog_share = (LinearLayout) dialog.findViewById(R.id.ll_dialog_share);

        ll_dialog_share.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ItemShareDialog.showShareDialog(parent,title,description,imagePath,widgetName,itemId);
                dialog.dismiss();
            }
        });

        ImageView iv_dialog_cancel = (ImageView) dialog.findViewById(R.id.iv_dialog_cancel);

        iv_dialog_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }




    /**
     * Same layout and actions as showMoreInfoDetailDialog, except that share calls the media
     * variant and includes mediaPath.
     */
    public static void showMoreAudioInfoDetailDialog(final BaseActivity parent,final String title,final String description,final String mediaPath,final String imagePath,final String widgetName,final String itemId) {
        final Dialog dialog = new Dialog(parent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.anim_side_menu_dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_default_more);
        dialog.getWindow().setGravity(Gravity.END);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_dialog_home = (TextView) dialog.findViewById(R.id.tv_dialog_home);
        tv_dialog_home.setTypeface(FontFamily.setArialTypeface(parent));


        LinearLayout ll_dialog_home = (LinearLayout) dialog.findViewById(R.id.ll_dialog_home);

        ll_dialog_home.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                parent.finish();
            }
        });

        TextView tv_dialog_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
        tv_dialog_share.setTypeface(FontFamily.setArialTypeface(parent));
        LinearLayout ll_dialog_share = (LinearLayout) dialog.findViewById(R.id.ll_dialog_share);

        ll_dialog_share.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ItemShareDialog.showMediaShareDialog(parent,title,description,mediaPath,imagePath,widgetName,itemId);
                dialog.dismiss();
            }
        });

        ImageView iv_dialog_cancel = (ImageView) dialog.findViewById(R.id.iv_dialog_cancel);

        iv_dialog_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

        /**
         * Panel for a coupon built from dialog_coupon_more. Every value comes from the CouponModel
         * instead of separate strings. Its ll_tc row opens the coupon terms dialog rather than
         * sending mail.
         */
        public static void showMoreInfoCouponDialog(final BaseActivity parent,final CouponModel model) {
        final Dialog dialog = new Dialog(parent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.anim_side_menu_dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_coupon_more);
        dialog.getWindow().setGravity(Gravity.END);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_dialog_home = (TextView) dialog.findViewById(R.id.tv_dialog_home);
        tv_dialog_home.setTypeface(FontFamily.setArialTypeface(parent));


        LinearLayout ll_dialog_home = (LinearLayout) dialog.findViewById(R.id.ll_dialog_home);

        ll_dialog_home.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                parent.finish();
            }
        });


        TextView tv_tc = (TextView) dialog.findViewById(R.id.tv_tc);
        tv_tc.setTypeface(FontFamily.setArialTypeface(parent));
        LinearLayout ll_tc = (LinearLayout) dialog.findViewById(R.id.ll_tc);

        ll_tc.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Opens the terms dialog before dismissing this panel. The whole model is passed,
                // so the terms text is read only when that dialog is built.
                InfoDialog.showCouponTermsDialog(parent,model);
                dialog.dismiss();
            }
        });


        TextView tv_dialog_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
        tv_dialog_share.setTypeface(FontFamily.setArialTypeface(parent));
        LinearLayout ll_dialog_share = (LinearLayout) dialog.findViewById(R.id.ll_dialog_share);

        ll_dialog_share.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Share gets the coupon's name, description, image URL and id from the model, with
                // the widget name fixed to the literal "Coupon".
                ItemShareDialog.showShareDialog(parent, model.getCouponName(),model.getCouponDesc(),model.getCouponImageuUrl(),"Coupon",model.getCouponId());
                dialog.dismiss();
            }
        });

        ImageView iv_dialog_cancel = (ImageView) dialog.findViewById(R.id.iv_dialog_cancel);

        iv_dialog_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Panel for a web page. The url goes to the media share variant in the mediaPath slot, with
     * empty strings for description and image path. isShareEnabled decides whether the share row
     * is shown at all.
     */
    public static void showMoreInfoWebLinkDialog(final BaseActivity parent,boolean isShareEnabled,final String title,final String url,final String widgetType, final String objectId) {
        final Dialog dialog = new Dialog(parent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.anim_side_menu_dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_default_more);
        dialog.getWindow().setGravity(Gravity.END);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_dialog_home = (TextView) dialog.findViewById(R.id.tv_dialog_home);
        tv_dialog_home.setTypeface(FontFamily.setArialTypeface(parent));


        LinearLayout ll_dialog_home = (LinearLayout) dialog.findViewById(R.id.ll_dialog_home);

        ll_dialog_home.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                parent.finish();
            }
        });

        TextView tv_dialog_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
        tv_dialog_share.setTypeface(FontFamily.setArialTypeface(parent));
        LinearLayout ll_dialog_share = (LinearLayout) dialog.findViewById(R.id.ll_dialog_share);

        ll_dialog_share.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ItemShareDialog.showMediaShareDialog(parent, title,"",url,"",widgetType,objectId);
                dialog.dismiss();
            }
        });

        // When isShareEnabled is false the row is GONE, so its listener attached above can never
        // fire. Home and cancel stay available either way.
        if(isShareEnabled)
            ll_dialog_share.setVisibility(View.VISIBLE);
        else
            ll_dialog_share.setVisibility(View.GONE);

        ImageView iv_dialog_cancel = (ImageView) dialog.findViewById(R.id.iv_dialog_cancel);
        iv_dialog_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Private helper, reached only from the coupon panel's ll_tc row. It fills the screen, with
     * MATCH_PARENT in both directions and no gravity set, and shows a bold header above the
     * coupon's terms.
     */
    private static void showCouponTermsDialog(final BaseActivity parent,CouponModel model) {
        final Dialog dialog = new Dialog(parent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.anim_share_dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_terms_privacy);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_terms_header = (TextView) dialog.findViewById(R.id.tv_terms_header);
        // The Typeface.BOLD style is applied on top of whatever font FontFamily.setArialTypeface
        // returns.
        tv_terms_header.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        // The header text is fixed here in code and does not come from the model.
        tv_terms_header.setText("Terms & Conditions");
        TextView tv_terms_content = (TextView) dialog.findViewById(R.id.tv_terms_content);
        tv_terms_content.setTypeface(FontFamily.setArialTypeface(parent));
        // Concatenating with "" turns whatever getCouponTerms returns into text. A null result is
        // shown as the four letters null.
        tv_terms_content.setText(""+model.getCouponTerms());


        // Dismissing is the only action in this dialog. It has no share or home row.
        ImageView iv_terms_dialog_cancel = (ImageView) dialog.findViewById(R.id.iv_terms_dialog_cancel);

        iv_terms_dialog_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens a mail composer with email as the single recipient, the subject "Please contact me"
     * and an empty body. It first looks for a Gmail handler for this ACTION_SEND intent and
     * launches that handler directly. If none is found, or anything in that attempt throws, it
     * falls back to a chooser over the apps that accept the same text/plain send.
     */
    public static void sendMail(BaseActivity parent,String email){
        String[] TO = {email};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Please contact me");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        try {

            // Flag 0 asks the package manager for every activity that matches this intent. An
            // empty list leaves best null and leads to the chooser.
            List<ResolveInfo> matches = parent.getPackageManager().queryIntentActivities(emailIntent, 0);
            ResolveInfo best = null;
            // Prefer the Gmail app when one is installed
            for(ResolveInfo info : matches)

                if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                    best = info;
            // The loop does not stop at the first match. When several entries match, the last one
            // wins: two matching handlers leave best pointing at the second.
            if (best != null) {
                // setClassName makes the intent explicit, so startActivity opens that one handler
                // with no chooser.
                emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                parent.startActivity(emailIntent);
            } else {
                // Builds a fresh send intent with the same recipient, subject and body but without
                // the mailto data.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_EMAIL, TO);
                i.putExtra(Intent.EXTRA_SUBJECT, "Please contact me");
                i.putExtra(Intent.EXTRA_TEXT, "");

                // The chooser lets the user pick any app that accepts this text/plain ACTION_SEND,
                // under the title "email:".
                parent.startActivity(Intent.createChooser(i, "email:"));
            }

        } catch (Exception e) {
            // Any exception from the query or from the direct launch lands here and takes the
            // chooser path. This chooser launch is not itself guarded, so an exception from it
            // reaches the caller.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_EMAIL, TO);
            i.putExtra(Intent.EXTRA_SUBJECT, "Please contact me");
            i.putExtra(Intent.EXTRA_TEXT, "");

            parent.startActivity(Intent.createChooser(i, "email:"));
        }
    }
}
