/*
 * Builds a dynamic form's widgets from field models and later reads the entered values back as
 * text. Each set*FiledAttributes method takes an already inflated row view, styles its label and
 * input from the model and color strings, wires any picker or list dialog the field kind needs,
 * appends the row to the given LinearLayout and returns the input widget for the caller to keep.
 * Pickers and the list dialog write their choice into the same EditText, so the FormTextWatcher
 * attached during setup sees those values too. getFromContent walks the kept FormViewModel entries
 * and joins their values into "key : value" lines. focusError and RemoveFocusError restyle fields,
 * showThanksDialog shows a closing message, and every color string goes through getTextColor,
 * which falls back to white.
 */
package com.melvedex.projectmove.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.HomeActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.adapter.SpinnerAdapter;
import com.melvedex.projectmove.model.FormFieldsModel;
import com.melvedex.projectmove.model.FormViewModel;
import com.melvedex.projectmove.model.FormsModel;
import com.melvedex.projectmove.validation.FormTextWatcher;
import com.melvedex.projectmove.validation.Validations;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds only static helpers and field-kind names; it keeps no state, so each call works only on
 * the views and models passed in.
 */
public class FormUtils {

    /**
     * String names for the kinds of field the builder methods below can produce; the list kind is
     * spelled DropDownList and the multi-line kind contains spaces and a hyphen, so these values
     * have to match exactly.
     */
    public static final String FIELD_TEXT = "Text";
    public static final String FIELD_MULTI_TEXT = "Multi-line Text";
    public static final String FIELD_PHONE = "Phone";
    public static final String FIELD_EMAIL = "Email";
    public static final String FIELD_SPINNER = "DropDownList";
    public static final String FIELD_TIME = "Time";
    public static final String FIELD_DATE = "Date";
    public static final String FIELD_CHECK_BOX = "CheckBox";
    public static final String FIELD_RADIO_BUTTON = "RadioButton";

    /**
     * Expects childView to be an inflated row containing tv_pholder, iv_star and et_text, and not
     * yet attached to another parent, because addView throws when a view already has a parent. The
     * label takes labelColor and falls back to titleColor only when labelColor is null or empty.
     * The returned EditText is what the caller should store so its text can be read at submission.
     */
    public static EditText setTextFiledAttributes(BaseActivity parent, LinearLayout parentView,
                                                  View childView, FormFieldsModel model, String titleColor, String labelColor) {
        TextView tv_holder = (TextView) childView.findViewById(R.id.tv_pholder);
        tv_holder.setTypeface(FontFamily.setArialTypeface(parent));
        tv_holder.setText(getPlaceHolderText(model));
        if (!Utils.isValueNullOrEmpty(labelColor)) {
            tv_holder.setTextColor(getTextColor(parent, labelColor));
        } else {
            tv_holder.setTextColor(getTextColor(parent, titleColor));
        }

        // The star is kept in the layout but made INVISIBLE, not GONE, so it still reserves its
        // space and the labels of all rows stay aligned.
        ImageView iv_star = (ImageView) childView.findViewById(R.id.iv_star);
        iv_star.setVisibility(View.INVISIBLE);

        EditText et_text = (EditText) childView.findViewById(R.id.et_text);
        et_text.setTypeface(FontFamily.setArialTypeface(parent));
        // Each field gets its own watcher bound to this EditText, so text typed by the user and
        // text set in code by the pickers both go through it.
        et_text.addTextChangedListener(new FormTextWatcher(parent,
                et_text));
        // Attaching the row is the last step, after every child view has been styled.
        parentView.addView(childView);
        return et_text;
    }

    /**
     * Same label, star and watcher setup as the single-line field, plus internal vertical
     * scrolling for longer text.
     */
    public static EditText setMultiTextFiledAttributes(BaseActivity parent, LinearLayout parentView,
                                                       View childView, FormFieldsModel model, String titleColor, String labelColor) {
        TextView tv_holder = (TextView) childView.findViewById(R.id.tv_pholder);
        tv_holder.setTypeface(FontFamily.setArialTypeface(parent));
        tv_holder.setText(getPlaceHolderText(model));
        if (!Utils.isValueNullOrEmpty(labelColor)) {
            tv_holder.setTextColor(getTextColor(parent, labelColor));
        } else {
            tv_holder.setTextColor(getTextColor(parent, titleColor));
        }
        ImageView iv_star = (ImageView) childView.findViewById(R.id.iv_star);
        iv_star.setVisibility(View.INVISIBLE);
        EditText et_multi = (EditText) childView.findViewById(R.id.et_text);
        et_multi.setTypeface(FontFamily.setArialTypeface(parent));
        et_multi.addTextChangedListener(new FormTextWatcher(parent,
                et_multi));
        // The Scroller, the enabled scroll bar and ScrollingMovementMethod together let the text
        // scroll inside the fixed-size box rather than growing the row.
        et_multi.setScroller(new Scroller(parent));
        et_multi.setVerticalScrollBarEnabled(true);
        et_multi.setMovementMethod(new ScrollingMovementMethod());

        // Let the field scroll inside a scrolling parent until the finger is lifted
        et_multi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only et_text gets this listener, so the id check always passes here; it limits
                // the effect to that view if the listener is ever reused.
                if (v.getId() == R.id.et_text) {
                    // While a gesture is under way the parent is asked not to steal touch events,
                    // so a vertical drag scrolls the text instead of the enclosing scroll view.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            // On ACTION_UP the parent is allowed to intercept again, so scrolling
                            // the page works once the finger leaves this field.
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still handles it
                // for cursor placement, selection and its own scrolling.
                return false;
            }
        });

        parentView.addView(childView);
        return et_multi;
    }

    /**
     * The EditText shows the chosen list value; a click opens a single-choice dialog built from
     * model.getFieldOptionList(), titled with the placeholder text.
     */
    public static EditText setSpinnerFiledAttributes(final BaseActivity parent, LinearLayout parentView,
                                                     View childView, final FormFieldsModel model, String titleColor, String labelColor) {
        TextView tv_holder = (TextView) childView.findViewById(R.id.tv_pholder);
        tv_holder.setTypeface(FontFamily.setArialTypeface(parent));
        tv_holder.setText(getPlaceHolderText(model));
        if (!Utils.isValueNullOrEmpty(labelColor)) {
            tv_holder.setTextColor(getTextColor(parent, labelColor));
        } else {
            tv_holder.setTextColor(getTextColor(parent, titleColor));
        }
        ImageView iv_star = (ImageView) childView.findViewById(R.id.iv_star);
        iv_star.setVisibility(View.INVISIBLE);

        final EditText et_text = (EditText) childView.findViewById(R.id.et_text);
        et_text.setTypeface(FontFamily.setArialTypeface(parent));
        et_text.addTextChangedListener(new FormTextWatcher(parent,
                et_text));
        et_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options list is read at click time, not at setup, so whatever the model
                // holds when the user taps is what appears.
                showSpinnerDialog(parent, et_text, getPlaceHolderText(model), model.getFieldOptionList());
            }
        });
        parentView.addView(childView);
        return et_text;
    }

    /**
     * A click opens a 12-hour time picker that starts at the current time and writes the formatted
     * result back into this field.
     */
    public static EditText setTimeFiledAttributes(final BaseActivity parent, LinearLayout parentView,
                                                  View childView, final FormFieldsModel model, String titleColor, String labelColor) {
        TextView tv_holder = (TextView) childView.findViewById(R.id.tv_pholder);
        tv_holder.setTypeface(FontFamily.setArialTypeface(parent));
        tv_holder.setText(getPlaceHolderText(model));
        if (!Utils.isValueNullOrEmpty(labelColor)) {
            tv_holder.setTextColor(getTextColor(parent, labelColor));
        } else {
            tv_holder.setTextColor(getTextColor(parent, titleColor));
        }
        ImageView iv_star = (ImageView) childView.findViewById(R.id.iv_star);
        iv_star.setVisibility(View.INVISIBLE);

        final EditText et_text = (EditText) childView.findViewById(R.id.et_text);
        et_text.setTypeface(FontFamily.setArialTypeface(parent));
        et_text.addTextChangedListener(new FormTextWatcher(parent,
                et_text));
        et_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog(parent, et_text);
            }
        });
        parentView.addView(childView);
        return et_text;
    }

    /**
     * A click opens a date picker that starts on today's date and writes the choice back as
     * month/day/year.
     */
    public static EditText setDateFiledAttributes(final BaseActivity parent, LinearLayout parentView,
                                                  View childView, final FormFieldsModel model, String titleColor, String labelColor) {
        TextView tv_holder = (TextView) childView.findViewById(R.id.tv_pholder);
        tv_holder.setTypeface(FontFamily.setArialTypeface(parent));
        tv_holder.setText(getPlaceHolderText(model));
        if (!Utils.isValueNullOrEmpty(labelColor)) {
            tv_holder.setTextColor(getTextColor(parent, labelColor));
        } else {
            tv_holder.setTextColor(getTextColor(parent, titleColor));
        }
        ImageView iv_star = (ImageView) childView.findViewById(R.id.iv_star);
        iv_star.setVisibility(View.INVISIBLE);

        final EditText et_text = (EditText) childView.findViewById(R.id.et_text);
        et_text.setTypeface(FontFamily.setArialTypeface(parent));
        et_text.addTextChangedListener(new FormTextWatcher(parent,
                et_text));
        et_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog(parent, et_text);
            }
        });
        parentView.addView(childView);
        return et_text;
    }

    /**
     * A null or empty list shows a snackbar anchored on the field and no dialog. Otherwise the
     * dialog uses the inflated header layout as its title, and a tap on a row copies that row's
     * adapter item into the field, which also notifies the field's FormTextWatcher.
     */
    private static void showSpinnerDialog(BaseActivity parent, final EditText et, String title, List<String> mList) {
        if (mList != null && mList.size() > 0) {
            final SpinnerAdapter adapter;
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(parent);
            LayoutInflater inflater = (LayoutInflater) parent
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_include_dialog_header, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_alert_dialog_title);
            tv_title.setText(title);
            tv_title.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
            builderSingle.setCustomTitle(view);
            adapter = new SpinnerAdapter(parent,
                    100, mList);
            builderSingle.setAdapter(adapter,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String mData = adapter.getItem(which);
                            // Prefixing "" turns a null item into the text "null" rather than
                            // throwing.
                            et.setText("" + mData);
                        }
                    });
            builderSingle.show();
        } else {
            Validations.setSnackBar(parent, et, "No List Available.");
        }

    }

    /**
     * Adds one RadioButton per option in list order and gives each the option's index as its view
     * id, so ids run 0, 1, 2 and so on. getFromContent turns the checked id back into a button and
     * reads its text. With a null or empty list the group stays empty, and the row is still added.
     */
    public static RadioGroup setRadioGroupFiledAttributes(BaseActivity parent, LinearLayout parentView,
                                                          View childView, FormFieldsModel model, String titleColor, String labelColor) {
        TextView tv_holder = (TextView) childView.findViewById(R.id.tv_pholder);
        tv_holder.setTypeface(FontFamily.setArialTypeface(parent));
        tv_holder.setText(getPlaceHolderText(model));
        if (!Utils.isValueNullOrEmpty(labelColor))
            tv_holder.setTextColor(FormUtils.getTextColor(parent, labelColor));
        else
            tv_holder.setTextColor(FormUtils.getTextColor(parent, titleColor));
        ImageView iv_star = (ImageView) childView.findViewById(R.id.iv_star);
        iv_star.setVisibility(View.INVISIBLE);

        RadioGroup rg_form = (RadioGroup) childView.findViewById(R.id.rg_form);
        if (model.getFieldOptionList() != null && model.getFieldOptionList().size() > 0) {

            for (int i = 0; i < model.getFieldOptionList().size(); i++) {
                String str = model.getFieldOptionList().get(i);
                RadioButton radioButton = new RadioButton(parent);
                radioButton.setText("" + str);
                // Button tinting needs API 21 (LOLLIPOP); on older devices the buttons keep their
                // default color and only the text is recolored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Button tint and text use labelColor only, without the titleColor fallback,
                    // so a null, empty or unparseable labelColor gives white through getTextColor.
                    radioButton.setButtonTintList(setRadioButtonColor(FormUtils
                            .getTextColor(parent, labelColor)));
                }
                radioButton.setTypeface(FontFamily.setArialTypeface(parent));
                radioButton.setTextColor(FormUtils.getTextColor(parent,
                        labelColor));
                radioButton.setId(i);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                rg_form.addView(radioButton, params);
            }
        }
        parentView.addView(childView);
        return rg_form;
    }

    /**
     * The checkbox's own text carries the placeholder, so this row has no separate label; as with
     * radio buttons, the tint needs API 21 and uses labelColor only.
     */
    public static CheckBox setCheckBoxFiledAttributes(BaseActivity parent, LinearLayout parentView,
                                                      View childView, FormFieldsModel model, String titleColor, String labelColor) {
        final CheckBox cb_form = (CheckBox) childView
                .findViewById(R.id.cb_form);
        cb_form.setTypeface(FontFamily.setArialTypeface(parent));
        cb_form.setText(FormUtils.getPlaceHolderText(model));
        if (!Utils.isValueNullOrEmpty(labelColor))
            cb_form.setTextColor(FormUtils.getTextColor(parent, labelColor));
        else
            cb_form.setTextColor(FormUtils.getTextColor(parent, titleColor));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cb_form.setButtonTintList(setRadioButtonColor(FormUtils
                    .getTextColor(parent, labelColor)));
        }
        parentView.addView(childView);
        return cb_form;
    }

    /**
     * Unlike the field builders, this inflates its own row from layout_form_submit_button. It
     * colors the button from the form model, defaults its text to "Submit", makes the privacy text
     * open the privacy dialog, and returns the button for the caller to attach submission
     * handling.
     */
    public static Button setSubmitButtonAttributes(final BaseActivity parent, LinearLayout parentView,
                                                   LayoutInflater mInflater, final FormsModel model) {
        View child_view = mInflater.inflate(R.layout.layout_form_submit_button,
                null);
        Button btn_form_submission = (Button) child_view
                .findViewById(R.id.btn_form_submission);
        btn_form_submission.setTypeface(FontFamily.setArialTypeface(parent));
        btn_form_submission.setTextColor(FormUtils.getTextColor(parent,
                model.getFormButtonTextColor()));
        Drawable drawable = Utils
                .getDrawable(parent, R.drawable.border_login_btn);
        // The bordered background drawable is tinted with the form's button background color; an
        // unparseable value tints it white.
        drawable.setColorFilter(CustomToolbar.getDrawableColor(FormUtils
                .getTextColor(parent, model.getFormButtonBgColor())));
        btn_form_submission.setText(getButtonText(model));
        btn_form_submission.setBackground(drawable);
        TextView tv_form_privacy = (TextView) child_view
                .findViewById(R.id.tv_form_privacy);
        tv_form_privacy.setTypeface(FontFamily.setArialTypeface(parent),
                Typeface.BOLD);
        tv_form_privacy.setTextColor(FormUtils.getTextColor(parent,
                model.getFormTitleColor()));
        tv_form_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog(parent, model);
            }
        });
        parentView.addView(child_view);
        return btn_form_submission;
    }

    /**
     * The picker opens at the current hour and minute, and the trailing false in the constructor
     * selects 12-hour mode.
     */
    private static void showTimePickerDialog(BaseActivity parent, final EditText editText) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(parent, R.style.time_date_picker_dialog, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                // Minutes are not zero-padded here, so the raw string is reformatted. For example
                // 14 and 5 give "14:5", "H:mm" parses that as 14:05, and "h:mma" prints "2:05PM"
                // in an English locale. The AM/PM marker follows the default locale.
                String time = selectedHour + ":" + selectedMinute;
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
                    Date date = sdf.parse(time);
                    String finalTime = new SimpleDateFormat("h:mma").format(date);
                    editText.setText("" + finalTime);
                } catch (final ParseException e) {
                    // Fall back to the unformatted time
                    e.printStackTrace();
                    // If parsing fails, the field still gets the raw hour:minute string, such as
                    // "14:5".
                    editText.setText("" + time);
                }


            }
        }, hour, minute, false);
        mTimePicker.show();
    }

    /**
     * The dialog starts on today's year, month and day, read from one Calendar instance.
     */
    private static void showDateDialog(BaseActivity parent, final EditText et) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(parent, R.style.time_date_picker_dialog, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1; a month index of 2 and day 7
                // become "3/7/" followed by the year. Neither part is zero-padded.
                et.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
            }
        }, mYear, mMonth, mDay);
        dpd.show();
    }

    /**
     * Wraps a single color in a ColorStateList whose only color entry is that value, for use as a
     * radio button or checkbox tint.
     */
    private static ColorStateList setRadioButtonColor(int color) {
        return new ColorStateList(new int[][]{new int[]{color}},
                new int[]{color});
    }

    /**
     * A null or empty placeholder yields "" so label views never receive null.
     */
    public static String getPlaceHolderText(FormFieldsModel mData) {
        return (!Utils.isValueNullOrEmpty(mData.getFiledPHolder()) ? mData
                .getFiledPHolder() : "");
    }

    /**
     * Falls back to "Submit" when the form gives no button text.
     */
    private static String getButtonText(FormsModel mData) {
        return (!Utils.isValueNullOrEmpty(mData.getFormBtnText()) ? mData
                .getFormBtnText() : "Submit");
    }

    /**
     * Marks a field as invalid by moving focus to it and switching to the selected-border
     * background.
     */
    public static void focusError(Context parent, EditText ediText) {
        ediText.requestFocus();
        ediText.setBackground(Utils.getDrawable(parent,
                R.drawable.border_et_form_select));
        // Setting a background can replace a view's padding with the drawable's own padding, so
        // the horizontal padding is reapplied afterwards; the top and bottom padding become zero.
        ediText.setPadding(Utils.getDimen(parent, R.dimen.et_left_padding), 0,
                Utils.getDimen(parent, R.dimen.et_left_padding), 0);
    }

    /**
     * Reverses focusError's styling with the default border drawable and the same padding reset.
     * It takes any View, so non-EditText rows can be restyled too.
     */
    public static void RemoveFocusError(Context parent, View view) {
        view.setBackground(Utils.getDrawable(parent,
                R.drawable.border_et_form_default));
        view.setPadding(Utils.getDimen(parent, R.dimen.et_left_padding), 0,
                Utils.getDimen(parent, R.dimen.et_left_padding), 0);
    }

    /**
     * Accepts any string Color.parseColor understands, such as "#FF0000" for opaque red. Null,
     * empty or malformed values throw inside parseColor, and the catch turns them into the app's
     * white resource, so callers never see an exception.
     */
    public static int getTextColor(Context parent, String serverColor) {
        int color;
        try {
            color = Color.parseColor(serverColor);
        } catch (Exception e) {
            color = Utils.getColor(parent, R.color.white);
        }
        return color;
    }

    /**
     * Shows a full-screen dialog with a transparent window and a fixed "Privacy Policy" header.
     * The body is set only when the form has privacy text; otherwise it keeps whatever text the
     * layout defines. The dialog closes through the cancel icon, a touch outside, or back.
     */
    private static void showPrivacyDialog(BaseActivity parent, FormsModel model) {
        final Dialog dialog = new Dialog(parent);
        // The window animation is set through the window's attributes before the content is set
        // and the dialog is shown.
        dialog.getWindow().getAttributes().windowAnimations = R.style.anim_share_dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_terms_privacy);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_terms_header = (TextView) dialog
                .findViewById(R.id.tv_terms_header);
        tv_terms_header.setTypeface(FontFamily.setArialTypeface(parent),
                Typeface.BOLD);
        tv_terms_header.setText("Privacy Policy");
        TextView tv_terms_content = (TextView) dialog
                .findViewById(R.id.tv_terms_content);
        tv_terms_content.setTypeface(FontFamily.setArialTypeface(parent));
        if (!Utils.isValueNullOrEmpty(model.getFormPrivacy()))
            tv_terms_content.setText("" + model.getFormPrivacy());
        ImageView iv_terms_dialog_cancel = (ImageView) dialog
                .findViewById(R.id.iv_terms_dialog_cancel);
        iv_terms_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Formats the current moment in the default time zone and locale as month/day/year, then a
     * 12-hour hour:minute, a colon and the AM/PM marker.
     */
    public static String getFormDateTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyy hh:mm:aa");
        return df.format(c.getTime());
    }

    /**
     * Turns one field into a line that starts with a newline, such as key "Name" and value "Ann"
     * giving "\nName : Ann". A value that is blank after trimming gives "", so empty fields vanish
     * from the output instead of appearing with no value.
     */
    private static String concatinateContent(String key, String value) {
        return !value.trim().equals("") ? "\n" + key + " : " + value : "";
    }

    /**
     * Returns the shown dialog so the caller can keep or dismiss it. Only one button is visible,
     * relabelled "OK". The second button is hidden.
     */
    public static Dialog showThanksDialog(final BaseActivity context, String title, String msg, final boolean isFromSplash) {
        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_network_check);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        TextView tv_alert_dialog_title = (TextView) mDialog.findViewById(R.id.tv_alert_dialog_title);
        tv_alert_dialog_title.setTypeface(FontFamily.setArialTypeface(context),
                Typeface.BOLD);
        tv_alert_dialog_title.setText("" + title);
        TextView tv_dialog_content = (TextView) mDialog
                .findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setTypeface(FontFamily.setArialTypeface(context));
        tv_dialog_content.setText("" + msg);
        Button btn_dialog_cancel = (Button) mDialog
                .findViewById(R.id.btn_dialog_cancel);
        btn_dialog_cancel.setTypeface(FontFamily.setArialTypeface(context),
                Typeface.BOLD);
        btn_dialog_cancel.setText("OK");
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before navigation so it does not outlive the activity
                // that is about to finish or go back.
                mDialog.dismiss();
                if (isFromSplash) {
                    // Coming from the splash flow, HomeActivity is started with CLEAR_TOP, which
                    // removes activities above an existing HomeActivity instance, and this
                    // activity is finished. Otherwise the same path as a back press is taken.
                    Intent intent = new Intent(context, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    context.finish();
                } else {
                    context.onBackPressed();
                }
            }
        });
        Button btn_dialog_ok = (Button) mDialog
                .findViewById(R.id.btn_dialog_ok);
        btn_dialog_ok.setVisibility(View.GONE);
        mDialog.show();
        return mDialog;
    }

    /**
     * Builds the submission text by visiting the entries in list order. Each entry uses its
     * EditText if present, else its RadioGroup, else its CheckBox, so exactly one widget per entry
     * is read. Blank text fields and unchecked radio groups add nothing, while a checkbox always
     * adds a line.
     */
    public static StringBuilder getFromContent(List<FormViewModel> viewList) {
        StringBuilder str = new StringBuilder();
        for (FormViewModel view : viewList) {
            if (view.getEditText() != null) {
                str.append(concatinateContent(view.getKey(), view.getEditText()
                        .getText().toString()));
            } else if (view.getRadioGroup() != null) {
                RadioGroup rg = view.getRadioGroup();
                // getCheckedRadioButtonId returns -1 when no button in the group is checked.
                int radioButtonID = rg.getCheckedRadioButtonId();
                if (radioButtonID == -1) {
                    // no radio buttons are checked
                    str.append(concatinateContent(view.getKey(), ""));
                } else {
                    // one of the radio buttons is checked
                    View radioButton = rg.findViewById(radioButtonID);
                    // The checked id is turned into a child index and back into the RadioButton,
                    // whose label text becomes the value. Because setRadioGroupFiledAttributes
                    // gives each button its option index as id, the value is that option's string.
                    int idx = rg.indexOfChild(radioButton);
                    RadioButton r = (RadioButton) rg.getChildAt(idx);
                    String value = r.getText().toString();
                    str.append(concatinateContent(view.getKey(), value));
                }
            } else if (view.getCheckBox() != null) {
                CheckBox cb = view.getCheckBox();
                String cbValue = "";
                // The check is true exactly when the box is checked; the two answers are written
                // as "Yes" and "NO", with that casing.
                if (String.valueOf(cb.isChecked()).equalsIgnoreCase("true")) {
                    cbValue = "Yes";
                } else {
                    cbValue = "NO";
                }
                str.append(concatinateContent(view.getKey(), cbValue));
            }
        }
        return str;
    }
}
