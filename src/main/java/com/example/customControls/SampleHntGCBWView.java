/*
 * Adds no members and no behaviour to SampleGCBWView; only the class differs.
 */
package com.example.customControls;

import android.content.Context;

/**
 * The engineering-part view of the concrete (混凝土) sample forms, view type "SampleHntGCBWView";
 * it is built, filled and checked as SampleGCBWView.
 */
public class SampleHntGCBWView extends SampleGCBWView {

	public SampleHntGCBWView(Context context) {
		super(context);
	}
}
