/*
 * Holds the input widgets built for one form field, together with the field's key and whether it
 * is required. It has no logic, and every value starts null or false until its setter is called.
 */
package com.melvedex.projectmove.model;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

public class FormViewModel {

    private EditText editText;
    private RadioGroup radioGroup;
    private CheckBox checkBox;
    /**
     * Defaults to false, so a field counts as optional until setRequired(true) is called.
     */
    private boolean isRequired;
    private String key;

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    public void setRadioGroup(RadioGroup radioGroup) {
        this.radioGroup = radioGroup;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }
}
