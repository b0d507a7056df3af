/*
 * Declares a single callback that receives the clicked View.
 */
package com.melvedex.projectmove.customview;

import android.view.View;

public interface OnActionClickListener {
    public abstract void onClick(View view);
}
