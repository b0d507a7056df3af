/*
 * Turns one Parse tile record into a serializable description of a tile: its size and position,
 * background, opacity, corner radius, text with CSS-style text properties, and a filtered list of
 * CategoryModel entries. The constructor does all the reading, and the getters and setters only
 * store and return values. Each field is copied only when its key exists on the record, so absent
 * keys leave Java defaults (0, 0.0, false, null). The exceptions are the widget type, which falls
 * back to an empty string, and the video-record flag, which falls back to false. The widget type
 * is set before the content list is built because each CategoryModel is constructed with it.
 */
package com.melvedex.projectmove.model;

import com.melvedex.projectmove.utils.Utils;
import com.parse.ParseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements Serializable, so serializing a tile also serializes tCategoryList and every
 * CategoryModel in it. Those entries must be serializable as well, or writing the object throws
 * NotSerializableException.
 */
public class TileModel implements Serializable {

    private int tId;
    private String tBackGroundColor;
    private String tTextColor;
    private String tText;
    /**
     * Size and margin values are primitive doubles, so a record without height, width, top or left
     * leaves them at 0.0 rather than marking them as missing.
     */
    private double tHeight;
    private double tWidth;
    private double tLeftMargin;
    private double tTopMargin;
    private String tTextStyle;
    private String tTextDecoration;
    private String tTextVerPosition;
    private String tTextHorPosition;
    private String tTextFontFamily;
    /**
     * Font size, font weight and corner radius are kept as the raw strings from the record, so any
     * unit or keyword in them is left for the caller to interpret.
     */
    private String tTextFontSize;
    private String tTextBold;
    private String tBackgroundPath;
    private String tWidgetType;
    /**
     * Stays null when the record has no content key. When it has one, the constructor always
     * assigns a list, which may be empty.
     */
    private ArrayList<CategoryModel> tCategoryList;
    /**
     * Boxed, unlike the other sizes: it stays null when the record has no opacity key, so unboxing
     * it without a check throws NullPointerException.
     */
    private Double tOpacity;
    private boolean tHasMargin;
    private String tCornerRadius;
    private String tCategoryPageTitle;
    private String tEventType;
    private String tBackgroundType;
    private boolean tIsLocalRec;

    /**
     * Both flags are set only inside the content branch of the constructor, so for a record
     * without content they keep their default false.
     */
    private boolean isFavourite;
    private boolean isFevAdded;


    public int gettId() {
        return tId;
    }

    public void settId(int tId) {
        this.tId = tId;
    }

    public String gettBackgroundType() {
        return tBackgroundType;
    }

    public void settBackgroundType(String tBackgroundType) {
        this.tBackgroundType = tBackgroundType;
    }

    public String gettTextFontSize() {
        return tTextFontSize;
    }

    public void settTextFontSize(String tTextFontSize) {
        this.tTextFontSize = tTextFontSize;
    }

    public String gettBackGroundColor() {
        return tBackGroundColor;
    }

    public void settBackGroundColor(String tBackGroundColor) {
        this.tBackGroundColor = tBackGroundColor;
    }

    public String gettTextColor() {
        return tTextColor;
    }

    public void settTextColor(String tTextColor) {
        this.tTextColor = tTextColor;
    }

    public String gettText() {
        return tText;
    }

    public void settText(String tText) {
        this.tText = tText;
    }

    public String gettTextFontFamily() {
        return tTextFontFamily;
    }

    public void settTextFontFamily(String tTextFontFamily) {
        this.tTextFontFamily = tTextFontFamily;
    }

    public String gettTextStyle() {
        return tTextStyle;
    }

    public void settTextStyle(String tTextStyle) {
        this.tTextStyle = tTextStyle;
    }

    public String gettTextDecoration() {
        return tTextDecoration;
    }

    public void settTextDecoration(String tTextDecoration) {
        this.tTextDecoration = tTextDecoration;
    }

    public String gettTextHorPosition() {
        return tTextHorPosition;
    }

    public void settTextHorPosition(String tTextHorPosition) {
        this.tTextHorPosition = tTextHorPosition;
    }

    public String gettTextVerPosition() {
        return tTextVerPosition;
    }

    public void settTextVerPosition(String tTextVerPosition) {
        this.tTextVerPosition = tTextVerPosition;
    }

    public double gettHeight() {
        return tHeight;
    }

    public void settHeight(double tHeight) {
        this.tHeight = tHeight;
    }

    public double gettWidth() {
        return tWidth;
    }

    public void settWidth(double tWidth) {
        this.tWidth = tWidth;
    }

    public double gettLeftMargin() {
        return tLeftMargin;
    }

    public void settLeftMargin(double tLeftMargin) {
        this.tLeftMargin = tLeftMargin;
    }

    public double gettTopMargin() {
        return tTopMargin;
    }

    public void settTopMargin(double tTopMargin) {
        this.tTopMargin = tTopMargin;
    }

    public String gettTextBold() {
        return tTextBold;
    }

    public void settTextBold(String tTextBold) {
        this.tTextBold = tTextBold;
    }

    public String gettBackgroundPath() {
        return tBackgroundPath;
    }

    public void settBackgroundPath(String tBackgroundPath) {
        this.tBackgroundPath = tBackgroundPath;
    }

    public String gettWidgetType() {
        return tWidgetType;
    }

    public void settWidgetType(String tWidgetType) {
        this.tWidgetType = tWidgetType;
    }

    public ArrayList<CategoryModel> gettCategoryList() {
        return tCategoryList;
    }

    public void settCategoryList(ArrayList<CategoryModel> tCategoryList) {
        this.tCategoryList = tCategoryList;
    }

    public Double gettOpacity() {
        return tOpacity;
    }

    public void settOpacity(Double tOpacity) {
        this.tOpacity = tOpacity;
    }

    public boolean istHasMargin() {
        return tHasMargin;
    }

    public void settHasMargin(boolean tHasMargin) {
        this.tHasMargin = tHasMargin;
    }

    public String gettCornerRadius() {
        return tCornerRadius;
    }

    public void settCornerRadius(String tCornerRadius) {
        this.tCornerRadius = tCornerRadius;
    }

    public String gettCategoryPageTitle() {
        return tCategoryPageTitle;
    }

    public void settCategoryPageTitle(String tCategoryPageTitle) {
        this.tCategoryPageTitle = tCategoryPageTitle;
    }

    public String gettEventType() {
        return tEventType;
    }

    public void settEventType(String tEventType) {
        this.tEventType = tEventType;
    }


    public boolean istIsLocalRec() {
        return tIsLocalRec;
    }

    public void settIsLocalRec(boolean tIsLocalRec) {
        this.tIsLocalRec = tIsLocalRec;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public boolean isFevAdded() {
        return isFevAdded;
    }

    public void setFevAdded(boolean fevAdded) {
        isFevAdded = fevAdded;
    }






    /**
     * Reads the record field by field, and every typed getter is guarded by has(), so missing keys
     * are skipped rather than read. Nested values under content and styles are handled last.
     */
    public TileModel(ParseObject mTileObject) {

        if (mTileObject.has("cellId")) {
            settId(mTileObject.getInt("cellId"));
        }
        if (mTileObject.has("height")) {
            settHeight(mTileObject.getDouble("height"));
        }
        if (mTileObject.has("width")) {
            settWidth(mTileObject.getDouble("width"));
        }
        if (mTileObject.has("top")) {
            settTopMargin(mTileObject.getDouble("top"));
        }
        if (mTileObject.has("left")) {
            settLeftMargin(mTileObject.getDouble("left"));
        }
        if (mTileObject.has("backgroundType")) {
            settBackgroundType(mTileObject.getString("backgroundType"));
        }
        if (mTileObject.has("backgroundColor")) {
            settBackGroundColor(mTileObject.getString("backgroundColor"));
        }
        if (mTileObject.has("background")) {
            settBackgroundPath(mTileObject.getString("background"));
        }
        if (mTileObject.has("text")) {
            settText(mTileObject.getString("text"));
        }
        if (mTileObject.has("opacity")) {
            settOpacity(mTileObject.getDouble("opacity"));
        }
        if (mTileObject.has("hasMargin")) {
            settHasMargin(mTileObject.getBoolean("hasMargin"));
        }
        if (mTileObject.has("borderRadius")) {
            settCornerRadius(mTileObject.getString("borderRadius"));
        }

        // Must run before the content loop, because each CategoryModel below is created with
        // gettWidgetType(). The empty-string fallback means each entry receives an empty string
        // rather than null when contentType is absent.
        if (mTileObject.has("contentType")) {
            settWidgetType(mTileObject.getString("contentType"));
        } else {
            settWidgetType("");
        }
        if (mTileObject.has("pageTitle")) {
            settCategoryPageTitle(mTileObject.getString("pageTitle"));
        }
        if (mTileObject.has("viewType")) {
            settEventType(mTileObject.getString("viewType"));
        }
        if (mTileObject.has("isVideoRecord")) {
            settIsLocalRec(mTileObject.getBoolean("isVideoRecord"));
        } else {
            settIsLocalRec(false);
        }
        // Builds the list in a local variable and assigns it after the try, so tCategoryList ends
        // up non-null even if reading the entries fails part way.
        if (mTileObject.has("content")) {
            final ArrayList<CategoryModel> contentList = new ArrayList<CategoryModel>();
            try {
                // Unchecked cast: if content holds something other than a list of ParseObject, a
                // ClassCastException is thrown here or at cList.get and is caught below. In that
                // case contentList keeps only the entries added before the failure.
                ArrayList<ParseObject> cList = (ArrayList<ParseObject>) mTileObject.get("content");

                // The favourite flags are set after the cast, so a content value that is not an
                // ArrayList skips them and they keep their default false.
                setFevAdded(false);
                if (mTileObject.has("isFavourite")) {
                    setFavourite(mTileObject.getBoolean("isFavourite"));
                } else {
                    setFavourite(false);
                }
                // keep only entries that have a name or a content url
                for (int i = 0; i < cList.size(); i++) {
                    ParseObject pObject = cList.get(i);
                    CategoryModel model = new CategoryModel(pObject, gettWidgetType());
                    // Example: an entry with an empty name but a content url is kept through the
                    // second branch, while one with both empty is dropped, so contentList can be
                    // shorter than cList.
                    if (!Utils.isValueNullOrEmpty(model.getCategoryName())) {

                        contentList.add(model);
                    } else if (!Utils.isValueNullOrEmpty(model.getContentUrl())) {
                        contentList.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            settCategoryList(contentList);
        }
        // Style values arrive as a map keyed by CSS-like property names, and each value is cast to
        // String. A non-string value throws ClassCastException, which is not caught here and
        // escapes the constructor.
        if (mTileObject.has("styles")) {

            HashMap stylesMap = (HashMap) mTileObject.get("styles");
            if (stylesMap.containsKey("color")) {
                settTextColor((String) stylesMap.get("color"));
            }
            if (stylesMap.containsKey("font-size")) {
                settTextFontSize((String) stylesMap.get("font-size"));
            }
            if (stylesMap.containsKey("text-align")) {
                settTextHorPosition((String) stylesMap.get("text-align"));
            }
            if (stylesMap.containsKey("vertical-align")) {
                settTextVerPosition((String) stylesMap.get("vertical-align"));
            }
            if (stylesMap.containsKey("font-style")) {
                settTextStyle((String) stylesMap.get("font-style"));
            }
            if (stylesMap.containsKey("font-weight")) {
                // font-weight is stored in tTextBold as the raw string; it is not reduced to a
                // boolean here.
                settTextBold((String) stylesMap.get("font-weight"));
            }
            if (stylesMap.containsKey("font-family")) {
                settTextFontFamily((String) stylesMap.get("font-family"));
            }
            if (stylesMap.containsKey("text-decoration")) {
                settTextDecoration((String) stylesMap.get("text-decoration"));
            }

        }
    }
}
