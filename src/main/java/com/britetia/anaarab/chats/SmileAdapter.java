/*
 * Feeds a grid or list with one centred, 24 sp TextView per entry of the smiles array; positions
 * index straight into that array.
 */
package com.britetia.anaarab.chats;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The smiley panel: each cell is a TextView holding one smiley. */
public class SmileAdapter extends BaseAdapter {
	Context context;
	String[] smiles;

	public SmileAdapter(Context context, String[] smiles) {
		this.context = context;
		this.smiles = smiles;
	}

	@Override
	public int getCount() {
		return smiles.length;
	}

	@Override
	public Object getItem(int position) {
		return smiles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused cells are cast to TextView, which holds because this adapter builds every cell
		// itself; gravity and size are set again on reuse.
		TextView textView = convertView == null ? new TextView(context) : (TextView) convertView;
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(24);
		textView.setText(smiles[position]);
		return textView;
	}
}
