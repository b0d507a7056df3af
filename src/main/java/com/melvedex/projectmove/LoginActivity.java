/*
 * Shows the login form, checks its fields, posts the credentials to the REST login endpoint and
 * opens the app list on success. When the remember box was saved as checked, the form is
 * pre-filled from the LOGIN_PREFERNCE preferences. loginUser starts a JSONTaskNew that calls back
 * into runJSONResult with REST_LOGIN_CODE. A non-null result saves the preferences and passes the
 * JSON on to navigateToAppListScreen, while a null result shows a failure snackbar. The skip link
 * clears the design id, logs out of Parse and restarts at SplashActivity.
 */
package com.melvedex.projectmove;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvedex.projectmove.service.ApiConstants;
import com.melvedex.projectmove.service.JSONActivity;
import com.melvedex.projectmove.service.JSONTaskNew;
import com.melvedex.projectmove.utils.AppConfiguration;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.ParseSdkConfig;
import com.melvedex.projectmove.utils.Utils;
import com.melvedex.projectmove.validation.LoginTextWatcher;
import com.melvedex.projectmove.validation.Validations;
import com.parse.ParseUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements JSONActivity {

    private EditText et_user_name, et_password;
    private CheckBox cb_login;
    private Button btn_log_in;
    /**
     * Preferences store holding userName, Password and isChecked between launches.
     */
    private SharedPreferences mPreferences;
    /**
     * These values come from the login response; a key missing from the response leaves the field
     * as it was, which is null on the first login.
     */
    private String icon, firstName, lastName, sessionToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        CustomToolbar.setTranslateStatusBar(this);
        mPreferences = getApplicationContext().getSharedPreferences("LOGIN_PREFERNCE", Context.MODE_PRIVATE);
        TextView tv_login_header = (TextView) findViewById(R.id.tv_login_header);
        tv_login_header.setTypeface(FontFamily.setRobotoRegularTypeface(this));
        LinearLayout ll_user_name = (LinearLayout) findViewById(R.id.ll_user_name);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_user_name.setTypeface(FontFamily.setRobotoRegularTypeface(this));
        // Each watcher is tied to the layout around its field, the same layout that
        // validateLoginFields marks when that field fails.
        et_user_name.addTextChangedListener(new LoginTextWatcher(this, ll_user_name));
        LinearLayout ll_password = (LinearLayout) findViewById(R.id.ll_password);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password.setTypeface(FontFamily.setRobotoRegularTypeface(this));
        et_password.addTextChangedListener(new LoginTextWatcher(this, ll_password));
        cb_login = (CheckBox) findViewById(R.id.cb_login);
        cb_login.setTypeface(FontFamily.setRobotoRegularTypeface(this));

        String userName = mPreferences.getString("userName", "");
        String password = mPreferences.getString("Password", "");
        boolean isChecked = mPreferences.getBoolean("isChecked", false);

        // The fields are pre-filled only when remember-me was saved and both the stored user name
        // and password are non-empty.
        if (isChecked && !userName.equals("") && !password.equals("")) {
            cb_login.setChecked(true);
            et_user_name.setText(userName);
            et_password.setText(password);
        }
        btn_log_in = (Button) findViewById(R.id.btn_log_in);
        btn_log_in.setTypeface(FontFamily.setRobotoRegularTypeface(this));
        btn_log_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(LoginActivity.this, v);
                // The request is sent only when validateLoginFields returns true; otherwise the
                // failing row is marked and a snackbar is shown.
                if (validateLoginFields(ll_user_name, ll_password))
                    loginUser(et_user_name.getText().toString(), et_password.getText().toString());
            }
        });

        TextView tv_login_skip = (TextView) findViewById(R.id.tv_login_skip);
        tv_login_skip.setTypeface(FontFamily.setRobotoRegularTypeface(this), Typeface.BOLD);
        tv_login_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping clears the design id and signs out of Parse before going to
                // SplashActivity, and CLEAR_TOP removes any activities above an existing
                // SplashActivity.
                AppConfiguration.setSharedPrefStringData(LoginActivity.this, "DESIGN_ID_PREFERENCE", "");
                ParseSdkConfig.initializeParseSDK(LoginActivity.this, Utils.getStrings(LoginActivity.this, R.string.APP_ID));
                ParseUser.logOut();
                Intent intent = new Intent(LoginActivity.this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    private void loginUser(String userName, String password) {
        // The progress dialog opened here is hidden in runJSONResult.
        Utils.showProgressDialog(this, "", false);
        // The login header carries MASTER_APP_ID, while the skip path sets up Parse with APP_ID.
        final String master_id = Utils.getStrings(LoginActivity.this, R.string.MASTER_APP_ID);
        String url = Utils.getStrings(LoginActivity.this, R.string.SERVER_URL) + ApiConstants.REST_LOGIN;
        // The credentials go in the JSON body, not in the address.
        HashMap<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);
        JSONTaskNew loginTask = new JSONTaskNew(this);
        loginTask.setMethod(JSONTaskNew.METHOD.POST);
        loginTask.setParams(params);
        loginTask.setHeader("X-Parse-Application-Id", master_id);
        loginTask.setCode(ApiConstants.REST_LOGIN_CODE);
        loginTask.setServerUrl(url);
        loginTask.setErrorMessage("We are unable to connect the internet. Please check your connection and try again.");
        // The connection must open within 10000 ms.
        loginTask.setConnectTimeout(10000);
        loginTask.execute();
    }

    @Override
    public void runJSONResult(int code, Object result) {

        // runJSONResult is the JSONActivity callback, and the code selects the login request's
        // response.
        if (code == ApiConstants.REST_LOGIN_CODE) {
            if (result != null) {
                SharedPreferences.Editor editor = mPreferences.edit();
                // The user name is saved on every successful login, whether or not remember-me is
                // checked.
                editor.putString("userName", et_user_name.getText().toString());
                if (cb_login.isChecked()) {
                    editor.putString("Password", et_password.getText().toString());
                    editor.putBoolean("isChecked", true);
                } else {
                    // Unchecking remember-me deletes the stored password, so the pre-fill
                    // condition in onCreate fails on the next launch.
                    editor.remove("Password");
                    editor.putBoolean("isChecked", false);
                }
                editor.apply();
                JSONObject JsonObject = (JSONObject) result;
                navigateToAppListScreen(JsonObject);
            } else {
                Validations.setSnackBar(this, btn_log_in, "Login Failed.");
            }
        }

        // This runs for every code, so the dialog is hidden after both success and failure.
        Utils.hideProgressBar(this);
    }

    private void navigateToAppListScreen(JSONObject JsonObject) {
        try {
            // Each field is read only when its key is present, so a missing key cannot throw here.
            if (JsonObject.has("icon")) {
                icon = JsonObject.getString("icon");
            }
            if (JsonObject.has("firstname")) {
                firstName = JsonObject.getString("firstname");
            }
            if (JsonObject.has("lastname")) {
                lastName = JsonObject.getString("lastname");
            }
            if (JsonObject.has("sessionToken")) {
                sessionToken = JsonObject.getString("sessionToken");
            }

            Intent intent = new Intent(this, AppListActivity.class);
            // This activity is not finished here, so it stays below the app list.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("INTENT_USER_ICON", icon);
            intent.putExtra("INTENT_FIRST_NAME", firstName);
            intent.putExtra("INTENT_LAST_NAME", lastName);
            intent.putExtra("INTENT_SESSION_TOKEN", sessionToken);
            startActivity(intent);

        } catch (JSONException e) {
            // On a JSON error only the stack trace is printed, and the app list is not opened.
            e.printStackTrace();
        }

    }

    /**
     * Turns the error id from Validations into a marked row and a snackbar; any id not listed
     * counts as valid. For example, LOGIN_PASSWORD marks ll_password, shows "Please enter
     * Password" and returns false.
     */
    private Boolean validateLoginFields(LinearLayout ll_user_name, LinearLayout ll_password) {
        Boolean flag = false;
        int errorID = Validations.validateLoginFields(et_user_name.getText().toString(), et_password.getText().toString());

        switch (errorID) {
            case Validations.LOGIN_EMAIL:
                Validations.logInFocusError(this, ll_user_name);
                Validations.setSnackBar(this, et_user_name, "Please enter UserName");
                break;
            case Validations.LOGIN_VALIDATE_EMAIL:
                Validations.logInFocusError(this, ll_user_name);
                Validations.setSnackBar(this, et_user_name, "Please enter Valid Email Id");
                break;
            case Validations.LOGIN_PASSWORD:
                Validations.logInFocusError(this, ll_password);
                Validations.setSnackBar(this, et_password, "Please enter Password");
                break;
            default:
                flag = true;
                break;
        }

        return flag;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();

        // Hide the keyboard when a touch lands outside the focused text field
        if (v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            int[] scrcoords = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Moves the raw screen coordinates into the field's parent frame. For a field with
            // left 20 whose screen x is 120, a touch at raw x 110 gives x = 110 + 20 - 120 = 10,
            // which is below 20, so the keyboard is hidden.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];

            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                Utils.hideSoftKeyPad(this);
            }
        }
        // The event is always passed on, so the touch still reaches its target after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Required by JSONActivity; it gives the request task the application context instead of this
     * activity.
     */
    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

}
