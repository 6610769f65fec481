/*
 * Callback contract for showing, updating and hiding progress in a context, with a time span and a
 * sync flag.
 */
package com.draderix.pro.activity;

import android.content.Context;

public interface ProgressListener {

	void showProgress(Context ctx, String title, String message, long startTime, long endTime,
			boolean isSync);

	void hideProgress(Context ctx);
	
	void updateProgress(Context ctx, String title, String message, long startTime, long endTime,
			boolean isSync);

}
