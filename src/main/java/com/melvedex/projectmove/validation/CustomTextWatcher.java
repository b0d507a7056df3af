package com.melvedex.projectmove.validation;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Clears the red error border of a volunteer sign-up field once the user types in it.
 */
public class CustomTextWatcher implements TextWatcher {

    private final Context context;
    private final EditText editText;

    public CustomTextWatcher(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        Validations.RemoveFocusError(context, editText);
    }
}
