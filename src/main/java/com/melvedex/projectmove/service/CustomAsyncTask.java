package com.melvedex.projectmove.service;

import android.os.AsyncTask;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.utils.AppLog;

/**
 * Base of a background task: doStart runs on the UI thread before the work, doTask in the
 * background, and doFinish on the UI thread afterwards. doFinish also runs when doTask throws
 * (the failure is logged), so subclasses show their own empty or error state.
 */
public abstract class CustomAsyncTask extends AsyncTask<Void, Void, Void> {

    protected BaseActivity activity;

    public CustomAsyncTask(BaseActivity activity) {
        this.activity = activity;
    }

    /** Runs on the UI thread before doTask. */
    protected void doStart() {
    }

    /** The background work. */
    protected abstract void doTask() throws Exception;

    /** Runs on the UI thread after doTask. */
    protected void doFinish() {
    }

    @Override
    protected final void onPreExecute() {
        doStart();
    }

    @Override
    protected final Void doInBackground(Void... params) {
        try {
            doTask();
        } catch (Exception e) {
            AppLog.e(activity, "Background task failed: " + e);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        doFinish();
    }
}
