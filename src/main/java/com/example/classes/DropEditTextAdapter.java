/*
 * Adapts a string list to rows of the platform's one-line list item layout; the list passed in is
 * the data the adapter shows.
 */
package com.example.classes;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The options of a DropEditText's drop-down list, one text line each; getItem gives the option
 * text.
 */
public class DropEditTextAdapter extends ArrayAdapter<String> {

	public DropEditTextAdapter(Context context, List<String> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
