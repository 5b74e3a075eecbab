/*
 * The platform's one-TextView row layout is reused as is, and only its text is replaced with
 * getTVname() of the item at that position.
 */
package com.belrovik.livetv.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrovik.livetv.modelData;

import java.util.ArrayList;

/**
 * One row per channel, showing its "name(language)" label.
 */
public class Adapter_tv_list extends ArrayAdapter<modelData> {

	public Adapter_tv_list(Context context, ArrayList<modelData> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates or recycles the row, and the cast holds because
		// simple_list_item_1 is a lone TextView.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getTVname());
		return row;
	}
}
