/*
 * Loads one "Forms" record from Parse by the object id passed in the arguments and builds an input
 * form from its field list at runtime. initializeTheViews styles the screen from the record's
 * colours, then setViewData inflates one view per field into ll_main and records each input in
 * viewList along with its required flag and label. On submit, required entries in viewList are
 * checked in field order, and if they all pass, sendFormEmail sends the collected values by
 * background mail and shows a thank-you dialog. isFromSplash, read from shared preferences,
 * decides whether back and the final dialog return to HomeActivity or simply pop back.
 */
package com.melvedex.projectmove.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvedex.projectmove.FormsWidgetActivity;
import com.melvedex.projectmove.HomeActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.mailer.BackgroundMail;
import com.melvedex.projectmove.model.FormFieldsModel;
import com.melvedex.projectmove.model.FormViewModel;
import com.melvedex.projectmove.model.FormsModel;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.service.NetworkUtils;
import com.melvedex.projectmove.utils.AppConfiguration;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.FormUtils;
import com.melvedex.projectmove.utils.Utils;
import com.melvedex.projectmove.validation.Validations;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class FormDetailFragment extends Fragment{

	public final static String TAG = "FormDetailFragment";

	private View view;
	private FormsWidgetActivity parent;
	private String objectId;
	private ImageView iv_action_back;
	private LinearLayout ll_main;
	private List<FormViewModel> viewList;
	private LayoutInflater mInflater;
	/**
	 * True when the form was opened at launch; back then restarts HomeActivity instead of popping.
	 */
	private boolean isFromSplash;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
		this.parent = (FormsWidgetActivity) getActivity();
		Analytics.addEntryAnalytics(parent, "Forms", "Detail");
		isFromSplash = AppConfiguration.getSharedPrefBooleanData(parent,
				"APP_PREF_FORM");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_form_detail, container,
				false);
		CustomToolbar.setFormDetailToolbar(parent, view);

		// Action Back
		iv_action_back = (ImageView) view.findViewById(R.id.iv_action_back);
		iv_action_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.hideSoftKeyboard(parent, v);
				if (isFromSplash) {
					Intent intent = new Intent(parent, HomeActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity to the top and
					// finishes the activities above it in the task.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					parent.finish();
				} else {
					parent.onBackPressed();
				}
			}
		});
		if (NetworkUtils.isNetworkAvailable(parent)) {
			// The dialog shown here is hidden in the Parse callback on both success and failure.
			Utils.showProgressDialog(parent, "", false);
			getFormDetailData();
		} else {
			// With no connection the form is never loaded, so the screen stays empty.
			NetworkUtils.showNetworkConnectDialog(parent,true);
		}
		return view;
	}

	/**
	 * getInBackground runs the lookup off the main thread and calls done on the main thread, so
	 * the callback can build views directly.
	 */
	public void getFormDetailData() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Forms");
		query.getInBackground(objectId, new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject object, ParseException e) {
				if (e == null) {
					FormsModel model = new FormsModel(object);
					initializeTheViews(model);
				} else {
					NetworkUtils.showNetworkConnectDialog(parent,false);
				}
				Utils.hideProgressBar(parent);
			}
		});
	}

	private void initializeTheViews(final FormsModel model) {
		mInflater = (LayoutInflater) parent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// viewList is rebuilt for each load and is what the submit handler and the mail body read.
		viewList = new ArrayList<>();

		// Background color
		RelativeLayout rl_background = (RelativeLayout) view
				.findViewById(R.id.rl_main);
		// Color.parseColor throws on a missing or malformed colour string; black is then used
		// instead.
		try {
			String color = model.getFormBgColor();
			rl_background.setBackgroundColor(Color.parseColor(color));
		} catch (Exception e) {
			rl_background.setBackgroundColor(Utils.getColor(parent,
					R.color.black));
		}
		// The title colour also tints the back arrow so it matches the title text.
		int itemColor = FormUtils.getTextColor(parent, model.getFormTitleColor());
		// Action Back
		iv_action_back.setColorFilter(CustomToolbar.getDrawableColor(itemColor));

		// Title
		TextView tv_form_title = (TextView) view
				.findViewById(R.id.tv_form_title);
		tv_form_title.setTypeface(FontFamily.setArialTypeface(parent),
				Typeface.BOLD);
		tv_form_title
				.setTextColor(FormUtils.getTextColor(parent, model.getFormTitleColor()));
		tv_form_title.setText("" + model.getFormName());

		ll_main = (LinearLayout) view.findViewById(R.id.ll_form_main);

		// The description is added as the first child of ll_main, above all the fields.
		if (!Utils.isValueNullOrEmpty(model.getFormDescription())) {
			// Form Description
			TextView tv_form_description = new TextView(parent);
			tv_form_description.setTypeface(FontFamily.setArialTypeface(parent));
			tv_form_description.setTextColor(FormUtils.getTextColor(parent,
					model.getFormLabelColor()));
			tv_form_description.setText("" + model.getFormDescription());

			ll_main.addView(tv_form_description);
		}
		List<FormFieldsModel> mFieldsList = model.getFieldList();
		// The submit button is created only when the form has at least one field, so a form with
		// no fields cannot be sent.
		if (mFieldsList.size() > 0) {
			for (FormFieldsModel mField : mFieldsList) {
				setViewData(mField, model.getFormTitleColor(),
						model.getFormLabelColor());
			}

			// Setting Submit button properties
			Button btn_submit = FormUtils.setSubmitButtonAttributes(parent,
					ll_main, mInflater, model);
			btn_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.hideSoftKeyboard(parent, v);
					// Checks stop at the first required field that fails, so only one message is
					// shown at a time. For example, with a required empty "Name" first and a
					// required unchecked box after it, only "Please Enter Name" appears and no
					// mail is sent. Fields that are not required are never checked.
					boolean isValid = true;
					for (FormViewModel view : viewList) {
						if (view.isRequired() && view.getEditText() != null) {
							isValid = validateEditTextForm(view.getEditText());
							if (!isValid) {
								Validations.setSnackBar(parent, view.getEditText(), 
										"Please Enter "+view.getKey());
								break;
							}
						} else if (view.isRequired()
								&& view.getCheckBox() != null) {
							isValid = validateCheckboxForm(view.getCheckBox());
							if (!isValid) {
								Validations.setSnackBar(parent, view.getCheckBox(),
										"Please Select "+view.getKey());
								break;
							}
						} else if (view.isRequired()
								&& view.getRadioGroup() != null) {
							isValid = validateRadioGroupForm(view
									.getRadioGroup());
							if (!isValid) {
								Validations.setSnackBar(parent, view.getRadioGroup(),
										"Please Select "+view.getKey());
								break;
							}
						}
					}
					// isValid holds the result of the last check made, which is true only when no
					// required field failed.
					if (isValid) {
						sendFormEmail(model);
					}
				}
			});

		}

		BannerUtils.showBanner(parent, null, "Forms");

	}

	private void sendFormEmail(final FormsModel model) {
		Utils.showProgressDialog(parent, "", false);
		// The recipient is the form's own address when it has one, otherwise a fixed fallback
		// address.
		String userName = "noreply@mailer.example", passWord = "YOUR_MAIL_PASSWORD", toMailId;

		if (!Utils.isValueNullOrEmpty(model.getFormEmail())) {
			toMailId = model.getFormEmail();
		} else {
			toMailId = "forms@inbox.example";
		}

		String dateTime = FormUtils.getFormDateTime();
		// The subject is the form name, " : New form completed " and the time from
		// FormUtils.getFormDateTime.
		String mailSubject = model.getFormName() + " : New form completed "
				+ dateTime;
		// The body is the form name, a blank line, then the text FormUtils builds from every entry
		// in viewList.
		String content = model.getFormName() + "\n\n"
				+ FormUtils.getFromContent(viewList).toString();
		BackgroundMail
				.newBuilder(parent)
				.withUsername(userName)
				.withPassword(passWord)
				.withMailto(toMailId)
				.withSubject(mailSubject)
				.withBody(content)
				.withOnSuccessCallback(new BackgroundMail.OnSuccessCallback() {

					@Override
					public void onSuccess() {
						Utils.hideProgressBar(parent);
						// An empty thank-you message falls back to "Submitted Successfully".
						if (!Utils.isValueNullOrEmpty(model.getFormThankMsg())) {
							FormUtils.showThanksDialog(parent,
									model.getFormName(),
									model.getFormThankMsg(), isFromSplash);
						} else {
							FormUtils.showThanksDialog(parent,
									model.getFormName(), "Submitted Successfully", isFromSplash);
						}
					}
				}).withOnFailCallback(new BackgroundMail.OnFailCallback() {

					@Override
					public void onFail() {
						// view here is the fragment's root view, used as the snackbar anchor.
						Validations.setSnackBar(parent, view, "Form submission Failed!");
						Utils.hideProgressBar(parent);
					}
				}).send();

	}

	private void setViewData(FormFieldsModel model, String titleColor,
			String labelColor) {
		// The field type string picks the layout and the FormUtils helper. Unknown types fall to
		// default and add nothing, so they are neither shown, validated nor mailed.
		switch (model.getFiledName()) {
		case "Text":
			LinearLayout vText = (LinearLayout) mInflater.inflate(
					R.layout.layout_form_text_field, null);
			EditText et_text = FormUtils.setTextFiledAttributes(parent,
					ll_main, vText, model, titleColor, labelColor);
			// Each text-like case differs only in the input type applied after FormUtils sets up
			// the field; Phone uses a number-only input.
			et_text.setInputType(InputType.TYPE_CLASS_TEXT);

			FormViewModel formViewModel = new FormViewModel();
			formViewModel.setEditText(et_text);
			formViewModel.setRequired(model.getFiledRequired());
			formViewModel.setKey(FormUtils.getPlaceHolderText(model));

			viewList.add(formViewModel);
			break;

		case "Email":
			LinearLayout vEmail = (LinearLayout) mInflater.inflate(
					R.layout.layout_form_text_field, null);
			EditText et_Email = FormUtils.setTextFiledAttributes(parent,
					ll_main, vEmail, model, titleColor, labelColor);
			et_Email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

			FormViewModel emailModel = new FormViewModel();
			emailModel.setRequired(model.getFiledRequired());
			emailModel.setEditText(et_Email);
			emailModel.setKey(FormUtils.getPlaceHolderText(model));

			viewList.add(emailModel);
			break;
		case "Phone":
			LinearLayout vPhone = (LinearLayout) mInflater.inflate(
					R.layout.layout_form_text_field, null);
			EditText et_phone = FormUtils.setTextFiledAttributes(parent,
					ll_main, vPhone, model, titleColor, labelColor);
			et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);

			FormViewModel phoneModel = new FormViewModel();
			phoneModel.setRequired(model.getFiledRequired());
			phoneModel.setEditText(et_phone);
			phoneModel.setKey(FormUtils.getPlaceHolderText(model));

			viewList.add(phoneModel);
			break;
		case "DropDownList":
			final LinearLayout vSpinner = (LinearLayout) mInflater.inflate(
					R.layout.layout_form_spinner_field, null);
			// A drop-down list is stored as an EditText, so validation treats it like a text field
			// and it fails when nothing is entered.
			final EditText et_spinner = FormUtils.setSpinnerFiledAttributes(
					parent, ll_main, vSpinner, model, titleColor, labelColor);

			FormViewModel spinnerModel = new FormViewModel();
			spinnerModel.setRequired(model.getFiledRequired());
			spinnerModel.setEditText(et_spinner);
			spinnerModel.setKey(FormUtils.getPlaceHolderText(model));

			viewList.add(spinnerModel);
			break;
		case "RadioButton":
			LinearLayout vRadio = (LinearLayout) mInflater.inflate(
					R.layout.layout_form_radiobutton_field, null);
			RadioGroup rg_form = FormUtils.setRadioGroupFiledAttributes(parent,
					ll_main, vRadio, model, titleColor, labelColor);

			FormViewModel radioModel = new FormViewModel();
			radioModel.setRequired(model.getFiledRequired());
			// Radio and checkbox fields set no EditText, which sends them to the matching branch
			// in the submit check.
			radioModel.setRadioGroup(rg_form);
			radioModel.setKey(FormUtils.getPlaceHolderText(model));

			viewList.add(radioModel);
			break;
		case "CheckBox":
			LinearLayout vCheck = (LinearLayout) mInflater.inflate(
					R.layout.layout_form_checkbox_field, null);
			CheckBox cb_form = FormUtils.setCheckBoxFiledAttributes(parent,
					ll_main, vCheck, model, titleColor, labelColor);

			FormViewModel checkModel = new FormViewModel();
			checkModel.setRequired(model.getFiledRequired());
			checkModel.setCheckBox(cb_form);
			checkModel.setKey(FormUtils.getPlaceHolderText(model));

			viewList.add(checkModel);
			break;
		case "Time":
			LinearLayout vTime = (LinearLayout) mInflater.inflate(
					R.layout.layout_form_time_field, null);
			EditText et_time = FormUtils.setTimeFiledAttributes(parent, ll_main,
					vTime, model, titleColor, labelColor);

			FormViewModel timeModel = new FormViewModel();
			timeModel.setRequired(model.getFiledRequired());
			timeModel.setEditText(et_time);
			timeModel.setKey(FormUtils.getPlaceHolderText(model));

			viewList.add(timeModel);
			break;
		case "Date":
			LinearLayout vDate = (LinearLayout) mInflater.inflate(
					R.layout.layout_form_date_field, null);
			EditText et_date = FormUtils.setDateFiledAttributes(parent, ll_main,
					vDate, model, titleColor, labelColor);

			FormViewModel dateModel = new FormViewModel();
			dateModel.setRequired(model.getFiledRequired());
			dateModel.setEditText(et_date);
			dateModel.setKey(FormUtils.getPlaceHolderText(model));

			viewList.add(dateModel);
			break;
		case "Multi-line Text":
			LinearLayout vMulti = (LinearLayout) mInflater.inflate(
					R.layout.layout_form_multi_text_field, null);
			EditText et_multi = FormUtils.setMultiTextFiledAttributes(parent, ll_main,
					vMulti, model, titleColor, labelColor);
			
			FormViewModel multiModel = new FormViewModel();
			multiModel.setRequired(model.getFiledRequired());
			multiModel.setEditText(et_multi);
			multiModel.setKey(FormUtils.getPlaceHolderText(model));

			viewList.add(multiModel);
			break;
		default:
			break;
		}
	}

	private boolean validateEditTextForm(EditText et) {
		// Only a completely empty string fails; input made only of spaces passes.
		if (et.getText().toString().equalsIgnoreCase("")) {
			FormUtils.focusError(parent, et);
			return false;
		}
		return true;
	}

	private boolean validateCheckboxForm(CheckBox cb) {
		return cb.isChecked();
	}

	private boolean validateRadioGroupForm(RadioGroup rb) {
		// getCheckedRadioButtonId returns -1 when no button in the group is selected.
		return rb.getCheckedRadioButtonId() != -1;
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurrySDK.enterSession(parent, "Forms", "Detail");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurrySDK.exitSession(parent, "Forms", "Detail");
	}
}
