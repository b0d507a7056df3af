/*
 * Turns styling strings from tile data into TextView settings. It handles a font family name
 * chosen from a fixed switch, a style and weight pair reduced to one Typeface style, a text size
 * scaled by screen width, a color string, an underline flag, and a horizontal and vertical
 * alignment pair. Each typeface getter loads its font file from the app's assets again on every
 * call. setTileTextFontFamily picks among the getters and falls back to Arial for empty or unknown
 * names. The color helpers fall back to black or white instead of throwing.
 */
package com.melvedex.projectmove.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.R;

public class FontFamily {
    /**
     * Loads fonts/arial.ttf from the assets; Typeface.createFromAsset throws a RuntimeException if
     * the file is missing, and each getter below works the same way with its own file.
     */
    public static Typeface setArialTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
    }

    public static Typeface setCalibriRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/calibri_reguler.ttf");
    }

    public static Typeface setChaparralProRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/ChaparralPro-Regular.otf");
    }

    public static Typeface setGouthamiRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/gautami.ttf");
    }

    public static Typeface setGouthamBookRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Gotham-Book.ttf");
    }

    public static Typeface setGravityBookRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Gravity-Book.ttf");
    }

    public static Typeface setHelveticaRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica_Reg.ttf");
    }

    public static Typeface setNirmalRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Nirmala.ttf");
    }

    public static Typeface setOpenSansRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
    }

    public static Typeface setProximanovaRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/PROXIMANOVA-REGULAR.OTF");
    }

    public static Typeface setRalewayRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Regular.ttf");
    }

    public static Typeface setRobotoRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular_0.ttf");
    }

    public static Typeface setSegoeUIRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/segoeui.ttf");
    }

    public static Typeface setSFCompactRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/SF-Compact-Text-Regular.otf");
    }

    public static Typeface setSFUIRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/SF-UI-Text-Regular.otf");
    }

    public static Typeface setTrebucRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/trebuc.ttf");
    }

    public static Typeface setVardanaRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/verdana.ttf");
    }

    public static void setTileTextSize(TextView tv, String fontSize, int screenWidth) {
        // Integer.valueOf throws NumberFormatException unless the string left by Utils.removePx is
        // a plain integer such as 14. The division is integer, so on a screen twice the reference
        // width 14 becomes 28 px and any fraction is dropped.
        int tileTextSize = Integer.valueOf(Utils.removePx(fontSize));
        // Scales the size given for a 240 px wide tile to the screen width
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (screenWidth * tileTextSize) / Configurations.REFERENCE_DEVICE_WIDTH);
    }

    public static void setTextUnderLine(TextView tv, String textDec) {
        // Only the value underline, in any letter case, adds the flag; OR-ing keeps the existing
        // paint flags, and other values never clear an underline that is already set.
        if (null != textDec && !textDec.equalsIgnoreCase("") &&
                textDec.equalsIgnoreCase("underline")) {
            tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    public static void setTileTextColor(Context context, TextView tv, String fontColor) {
        try {
            // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB and named colors; any
            // exception, including one from a malformed or null string, leaves the text black.
            tv.setTextColor(Color.parseColor(fontColor));
        } catch (Exception e) {
            tv.setTextColor(Utils.getColor(context,
                    R.color.black));
        }
    }

    public static void setTileTextFontFamily(Context context, TextView tv, String fontFamily,
                                             String fontStyle, String fontWeight) {
        // Names are matched case-sensitively, so "arial" falls to the default branch; null, empty
        // and unknown names get Arial in its own style and ignore fontStyle and fontWeight, while
        // known names also get the style from setTextStyle.
        if (!Utils.isValueNullOrEmpty(fontFamily)) {
            switch (fontFamily) {
                case "Arial":
                    tv.setTypeface(FontFamily.setArialTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Calibri":
                    tv.setTypeface(FontFamily.setCalibriRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Chaparral":
                    tv.setTypeface(FontFamily.setChaparralProRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Gautami":
                    tv.setTypeface(FontFamily.setGouthamiRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Gotham Book":
                    tv.setTypeface(FontFamily.setGouthamBookRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Gravity Book":
                    tv.setTypeface(FontFamily.setGravityBookRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Helvetica":
                    tv.setTypeface(FontFamily.setHelveticaRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Nirmala UI":
                    tv.setTypeface(FontFamily.setNirmalRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Open Sans":
                    tv.setTypeface(FontFamily.setOpenSansRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Raleway":
                    tv.setTypeface(FontFamily.setRalewayRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Roboto":
                    tv.setTypeface(FontFamily.setRobotoRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Proxima Nova":
                    tv.setTypeface(FontFamily.setProximanovaRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "SF Compact Text":
                    tv.setTypeface(FontFamily.setSFCompactRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "SF UI Text":
                    tv.setTypeface(FontFamily.setSFUIRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Trebuchet MS":
                    tv.setTypeface(FontFamily.setTrebucRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Segoe UI":
                    tv.setTypeface(FontFamily.setSegoeUIRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                case "Verdana":
                    tv.setTypeface(FontFamily.setVardanaRegularTypeface(context),
                            setTextStyle(fontStyle, fontWeight));
                    break;
                default:
                    tv.setTypeface(FontFamily.setArialTypeface(context));
                    break;
            }
        } else {
            tv.setTypeface(FontFamily.setArialTypeface(context));
        }

    }

    /**
     * Maps style values to a Typeface style: bold gives BOLD whatever the weight, normal gives
     * BOLD only with a bold weight, and italic gives ITALIC or BOLD_ITALIC. The style switch is
     * case-sensitive but the weight check is not, so ("italic", "BOLD") gives BOLD_ITALIC, while
     * ("Italic", "bold") and any unknown style give NORMAL.
     */
    private static int setTextStyle(String fontStyle, String fontWeight) {
        int style = Typeface.NORMAL;
        if (!Utils.isValueNullOrEmpty(fontStyle)) {
            switch (fontStyle) {
                case "normal":
                    if (isTextBold(fontWeight)) {
                        style = Typeface.BOLD;
                    } else {
                        style = Typeface.NORMAL;
                    }
                    break;

                case "bold":
                    style = Typeface.BOLD;
                    break;

                case "italic":
                    if (isTextBold(fontWeight)) {
                        style = Typeface.BOLD_ITALIC;
                    } else {
                        style = Typeface.ITALIC;
                    }
                    break;
            }
        }
        return style;
    }

    private static boolean isTextBold(String fontWeight) {
        // True only for bold in any letter case; null and empty return false before
        // equalsIgnoreCase is reached.
        return (!Utils.isValueNullOrEmpty(fontWeight) && fontWeight.equalsIgnoreCase("bold"));
    }


    /**
     * Sets the gravity and margins of a tile text
     *
     * @param parent              - get Current Context
     * @param textView            - get Current text view
     * @param textHorizontalAlign - left, center or right
     * @param textVerticalAlign   - top, middle or bottom
     * @param deviceWidth         - get Current Device Width
     */
    public static void setTileTextPosition(BaseActivity parent, TextView textView,
                                           String textHorizontalAlign, String textVerticalAlign,
                                           int deviceWidth) {
        // The params fill the parent, so gravity alone decides where the text sits inside the
        // view; the view's parent must be a RelativeLayout for these params to apply.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        // A 5 px inset at the reference width, scaled to the device width by integer division: a
        // device twice the reference width gives 10.
        int paddingValue = (deviceWidth * 5)
                / Configurations.REFERENCE_DEVICE_WIDTH;
        // Values are compared case-sensitively with left, center, right and with top, middle,
        // bottom; a null value or any other combination falls back to top-start. START and END
        // follow the layout direction, so left places text on the right in a right-to-left layout.
        if (textHorizontalAlign != null && textVerticalAlign != null) {
            if (textHorizontalAlign.equals("left") &&
                    textVerticalAlign.equals("top")) {
                textView.setGravity(Gravity.START | Gravity.TOP);
                layoutParams.setMargins(
                        Utils.getDimen(parent, R.dimen.tile_text_margin), 0, 0, 0);
            } else if (textHorizontalAlign.equals("left") &&
                    textVerticalAlign.equals("middle")) {
                textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                layoutParams.setMargins(
                        Utils.getDimen(parent, R.dimen.tile_text_margin), 0, 0, 0);
            } else if (textHorizontalAlign.equals("left") &&
                    textVerticalAlign.equals("bottom")) {
                textView.setGravity(Gravity.BOTTOM | Gravity.START);
                layoutParams.setMargins(
                        Utils.getDimen(parent, R.dimen.tile_text_margin), 0, 0, 0);
            } else if (textHorizontalAlign.equals("center") &&
                    textVerticalAlign.equals("top")) {
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            } else if (textHorizontalAlign.equals("center") &&
                    textVerticalAlign.equals("middle")) {
                textView.setGravity(Gravity.CENTER);
            } else if (textHorizontalAlign.equals("center") &&
                    textVerticalAlign.equals("bottom")) {
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            } else if (textHorizontalAlign.equals("right") &&
                    textVerticalAlign.equals("top")) {
                textView.setGravity(Gravity.TOP | Gravity.END);
                layoutParams.setMargins(
                        0, 0, Utils.getDimen(parent, R.dimen.tile_text_margin), 0);
            } else if (textHorizontalAlign.equals("right") &&
                    textVerticalAlign.equals("middle")) {
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                layoutParams.setMargins(
                        0, 0, Utils.getDimen(parent, R.dimen.tile_text_margin), 0);
            } else if (textHorizontalAlign.equals("right") &&
                    textVerticalAlign.equals("bottom")) {
                textView.setGravity(Gravity.BOTTOM | Gravity.END);
                layoutParams.setMargins(0, 0,
                        Utils.getDimen(parent, R.dimen.tile_text_margin), 0);
            } else {
                textView.setGravity(Gravity.TOP | Gravity.START);
                layoutParams.setMargins(
                        Utils.getDimen(parent, R.dimen.tile_text_margin), 0, 0, 0);
            }
        } else {
            layoutParams.setMargins(
                    Utils.getDimen(parent, R.dimen.tile_text_margin), 0, 0, 0);
            textView.setGravity(Gravity.TOP | Gravity.START);
        }
        // All four margins take paddingValue, so the text is inset equally on every side whatever
        // alignment was chosen.
        layoutParams.setMargins(paddingValue, paddingValue,
                paddingValue, paddingValue);
        textView.setLayoutParams(layoutParams);
    }

    public static int getColorCode(String object) {
        // Returns opaque white whenever Color.parseColor throws, for example on a null or
        // malformed string; the exception is discarded.
        int colorCode = Color.WHITE;
        try {
            colorCode = Color.parseColor(object);
        } catch (Exception e) {
        }
        return colorCode;
    }
}
