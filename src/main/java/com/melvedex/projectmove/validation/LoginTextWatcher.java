package com.melvedex.projectmove.validation;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

/**
 * Clears the error border of a login field's wrapper layout once the user types in the field.
 */
public class LoginTextWatcher implements TextWatcher {

    private final Context context;
    private final LinearLayout fieldLayout;

    public LoginTextWatcher(Context context, LinearLayout fieldLayout) {
        this.context = context;
        this.fieldLayout = fieldLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        Validations.logInRemoveFocusError(context, fieldLayout);
    }
}
