package com.melvedex.projectmove.model;

/**
 * Data shared by every activity through the static BaseActivity.appData field. Nothing in the
 * app stores into it yet, so it holds no fields.
 */
public class AppData {
}
