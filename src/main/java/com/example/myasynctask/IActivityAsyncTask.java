/*
 * Lets the tasks share one dialog and report back by request code, so one Activity can tell apart
 * several tasks it started.
 */
package com.example.myasynctask;

import android.app.ProgressDialog;

/**
 * An Activity that runs the async tasks of this package: it lends them its progress dialog and
 * gets their result (a PostResult) with the request code it started them with.
 */
public interface IActivityAsyncTask {
	ProgressDialog getProgressDialog();

	void onPostExecute(int reqCode, Object result);
}
