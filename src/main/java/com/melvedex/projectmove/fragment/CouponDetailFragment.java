/*
 * Loads one Coupon record by id from Parse, shows its details and lets the user redeem it through
 * a cloud function. onCreate reads objectId, and onCreateView inflates the layout and sets the
 * toolbar; when a network is available it shows a progress dialog and starts getListDetailData.
 * The query callback builds a CouponModel and hands it to initializeTheViews, which fills the
 * views and wires the redeem image to showRedeemDialog. The dialog's redeem button calls
 * RedeemCouponTask, which sends objectId and the device's ANDROID_ID and reports the result in a
 * snackbar. title stays null until the data loads, and onStart and onStop use it to pair the
 * detail events.
 */
package com.melvedex.projectmove.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvedex.projectmove.CouponWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.model.CouponModel;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.service.NetworkUtils;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.InfoDialog;
import com.melvedex.projectmove.utils.UImageLoader;
import com.melvedex.projectmove.utils.Utils;
import com.melvedex.projectmove.validation.Validations;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.HashMap;

/**
 * Fragment that displays the description, while click on a coupon,that takes to the detail screen.
 */
public class CouponDetailFragment extends Fragment {
    public static final String TAG = "CouponDetailFragment";

    /**
     * Inflated anew on every onCreateView call; the redeem callback also uses it as the parent
     * view for snackbars.
     */
    private View view;
    private CouponWidgetActivity parent;
    // used in  flurry SDK.
    private String title;
    /**
     * Used both as the key of the query and as the couponId sent when redeeming.
     */
    private String objectId;
    /**
     * Set in onCreateView before the query starts, because initializeTheViews looks up the back
     * and menu icons inside it.
     */
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (CouponWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Coupon", "Detail");
        Bundle bundle = this.getArguments();
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the list fragments, the view is not cached, so every return to this screen
        // fetches the coupon again.
        this.view = inflater.inflate(R.layout.fragment_coupon_detail, container, false);
        //initializing the tool bar
        toolbar = CustomToolbar.setDetailToolbar(view, parent);
        // if the network is there,showing the progress dialog and getting the detail description from ParseServer,
        // or we are showing network connection dialog.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            Utils.showProgressDialog(parent, "", false);
            getListDetailData();
        } else {
            // Without a network no query is made, and the detail views are never filled.
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }
        return view;
    }

    /**
     * Fetching coupon detail data from parse database
     */
    public void getListDetailData() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Coupon");
        // The callback hides the progress dialog on both success and failure, so the dialog shown
        // before this call is always closed.
        query.getInBackground(objectId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    CouponModel model = new CouponModel(object);
                    initializeTheViews(model);
                } else {
                    NetworkUtils.showNetworkConnectDialog(parent, false);
                }
                Utils.hideProgressBar(parent);
            }
        });
    }

    /**
     * Method for initializing the views.
     */
    private void initializeTheViews(final CouponModel modelObject) {
        //onClick Listener of back imageView
        ImageView iv_action_back = (ImageView) toolbar.findViewById(R.id.iv_action_back);
        iv_action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.onBackPressed();
            }
        });

        // Listener on more info option
        ImageView iv_action_menu = (ImageView) toolbar.findViewById(R.id.iv_action_menu);
        iv_action_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoDialog.showMoreInfoCouponDialog(parent, modelObject);
            }
        });
        // Showing the details on nestedScrollView.
        NestedScrollView nsv_detail = (NestedScrollView) view.findViewById(R.id.nsv_detail);
        // The detail area is made visible only once a model is available.
        nsv_detail.setVisibility(View.VISIBLE);

        CollapsingToolbarLayout ctl_detail = (CollapsingToolbarLayout) view.findViewById(R.id.ctl_detail);
        // set the image.
        UImageLoader.setDetailScreenImage(parent, view, ctl_detail, modelObject.getCouponImageuUrl(), R.drawable.icon_list_holder, toolbar);
        // Coupon name.
        TextView tv_coupon_detail_title = (TextView) view.findViewById(R.id.tv_coupon_detail_title);
        tv_coupon_detail_title.setTypeface(FontFamily.setArialTypeface(parent));
        tv_coupon_detail_title.setText(modelObject.getCouponName());
        // Redeem label.
        TextView tv_coupon_detail_redeem = (TextView) view.findViewById(R.id.tv_coupon_detail_redeem);
        tv_coupon_detail_redeem.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        final ImageView iv_coupon_detail_redeem = (ImageView) view.findViewById(R.id.iv_coupon_detail_redeem);
        // Coupon QR code or barcode.
        if (!Utils.isValueNullOrEmpty(modelObject.getCouponCodeType())) {
            String codeType = modelObject.getCouponCodeType();
            // Matching is exact and case-sensitive: "QR code" and "Barcode" show the redeem image,
            // and any other value, such as "qr code", falls to default.
            switch (codeType) {
                case "QR code":
                    iv_coupon_detail_redeem.setVisibility(View.VISIBLE);
                    // Get the QR code as a Base64 string.
                    String qrCode = modelObject.getCouponQrCode();
                    // Converting the string into image.
                    final Bitmap bitmap = getStringToBitMap(qrCode);
                    iv_coupon_detail_redeem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // If the image view displaying QR code, then we have to display dialog with qr code.
                            showRedeemDialog(bitmap, false, modelObject.getCouponEdate());
                        }
                    });
                    break;
                case "Barcode":
                    iv_coupon_detail_redeem.setVisibility(View.VISIBLE);
                    // Get the Barcode as a Base64 string.
                    String barCode = modelObject.getCouponBarCode();
                    final Bitmap map = getStringToBitMap(barCode);
                    iv_coupon_detail_redeem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // If the image view displaying Barcode, then we have to display dialog with Barcode.
                            showRedeemDialog(map, true, modelObject.getCouponEdate());
                        }
                    });
                    break;
                default:// Unknown code type: hide the redeem image.
                    iv_coupon_detail_redeem.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            // No code type: hide the redeem image.
            iv_coupon_detail_redeem.setVisibility(View.INVISIBLE);
        }
        // Usage Limit.
        TextView tv_coupon_detail_limit_label = (TextView) view.findViewById(R.id.tv_coupon_detail_limit_label);
        tv_coupon_detail_limit_label.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        TextView tv_coupon_detail_limit_count = (TextView) view.findViewById(R.id.tv_coupon_detail_limit_count);
        tv_coupon_detail_limit_count.setTypeface(FontFamily.setArialTypeface(parent));
        // If Coupon is Unlimited then we are showing "Unlimited per customer" otherwise Limit no of coupon per customer.
        if (modelObject.isCouponUserUnlimited()) {
            tv_coupon_detail_limit_count.setText("Unlimited Per Customer");
        } else {
            if (!Utils.isValueNullOrEmpty(modelObject.getCouponUserQuantity())) {
                tv_coupon_detail_limit_count.setText(modelObject.getCouponUserQuantity() + " Coupon Available Per Customer");
            }
        }
        // Details of the coupon.
        TextView tv_coupon_detail_desc_label = (TextView) view.findViewById(R.id.tv_coupon_detail_desc_label);
        tv_coupon_detail_desc_label.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        TextView tv_coupon_detail_desc = (TextView) view.findViewById(R.id.tv_coupon_detail_desc);
        tv_coupon_detail_desc.setTypeface(FontFamily.setArialTypeface(parent));
        // As with the header, a null description would be shown as the text null.
        tv_coupon_detail_desc.setText("" + modelObject.getCouponDesc());
        // Storing the actual coupon title in the string.
        title = modelObject.getCouponName();
        // onStart ran before title was known, so the first detail event is sent here; later
        // onStart calls send it themselves.
        FlurrySDK.enterDetailEvent("Coupon", "" + title);
        // Showing the banner for the coupon.
        BannerUtils.showBanner(parent, null, "Coupon");
    }

    /**
     * Method for showing the QR code or Bar code dialog
     */
    private void showRedeemDialog(Bitmap code, boolean isBarCOde, String couponEdate) {
        // A new dialog is built on each tap, with the bitmap and expiry date passed in.
        final Dialog mDialog = new Dialog(parent);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_coupon_qr_code);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This later call overrides the true set above, so tapping outside does not close the
        // dialog, while the back key still cancels it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        /**
         * Coupon code label.
         */
        TextView tv_redeem_dialog_coupon_code_label = (TextView) mDialog.findViewById(R.id.tv_redeem_dialog_coupon_code_label);
        tv_redeem_dialog_coupon_code_label.setTypeface(FontFamily.setArialTypeface(parent));
        /**
         * Cancel
         */
        ImageView iv_redeem_dialog_cancel = (ImageView) mDialog.findViewById(R.id.iv_redeem_dialog_cancel);
        iv_redeem_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        /**
         * Barcode or QR code.
         */
        ImageView iv_redeem_dialog_barcode = (ImageView) mDialog.findViewById(R.id.iv_redeem_dialog_barcode);
        if (isBarCOde) {
            // If the coupon type is BarCode.
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(400, 200);
            layoutParams.gravity = Gravity.CENTER;
            iv_redeem_dialog_barcode.setLayoutParams(layoutParams);
        } else {
            // If the coupon type is QR code.
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(400, 400);
            layoutParams.gravity = Gravity.CENTER;
            iv_redeem_dialog_barcode.setLayoutParams(layoutParams);
        }
        iv_redeem_dialog_barcode.setImageBitmap(code);
        // The expiry value is formatted by Utils.convertDate before it is shown after "Valid
        // Until: ".
        String eDate = Utils.convertDate(couponEdate);
        /**
         * Valid until date.
         */
        TextView tv_redeem_dialog_valid = (TextView) mDialog.findViewById(R.id.tv_redeem_dialog_valid);
        tv_redeem_dialog_valid.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        tv_redeem_dialog_valid.setText("Valid Until: " + eDate);
        /**
         * Cancel button.
         */
        TextView tv_redeem_dialog_coupon_cancel = (TextView) mDialog.findViewById(R.id.tv_redeem_dialog_coupon_cancel);
        tv_redeem_dialog_coupon_cancel.setTypeface(FontFamily.setArialTypeface(parent));
        tv_redeem_dialog_coupon_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        /**
         * Redeem.
         */
        TextView tv_redeem_dialog_coupon_redeem = (TextView) mDialog.findViewById(R.id.tv_redeem_dialog_coupon_redeem);
        tv_redeem_dialog_coupon_redeem.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        tv_redeem_dialog_coupon_redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Redeem the coupon through the cloud function.
                RedeemCouponTask(mDialog);
            }
        });
        // The redeem dialog stays open until the user cancels it or RedeemCouponTask dismisses it.
        mDialog.show();
    }

    /**
     * Redeem Task
     */
    @SuppressLint("HardwareIds")
    private void RedeemCouponTask(final Dialog dialog) {
        // Getting the ID number of the phone.
        final String android_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Setting progress dialog.
        Utils.showProgressDialog(parent, "", false);
        // The cloud function receives two string parameters: couponId set to objectId, and IMENO
        // set to the device's ANDROID_ID.
        HashMap<String, String> params = new HashMap<>();
        params.put("couponId", objectId);
        params.put("IMENO", android_id);
        /**
         *Calling the cloud function.
         * **/
        ParseCloud.callFunctionInBackground("RedeemCoupon", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap object, ParseException e) {
                if (e == null) {
                    // The response map is read for a Boolean under "respose" and a String under
                    // "message"; true shows the server's message as success, and false shows a
                    // fixed already-redeemed text.
                    boolean status = (Boolean) object.get("respose");
                    String message = (String) object.get("message");
                    if (status) {
                        Validations.setSuccessSnackBar(parent, view, "" + message);
                    } else {
                        Validations.setSnackBar(parent, view, "Coupons has already been redeemed");
                    }
                } else {
                    // A failed call shows a fixed failure message, not the exception text.
                    Validations.setSnackBar(parent, view, "Redeem Failed.");
                }
                // Runs on every outcome, so neither the progress dialog nor the redeem dialog stays up.
                dialog.dismiss();
                // The progress dialog shown at the start of the task is hidden on every outcome.
                Utils.hideProgressBar(parent);
            }
        });
    }

    /**
     * Method to convert a Base64 string to image. used for QR code and Bar code.
     */
    private Bitmap getStringToBitMap(String encodedString) {
        // Any failure, including a null or non-Base64 string, is caught and gives null; bytes that
        // are not an image also give null from decodeByteArray, and the dialog then shows no
        // image.
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard skips the event until the coupon has loaded and set title.
        if (title != null) {
            FlurrySDK.enterDetailEvent("Coupon", "" + title);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the enter event, and is skipped while title is still null.
        if (title != null) {
            FlurrySDK.exitDetailEvent("Coupon", "" + title);
        }
    }
}
