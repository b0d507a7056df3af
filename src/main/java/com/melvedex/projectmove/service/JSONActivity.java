/*
 * Callback contract through which JSONPostTask hands back its request code and parsed result.
 */
package com.melvedex.projectmove.service;

import android.content.Context;

public interface JSONActivity {
	public void runJSONResult(int code, Object result);

	public Context getAppContext();
}
