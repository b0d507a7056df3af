/*
 * Logging entry points that output nothing; the activity overloads only read the caller's class
 * name and discard it.
 */
package com.melvedex.projectmove.utils;

import com.melvedex.projectmove.BaseActivity;

public class AppLog {

	public static void v(String tag, String message){
	}

	public static void i(String tag, String message){
	}
	
	public static void e(BaseActivity parent, String msg) {
		parent.getClass().getSimpleName();
	}
	
	public static void d(BaseActivity parent, String msg) {
		parent.getClass().getSimpleName();
	}
	
	public static void v(BaseActivity parent, String msg) {
		parent.getClass().getSimpleName();
	}
}
