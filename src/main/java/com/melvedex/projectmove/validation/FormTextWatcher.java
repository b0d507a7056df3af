/*
 * Implements a TextWatcher whose only work is in afterTextChanged, which passes the stored context
 * and field to FormUtils.RemoveFocusError after each edit.
 */
package com.melvedex.projectmove.validation;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.melvedex.projectmove.utils.FormUtils;

/**
 * Clears the error border of a dynamic form field once the user types in it.
 */
public class FormTextWatcher implements TextWatcher {

    private final Context context;
    private final EditText editText;

    public FormTextWatcher(Context context, EditText editText) {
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
        // Runs after every change to the text, including programmatic ones, and passes the field
        // given to the constructor rather than the Editable.
        FormUtils.RemoveFocusError(context, editText);
    }
}
