package com.melvedex.projectmove.customview;

import android.graphics.Typeface;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Fluent builder for a message bar at the bottom of the screen that holds the given view, shown
 * through the design library's Snackbar. The action button only closes the bar.
 */
public class SnackBar {

    /**
     * How long the bar stays: LONG for errors, SHORT for success messages.
     */
    public enum SnackBarDuration {
        SHORT, LONG
    }

    private View anchor;
    private String message = "";
    private String actionText;
    private Typeface titleFont, actionFont;
    private Integer messageColor, actionColor, backgroundColor;
    private SnackBarDuration duration = SnackBarDuration.SHORT;

    /**
     * The view the message is about; the bar is shown in the window that holds it.
     */
    public SnackBar view(View view) {
        this.anchor = view;
        return this;
    }

    public SnackBar customActionFont(Typeface typeface) {
        this.actionFont = typeface;
        return this;
    }

    public SnackBar customTitleFont(Typeface typeface) {
        this.titleFont = typeface;
        return this;
    }

    public SnackBar text(String message, String actionText) {
        this.message = message;
        this.actionText = actionText;
        return this;
    }

    public SnackBar textColors(int messageColor, int actionColor) {
        this.messageColor = messageColor;
        this.actionColor = actionColor;
        return this;
    }

    public SnackBar backgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public SnackBar duration(SnackBarDuration duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Builds and shows the bar. Without a view nothing is shown.
     */
    public void show() {
        if (anchor == null) {
            return;
        }
        final Snackbar snackbar = Snackbar.make(anchor, "" + message,
                duration == SnackBarDuration.LONG ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
        if (actionText != null) {
            snackbar.setAction(actionText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
        }
        if (actionColor != null) {
            snackbar.setActionTextColor(actionColor);
        }
        View barView = snackbar.getView();
        if (backgroundColor != null) {
            barView.setBackgroundColor(backgroundColor);
        }
        styleTexts(barView);
        snackbar.show();
    }

    // The bar's message is its TextView and the action its Button (a TextView too).
    private void styleTexts(View view) {
        if (view instanceof Button) {
            if (actionFont != null) {
                ((Button) view).setTypeface(actionFont);
            }
        } else if (view instanceof TextView) {
            TextView tv_message = (TextView) view;
            if (titleFont != null) {
                tv_message.setTypeface(titleFont);
            }
            if (messageColor != null) {
                tv_message.setTextColor(messageColor);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                styleTexts(group.getChildAt(i));
            }
        }
    }
}
