/*
 * Reads one form field definition from a plain map: id, label, placeholder text, required flag and
 * option list. Keys that are missing leave their fields null, or false for the required flag.
 */
package com.melvedex.projectmove.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FormFieldsModel {

    private  String  filedName;
    private String  filedPHolder;
    private boolean filedRequired;
    private List<String> fieldOptionList;
    private String fieldId;

    public FormFieldsModel(HashMap mFormObj){
        if (mFormObj.containsKey("fieldId")){
            setFieldId((String) (mFormObj.get("fieldId")));
        }
        if (mFormObj.containsKey("fieldName")){
            setFiledName((String) (mFormObj.get("fieldName")));
        }
        if (mFormObj.containsKey("placeHolderText")){
            setFiledPHolder((String) (mFormObj.get("placeHolderText")));
        }
        if (mFormObj.containsKey("IsRequired")){
            // The value is cast and unboxed to boolean. A present key whose value is not a Boolean
            // fails the cast, and a missing key leaves the field false.
            setFiledRequired((boolean) (mFormObj.get("IsRequired")));
        }
        // Each option entry is a map holding an "option" string, and the strings are collected in
        // order. Without this key, fieldOptionList stays null.
        if (mFormObj.containsKey("fieldOptions")){
            List<String> mList = new ArrayList<>();
            ArrayList<HashMap> categoryList = (ArrayList<HashMap>) mFormObj.get("fieldOptions");
            for(int i =0; i<categoryList.size();i++){
                HashMap mSubMap = categoryList.get(i);
                // An entry that lacks "option" adds a null to the list.
                String options = (String) mSubMap.get("option");
                mList.add(options);
            }
            setFieldOptionList(mList);
        }
    }

    public String getFiledName() {
        return filedName;
    }

    public void setFiledName(String filedName) {
        this.filedName = filedName;
    }

    public String getFiledPHolder() {
        return filedPHolder;
    }

    public void setFiledPHolder(String filedPHolder) {
        this.filedPHolder = filedPHolder;
    }

    public boolean getFiledRequired() {
        return filedRequired;
    }

    public void setFiledRequired(boolean filedRequired) {
        this.filedRequired = filedRequired;
    }

    public List<String> getFieldOptionList() {
        return fieldOptionList;
    }

    public void setFieldOptionList(List<String> fieldOptionList) {
        this.fieldOptionList = fieldOptionList;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }
}
