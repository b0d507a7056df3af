/*
 * Builds a form's settings and field list from a Parse object. The constructor copies the object
 * id first, then each text setting (name, description, colours, button text, thank-you message,
 * privacy text, email) whose key is present. It then turns the "FormFields" list of maps into
 * FormFieldsModel entries. A key that is absent leaves its field null, and later setter calls
 * replace values without any checking. When "FormFields" is absent, getFieldList returns null
 * rather than an empty list.
 */
package com.melvedex.projectmove.model;

import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Model for a web form and its fields
 *
 */
public class FormsModel {
    private String formDescription;
    private String formId;
    private String formName;
    private String formBgColor;
    private String formBtnText;
    private String formThankMsg;
    private String formPrivacy;
    private String formEmail;
    private String formTitleColor;
    private String formLabelColor;
    private String formButtonBgColor;
    private String formButtonTextColor;
    /**
     * Holds one FormFieldsModel per map in the server's "FormFields" list, in the same order;
     * stays null when that key is missing.
     */
    private List<FormFieldsModel> fieldList;

    public String getFormDescription() {
        return formDescription;
    }

    public void setFormDescription(String formDescription) {
        this.formDescription = formDescription;
    }

    /**
     * Only setFormId runs unconditionally; every other value is guarded by has(), so a partial
     * object yields a partly filled model instead of failing.
     */
    public FormsModel(ParseObject pObject) {
        setFormId(pObject.getObjectId());
        if (pObject.has("Name"))
            setFormName(pObject.getString("Name"));

        if (pObject.has("Description"))
            setFormDescription(pObject.getString("Description"));

        if (pObject.has("BgColor"))
            setFormBgColor(pObject.getString("BgColor"));

        if (pObject.has("SubmissionText"))
            setFormBtnText(pObject.getString("SubmissionText"));

        if (pObject.has("ThankyouMsg"))
            setFormThankMsg(pObject.getString("ThankyouMsg"));

        if (pObject.has("PrivacyPolicy"))
            setFormPrivacy(pObject.getString("PrivacyPolicy"));

        if (pObject.has("TitleColor"))
            setFormTitleColor(pObject.getString("TitleColor"));

        // Button colours come from two separate keys: "ButtonBgColor" fills the background colour,
        // while "ButtonColor" below fills the button text colour.
        if (pObject.has("ButtonBgColor"))
            setFormButtonBgColor(pObject.getString("ButtonBgColor"));

        if (pObject.has("ButtonColor"))
            setFormButtonTextColor(pObject.getString("ButtonColor"));

        if(pObject.has("Email"))
            setFormEmail(pObject.getString("Email"));

        if (pObject.has("LabelColor"))
            setFormLabelColor(pObject.getString("LabelColor"));

        if (pObject.has("FormFields")) {
            // The stored value is cast to a list of raw maps; a value of any other type makes this
            // constructor throw ClassCastException.
            ArrayList<HashMap> listItem = (ArrayList<HashMap>) pObject.get("FormFields");
            ArrayList<FormFieldsModel> mList = new ArrayList<FormFieldsModel>();
            // Each map becomes one model in the same position; for example, three maps give a
            // three-item list, and an empty server list gives an empty but non-null field list.
            for (int i = 0; i < listItem.size(); i++) {
                HashMap hashMap = listItem.get(i);
                FormFieldsModel model = new FormFieldsModel(hashMap);
                mList.add(model);
            }
            setFieldList(mList);
        }

    }

    public String getFormTitleColor() {
        return formTitleColor;
    }

    public void setFormTitleColor(String formTitleColor) {
        this.formTitleColor = formTitleColor;
    }

    public String getFormButtonBgColor() {
        return formButtonBgColor;
    }

    public void setFormButtonBgColor(String formButtonBgColor) {
        this.formButtonBgColor = formButtonBgColor;
    }

    public String getFormButtonTextColor() {
        return formButtonTextColor;
    }

    public void setFormButtonTextColor(String formButtonTextColor) {
        this.formButtonTextColor = formButtonTextColor;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormBgColor() {
        return formBgColor;
    }

    public void setFormBgColor(String formBgColor) {
        this.formBgColor = formBgColor;
    }

    public String getFormBtnText() {
        return formBtnText;
    }

    public void setFormBtnText(String formBtnText) {
        this.formBtnText = formBtnText;
    }

    public String getFormPrivacy() {
        return formPrivacy;
    }

    public void setFormPrivacy(String formPrivacy) {
        this.formPrivacy = formPrivacy;
    }

    public String getFormEmail() {
        return formEmail;
    }

    public void setFormEmail(String formEmail) {
        this.formEmail = formEmail;
    }

    public String getFormThankMsg() {
        return formThankMsg;
    }

    public void setFormThankMsg(String formThankMsg) {
        this.formThankMsg = formThankMsg;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this model.
     */
    public List<FormFieldsModel> getFieldList() {
        return fieldList;
    }

    public void setFieldList(List<FormFieldsModel> fieldList) {
        this.fieldList = fieldList;
    }

    public String getFormLabelColor() {
        return formLabelColor;
    }

    public void setFormLabelColor(String formLabelColor) {
        this.formLabelColor = formLabelColor;
    }
}
