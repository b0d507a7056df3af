package com.melvedex.projectmove.validation;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melvedex.projectmove.R;
import com.melvedex.projectmove.customview.SnackBar;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.Utils;

/**
 * Reason codes returned by the validate methods. Each must stay unique and nonzero, because 0
 * means every field passed.
 */
public class Validations {
    /**
     * @Constant VOLUNTEER_FIRST_NAME.
     */
    final static public int VOLUNTEER_FIRST_NAME = 1;
    /**
     * @Constant VOLUNTEER_LAST_NAME.
     */
    final static public int VOLUNTEER_LAST_NAME = 2;
    /**
     * @Constant VOLUNTEER_EMAIL_ID.
     */
    final static public int VOLUNTEER_EMAIL_ID = 3;
    /**
     * @Constant VOLUNTEER_VALID_EMAIL_ID.
     */
    final static public int VOLUNTEER_VALID_EMAIL_ID = 4;
    /**
     * @Constant VOLUNTEER_MOBILE.
     */
    final static public int VOLUNTEER_MOBILE = 5;

    /**
     * @Constant VOLUNTEER_VALID_MOBILE.
     */
    final static public int VOLUNTEER_VALID_MOBILE = 51;
    /**
     * @Constant LOGIN_EMAIL.
     */
    final static public int LOGIN_EMAIL = 6;
    /**
     * @Constant LOGIN_VALIDATE_EMAIL.
     */
    final static public int LOGIN_VALIDATE_EMAIL = 7;
    /**
     * @Constant LOGIN_PASSWORD.
     */
    final static public int LOGIN_PASSWORD = 8;
    /**
     * Method to set wrong error alert.
     */
    static public void setSnackBar(AppCompatActivity parent, View mView, String message) {
        SnackBar snackBar = new SnackBar();
        // Error alerts show for LONG, success alerts for SHORT.
        snackBar.view(mView).customActionFont(FontFamily.setArialTypeface(parent)).customTitleFont(FontFamily.setArialTypeface(parent))
                .text(message, "OK").textColors(Color.WHITE, Utils.getColor(parent, R.color.black)).backgroundColor(Utils.getColor(parent, R.color.error_alert))
                .duration(SnackBar.SnackBarDuration.LONG).show();
    }

    /**
     * Method to set success alert.
     */
    static public void setSuccessSnackBar(AppCompatActivity parent, View mView, String message) {
        SnackBar snackBar = new SnackBar();
        snackBar.view(mView).customActionFont(FontFamily.setArialTypeface(parent)).customTitleFont(FontFamily.setArialTypeface(parent))
                .text(message, "OK").textColors(Color.WHITE, Utils.getColor(parent, R.color.white)).backgroundColor(Utils.getColor(parent, R.color.success_alert))
                .duration(SnackBar.SnackBarDuration.SHORT).show();
    }
    /**
     * Method tp mark the error background for the
     * Volunteer page.
     *
     * @param parent,  UIContext
     * @param ediText, Current empty error field
     */
    public static void focusError(Context parent, EditText ediText) {
        ediText.requestFocus();
        ediText.setBackground(Utils.getDrawable(parent, R.drawable.boder_et_volunteer_select));
        // setBackground replaces the padding with the drawable's own, so the horizontal padding is
        // set again here; vertical padding is forced to 0.
        ediText.setPadding(Utils.getDimen(parent, R.dimen.et_left_padding), 0, Utils.getDimen(parent, R.dimen.et_left_padding), 0);
    }
    /**
     * Method to remove the error background from
     * the Volunteer Page.
     *
     * @param parent, UIContext
     * @param view,   Current Valid field
     */
    static void RemoveFocusError(Context parent, View view) {
        view.setBackground(Utils.getDrawable(parent, R.drawable.border_et_volunteer_default));
        // Same padding as focusError, so the field keeps its text position when the error border
        // is cleared.
        view.setPadding(Utils.getDimen(parent, R.dimen.et_left_padding), 0, Utils.getDimen(parent, R.dimen.et_left_padding), 0);
    }
    /**
     * Method to set error background for
     * the login Page.
     *
     * @param parent, UIContext
     * @param ediText,Current Invalid field.
     */
    public static void logInFocusError(Context parent, LinearLayout ediText) {
        ediText.requestFocus();
        // Unlike the volunteer fields, padding here is left as the drawable sets it.
        ediText.setBackground(Utils.getDrawable(parent, R.drawable.border_et_login_error));
    }

    /**
     * Method to remove error background for
     * the login Page.
     *
     * @param parent, UIContext
     * @param view,   Current Valid field
     */
    static void logInRemoveFocusError(Context parent, View view) {
        view.setBackground(Utils.getDrawable(parent, R.drawable.border_et_login_default));

    }

    /**
     * Method to validate empty fields..
     * in the volunteer page.
     *
     * @param fName, First Name
     * @param lName, Last Name
     * @param eMail, Email Id
     * @param phone, Phone number
     * @return Reason , The empty field.
     */
    public static int validateVolunteerFields(String fName, String lName, String eMail, String phone) {
        // Checks run in a fixed order and only the first failure is returned, so an empty email
        // reports VOLUNTEER_EMAIL_ID, not the format code. Null arguments throw
        // NullPointerException, and whitespace-only values do not count as empty.
        int reason = 0;
        if (fName.equalsIgnoreCase("")) {
            reason = VOLUNTEER_FIRST_NAME;
        } else if (lName.equalsIgnoreCase("")) {
            reason = VOLUNTEER_LAST_NAME;
        } else if (eMail.equalsIgnoreCase("")) {
            reason = VOLUNTEER_EMAIL_ID;
        } else if (!eMail.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z]+)*(\\.[A-Za-z]{2,})$")) {
            reason = VOLUNTEER_VALID_EMAIL_ID;
        } else if (phone.equalsIgnoreCase("")) {
            reason = VOLUNTEER_MOBILE;
        } else if (phone.length() < 10) {
            // Only the length is checked. "123456789" (9 characters) fails, while any 10 or more
            // characters pass, digits or not.
            reason = VOLUNTEER_VALID_MOBILE;
        }
        return reason;

    }

    /**
     * Method to validate the empty  fields...
     * in the login page.
     *
     * @param userName, User name of the User..
     * @param password, Password
     * @return reason, Reason of the invalid Login.
     */
    public static int validateLoginFields(String userName, String password) {
        // Same rules as the volunteer check: the first failure wins, 0 means valid, and null
        // throws. The password is checked only for emptiness, and only after the email passes.
        int reason = 0;
        if (userName.equalsIgnoreCase("")) {
            reason = LOGIN_EMAIL;
        } else if (!userName.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z]+)*(\\.[A-Za-z]{2,})$")) {
            reason = LOGIN_VALIDATE_EMAIL;
        } else if (password.equalsIgnoreCase("")) {
            reason = LOGIN_PASSWORD;
        }
        return reason;
    }
}
