/*
 * Builds, entirely in code, a vertical LinearLayout with an indeterminate spinner above a loading
 * caption, for a screen to show until its real content is ready.
 */
package com.example.textapp;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small view helpers shared by the screens. getProgressView gives the "loading" placeholder that a
 * screen puts where its content will appear (ViewActivity while the form is being fetched).
 */
public class UIHelper {

	/**
	 * A centred spinner with the text "正在加载..." under it, built in code so it needs no layout.
	 */
	public static View getProgressView(Context context) {
		// Vertical orientation with centre gravity stacks the two children and centres them
		// together in whatever space the caller gives the layout.
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		layout.addView(progressBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView tv = new TextView(context);
		tv.setText("正在加载...");
		// The one-argument setTextSize takes scaled pixels, so the caption follows the user's font
		// size setting.
		tv.setTextSize(16);
		tv.setGravity(Gravity.CENTER);
		layout.addView(tv, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return layout;
	}
}
